/*
 * Exercises the collections screen for two test-server accounts. The screen has four tabs for
 * courses, activities, organisations and posts: the first is shown on start, and the others are
 * reached through the text2 to text4 labels. Each list is filled from the server, so rows are
 * awaited before they are tapped, and each tap's started intent names the detail activity to
 * expect. The delete tests first add collections with collect, then check both the list and the
 * store, and afterwards remove what they added that is still there, so other tests find the seeded
 * data.
 */
package com.syrotro.train.androidapp.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotro.train.androidapp.LoggedInTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.ActivitySubjectCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.OrgDetailCordovaActivity;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyCollectionActivityTest extends LoggedInTest {

	/** Each tab lists what the user collected, and each row opens its page. */
	@Test
	public void tabsListTheCollectionsAndRowsOpenTheirPages() {
		login("13800000000");
		tab(main(), 3).findViewById(R.id.ll_my_collection).performClick();
		MyCollectionActivity screen = next(MyCollectionActivity.class);
		// The course list belongs to the first tab, which shows without any click.
		ListView courses = list(screen, R.id.my_collection_listview1);
		waitForRow(courses, "少儿创意绘画");
		tapRow(courses, "少儿创意绘画");
		assertEquals(CourseDetailCordovaActivity.class.getName(), component(started()));

		screen.findViewById(R.id.text2).performClick();
		ListView activities = list(screen, R.id.my_collection_listview4);
		waitForRow(activities, "寒假兴趣班专题");
		assertTrue(texts(activities).contains("新春亲子绘画大赛"));
		tapRow(activities, "寒假兴趣班专题");
		assertEquals(ActivitySubjectCordovaActivity.class.getName(), component(started()));
		// In the activities tab, a topic row and a single-activity row open different Cordova
		// screens.
		tapRow(activities, "新春亲子绘画大赛");
		assertEquals(ActivityDetailCordovaActivity.class.getName(), component(started()));

		screen.findViewById(R.id.text3).performClick();
		ListView orgs = list(screen, R.id.my_collection_listview2);
		waitForRow(orgs, "智慧树早教中心");
		tapRow(orgs, "智慧树早教中心");
		assertEquals(OrgDetailCordovaActivity.class.getName(), component(started()));

		screen.findViewById(R.id.text4).performClick();
		ListView posts = list(screen, R.id.my_collection_listview3);
		waitForRow(posts, "1岁宝宝上早教课有必要吗？");
		tapRow(posts, "1岁宝宝上早教课有必要吗？");
		Intent post = started();
		assertEquals(TalkDetailActivity.class.getName(), component(post));
		// A post's intent carries its id in the subjectId extra.
		assertEquals("s3", post.getStringExtra("subjectId"));
	}

	/**
	 * Batch delete: edit mode, nothing checked is refused, the confirmation can be cancelled, and
	 * confirmed it removes the checked rows here and on the server.
	 */
	/** A tab with nothing collected says so in its own words. */
	@Test
	public void anEmptyTabSaysWhatIsNotCollected() {
		login("13700000000");
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		// The course tab is the one shown on start, so its empty message is the first one on
		// screen for an account with no collected courses.
		waitFor("the empty course tab", () -> texts(screen.getWindow().getDecorView()).contains("你没有收藏任何课程"));
	}

	@Test
	public void batchDeleteRemovesTheCheckedCoursesAfterConfirmation() {
		// Two courses are collected for u3, so one can be deleted while the other is left to prove
		// the delete touched only the checked row.
		server.store().collect("u3", "course", "c1");
		server.store().collect("u3", "course", "c4");
		login("13700000000");
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView courses = list(screen, R.id.my_collection_listview1);
		waitForRow(courses, "少儿创意绘画");
		View edit = screen.findViewById(R.id.top_rightbutton);
		View delete = screen.findViewById(R.id.ll_del);

		edit.performClick();
		// Edit mode shows a check box on each row; the test waits for one on a row it never
		// checks.
		waitFor("check boxes", () -> row(courses, "少儿芭蕾").findViewById(R.id.my_course_ckb).isShown());
		delete.performClick();
		// Deleting with nothing checked is refused with a toast, and no dialog opens.
		assertEquals("没选中任何课程", toast());

		// In edit mode a tap checks the row instead of opening its page.
		tapRow(courses, "少儿创意绘画");
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling the confirmation leaves the collection on the server.
		assertTrue(server.store().collected("u3", "course", "c1"));

		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertFalse(server.store().collected("u3", "course", "c1"));
		// Only the checked course is removed; afterwards the screen leaves edit mode, so the
		// button reads edit again and the delete bar is hidden.
		assertTrue(server.store().collected("u3", "course", "c4"));
		waitFor("row gone", () -> !texts(courses).contains("少儿创意绘画"));
		assertEquals("编辑", ((TextView) edit).getText().toString());
		assertEquals(View.GONE, delete.getVisibility());
		// c4 was added only for this test and is taken out again, so later tests see the store as
		// it was seeded.
		server.store().remove("collects", c -> "u3".equals(c.getString("accountId")) && "c4".equals(c.getString("targetId")));
	}

	/** Single delete: a long press asks, then removes the post from the list and the server. */
	@Test
	public void longPressDeletesOnePost() {
		server.store().collect("u3", "subject", "s1");
		login("13700000000");
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		screen.findViewById(R.id.text4).performClick();
		ListView posts = list(screen, R.id.my_collection_listview3);
		waitForRow(posts, "孩子学画画，几岁开始比较好？");
		// The row at position 1 is pressed and held, and the confirmation dialog must be showing
		// before its positive button is pressed.
		longPressRow(posts, 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertFalse(server.store().collected("u3", "subject", "s1"));
		// The check uses part of the title, so no remaining row may contain it at all.
		waitFor("row gone", () -> !texts(posts).contains("孩子学画画"));
	}
}
