package com.syrotro.train.androidapp.ui.mine.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.syrotro.train.androidapp.LoggedInTest;
import com.syrotro.train.androidapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The message screens that nothing starts any more (legacy), opened by the intents they take. */
public class OldMessageScreensTest extends LoggedInTest {

	/** An org's notices, each opening its detail. */
	@Test
	public void orgNoticesOpenTheirDetail() {
		login("13800000000");
		OrgNoticeListActivity notices = Robolectric.buildActivity(OrgNoticeListActivity.class,
				new Intent().putExtra("orgId", "o2").putExtra("orgName", "小小音乐家艺术中心")).setup().get();
		ListView rows = list(notices, R.id.listview);
		waitForRow(rows, "元旦放假通知");
		tapRow(rows, 1);
		MsgDetailActivity detail = next(MsgDetailActivity.class);
		assertEquals("m3", detail.getIntent().getStringExtra("msgId"));
		waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("1月1日放假一天，课程顺延。"));
	}

	/** The orgs' replies to the user's consultations. */
	@Test
	public void counselRepliesShowQuestionAndAnswer() {
		login("13800000000");
		CounselListActivity counsels = Robolectric.buildActivity(CounselListActivity.class).setup().get();
		ListView rows = list(counsels, R.id.my_msg_listview1);
		waitForRow(rows, "可以的，下周一开始有新班。");
		assertTrue(texts(rows).contains("小小音乐家艺术中心"));
		assertTrue(texts(rows).contains("钢琴启蒙可以插班吗？"));
	}

	/** The two-tab messages, consultation replies and talk replies. */
	@Test
	public void twoTabMessagesListBothKinds() {
		login("13800000000");
		MyMessage messages = Robolectric.buildActivity(MyMessage.class).setup().get();
		waitForRow(list(messages, R.id.my_msg_listview1), "可以的，下周一开始有新班。");
		messages.findViewById(R.id.text2).performClick();
		waitForRow(list(messages, R.id.my_msg_listview2), "恒温泳池没问题，出水后及时擦干吹头发就好。");
	}
}
