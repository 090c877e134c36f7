/*
 * Covers login, registration, password reset and password change by driving their screens as a
 * user would. Each test types into fields and clicks buttons, then checks toasts, the next started
 * activity, the login preferences and the account record held by the test server. Verification
 * codes are read back from the server's smsCodes store, so registration and reset use the code the
 * server actually produced. Toasts raised on the phone are read at once with toast(); those that
 * depend on a server answer are awaited with waitForToast. Passwords on the server are compared in
 * MD5 form.
 */
package com.syrotro.train.androidapp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.util.MD5Util;
import com.syrotro.train.androidapp.AccountAppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoActivity;
import com.syrotro.train.androidapp.ui.mine.userinfo.CompleteUserInfoActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AccountAppTest {

	/** The code that the server "sent" to the phone. */
	private static String smsCode(String phone) {
		// Filters the smsCodes records for this phone and reduces them to the last one, so after
		// several requests the newest code is returned. get() throws NoSuchElementException if no
		// code was ever sent to that number.
		return server.store().filter("smsCodes", s -> phone.equals(s.getString("phoneNum"))).stream()
				.reduce((a, b) -> b).get().getString("verifyCode");
	}

	/** A gated row of the Mine tab asks for login, then runs once logged in. */
	@Test
	public void loginRunsThePendingAction() {
		// With a null account the Mine tab starts logged out, so the gated baby row is refused
		// with a toast and opens the login screen.
		TrainMainActivity main = mine(null);
		click(main, R.id.ll_baby_info);
		assertEquals("请先登录", toast());
		LoginActivity login = next(LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_lly2).getVisibility());
		click(login, R.id.login_btn_submit2);
		submitLogin(login, "13800000000");
		// Login completes asynchronously, so the test waits for the login screen to finish before
		// it checks the toast, the Mine header and the BabyInfoActivity launch that was pending.
		waitFor("login", login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals("豆豆妈", text(main.getWindow().getDecorView(), R.id.name));
		assertEquals(BabyInfoActivity.class.getName(), component(started()));
		// The login preferences keep both the flag and the password, and the password is compared
		// with PASSWORD as it is, without hashing.
		assertTrue(loginPrefs().getBoolean("isLogined", false));
		assertEquals(PASSWORD, loginPrefs().getString("password", ""));
	}

	/** The password's length is checked on the phone, the password itself by the server. */
	@Test
	public void loginRefusesWrongPasswordsAndAccounts() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_btn_submit2);
		type(login, R.id.login_edt_phoneNum, "13800000000");
		// Seven characters is one short of the eight-character minimum, so the phone refuses the
		// password without asking the server.
		type(login, R.id.login_edt_password, "1234567");
		click(login, R.id.login_btn_submit);
		assertEquals("请输入8-16位数长度密码", toast());
		// The length is valid but the password is wrong, which only the server can tell.
		type(login, R.id.login_edt_password, "87654321");
		click(login, R.id.login_btn_submit);
		waitForToast("密码错误");
		// An unregistered number fails even with the right password; none of the three attempts
		// logs in or closes the screen.
		type(login, R.id.login_edt_phoneNum, "13500000000");
		type(login, R.id.login_edt_password, PASSWORD);
		click(login, R.id.login_btn_submit);
		waitForToast("该手机号尚未注册");
		assertNull(UserInfoUtil.getUser());
		assertFalse(loginPrefs().getBoolean("isLogined", false));
		assertFalse(login.isFinishing());
	}

	/** Register with the code sent to the phone, then the profile screen opens. */
	@Test
	public void registerWithTheSentCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_btn_register2);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.register_edt_phone, "13600000071");
		click(register, R.id.register_btn_getSecurityCode);
		waitForToast("验证码已发送");
		// The code typed here is the one the server stored for this number.
		type(register, R.id.rigster_security_code, smsCode("13600000071"));
		type(register, R.id.register_edt_password1, "abcdefgh");
		// Submit stays disabled until the agreement checkbox is clicked.
		assertFalse(register.findViewById(R.id.register_btn_submit).isEnabled());
		click(register, R.id.checkbox);
		click(register, R.id.register_btn_submit);
		waitForToast("注册成功");
		// The server keeps the MD5 of the password, not the plain text.
		assertEquals(MD5Util.MD5("abcdefgh"), stored("13600000071").getString("password"));
		assertEquals("13600000071", UserInfoUtil.getUser().getAccount());
		// A successful registration ends by opening the profile-completion screen.
		next(CompleteUserInfoActivity.class);
	}

	/** The number, the code (for that number) and the password are checked before registering. */
	@Test
	public void registerChecksNumberCodeAndPassword() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Seven digits are refused on the phone before any request is made.
		type(register, R.id.register_edt_phone, "1360000");
		click(register, R.id.register_btn_getSecurityCode);
		assertEquals("请输入正确的手机号码", toast());
		type(register, R.id.register_edt_phone, "13800000000");
		click(register, R.id.register_btn_getSecurityCode);
		waitForToast("该手机号已注册");
		// After the already-registered refusal, the code button still shows its starting label.
		assertEquals("获取验证码", text(register.getWindow().getDecorView(), R.id.register_btn_getSecurityCode));
		type(register, R.id.register_edt_phone, "13600000072");
		click(register, R.id.register_btn_getSecurityCode);
		waitForToast("验证码已发送");
		click(register, R.id.checkbox);
		type(register, R.id.register_edt_password1, "abcdefgh");
		// Putting a character in front of the real code makes it wrong while keeping it non-empty.
		type(register, R.id.rigster_security_code, "x" + smsCode("13600000072"));
		click(register, R.id.register_btn_submit);
		assertEquals("验证码不正确", toast());
		type(register, R.id.rigster_security_code, smsCode("13600000072"));
		// The right code with a different number is still refused, because a code holds only for
		// the number it was sent to.
		type(register, R.id.register_edt_phone, "13600000073");
		click(register, R.id.register_btn_submit);
		assertEquals("验证码不正确", toast());
		type(register, R.id.register_edt_phone, "13600000072");
		// The code and the number match again, so only the seven-character password is left to be
		// refused.
		type(register, R.id.register_edt_password1, "abcdefg");
		click(register, R.id.register_btn_submit);
		assertEquals("密码不能小于8位数", toast());
		// None of the refused attempts created the account on the server.
		assertNull(stored("13600000072"));
	}

	/** The agreement link shows the server's agreement page. */
	@Test
	public void agreementLinkShowsTheAgreement() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(register, R.id.register_protocol);
		RegisterProtocol protocol = next(RegisterProtocol.class);
		assertTrue(texts(protocol.getWindow().getDecorView()).contains("贝课注册协议"));
		// The web view loads the agreement page from the FrameConfig.server base.
		assertEquals(FrameConfig.server + "/views/user/registerProtocol.html",
				shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** "忘记密码", the code, the new password; the login screen closes logged in. */
	@Test
	public void forgottenPasswordIsReset() {
		parent("13600000081");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.train_login_tv_forgetPwd);
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		type(forget, R.id.forget_edt_phoneNum, "13600000081");
		click(forget, R.id.forget_btn_getVerifyCode);
		waitForToast("验证码已发送");
		type(forget, R.id.forget_edt_verifyCode, smsCode("13600000081"));
		click(forget, R.id.train_forget_password_next);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		assertTrue(texts(reset.getWindow().getDecorView()).contains("重置密码"));
		// In reset mode the old-password field is hidden, so only the new password is typed.
		assertEquals(View.GONE, reset.findViewById(R.id.reset_password_edt_password1).getVisibility());
		type(reset, R.id.reset_password_edt_password2, "newpass99");
		click(reset, R.id.reset_password_btn_submit);
		waitFor("reset", reset::isFinishing);
		assertEquals(MD5Util.MD5("newpass99"), stored("13600000081").getString("password"));
		// Results are handed back by hand, first from reset to forget and then from forget to
		// login. The login screen closes only after both have come back, and the reset account is
		// then the logged-in user.
		returnResult(forget, reset);
		returnResult(login, forget);
		assertTrue(login.isFinishing());
		assertEquals("13600000081", UserInfoUtil.getUser().getAccount());
	}

	/** Mine's "修改密码" checks the old password on the phone, then on the server. */
	@Test
	public void passwordIsChanged() {
		parent("13600000091");
		TrainMainActivity main = mine("13600000091");
		click(main, R.id.ll_my_changepassword);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		// Opened from Mine, the same ResetPasswordActivity shows the change title and asks for the
		// old password.
		assertTrue(texts(reset.getWindow().getDecorView()).contains("修改密码"));
		type(reset, R.id.reset_password_edt_password1, PASSWORD);
		type(reset, R.id.reset_password_edt_password2, "changed99");
		click(reset, R.id.reset_password_btn_submit);
		waitForToast("密码修改成功");
		// The screen returns RESULT_OK to its caller, and both the server record and the cached
		// user now hold the new hash.
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		assertEquals(MD5Util.MD5("changed99"), stored("13600000091").getString("password"));
		assertEquals(MD5Util.MD5("changed99"), UserInfoUtil.getUser().getPassword());
	}

	/** Wrong old password, short new one, a code that doesn't match, an unknown number. */
	@Test
	public void passwordScreensCheckTheirFields() {
		parent("13600000092");
		login("13600000092");
		ResetPasswordActivity change = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(change, R.id.reset_password_edt_password1, "wrongold1");
		type(change, R.id.reset_password_edt_password2, "changed99");
		click(change, R.id.reset_password_btn_submit);
		// This toast is read without waiting, so the wrong old password is refused before any
		// server answer.
		assertEquals("旧密码不正确", toast());
		type(change, R.id.reset_password_edt_password1, PASSWORD);
		type(change, R.id.reset_password_edt_password2, "short");
		click(change, R.id.reset_password_btn_submit);
		assertEquals("密码不能小于8位数", toast());
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.forget_edt_phoneNum, "13500000000");
		click(forget, R.id.forget_btn_getVerifyCode);
		waitForToast("该手机号尚未注册");
		type(forget, R.id.forget_edt_phoneNum, "13600000092");
		click(forget, R.id.forget_btn_getVerifyCode);
		waitForToast("验证码已发送");
		// Picks a six-digit code that cannot equal the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		type(forget, R.id.forget_edt_verifyCode, "000000".equals(smsCode("13600000092")) ? "111111" : "000000");
		click(forget, R.id.train_forget_password_next);
		assertEquals("验证码不正确", toast());
		// A refused code starts no next screen, and the password on the server keeps its old hash.
		assertNull(started());
		assertEquals(MD5Util.MD5(PASSWORD), stored("13600000092").getString("password"));
	}
}
