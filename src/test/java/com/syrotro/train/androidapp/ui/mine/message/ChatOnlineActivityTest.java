package com.syrotro.train.androidapp.ui.mine.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.train.androidapp.AccountAppTest;
import com.syrotro.train.androidapp.LoggedInTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.OrgDetailCordovaActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatOnlineActivityTest extends LoggedInTest {

	@After
	public void dropNewLines() {
		server.store().remove("chats", c -> !c.getString("id").matches("ch[12]"));
	}

	/** The conversation with o2 as its list (or a page's caller) opens it. */
	private static ChatOnlineActivity chatWithO2(String courseId) {
		return chatWithO2(courseId, "可以的，周六上午十点有试听课。");
	}

	/** The conversation with o2, once it shows the text. */
	private static ChatOnlineActivity chatWithO2(String courseId, String shows) {
		Intent intent = new Intent().putExtra("courseId", courseId).putExtra("orgId", "o2").putExtra("orgName", "小小音乐家艺术中心");
		ChatOnlineActivity chat = Robolectric.buildActivity(ChatOnlineActivity.class, intent).setup().get();
		waitForRow(list(chat, R.id.my_msg_listview1), shows);
		return chat;
	}

	private static JSONObject lastLine() {
		return server.store().list("chats").getJSONObject(server.store().list("chats").size() - 1);
	}

	/** The user's conversations with their latest line and unread count, each opening the chat. */
	@Test
	public void conversationsOpenTheChat() {
		unreadAsSeeded();
		login("13800000000");
		UserChatListActivity chats = Robolectric.buildActivity(UserChatListActivity.class).setup().get();
		ListView rows = list(chats, R.id.my_msg_listview1);
		waitForRow(rows, "小小音乐家艺术中心");
		assertTrue(texts(rows).contains("可以的，周六上午十点有试听课。\n2026-12-14 10:05:00\n1"));
		tapRow(rows, 1);
		Intent chat = started();
		assertEquals(ChatOnlineActivity.class.getName(), component(chat));
		assertEquals("o2", chat.getStringExtra("orgId"));
		assertEquals("小小音乐家艺术中心", chat.getStringExtra("orgName"));
	}

	/**
	  * The conversation; an empty line is refused, a line with an emoticon from the face panel
	 * is sent and shown, and a push broadcast brings the org's answer, timed on the 24-hour clock.
	 */
	@Test
	public void sendsALineWithAnEmoticonAndShowsTheOrgsAnswerOnPush() {
		login("13800000000");
		ChatOnlineActivity chat = chatWithO2(null);
		ListView lines = list(chat, R.id.my_msg_listview1);
		assertEquals("小小音乐家艺术中心", ((TextView) chat.findViewById(R.id.top_titletext)).getText());
		assertTrue(texts(lines).contains("请问钢琴启蒙可以试听吗？"));
		chat.findViewById(R.id.sendBtn).performClick();
		assertEquals("请填写要咨询的内容", toast());

		EditText input = (EditText) chat.findViewById(R.id.contentEdt);
		input.setText("好的");
		input.setSelection(2);
		chat.findViewById(R.id.faceBtn).performClick();
		ViewPager pages = (ViewPager) chat.findViewById(R.id.face_pager);
		waitFor("faces", () -> pages.getChildCount() > 0);
		((GridView) pages.getChildAt(0)).performItemClick(null, 1, 1);
		chat.findViewById(R.id.sendBtn).performClick();
		waitForToast("发送成功");
		assertEquals("好的[1]", lastLine().getString("content"));
		assertEquals(false, lastLine().getBooleanValue("fromOrg"));
		assertEquals("", input.getText().toString());

		server.store().add("chats", record("orgId", "o2", "userId", "u1", "fromOrg", true, "type", 0, "courseId", "c3",
				"content", "好的，周六见", "sendTime", "2099-01-01 18:00:00", "read", false));
		chat.sendBroadcast(new Intent("action_msg_receiver"));
		waitForRow(lines, "好的，周六见");
		assertTrue(texts(lines).contains("2099-01-01 18:00\n"));
	}

	/** A new account (no head picture) gets its chat from a course's page and writes. */
	@Test
	public void newAccountWithoutAPictureChats() {
		String id = AccountAppTest.parent("13600000175").getString("id");
		login("13600000175");
		ChatOnlineActivity chat = chatWithO2("c3", "发送链接");
		((EditText) chat.findViewById(R.id.contentEdt)).setText("你好");
		chat.findViewById(R.id.sendBtn).performClick();
		waitForToast("发送成功");
		assertEquals(id, lastLine().getString("userId"));
	}

	/** From a course, the chat offers the course's card; tapping it sends the card. */
	@Test
	public void sendsTheCourseCard() {
		login("13800000000");
		ChatOnlineActivity chat = chatWithO2("c3");
		ListView lines = list(chat, R.id.my_msg_listview1);
		waitForRow(lines, "钢琴启蒙\n4岁-10岁\n2000元/期\n发送链接");
		tapRow(lines, lines.getAdapter().getCount() - 1);
		waitForToast("发送成功");
		assertEquals(8, lastLine().getIntValue("type"));
		assertEquals("钢琴启蒙", JSONObject.parseObject(lastLine().getString("content")).getString("courseName"));
		waitForRow(lines, "折后价：2000元/期");
	}

	/**
	 * The org's admin sees the users who wrote to its org, answers them as the org; the settings
	 * of a chat show the org to a user, and are refused to the admin, who has no org to show.
	 */
	@Test
	public void orgAdminAnswersAndSettingsOfAChat() {
		login("13800000000");
		chatWithO2(null).findViewById(R.id.top_rightbutton).performClick();
		MsgSettingActivity org = next(MsgSettingActivity.class);
		waitFor("org", () -> texts(org.getWindow().getDecorView()).contains("珠海市香洲区景山路12号"));
		assertTrue(texts(org.getWindow().getDecorView()).contains("机构简介"));
		org.findViewById(R.id.view_org_activity).performClick();
		assertEquals(OrgDetailCordovaActivity.class.getName(), component(started()));

		server.store().add("chats", record("orgId", "o1", "userId", "u3", "fromOrg", false, "type", 0,
				"content", "请问还有名额吗？", "sendTime", "2026-12-15 09:00:00", "read", false));
		login("13900000000");
		UserChatListActivity chats = Robolectric.buildActivity(UserChatListActivity.class).setup().get();
		ListView rows = list(chats, R.id.my_msg_listview1);
		waitForRow(rows, "乐乐妈");
		tapRow(rows, 1);
		ChatOnlineActivity chat = next(ChatOnlineActivity.class);
		waitForRow(list(chat, R.id.my_msg_listview1), "请问还有名额吗？");
		((EditText) chat.findViewById(R.id.contentEdt)).setText("还有两个名额");
		chat.findViewById(R.id.sendBtn).performClick();
		waitForToast("发送成功");
		assertEquals(true, lastLine().getBooleanValue("fromOrg"));
		assertEquals("u3", lastLine().getString("userId"));

		chat.findViewById(R.id.top_rightbutton).performClick();
		MsgSettingActivity none = next(MsgSettingActivity.class);
		waitFor("refused", () -> none.isFinishing());
		assertEquals("获取配置失败", toast());
	}
}
