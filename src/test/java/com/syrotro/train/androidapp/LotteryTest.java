/*
 * Exercises the scratch-card screen of activity a1 and its ballot page against the shared server
 * store. Setup grants the phone-state permission, gives the phone a device id and edits the
 * lottery record in place: an open time window, and no draws or shares. Each test seeds a ticket
 * pool with tickets() and opens the screen with open(), which waits for the ticket. It triggers a
 * scratch through the card's handler, then checks both the views and the draws or shares the
 * server recorded. The device id set here ties the draws and the share to this phone, so later
 * steps read it back from the store and from intents.
 */
package com.syrotro.train.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.lottery.BallotActivity;
import com.syrotro.train.androidapp.ui.lottery.LotteryActivity;
import com.syrotro.train.androidapp.utils.Const;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The scratch card of an activity and the ballot page with its share. */
public class LotteryTest extends AppTest {

	/**
	 * The phone's device id: the ballot intent must carry it, the share record must contain it,
	 * and the seeded used draw is tied to it.
	 */
	static final String DEVICE = "860000000000001";

	/** The phone has its IMEI; the lottery of a1 runs, with no draws yet. */
	@Before
	public void phone() {
		// Granted before the id is set, so the screen can read the id when it opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(DEVICE);
		// The lottery record is shared and edited by other tests, so every test starts from an
		// open window with the draws and shares cleared.
		JSONObject lottery = lottery();
		lottery.put("beginTime", "2000-01-01 00:00:00");
		lottery.put("endTime", "2099-12-31 23:59:59");
		lottery.remove("draws");
		lottery.remove("shares");
	}

	@Test
	public void scratchAPrizeAndLogInToClaimIt() {
		// A one-ticket pool whose prize is p1, so the first scratch wins that prize.
		tickets("p1");
		LotteryActivity lottery = open();
		ViewGroup card = (ViewGroup) lottery.findViewById(R.id.lottery_view);
		// The card keeps its text in a private field, read by reflection; before the scratch it
		// holds the prize name.
		assertEquals("儿童绘本一套", getField(card.getChildAt(0), "text"));
		assertTrue(texts(lottery.getWindow().getDecorView()).contains("一等奖：儿童绘本一套（1名）"));
		scratch(card.getChildAt(0));
		// A win shows the award view and text and opens a dialog whose login button starts the
		// login for a result.
		waitFor("the prize", () -> lottery.findViewById(R.id.lottery_view_noPrizeRelease).isShown());
		assertEquals("恭喜发财！\n您中了儿童绘本一套", ((TextView) lottery.findViewById(R.id.text_awards)).getText().toString());
		Dialog won = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您中了儿童绘本一套", ((TextView) won.findViewById(R.id.dialog_txt_info)).getText().toString());
		won.findViewById(R.id.dialog_btn_login).performClick();
		// The login is started for a result, so the test runs LoginActivity from that intent
		// itself and then hands RESULT_OK back, after which the screen reloads its winners.
		Intent login = shadowOf(lottery).getNextStartedActivityForResult().intent;
		submitLogin(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), "13800000000");
		shadowOf(lottery).receiveResult(login, Activity.RESULT_OK, null);
		// The winners list masks the number: only the first three and the last four digits show.
		waitFor("the winners", () -> texts(lottery.findViewById(R.id.winning_history_list)).contains("138****0000"));
		// The server's draw now carries the logged-in phone number and is marked scratched.
		assertEquals("13800000000", draw().getString("phoneNum"));
		assertTrue(draw().getBooleanValue("scratched"));
	}

	@Test
	public void noPrizeThenTheCardsAreUsedUp() {
		// Prize id -1 is the losing ticket, so the first scratch loses; p2 stays in the pool.
		tickets("-1", "p2");
		LotteryActivity lottery = open();
		scratch(((ViewGroup) lottery.findViewById(R.id.lottery_view)).getChildAt(0));
		waitFor("the try-again dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("很遗憾，再来一次", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_info)).getText().toString());
		// After the try-again dialog's countdown the screen reloads and shows the used-up view
		// instead of the card, with only one draw recorded, so the p2 ticket was never handed to
		// this phone.
		waitFor("the countdown and the reload", () -> lottery.findViewById(R.id.lottery_view_overLotteryNum).isShown());
		assertFalse(lottery.findViewById(R.id.lottery_view).isShown());
		assertEquals(1, lottery().getJSONArray("draws").size());
	}

	@Test
	public void cardsThatCannotBeScratched() {
		// With the end time in the past, the card shows the ended text and its canScratch field is
		// false.
		lottery().put("endTime", "2001-01-01 00:00:00");
		LotteryActivity ended = open();
		View card = ((ViewGroup) ended.findViewById(R.id.lottery_view)).getChildAt(0);
		assertEquals("本次刮奖活动已结束，感谢参与。", getField(card, "text"));
		assertEquals(false, getField(card, "canScratch"));
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id: even with the window open again, the card shows the unrecognised-phone
		// text and cannot be scratched.
		shadowOf(tm).setDeviceId(null);
		lottery().put("endTime", "2099-12-31 23:59:59");
		View unknown = ((ViewGroup) open().findViewById(R.id.lottery_view)).getChildAt(0);
		assertEquals("无法识别您的手机，不能刮奖", getField(unknown, "text"));
		assertEquals(false, getField(unknown, "canScratch"));
	}

	@Test
	public void sharingTheBallotGivesOneMoreCard() throws Exception {
		// The second ticket exists, but the seeded draw below already used a card on this device.
		tickets("-1", "p2");
		// The draw is parsed first and then given equipmentNum, so the device id comes from the
		// DEVICE constant.
		JSONObject used = JSON.parseObject("{\"ticketId\": \"t1\", \"prizeInfoId\": \"-1\", \"scratched\": true}");
		used.put("equipmentNum", DEVICE);
		lottery().put("draws", JSON.parseArray("[" + used + "]"));
		LotteryActivity lottery = open();
		// With that used draw, the screen opens on the used-up view.
		assertTrue(lottery.findViewById(R.id.lottery_view_overLotteryNum).isShown());
		// The bottom view starts the ballot page for a result and passes the device id as
		// equipmentNum.
		lottery.findViewById(R.id.lottery_bottom_view).performClick();
		Intent ballotIntent = shadowOf(lottery).getNextStartedActivityForResult().intent;
		assertEquals(DEVICE, ballotIntent.getStringExtra("equipmentNum"));
		BallotActivity ballot = Robolectric.buildActivity(BallotActivity.class, ballotIntent).setup().get();
		WebView web = (WebView) ballot.findViewById(R.id.webview);
		// The page the web view last loaded is read, and the share link is found by its
		// #sortition: fragment.
		String page = read(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.contains("<title>新春幸运签</title>"));
		Matcher share = Pattern.compile("href=\"([^\"]*#sortition:[^\"]*)\"").matcher(page);
		assertTrue(share.find());
		// Handing the link to the web view client's onLoadResource is the path the page's share
		// action takes to the activity; &amp; is unescaped because the link was read from HTML.
		shadowOf(web).getWebViewClient().onLoadResource(web, share.group(1).replace("&amp;", "&"));
		// The cache folder must exist before the share writes into it.
		new File(Const.CACHE_PATH).mkdirs();
		((TopView) ballot.findViewById(R.id.top_view)).getRightView().performClick();
		// The top bar's right button shares, and the server then lists this device in the
		// lottery's shares.
		waitFor("the share record", () -> lottery().getJSONArray("shares") != null && lottery().getJSONArray("shares").contains(DEVICE));
		assertEquals("新春幸运签", getField(ballot, "shareTitle"));
		// Coming back cancelled still makes the lottery screen reload; with the share recorded, it
		// offers one more scratchable card.
		shadowOf(lottery).receiveResult(ballotIntent, Activity.RESULT_CANCELED, null);
		waitFor("one more card", () -> lottery.findViewById(R.id.lottery_view).isShown());
		assertEquals(true, getField(((ViewGroup) lottery.findViewById(R.id.lottery_view)).getChildAt(0), "canScratch"));
	}

	/** The scratch card as the activity page opens it, once the ticket arrived. */
	static LotteryActivity open() {
		// Opens the screen the way the activity page does, through the static opener from the
		// host; ticketVO is only set once the ticket request has answered.
		LotteryActivity.openThisActivity(host(), "a1");
		LotteryActivity lottery = next(LotteryActivity.class);
		waitFor("the ticket", () -> getField(lottery, "ticketVO") != null);
		return lottery;
	}

	/**
	 * The card tells the screen it was scratched, as it does once half of it is wiped (the tests'
	 * graphics keep no pixels, so the card can't measure a wipe here).
	 */
	static void scratch(View card) {
		((Handler) getField(card, "handler")).sendEmptyMessage(1);
	}

	/**
	 * The lottery record of activity a1 in the server store; tests change it in place.
	 */
	static JSONObject lottery() {
		return server.store().findBy("lotteries", "activityId", "a1");
	}

	/** The pool of tickets, in the order they are handed out, by prize. */
	static void tickets(String... prizes) {
		// Builds the pool as a JSON array in argument order, e.g. tickets("-1", "p2") gives t1
		// with prize -1, then t2 with prize p2.
		StringBuilder pool = new StringBuilder();
		for (int i = 0; i < prizes.length; i++)
			pool.append(i == 0 ? "" : ",").append("{\"ticketId\": \"t").append(i + 1).append("\", \"prizeInfoId\": \"").append(prizes[i]).append("\"}");
		lottery().put("tickets", JSON.parseArray("[" + pool + "]"));
	}

	/** The phone's first draw. */
	static JSONObject draw() {
		// Reads only the first draw, and fails when the lottery has no draws.
		return lottery().getJSONArray("draws").getJSONObject(0);
	}
}
