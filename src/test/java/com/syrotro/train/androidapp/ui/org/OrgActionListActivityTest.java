/*
 * Checks the paged list of one organisation's activities. The test adds eleven activities to the
 * fake server, opens the list from the org page's plugin call, pages with pull-up, and opens a
 * row. The finally block removes the added rows, so the seed data is left as other tests expect
 * it.
 */
package com.syrotro.train.androidapp.ui.org;

import static com.syrotro.train.androidapp.cordovaactivities.OrgDetailCordovaActivityTest.openOrgPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.pulltorefresh.MyPullScrollView;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;

import org.junit.Test;

public class OrgActionListActivityTest extends AppTest {

	@Test
	public void listsTheOrgActivitiesPageByPage() throws Exception {
		// eleven more activities of o1, older than its own: two pages of ten
		for (int i = 10; i < 21; i++) {
			JSONObject a = new JSONObject();
			a.put("id", "pa" + i);
			a.put("orgId", "o1");
			a.put("name", "周末写生" + i);
			a.put("activityTypeId", 3);
			a.put("activityAddress", "珠海市香洲区凤凰北路88号");
			// Days 10 to 20 of one month, all before the seed activity dated 2027-01-16. Newest
			// first puts "周末写生10" last, at row 11.
			a.put("activityBeginTime", "2026-10-" + i + " 09:00:00");
			server.store().add("activities", a);
		}
		try {
			// Calls the org page's Plugin_OrgDetail "activity" action with o1 as its argument, as
			// the web page would, which should open the list.
			exec(openOrgPage("o1"), "Plugin_OrgDetail", "activity", "[\"o1\"]");
			OrgActionListActivity list = next(OrgActionListActivity.class);
			MyPullScrollView rows = (MyPullScrollView) list.findViewById(R.id.org_action_listview);
			waitFor("the first page", () -> rows.getMyListView().getChildCount() == 10);
			String first = texts(rows.getMyListView().getChildAt(0));
			assertTrue(first, first.startsWith("新春亲子绘画大赛\n2027-01-16 09:30:00\n4-10岁儿童及家长\n比赛"));
			pullUp(rows.getPullToRefreshScrollView());
			// One seed activity plus eleven added rows make twelve, so the second page adds two.
			waitFor("the second page", () -> rows.getMyListView().getChildCount() == 12);
			assertTrue(texts(rows.getMyListView().getChildAt(11)).startsWith("周末写生10\n"));
			pullUp(rows.getPullToRefreshScrollView());
			// A third pull-up has nothing left to load and only shows a toast.
			assertEquals("已无更多数据", toast());

			rows.getMyListView().getChildAt(0).performClick();
			assertTrue(loadedUrl(next(ActivityDetailCordovaActivity.class)).contains("activityId=a1&"));
		} finally {
			server.store().remove("activities", a -> a.getString("id").startsWith("pa"));
		}
	}
}
