/*
 * Drives the message centre and the lists it leads to under Robolectric, logged in as the
 * 13800000000 account, and checks the screens against records in the shared server store. Screens
 * are reached either through the app's own taps, with next picking up the activity that was
 * started, or built directly with open. Each test waits for a row's text before reading or tapping
 * the list. Records a test adds to the store are removed again, either through the app's own
 * delete or directly at the end of the test.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.syrotro.train.androidapp.LoggedInTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessageCentreTest extends LoggedInTest {

	/**
	 * Runs the full Robolectric lifecycle on a fresh instance built without an intent, for screens
	 * the test enters directly instead of through the app's taps.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The three categories with their latest message and unread count, each opening its list. */
	@Test
	public void messageCentreShowsTheCategoriesAndOpensThem() {
		// unreadAsSeeded runs before login and before the centre is built, so the unread counts
		// asserted below come from the state it sets.
		unreadAsSeeded();
		login("13800000000");
		tab(main(), 3).findViewById(R.id.top_rightbutton).performClick();
		MyMsgActivity centre = next(MyMsgActivity.class);
		ListView rows = list(centre, R.id.listview);
		waitForRow(rows, "系统通知");
		String shown = texts(rows);
		// The expected strings join a row's fields with newlines: category, latest message, date,
		// unread count. Passing the shown text as the message prints the whole list when a check
		// fails.
		assertTrue(shown, shown.contains("咨询动态\n可以的，周六上午十点有试听课。\n2026-12-14\n1\n"));
		assertTrue(shown, shown.contains("说说动态\n乐乐妈:恒温泳池没问题，出水后及时擦干吹头发就好。\n2026-12-13\n1\n"));
		assertTrue(shown, shown.contains("系统通知\n精华帖\n2026-12-12\n3\n"));
		tapRow(rows, 1);
		assertEquals(UserChatListActivity.class.getName(), component(started()));
		tapRow(rows, 3);
		assertEquals(SystemNoticeListActivity.class.getName(), component(started()));
		// Opening the system notices is expected to clear that row's count of 3, so the wait polls
		// until the date followed by 3 leaves the list.
		waitFor("count cleared", () -> !texts(rows).contains("精华帖\n2026-12-12\n3"));
	}

	/**
	  * The replies to the user's posts open the post, and going back puts the newest one on
	 * the centre's talk row, leaving the consult row as it was.
	 */
	@Test
	public void talkRepliesOpenThePostAndReturnTheNewestToTheCentre() {
		login("13800000000");
		MyMsgActivity centre = open(MyMsgActivity.class);
		ListView rows = list(centre, R.id.listview);
		waitForRow(rows, "说说动态");
		tapRow(rows, 2);
		ReplyListActivity replies = next(ReplyListActivity.class);
		ListView list = list(replies, R.id.my_msg_listview2);
		waitForRow(list, "恒温泳池没问题，出水后及时擦干吹头发就好。");
		assertTrue(texts(list).contains("乐乐妈\n乐乐\n2026-12-13 08:00:00"));
		assertTrue(texts(list).contains("冬天上游泳课会不会感冒？"));
		tapRow(list, "恒温泳池没问题");
		Intent post = started();
		assertEquals(TalkDetailActivity.class.getName(), component(post));
		assertEquals("s5", post.getStringExtra("subjectId"));

		// Going back and handing the reply screen's result to the centre is what brings the newest
		// reply onto the talk row, while the consult row must stay as it was.
		replies.onBackPressed();
		returnResult(centre, replies);
		assertTrue(texts(rows).contains("说说动态\n乐乐妈:恒温泳池没问题，出水后及时擦干吹头发就好。\n2026-12-13"));
		assertTrue(texts(rows).contains("咨询动态\n可以的，周六上午十点有试听课。"));
	}

	/** A long press on a reply asks, then deletes it here and on the server. */
	@Test
	public void longPressDeletesAReply() {
		// A read reply message for u1 pointing at reply sr2 is added straight to the store, so the
		// delete removes this test's own record and not a seeded one.
		server.store().list("messages").add(record("id", "m-t", "accountId", "u1", "type", 1, "read", true,
				"createTime", "2026-12-20 08:00:00", "replyId", "sr2"));
		login("13800000000");
		ReplyListActivity replies = open(ReplyListActivity.class);
		ListView list = list(replies, R.id.my_msg_listview2);
		waitForRow(list, "4-8岁都适合，欢迎来试听。");
		// The row is found by its text and turned into a list position, because the long press
		// takes a position.
		longPressRow(list, list.getPositionForView(row(list, "4-8岁都适合")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(null, server.store().find("messages", "m-t"));
		waitFor("row gone", () -> !texts(list).contains("4-8岁都适合"));
	}

	/** The system notices, a post's, an activity's and a course's each opening its page. */
	@Test
	public void systemNoticesOpenThePageOfTheirType() {
		login("13800000000");
		SystemNoticeListActivity notices = open(SystemNoticeListActivity.class);
		ListView list = list(notices, R.id.listview);
		waitForRow(list, "新课上线");
		// The post notice must come before the activity notice in the list.
		assertTrue(texts(list).indexOf("精华帖") < texts(list).indexOf("活动推荐"));
		tapRow(list, 1);
		Intent post = started();
		assertEquals(TalkDetailActivity.class.getName(), component(post));
		assertEquals("s3", post.getStringExtra("subjectId"));
		tapRow(list, 2);
		Intent activity = started();
		assertEquals(ActivityDetailCordovaActivity.class.getName(), component(activity));
		assertEquals("a1", activity.getStringExtra("activityId"));
		tapRow(list, 3);
		Intent course = started();
		assertEquals(CourseDetailCordovaActivity.class.getName(), component(course));
		assertEquals("c7", course.getStringExtra("courseId"));
	}

	/**
	  * A category's settings show what it is for; blocking it is kept on the server, shown
	 * when the settings open again, and drops its unread count in the centre.
	 */
	@Test
	public void blockingACategoryIsKeptAndDropsItsCount() {
		unreadAsSeeded();
		login("13800000000");
		SystemNoticeListActivity notices = open(SystemNoticeListActivity.class);
		waitForRow(list(notices, R.id.listview), "新课上线");
		notices.findViewById(R.id.top_rightbutton).performClick();
		Intent toSettings = started();
		// The settings screen is built from the intent the notice list started, so it gets the
		// same extras. The same intent opens it again below to check what was stored.
		MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class, toSettings).setup().get();
		CheckBox block = (CheckBox) settings.findViewById(R.id.checkbox);
		waitFor("settings", () -> texts(settings.getWindow().getDecorView()).contains("系统通知"));
		assertTrue(texts(settings.getWindow().getDecorView()).contains("功能介绍"));
		assertFalse(block.isChecked());
		block.performClick();
		// Polls the store until u1 has a settings record with acceptMsg false, which is how the
		// block is kept on the server.
		waitFor("blocked", () -> !server.store().filter("msgSettings",
				s -> "u1".equals(s.getString("accountId")) && !s.getBooleanValue("acceptMsg")).isEmpty());

		MsgSettingActivity again = Robolectric.buildActivity(MsgSettingActivity.class, toSettings).setup().get();
		waitFor("shown blocked", () -> ((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
		// The counts are set again before the centre reloads, so a missing count of 3 comes from
		// the block and not from an earlier read.
		unreadAsSeeded();
		ListView rows = list(open(MyMsgActivity.class), R.id.listview);
		waitForRow(rows, "系统通知\n精华帖");
		assertFalse(texts(rows).contains("系统通知\n精华帖\n2026-12-12\n3"));
		// Drops u1's settings records so later tests see the category unblocked.
		server.store().remove("msgSettings", s -> "u1".equals(s.getString("accountId")));
	}
}
