/*
 * Drives the user-info screens as a user would and checks three places after each action: the
 * stored parent record read through parentUser, the logged-in user cached by UserInfoUtil, and the
 * views on screen. The Mine header opens UserInfoActivity, which edits the nickname in a dialog,
 * picks an avatar, and logs out. CompleteUserInfoActivity saves a picture and a nickname together,
 * or can be skipped. Seeded parents start with the nickname "家长" plus the last four digits of
 * their phone, and the unchanged-name assertions rely on that.
 */
package com.syrotro.train.androidapp.ui.mine.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.train.androidapp.AccountAppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserInfoTest extends AccountAppTest {

	private static JSONObject parentUser(String phone) {
		// Reads the server-side record of the account, not the app's cached user, so the
		// assertions see what was actually saved.
		return stored(phone).getJSONObject("trainParentsUser");
	}

	/** From the Mine header: a new nickname, then a new avatar; the header follows. */
	@Test
	public void nicknameAndAvatarAreSaved() throws Exception {
		parent("13600000101");
		TrainMainActivity main = mine("13600000101");
		click(main, R.id.ll_user);
		UserInfoActivity info = next(UserInfoActivity.class);
		// Before any edit the screen shows the seeded nickname, 家长 plus the phone's last four
		// digits.
		assertEquals("家长0101", text(info.getWindow().getDecorView(), R.id.name));
		assertEquals("13600000101", text(info.getWindow().getDecorView(), R.id.phone));
		click(info, R.id.name);
		Dialog edit = ShadowDialog.getLatestDialog();
		type(edit.findViewById(R.id.editname), "小米妈");
		edit.findViewById(R.id.top_rightbutton).performClick();
		// Waits for the toast because the save goes through the server and returns later.
		waitForToast("保存成功");
		assertEquals("小米妈", parentUser("13600000101").getString("nickName"));
		assertEquals("小米妈", text(info.getWindow().getDecorView(), R.id.name));
		// The Mine header must already show the new name, without reopening the main screen.
		assertEquals("小米妈", text(main.getWindow().getDecorView(), R.id.name));
		assertFalse(edit.isShowing());
		pickPhoto(info.findViewById(R.id.head_pic), info);
		// Waits until the uploaded file exists in the store and the stored headPicId matches the
		// one the app cached, so the server and the local user agree on the new avatar.
		waitFor("the new avatar", () -> server.store().file(parentUser("13600000101").getString("headPicId")) != null
				&& parentUser("13600000101").getString("headPicId").equals(UserInfoUtil.getUser().getTrainParentsUser().getHeadPicId()));
		assertNotNull(server.store().file(parentUser("13600000101").getString("headPicId")));
		// The avatar save must not overwrite the nickname saved just before it.
		assertEquals("小米妈", parentUser("13600000101").getString("nickName"));
	}

	/** Save is off until the name changes; the name has at most 7 characters. */
	@Test
	public void nicknameRules() {
		parent("13600000102");
		login("13600000102");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		click(info, R.id.name);
		Dialog edit = ShadowDialog.getLatestDialog();
		// Save is pressed before any edit; nothing is asserted here, but the unchanged stored
		// nickname at the end shows that no save went through.
		edit.findViewById(R.id.top_rightbutton).performClick();
		// Eight characters, one more than the name may have, so save is refused with the length
		// toast.
		type(edit.findViewById(R.id.editname), "一二三四五六七八");
		edit.findViewById(R.id.top_rightbutton).performClick();
		assertEquals("昵称长度不能超过8个字", toast());
		edit.findViewById(R.id.cancel).performClick();
		// After cancel the dialog stays open with save not clickable, and the stored name is still
		// the seeded one.
		assertFalse(edit.findViewById(R.id.top_rightbutton).isClickable());
		assertTrue(edit.isShowing());
		assertEquals("家长0102", parentUser("13600000102").getString("nickName"));
	}

	/** An organisation's account can't change its name or picture here. */
	@Test
	public void organisationKeepsItsName() {
		login("13900000000");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertFalse(info.findViewById(R.id.name).isEnabled());
		assertFalse(info.findViewById(R.id.head_pic).isClickable());
	}

	/** The user's screen also logs out; the Mine header then asks to log in. */
	@Test
	public void logoutFromTheUserScreen() {
		TrainMainActivity main = mine("13800000000");
		click(main, R.id.ll_user);
		UserInfoActivity info = next(UserInfoActivity.class);
		click(info, R.id.logout);
		assertEquals("退出成功", toast());
		assertTrue(info.isFinishing());
		assertNull(UserInfoUtil.getUser());
		// Polled, because the header switches to the login prompt only after the logout is
		// handled.
		waitFor("the header", () -> "登录".equals(text(main.getWindow().getDecorView(), R.id.name)));
	}

	/** The screen that registering opens: a picture and a nickname, the picture saved first. */
	@Test
	public void profileIsCompleted() throws Exception {
		parent("13600000103");
		login("13600000103");
		TrainMainActivity main = main();
		CompleteUserInfoActivity.openThisActivity(main);
		CompleteUserInfoActivity complete = next(CompleteUserInfoActivity.class);
		assertTrue(texts(complete.getWindow().getDecorView()).contains("完善您的个人信息"));
		pickPhoto(complete.findViewById(R.id.head_pic), complete);
		type(complete, R.id.name, "阳阳爸");
		click(complete, R.id.confirm);
		// Confirming uploads the picture and saves the name asynchronously; the screen finishes
		// only after both have been done.
		waitFor("the profile", complete::isFinishing);
		assertEquals("保存成功", toast());
		assertEquals("阳阳爸", parentUser("13600000103").getString("nickName"));
		assertNotNull(server.store().file(parentUser("13600000103").getString("headPicId")));
		assertEquals("阳阳爸", UserInfoUtil.getUser().getTrainParentsUser().getNickName());
		// Finishing is expected to start the main screen.
		next(TrainMainActivity.class);
	}

	/** "跳过" leaves the profile as it is and goes back to the main screen. */
	@Test
	public void profileCanBeSkipped() {
		parent("13600000104");
		login("13600000104");
		TrainMainActivity main = main();
		CompleteUserInfoActivity.openThisActivity(main);
		CompleteUserInfoActivity complete = next(CompleteUserInfoActivity.class);
		// The typed name must be dropped, since skip saves nothing.
		type(complete, R.id.name, "不保存");
		click(complete, R.id.skip);
		assertTrue(complete.isFinishing());
		next(TrainMainActivity.class);
		assertEquals("家长0104", parentUser("13600000104").getString("nickName"));
		// The complete-profile screen hides its back button, so skip is the way off it.
		assertEquals(View.INVISIBLE, complete.findViewById(R.id.top_leftbutton).getVisibility());
	}
}
