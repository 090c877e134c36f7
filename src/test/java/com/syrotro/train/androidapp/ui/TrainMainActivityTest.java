/*
 * Drives the main screen under Robolectric: it switches bottom tabs and reads each one's body
 * text, shows the no-network bar from a connectivity broadcast, and checks the two-press exit. Tab
 * content comes from the test server, so those checks hand conditions to waitFor instead of
 * asserting once. The login tab (index 3) needs no server data and is asserted at once.
 */
package com.syrotro.train.androidapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;

public class TrainMainActivityTest extends AppTest {

	@Test
	public void eachTabShowsItsContentFromTheServer() {
		TrainMainActivity main = main();
		// The body view is looked up once and read again after each tab switch, because the same
		// view holds whichever tab is selected.
		View body = tab(main, 1).findViewById(R.id.body);
		waitFor("the findings counts", () -> texts(body).contains("位粑粑麻麻分享了"));
		tab(main, 2);
		waitFor("the recommended posts", () -> texts(body).contains("1岁宝宝上早教课有必要吗？"));
		tab(main, 3);
		assertTrue(texts(body).contains("登录"));
		tab(main, 0);
		waitFor("the recommended courses", () -> texts(body).contains("推荐课程") && texts(body).contains("¥"));
	}

	@Test
	public void withoutNetworkTheBarShowsAndOpensTheWifiPicker() {
		TrainMainActivity main = main();
		View bar = main.findViewById(R.id.net_check);
		assertEquals(View.GONE, bar.getVisibility());
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device report no connection; the broadcast that follows
		// is what prompts the screen to look again.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the no-network bar", () -> bar.getVisibility() == View.VISIBLE);

		bar.performClick();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK",
				started().getAction());
	}

	@Test
	public void backTwiceLeaves() {
		TrainMainActivity main = main();
		// The first press only warns with a toast and keeps the activity; only the second press
		// finishes it.
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
