/*
 * Checks the bookings and sign-ups list reached from the Mine tab, the detail screen behind a row,
 * and the old reservation list that cancels bookings, all against the shared server store. Tests
 * log in, open a list, wait for a known row by its text, then tap views inside that row and check
 * either the started intent or the activity that next returns. Bookings and reviews a test adds
 * are removed again, through the app's cancel or directly from the store. One test uses its own
 * new account, so its single booking is the whole list.
 */
package com.syrotro.train.androidapp.ui.mine.reservationandenroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.syrotro.train.androidapp.AccountAppTest;
import com.syrotro.train.androidapp.LoggedInTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.ui.mine.message.ChatOnlineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyReservationAndEnrollActivityTest extends LoggedInTest {

	/** The list as the Mine tab's "预约报名" opens it. */
	private static ListView openList() {
		// Index 3 of the main screen's tabs is the Mine tab used throughout these tests. The click
		// goes to its reservations row, as a user would open the list.
		tab(main(), 3).findViewById(R.id.ll_my_reversationandsignup).performClick();
		MyReservationAndEnrollActivity screen = next(MyReservationAndEnrollActivity.class);
		ListView rows = list(screen, R.id.my_reversationandenroll_listview);
		// Waiting for the c3 course's row means callers can read or tap rows at once.
		waitForRow(rows, "钢琴启蒙");
		return rows;
	}

	/** The bookings and sign-ups, and a booking's detail with its course, chat and page. */
	@Test
	public void bookingDetailShowsTheCourseAndOpensChatAndCoursePage() {
		login("13800000000");
		ListView rows = openList();
		// A sign-up row reads its activity and "报名:" with the nickname, while a booking row reads
		// its course and "预约:" with the child's name.
		assertTrue(texts(rows).contains("周末亲子音乐会\n报名:豆豆妈"));
		assertTrue(texts(rows).contains("钢琴启蒙\n预约:豆豆"));
		// The click goes to the row's inner layout rather than through the list's item click.
		row(rows, "钢琴启蒙").findViewById(R.id.item_ReservationAndEnroll).performClick();
		DetailReversationAndEntrollAcitivity detail = next(DetailReversationAndEntrollAcitivity.class);
		waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("小小音乐家艺术中心"));
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("昵称:豆豆妈") && shown.contains("宝贝:豆豆") && shown.contains("钢琴启蒙"));

		// The chat intent must carry both the org and the booked course, o2 and c3.
		detail.findViewById(R.id.onlinechat).performClick();
		Intent chat = started();
		assertEquals(ChatOnlineActivity.class.getName(), component(chat));
		assertEquals("o2", chat.getStringExtra("orgId"));
		assertEquals("c3", chat.getStringExtra("courseId"));
		detail.findViewById(R.id.CourseLayout).performClick();
		assertEquals(CourseDetailCordovaActivity.class.getName(), component(started()));
	}

	/**
	 * A sign-up's detail shows the activity without the chat row; a reviewed booking offers a
	 * follow-up review ("追评"), a sign-up a review of type 0 (activity).
	 */
	@Test
	public void signUpDetailAndReviewMarks() {
		// A review by u1 on topic c3 is what turns the booked course's mark into "追评".
		server.store().list("reviews").add(record("id", "r-t", "topicId", "c3", "userId", "u1", "content", "好",
				"createTime", "2026-12-20 10:00:00"));
		login("13800000000");
		ListView rows = openList();
		assertEquals("追评", ((TextView) row(rows, "钢琴启蒙").findViewById(R.id.ReservationAndEnrollAppraise)).getText());
		row(rows, "周末亲子音乐会").findViewById(R.id.ReservationAndEnrollAppraise).performClick();
		Intent review = started();
		assertEquals(TrainCourseDetailCommentCreateActivity.class.getName(), component(review));
		assertEquals("a2", review.getStringExtra("topicId"));
		// Removed before the rest of the test so the extra review does not reach later tests.
		server.store().remove("reviews", r -> "r-t".equals(r.getString("id")));

		row(rows, "周末亲子音乐会").findViewById(R.id.item_ReservationAndEnroll).performClick();
		DetailReversationAndEntrollAcitivity detail = next(DetailReversationAndEntrollAcitivity.class);
		waitFor("activity", () -> texts(detail.getWindow().getDecorView()).contains("2027-01-23 15:00:00"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("已报名成功！"));
		// isShown is false when the chat row or any parent is not visible, so a sign-up's detail
		// has no way to the chat.
		assertFalse(detail.findViewById(R.id.onlinechat).isShown());
	}

	/** Cancelling the only booking and pulling the lists down, new and old, leaves them empty. */
	@Test
	public void cancellingTheOnlyBookingEmptiesTheList() {
		// A new account with a booking for c8 and no children, so this booking is the only row in
		// every list it sees.
		String id = AccountAppTest.parent("13600000301").getString("id");
		server.store().add("bookings", record("accountId", id, "courseId", "c8", "babyIds", new JSONArray(), "bookingCode", "100301",
				"bookingTime", "2026-12-05 09:00:00", "confirmStatus", 0));
		login("13600000301");
		tab(main(), 3).findViewById(R.id.ll_my_reversationandsignup).performClick();
		MyReservationAndEnrollActivity screen = next(MyReservationAndEnrollActivity.class);
		ListView rows = list(screen, R.id.my_reversationandenroll_listview);
		waitForRow(rows, "硬笔书法入门");

		// Two old-list screens are open at once: one cancels the booking, and the other only
		// reloads, to show that a pull-down drops a row that was cancelled elsewhere.
		MyReservationListActivity old = Robolectric.buildActivity(MyReservationListActivity.class).setup().get();
		ListView oldRows = list(old, R.id.listview);
		waitForRow(oldRows, "预约码：100301");
		MyReservationListActivity other = Robolectric.buildActivity(MyReservationListActivity.class).setup().get();
		ListView otherRows = list(other, R.id.listview);
		waitForRow(otherRows, "预约码：100301");
		old.findViewById(R.id.top_rightbutton).performClick();
		// After "编辑", the row's check box must be shown before a tap can mark it.
		waitFor("check boxes", () -> row(oldRows, "预约码：100301").findViewById(R.id.checkbox).isShown());
		tapRow(oldRows, "预约码：100301");
		old.findViewById(R.id.ll_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("取消预约成功");

		// Pulling the new list down reloads it. With no bookings left, the expected toast is
		// "暂无任何消息！" and the course row is gone.
		pullDown(screen.findViewById(R.id.my_reversationandenroll_listview));
		waitForToast("暂无任何消息！");
		assertFalse(texts(rows).contains("硬笔书法入门"));
		pullDown(other.findViewById(R.id.listview));
		waitFor("the other old list emptied", () -> !texts(otherRows).contains("预约码：100301"));
	}

	/**
	  * The old screen: the booked courses and a booking's detail; "编辑" marks a booking to cancel and,
	 * confirmed, cancels it here and on the server.
	 */
	@Test
	public void oldReservationListShowsABookingsDetailAndCancelsABooking() {
		// A second booking for u1, on c1, is added so the seeded booking with code 835621 can be
		// opened and then left in place.
		server.store().add("bookings", record("accountId", "u1", "courseId", "c1", "babyIds", new JSONArray(), "bookingCode", "100001",
				"bookingTime", "2026-12-05 09:00:00", "confirmStatus", 0));
		login("13800000000");
		MyReservationListActivity screen = Robolectric.buildActivity(MyReservationListActivity.class).setup().get();
		ListView rows = list(screen, R.id.listview);
		waitForRow(rows, "预约码：835621");
		tapRow(rows, "预约码：835621");
		ReservationDetailActivity detail = next(ReservationDetailActivity.class);
		waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("小小音乐家艺术中心"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("预约时间：2026-12-03 10:20:00"));

		TextView edit = (TextView) screen.findViewById(R.id.top_rightbutton);
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		waitFor("check boxes", () -> row(rows, "预约码：100001").findViewById(R.id.checkbox).isShown());
		tapRow(rows, "预约码：100001");
		screen.findViewById(R.id.ll_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("取消预约成功");
		waitFor("row gone", () -> !texts(rows).contains("预约码：100001"));
		// Passes only if no booking for course c1 is left in the store, so the added booking must
		// be the only one for c1.
		assertNull(server.store().first("bookings", b -> "c1".equals(b.getString("courseId"))));
	}
}
