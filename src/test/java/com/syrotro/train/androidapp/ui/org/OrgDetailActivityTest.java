/*
 * Opens organisation o2's native detail page as user u1 and exercises each action on it. It
 * un-follows (confirmed in a dialog) and follows again, collects and un-collects, opens the
 * address on a map, and opens the org's activities. After each change it checks the shown text or
 * selection and the fake server's follows or collects.
 */
package com.syrotro.train.androidapp.ui.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.MyMapActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrgDetailActivityTest extends AppTest {

	@Test
	public void showsTheOrgAndFollowsCollects() {
		login("13800000000");
		OrgDetailActivity.openThisActivity(host(), "o2");
		OrgDetailActivity org = next(OrgDetailActivity.class);
		View page = org.findViewById(R.id.org_xlistview);
		waitFor("the org and its courses", () -> texts(page).contains("钢琴启蒙"));
		String shown = texts(page);
		// texts joins each shown string followed by a line break, so the page is matched as lines
		// in their on-screen order.
		assertTrue(shown, shown.startsWith("小小音乐家艺术中心\n机构活动\n取消关注\n钢琴、小提琴、芭蕾一站式艺术培训"));
		assertTrue(shown, shown.contains("珠海市香洲区景山路12号\n机构课程\n"));

		// u1 follows o2 (seed): un-follow asks first
		org.findViewById(R.id.org_attention_action).performClick();
		// The confirm button of the un-follow dialog has the id phone_call.
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
		waitForToast("已取消关注");
		assertTrue(texts(page).contains("\n关注\n"));
		// Counts follows of o2 by any user; the seed has only u1's, so zero proves the un-follow
		// reached the server.
		assertEquals(0, server.store().filter("follows", f -> "o2".equals(f.getString("orgId"))).size());
		org.findViewById(R.id.org_attention_action).performClick();
		waitForToast("关注成功");
		assertTrue(texts(page).contains("\n取消关注\n"));

		// The collect toggle is the top bar's right view; its selected state mirrors the stored
		// collect.
		View collect = ((TopView) org.findViewById(R.id.top_view)).getRightView();
		collect.performClick();
		waitFor("collect", () -> collect.isSelected());
		assertEquals(1, server.store().filter("collects", c -> "o2".equals(c.getString("targetId"))).size());
		collect.performClick();
		waitFor("un-collect", () -> !collect.isSelected());
		assertEquals(0, server.store().filter("collects", c -> "o2".equals(c.getString("targetId"))).size());

		((View) org.findViewById(R.id.org_detail_addr).getParent()).performClick();
		Intent map = started();
		assertEquals(MyMapActivity.class.getName(), component(map));
		// The latitude passed to the map must match the seeded org exactly, hence a delta of 0.
		assertEquals(22.2553, map.getDoubleExtra("lat", 0), 0);
		org.findViewById(R.id.org_look_action).performClick();
		View actions = next(OrgActionListActivity.class).findViewById(R.id.org_action_listview);
		waitFor("the org's activities", () -> texts(actions).contains("周末亲子音乐会"));
	}
}
