/*
 * Exercises the Mine tab's feedback and about dialogs, the old settings screen and the push
 * settings screen, mostly for new accounts made per test by parent with their own phone numbers.
 * Where a test changes the server's advertised version, it restores it in a finally block so a
 * failed wait cannot leave the change for later tests. Results are read from toasts, the latest
 * dialog, started intents, the store's feedback records, login preferences and JPush's stopped
 * state. The settings helper opens the old screen from the main screen and returns the activity
 * that opening it started.
 */
package com.syrotro.train.androidapp.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.train.androidapp.AccountAppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.login.RegisterProtocol;
import com.syrotro.train.androidapp.ui.login.ResetPasswordActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AccountAppTest {

	private static SettingsActivity settings() {
		SettingsActivity.openThisActivity(main());
		return next(SettingsActivity.class);
	}

	/** Mine's "意见反馈" sends the text and closes. */
	@Test
	public void feedbackIsSent() {
		// The filter matches both the text and this account's id, and exactly one match is
		// expected, so a second send would also fail the check.
		JSONObject user = parent("13600000111");
		TrainMainActivity main = mine("13600000111");
		click(main, R.id.ll_my_suggest);
		Dialog feedback = ShadowDialog.getLatestDialog();
		type(feedback.findViewById(R.id.feedback_text), "希望多些周末的课");
		feedback.findViewById(R.id.top_rightbutton).performClick();
		waitForToast("发送成功，感谢反馈！");
		assertFalse(feedback.isShowing());
		assertEquals(1, server.store().filter("feedbacks", f -> "希望多些周末的课".equals(f.getString("text"))
				&& user.getString("id").equals(f.getString("feedbackUserId"))).size());
	}

	/** Empty feedback isn't sent; leaving with text asks first. */
	@Test
	public void feedbackNeedsText() {
		parent("13600000112");
		TrainMainActivity main = mine("13600000112");
		click(main, R.id.ll_my_suggest);
		Dialog feedback = ShadowDialog.getLatestDialog();
		feedback.findViewById(R.id.top_rightbutton).performClick();
		waitForToast("请输入反馈内容。");
		type(feedback.findViewById(R.id.feedback_text), "还没写完");
		feedback.findViewById(R.id.top_leftbutton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否放弃您输入的信息？", shadowOf(ask).getMessage().toString());
		// Confirming the question closes the feedback dialog, and nothing with the unfinished text
		// may have reached the store.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertFalse(feedback.isShowing());
		assertTrue(server.store().filter("feedbacks", f -> "还没写完".equals(f.getString("text"))).isEmpty());
	}

	/** "关于我们": the version, the website in a browser, the phone number to call. */
	@Test
	public void aboutUsShowsVersionSiteAndPhone() {
		// mine is called with no phone number here, and the about dialog's version and links are
		// read from its views.
		TrainMainActivity main = mine(null);
		click(main, R.id.ll_my_aboutus);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(texts(about.getWindow().getDecorView()).contains("V1.0"));
		about.findViewById(R.id.webaddress).performClick();
		Intent site = started();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.company.example/", site.getDataString());
		about.findViewById(R.id.phonenumber).performClick();
		assertEquals("07560000000", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.phone_num));
	}

	/** The old settings screen: the version state from the server and where its rows lead. */
	@Test
	public void settingsScreenRows() {
		login("13800000000");
		JSONObject version = server.store().object("version");
		String current = version.getString("newVersion");
		// Any advertised version of 9.9 makes the check report an update, shown by the update text
		// becoming visible. The old value is put back even if the wait times out.
		version.put("newVersion", "9.9");
		SettingsActivity settings;
		try {
			settings = settings();
			waitFor("the version check", () -> settings.findViewById(R.id.setting_version_update_has_newtext).isShown());
		} finally {
			version.put("newVersion", current);
		}
		// The update dialog is expected to be the latest dialog once the check answers.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ViewAppVersionDialog);
		click(settings, R.id.setting_user_agreement);
		RegisterProtocol agreement = next(RegisterProtocol.class);
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议"));
		click(settings, R.id.setting_user_password);
		next(ResetPasswordActivity.class);
		click(settings, R.id.setting_msg_push);
		next(SettingMsgActivity.class);
		click(settings, R.id.setting_user_feedback);
		assertTrue(ShadowDialog.getLatestDialog() instanceof UserFeedBackDialog);
	}

	/** Left before the version check answers, the old settings screen shows no update dialog. */
	@Test
	public void settingsLeftBeforeTheVersionCheckAnswers() {
		JSONObject version = server.store().object("version");
		String current = version.getString("newVersion");
		version.put("newVersion", "9.9");
		try {
			// Only create runs, so the screen is never resumed or shown, and finish follows at
			// once. getVisibility is read below rather than isShown for this reason.
			SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).create().get();
			settings.finish();
			waitFor("the version check", () -> settings.findViewById(R.id.setting_version_update_has_newtext).getVisibility() == View.VISIBLE);
		} finally {
			version.put("newVersion", current);
		}
		// The update text turns visible, yet no update dialog may appear for a screen that is
		// finishing.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ViewAppVersionDialog);
	}

	/** Log out (from the old settings screen); the login screen then offers the account. */
	@Test
	public void logout() {
		parent("13600000113");
		login("13600000113");
		SettingsActivity settings = settings();
		click(settings, R.id.setting_btn_loginout);
		assertEquals("退出成功", toast());
		assertNull(UserInfoUtil.getUser());
		// The default is true, so this passes only if isLogined is stored as false, not merely
		// when it is missing.
		assertFalse(loginPrefs().getBoolean("isLogined", true));
		assertEquals(View.GONE, settings.findViewById(R.id.setting_btn_loginout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_user_password).getVisibility());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_lly1).getVisibility());
		assertEquals("13600000113", text(login.getWindow().getDecorView(), R.id.login_edt_phoneNum));
		// The login screen is expected to be filled with the account's phone number and password
		// after logout.
		assertEquals(PASSWORD, text(login.getWindow().getDecorView(), R.id.login_edt_password));
	}

	/** Push off and on again (JPush), kept per user; the quiet hours need both ends. */
	@Test
	public void pushAndQuietHours() {
		JSONObject user = parent("13600000114");
		login("13600000114");
		click(settings(), R.id.setting_msg_push);
		SettingMsgActivity msg = next(SettingMsgActivity.class);
		assertTrue(((CheckBox) msg.findViewById(R.id.radioBtn_newMsg)).isChecked());
		click(msg, R.id.radioBtn_newMsg);
		assertEquals("消息通知已关闭", toast());
		assertTrue(JPushInterface.isPushStopped(msg));
		// The stopped flag is kept under the user's id joined with IS_STOP_PUSH, so it belongs to
		// this account only.
		assertTrue(ConstantUtil.getBoolean(user.getString("id") + SettingMsgActivity.IS_STOP_PUSH, false));
		click(msg, R.id.radioBtn_newMsg);
		assertEquals("消息通知已开启", toast());
		assertFalse(JPushInterface.isPushStopped(msg));
		click(msg, R.id.radioBtn_time_range);
		assertTrue(msg.findViewById(R.id.ll_container_timeset).isShown());
		// Leaving the screen with quiet hours on but no start time raises an alert instead of
		// closing.
		click(msg, R.id.top_leftbutton);
		assertEquals("请选择开始推送时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(msg, R.id.rl_start_time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picker is set to 9:30, and the start field is expected to read 9:00.
		assertEquals("9:00", text(msg.getWindow().getDecorView(), R.id.start_time));
		click(msg, R.id.top_leftbutton);
		assertEquals("请选择结束推送时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Without an end time, leaving is refused again, so the screen must not be finishing.
		assertFalse(msg.isFinishing());
	}

	/** The old message-reminder screen opens with its layout. */
	@Test
	public void messageReminderScreenOpens() {
		// Built without an intent or a login, the screen still shows the "接收新消息通知" text.
		MsgSettingActivity screen = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		assertTrue(texts(screen.getWindow().getDecorView()).contains("接收新消息通知"));
	}
}
