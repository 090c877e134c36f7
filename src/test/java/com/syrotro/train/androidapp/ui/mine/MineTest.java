/*
 * Checks the Mine tab of the main screen for a logged-in user and a logged-out user, using
 * accounts seeded on the test server. The logged-in case clicks each row in turn, expects that
 * row's screen as the next started activity, and then opens the feedback and about dialogs. The
 * logged-out case expects a login prompt, and after logging in it expects nothing else to be
 * started. The organisation row opens without any login.
 */
package com.syrotro.train.androidapp.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syrotro.train.androidapp.AccountAppTest;
import com.syrotro.train.androidapp.OrgEnterActivity;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.login.ResetPasswordActivity;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoActivity;
import com.syrotro.train.androidapp.ui.mine.message.MyMsgActivity;
import com.syrotro.train.androidapp.ui.mine.reservationandenroll.MyReservationAndEnrollActivity;
import com.syrotro.train.androidapp.ui.mine.settings.AboutUsDialog;
import com.syrotro.train.androidapp.ui.mine.settings.UserFeedBackDialog;
import com.syrotro.train.androidapp.ui.mine.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AccountAppTest {

	/** Logged in, the header shows the user and each row opens its screen. */
	@Test
	public void rowsOpenTheirScreens() {
		TrainMainActivity main = mine("13800000000");
		View mine = main.getWindow().getDecorView();
		assertEquals("豆豆妈", text(mine, R.id.name));
		assertEquals(View.GONE, mine.findViewById(R.id.not_login).getVisibility());
		// rows and screens are parallel arrays: the row at index i must open the screen at index
		// i, so the two must be edited together. top_rightbutton opens the message screen.
		int[] rows = { R.id.ll_user, R.id.ll_baby_info, R.id.ll_my_reversationandsignup, R.id.ll_my_collection,
				R.id.ll_my_organization, R.id.ll_my_changepassword, R.id.top_rightbutton };
		Class<?>[] screens = { UserInfoActivity.class, BabyInfoActivity.class, MyReservationAndEnrollActivity.class,
				MyCollectionActivity.class, OrgEnterActivity.class, ResetPasswordActivity.class, MyMsgActivity.class };
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			// asSubclass narrows the Class<?> to an Activity subtype for next; an entry that is
			// not an Activity throws ClassCastException here.
			next(screens[i].asSubclass(Activity.class));
		}
		click(main, R.id.ll_my_suggest);
		// The feedback and about rows open dialogs, not activities, so the latest shown dialog is
		// checked instead of a started intent.
		assertTrue(ShadowDialog.getLatestDialog() instanceof UserFeedBackDialog);
		click(main, R.id.ll_my_aboutus);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutUsDialog);
	}

	/** Logged out, the header asks to log in and runs nothing after it. */
	@Test
	public void headerAsksToLogIn() {
		TrainMainActivity main = mine(null);
		View mine = main.getWindow().getDecorView();
		assertEquals("登录", text(mine, R.id.name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.not_login).getVisibility());
		click(main, R.id.ll_user);
		assertEquals("请先登录", toast());
		LoginActivity login = next(LoginActivity.class);
		click(login, R.id.login_btn_submit2);
		submitLogin(login, "13700000000");
		waitFor("login", login::isFinishing);
		// The header is read again from the same decor view after login, so it has to update in
		// place.
		assertEquals("乐乐妈", text(mine, R.id.name));
		// Unlike the gated baby row in LoginTest, the header row leaves no pending action to run
		// after login.
		assertNull(started());
	}

	/** "我的机构" needs no login: how an organisation joins, and the number to call. */
	@Test
	public void myOrganisationShowsHowToJoin() {
		TrainMainActivity main = mine(null);
		click(main, R.id.ll_my_organization);
		OrgEnterActivity org = next(OrgEnterActivity.class);
		assertTrue(texts(org.getWindow().getDecorView()).contains("我的机构"));
		click(org, R.id.orgEnter_phone);
		assertEquals("07560000000", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.phone_num));
	}
}
