/*
 * Tests the Findings tab of the main screen and the FindingsMain view together with the screens it
 * opens, checking them against the stub server's store. The tests read screens as text through
 * texts, and find and click locate a shown text view by its exact text. findingsTab is also used
 * by AudioTest to reach the audio list.
 */
package com.syrotro.train.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syrotro.train.androidapp.ui.babyinfo.SearchSelectBabyActivity;
import com.syrotro.train.androidapp.ui.findings.CourseListActivity;
import com.syrotro.train.androidapp.ui.findings.FindingsMain;
import com.syrotro.train.androidapp.ui.findings.FutureChindhoodGrowingActivity;
import com.syrotro.train.androidapp.ui.findings.music.AudioResourceAcitivity;
import com.syrotro.train.androidapp.ui.home.activities.ActivityAndSubjectList;

import org.junit.Test;

/** The Findings tab and the old findings screens. */
public class FindingsTest extends AppTest {

	/** The main screen with its Findings tab shown, once the counts arrived. */
	static View findingsTab() {
		// getRootView turns a view inside the tab into the whole window, so that texts and
		// findViewById cover the entire tab.
		View tab = tab(main(), 1).findViewById(R.id.findings_songtext).getRootView();
		// The phrase only appears after the counts arrived from the server, so it shows that the
		// tab has loaded.
		waitFor("the findings counts", () -> texts(tab).contains("位粑粑麻麻分享了"));
		return tab;
	}

	@Test
	public void findingsTabCountsAndOpensItsThreeEntries() {
		View tab = findingsTab();
		assertTrue(texts(tab).contains("2位粑粑麻麻分享了2首故事儿歌"));
		// The badge has to match the number of assessRecords in the store, whatever the seed
		// holds.
		assertEquals(String.valueOf(server.store().list("assessRecords").size()),
				((TextView) tab.findViewById(R.id.count)).getText().toString());
		Class<?>[] opened = { SearchSelectBabyActivity.class, AudioResourceAcitivity.class, ActivityAndSubjectList.class };
		int[] entries = { R.id.findings_startsearch, R.id.findings_listenmusic, R.id.findings_activityList };
		// started() takes each intent off the queue, so each turn of the loop checks the activity
		// its own click started.
		for (int i = 0; i < entries.length; i++) {
			tab.findViewById(entries[i]).performClick();
			assertEquals(opened[i].getName(), component(started()));
		}
	}

	@Test
	public void oldFindingsScreensShowSubjectGroupsAndCourses() {
		Activity host = host();
		// FindingsMain is not an activity; its view is set as the content of a plain host
		// activity.
		FindingsMain findings = new FindingsMain(host);
		host.setContentView(findings.getMainView());
		GridView grid = (GridView) findings.getMainView().findViewById(R.id.gridview);
		waitFor("the subject types and activities", () -> grid.getCount() == 1 && texts(findings.getMainView()).contains("新春亲子绘画大赛"));
		grid.performItemClick(grid, 0, 0);
		FutureChindhoodGrowingActivity growing = next(FutureChindhoodGrowingActivity.class);
		View page = growing.getWindow().getDecorView();
		waitFor("the course groups", () -> texts(page).contains("艺术启蒙"));
		assertTrue(texts(page).contains("未来童年成长计划"));
		assertTrue(texts(page).contains("运动健康"));
		assertTrue(texts(page).contains("少儿创意绘画"));
		// Tapping "更多" on a course group opens the full course list of that group.
		click(page, "更多");
		View list = next(CourseListActivity.class).getWindow().getDecorView();
		waitFor("all courses of the group", () -> texts(list).contains("少儿芭蕾"));
		assertTrue(texts(list).contains("少儿创意绘画"));
		assertTrue(texts(list).contains("钢琴启蒙"));
	}

	/** Clicks the shown text view under v whose text is text. */
	static void click(View v, String text) {
		View found = find(v, text);
		assertTrue("no " + text, found != null);
		found.performClick();
	}

	static View find(View v, String text) {
		// The search is depth-first and returns the first shown match in child order. Hidden views
		// with the same text are passed over.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown())
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
