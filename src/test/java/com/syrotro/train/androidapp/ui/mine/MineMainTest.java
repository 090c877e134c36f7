package com.syrotro.train.androidapp.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotro.train.androidapp.LoggedInTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineMainTest extends LoggedInTest {

	/**
	  * Opening the Mine tab asks for the unread messages, and their number shows on the tab,
	 * in a badge at its top right (the other tabs have none); with none left it goes.
	 */
	@Test
	public void mineTabShowsTheUnreadMessages() {
		unreadAsSeeded();
		login("13800000000");
		ActivityController<TrainMainActivity> main = Robolectric.buildActivity(TrainMainActivity.class).setup();
		ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.bottom_view);
		tabs.getChildAt(3).performClick();
		TextView badge = (TextView) tabs.getChildAt(3).findViewById(R.id.remind_tv);
		waitFor("badge", () -> badge.isShown() && badge.getWidth() > 0);
		assertEquals("5", badge.getText().toString());
		assertEquals(0, badge.getTop());
		assertEquals(tabs.getChildAt(3).getWidth(), badge.getRight());
		assertFalse(tabs.getChildAt(0).findViewById(R.id.remind_tv).isShown());

		for (int type = 1; type <= 3; type++)
			server.store().list("msgSettings").add(record("accountId", "u1", "type", type, "acceptMsg", false));
		main.pause().resume();
		waitFor("no badge", () -> !badge.isShown());
		server.store().remove("msgSettings", s -> "u1".equals(s.getString("accountId")));
	}

	/** The old screen: the activities the user signed up for. */
	@Test
	public void oldEnrolmentsListTheSignedUpActivities() {
		login("13800000000");
		MyEnrollActivity screen = Robolectric.buildActivity(MyEnrollActivity.class).setup().get();
		waitForRow(list(screen, R.id.my_enroll_listview), "周末亲子音乐会");
		assertFalse(texts(list(screen, R.id.my_enroll_listview)).contains("新春亲子绘画大赛"));
	}

	/** The old screen: the user's posts, each opening its detail. */
	@Test
	public void oldMyPostsListTheUsersPosts() {
		login("13700000000");
		MyTopic screen = Robolectric.buildActivity(MyTopic.class).setup().get();
		ListView posts = list(screen, R.id.my_topic_listview);
		waitForRow(posts, "孩子学画画，几岁开始比较好？");
		tapRow(posts, "孩子学画画，几岁开始比较好？");
		Intent detail = started();
		assertEquals(TalkDetailActivity.class.getName(), component(detail));
	}
}
