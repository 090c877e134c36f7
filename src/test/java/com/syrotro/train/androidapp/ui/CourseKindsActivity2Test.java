/*
 * Checks `CourseKindsActivity2`, the org list of one category, against the stub server's store.
 * `open()` builds the page from an intent and keeps its controller in `page`. After each test,
 * `leave()` waits for outstanding answers and then ends the page's lifecycle. `openKinds()` stores
 * a chosen city first; without it the page closes, as the last test shows. `orgs()` reduces the
 * list to comma-joined org names, which tests count by splitting on commas.
 */
package com.syrotro.train.androidapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.listview.XListView;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.OrgDetailCordovaActivity;
import com.syrotro.train.androidapp.model.vo_version_3_0.RecommendItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

public class CourseKindsActivity2Test extends AppTest {

	/**
	 * Kept so that `leave()` can pause, stop and destroy the page that `open()` built.
	 */
	private ActivityController<CourseKindsActivity2> page;

	@Test
	public void listsTheOrgsOfACategoryFromTheHomeGrid() {
		TrainMainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Waits for all eight category cells; cell 4 is 舞蹈.
		waitFor("the categories", () -> grid.getAdapter() != null && grid.getChildCount() == 8);
		assertEquals("舞蹈", texts(grid.getChildAt(4)).trim());
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		// `started()` is the intent the click started, and `open()` checks that it targets this
		// page.
		CourseKindsActivity2 kinds = open(started());
		ListView list = list(kinds, R.id.listview);
		// The adapter counts three items although only two dance orgs are named; `orgs()` skips
		// items that are not `RecommendItem`.
		waitFor("the orgs", () -> list.getAdapter().getCount() == 3);
		String shown = texts(list);
		assertTrue(shown, shown.contains("小小音乐家艺术中心") && shown.contains("飞鱼运动馆"));
		// Tapping an org row opens its Cordova detail page.
		list.performItemClick(list.getChildAt(1), 1, 0);
		next(OrgDetailCordovaActivity.class);
	}

	@Test
	public void filtersByCategorySubCategoryAndOrder() {
		CourseKindsActivity2 kinds = openKinds();
		ListView list = list(kinds, R.id.listview);
		waitFor("the dance orgs", () -> orgs(list).split(",").length == 2);
		assertTrue(orgs(list).contains("小小音乐家艺术中心"));
		// The category item opens the filter panel, whose right list holds the sub-categories.
		kinds.findViewById(R.id.course_kinds_item).performClick();
		View panel = kinds.findViewById(R.id.course_select_view);
		assertEquals(View.VISIBLE, panel.getVisibility());
		XListView right = (XListView) panel.findViewById(R.id.kinds_right_listview);
		waitFor("the sub-categories", () -> right.getAdapter().getCount() == 5);
		// the list's header comes first: 0 header, 1 "全部", 2 芭蕾, 3 街舞
		right.performItemClick(null, 3, 0);
		// A choice closes the panel, reloads the list with only street dance orgs and puts 街舞 in
		// the title.
		waitFor("the street dance orgs", () -> orgs(list).equals("飞鱼运动馆"));
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(texts(kinds.findViewById(R.id.top_view)).contains("街舞"));

		kinds.findViewById(R.id.course_kinds_item).performClick();
		((XListView) panel.findViewById(R.id.kinds_left_listview)).performItemClick(null, 1, 0);
		// Left position 1, after the header, is the choice covering all categories, which lists
		// all five orgs.
		waitFor("all orgs", () -> orgs(list).split(",").length == 5);

		// each choice reloads the list and the answers may come back in any order: this one is last
		kinds.findViewById(R.id.course_kinds_order).performClick();
		((XListView) panel.findViewById(R.id.xlistview)).performItemClick(null, 2, 0);
		// The label changes at once. The reload that the click started is not awaited here;
		// `leave()` lets it arrive.
		assertEquals("人气最旺", ((TextView) kinds.findViewById(R.id.course_kinds_order_name)).getText().toString());
	}

	@Test
	public void pagesTenOrgsAtATime() {
		// 2 dance orgs and 9 more: 11
		for (int i = 1; i <= 9; i++) {
			// Each copy of o2 is a separate object, so changing its id, name and view count leaves
			// o2 as it was.
			JSONObject org = Store.copy(server.store().find("orgs", "o2"));
			org.put("id", "po" + i);
			org.put("orgName", "舞蹈分校" + i);
			org.put("viewNum", i);
			server.store().add("orgs", org);
		}
		try {
			CourseKindsActivity2 kinds = openKinds();
			PullToRefreshListView pull = (PullToRefreshListView) kinds.findViewById(R.id.listview);
			ListView list = pull.getRefreshableView();
			// The server answers ten orgs per page, so 11 orgs fill one page and one more.
			waitFor("the first page", () -> orgs(list).split(",").length == 10);
			pullUp(pull);
			waitFor("the second page", () -> orgs(list).split(",").length == 11);
			// nothing more: the list stays as it is
			pullUp(pull);
			// The loading footer shows while the third page is requested, then goes away with no
			// rows added.
			assertTrue(texts(pull).contains("正在加载..."));
			waitFor("the empty page", () -> !texts(pull).contains("正在加载..."));
			assertEquals(11, orgs(list).split(",").length);
			// Pulling down reloads from the first page, dropping the eleventh org.
			pullDown(pull);
			waitFor("the first page again", () -> orgs(list).split(",").length == 10);
		} finally {
			// Runs even when an assertion fails, so later tests see the store without the `po`
			// orgs.
			server.store().remove("orgs", o -> o.getString("id").startsWith("po"));
		}
	}

	@Test
	public void withNoCityChosenItCloses() {
		CourseKindsActivity2 kinds = open(kindsIntent());
		assertEquals("获能获取当前城市信息，请重新选择城市", toast());
		assertTrue(kinds.isFinishing());
	}

	/** The category page as the home grid opens it for 舞蹈 (no baby), with the city chosen. */
	private CourseKindsActivity2 openKinds() {
		// The chosen city is stored as JSON under "useSelectCity"; the page reads it on opening.
		ConstantUtil.writeString("useSelectCity", "{\"name\":\"珠海\",\"nid\":69,\"hasCourse\":true,\"operating\":true}");
		return open(kindsIntent());
	}

	private CourseKindsActivity2 open(Intent intent) {
		assertEquals(CourseKindsActivity2.class.getName(), component(intent));
		page = Robolectric.buildActivity(CourseKindsActivity2.class, intent).setup();
		return page.get();
	}

	/** The answers come in, then the user leaves the page (its filter panel stops listening). */
	@After
	public void leave() {
		// Lets pending server answers reach the page before it is destroyed.
		settle();
		// `page` stays null if a test fails before `open()` runs.
		if (page != null)
			page.pause().stop().destroy();
	}

	private static Intent kindsIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseKindsActivity2.class);
		intent.putExtra("index", 4);
		intent.putExtra("courseTypeId", "6698b5e3M2f1fM492fM8faaMc9bd35e99b07");
		intent.putExtra("courseTypeName", "舞蹈");
		return intent;
	}

	/** The org names of the list's rows. */
	private static String orgs(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof RecommendItem)
				names.append(names.length() == 0 ? "" : ",").append(((RecommendItem) item).getOrgName());
		}
		// An empty list gives "", whose `split(",")` still has length 1, so waits for a count of 2
		// or more only pass with real rows.
		return names.toString();
	}
}
