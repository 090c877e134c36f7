/*
 * Checks the way from `SplashActivity` to the main screen. The first run shows a four-page guide
 * and clears the first-run flag in the login preferences. Later starts, given through
 * `secondStart()`, go straight to `TrainMainActivity`. A stored login is refreshed from the
 * server, and a logged-out account with a stored baby list also gets through.
 */
package com.syrotro.train.androidapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.utils.DataBabyUtil;

public class SplashActivityTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideWhoseEndButtonOpensTheMainScreen() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		ViewPager pages = guide.findViewById(R.id.guide_view_pager);
		assertEquals(4, pages.getAdapter().getCount());
		// Opening the guide already stores that the first run is over.
		assertFalse(loginPrefs().getBoolean("isFirstTime", true));
		View end = guide.findViewById(R.id.guide_end_btn);
		// The end button stays hidden until the last of the four pages is shown.
		assertFalse(end.isShown());
		pages.setCurrentItem(3);
		assertTrue(end.isShown());

		end.performClick();
		next(TrainMainActivity.class);
	}

	@Test
	public void storedLoginIsRenewedOnTheWayToTheMainScreen() {
		// a login stored by an earlier run, with a nickname the server no longer has
		loginPrefs().edit().putBoolean("isLogined", true).putString("userString",
				"{\"id\":\"u1\",\"account\":\"13800000000\",\"password\":\"254a4a79ca1f096b3712674ad1bdebda\","
				+ "\"trainParentsUser\":{\"nickName\":\"old\"}}").commit();
		secondStart();
		next(TrainMainActivity.class);
		// The stored user is replaced by the server's, whose nickname is 豆豆妈, while the id stays
		// u1.
		waitFor("the renewed login", () -> loginPrefs().getString("userString", "").contains("豆豆妈"));
		assertEquals("u1", JSON.parseObject(loginPrefs().getString("userString", "")).getString("id"));
	}

	@Test
	public void aLoggedOutAccountWithoutABabyAndABabyAddedSinceReachTheMainScreen() {
		loginPrefs().edit().putBoolean("isLogined", false).putString("userString",
				"{\"id\":\"u9\",\"account\":\"13600000000\",\"trainParentsUser\":{\"nickName\":\"new\"}}").commit();
		// The baby list is stored locally, apart from the logged-out account.
		ConstantUtil.writeString(DataBabyUtil.LOCAL_BABYLIST, "[{\"id\":\"b1\",\"name\":\"豆豆\"}]");
		secondStart();
		// Reaching the main screen is the whole check for this case.
		next(TrainMainActivity.class);
	}
}
