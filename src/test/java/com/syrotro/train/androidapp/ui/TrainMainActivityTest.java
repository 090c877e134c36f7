package com.syrotro.train.androidapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;

public class TrainMainActivityTest extends AppTest {

	/** The main screen as the splash opens it. */
	public static TrainMainActivity openMainScreen() {
		return Robolectric.buildActivity(TrainMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TrainMainActivity.class)).setup().get();
	}

	/** Taps the bottom bar's tab i (0 home, 1 findings, 2 talk, 3 mine) and returns the body. */
	public static View tab(TrainMainActivity main, int i) {
		((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(i).performClick();
		return main.findViewById(R.id.body);
	}

	@Test
	public void eachTabShowsItsContentFromTheServer() {
		TrainMainActivity main = openMainScreen();
		View body = tab(main, 1);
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
		TrainMainActivity main = openMainScreen();
		View bar = main.findViewById(R.id.net_check);
		assertEquals(View.GONE, bar.getVisibility());
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the no-network bar", () -> bar.getVisibility() == View.VISIBLE);

		bar.performClick();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK",
				started().getAction());
	}

	@Test
	public void backTwiceLeaves() {
		TrainMainActivity main = openMainScreen();
		main.onBackPressed();
		assertEquals(main.getString(R.string.hit_again), toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
