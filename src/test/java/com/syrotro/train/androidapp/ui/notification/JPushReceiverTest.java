package com.syrotro.train.androidapp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.syrotro.train.androidapp.LoggedInTest;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.ui.SplashActivity;
import com.syrotro.train.androidapp.ui.mine.message.ChatOnlineActivity;
import com.syrotro.train.androidapp.ui.mine.message.SystemNoticeListActivity;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.DataUserInfo;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class JPushReceiverTest extends LoggedInTest {

	/** Sends a custom message as the JPush SDK does; answers the notifications shown since. */
	private static List<Notification> push(String pushObjectEnum, String object) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"pushObjectEnum\":\"" + pushObjectEnum + "\",\"object\":"
						+ JSON.toJSONString(object) + "}"));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Notification last(List<Notification> shown) {
		return shown.get(shown.size() - 1);
	}

	/** Taps the notification; answers the activity it opened. */
	private static Intent tap(Notification notification) throws Exception {
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return started();
	}

	/**
	  * A reply push posts a notification, tells the open screens and marks messages
	 * unread; tapping it opens the post it names.
	 */
	@Test
	public void replyPushPostsANotificationThatOpensThePost() throws Exception {
		List<Notification> shown = push("forum", "{\"subjectId\":\"s5\"}");
		assertEquals(1, shown.size());
		assertEquals("您的说说有一条新的回复，请注意查收", shadowOf(shown.get(0)).getContentText());
		assertTrue(DataUserInfo.getIsUnread());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "action_msg_receiver".equals(i.getAction())));

		Intent opened = tap(shown.get(0));
		assertEquals(TalkDetailActivity.class.getName(), component(opened));
		assertEquals("s5", opened.getStringExtra("subjectId"));
	}

	/**
	 * Each kind of push opens its target: a chat its conversation, a system message the notices,
	 * a course or activity message its page; a message without a title shows nothing.
	 */
	@Test
	public void eachPushTypeOpensItsTarget() throws Exception {
		Intent chat = tap(last(push("chat",
				"{\"accountType\":3,\"orgId\":\"o2\",\"userId\":\"u1\",\"orgName\":\"小小音乐家艺术中心\"}")));
		assertEquals(ChatOnlineActivity.class.getName(), component(chat));
		assertEquals("o2", chat.getStringExtra("orgId"));
		assertEquals("小小音乐家艺术中心", chat.getStringExtra("orgName"));

		Notification system = last(push("message", "{\"title\":\"新课上线\",\"type\":0}"));
		assertEquals("新课上线", shadowOf(system).getContentText());
		assertEquals(SystemNoticeListActivity.class.getName(), component(tap(system)));

		Intent course = tap(last(push("message", "{\"title\":\"课程推荐\",\"type\":1,\"sourceId\":\"c7\"}")));
		assertEquals(CourseDetailCordovaActivity.class.getName(), component(course));
		assertTrue(course.getStringExtra("url").contains("courseDetail.do?action=index&courseId=c7"));

		Intent activity = tap(last(push("message", "{\"title\":\"活动推荐\",\"type\":3,\"sourceId\":\"a1\"}")));
		assertEquals(ActivityDetailCordovaActivity.class.getName(), component(activity));
		assertEquals("a1", activity.getStringExtra("activityId"));

		int count = push("message", "{\"title\":\"\",\"type\":0}").size();
		DataUserInfo.isUnreadMsg(false);
		assertEquals(count, push("message", "{\"type\":0}").size());
		assertFalse(DataUserInfo.getIsUnread());
	}

	/** A notification that JPush showed itself carries no target; opening it opens the app. */
	@Test
	public void openingJPushsOwnNotificationOpensTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(), component(started()));
	}

	/** The push alias is the user's id after login, and empty when the splash leaves with nobody. */
	@Test
	public void pushAliasFollowsTheUser() {
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
		assertEquals("", alias());
		login("13800000000");
		assertEquals("u1", alias());
	}

	private static String alias() {
		return ReflectionHelpers.getStaticField(JPushInterface.class, "alias");
	}
}
