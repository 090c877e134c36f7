package com.syrotro.train.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.util.MD5Util;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.ui.TrainMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * What the account tests share: a parent account of their own on the server (the seed's stay as
 * they are), the Mine tab, and what the user taps and types.
 */
public abstract class AccountAppTest extends AppTest {

	/** A parent account "phone" with password PASSWORD and the babies given as {nickName, birthday}. */
	public static JSONObject parent(String phone, String... babies) {
		JSONArray list = new JSONArray();
		for (int i = 0; i + 1 < babies.length; i += 2)
			list.add(new JSONObject().fluentPut("id", phone + "-b" + i).fluentPut("nickName", babies[i])
					.fluentPut("birthday", babies[i + 1]).fluentPut("sex", 1));
		JSONObject parentUser = new JSONObject().fluentPut("nickName", "家长" + phone.substring(7))
				.fluentPut("phoneNum", phone).fluentPut("babyInfoList", list);
		return server.store().add("users", new JSONObject().fluentPut("account", phone)
				.fluentPut("password", MD5Util.MD5(PASSWORD)).fluentPut("accountType", 3)
				.fluentPut("trainParentsUser", parentUser));
	}

	/** The account's record on the server. */
	public static JSONObject stored(String phone) {
		return server.store().findBy("users", "account", phone);
	}

	/** The main screen on its tab "我的", logged in first as phone unless it is null. */
	public static TrainMainActivity mine(String phone) {
		if (phone != null)
			login(phone);
		return tab(main(), 3);
	}

	/** Taps the button of an alert dialog (its click comes through the main looper). */
	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		type(a.findViewById(id), text);
	}

	public static void type(View field, String text) {
		((TextView) field).setText(text);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the view that opens the image picker and hands the picker's answer (a picture file in
	 * "photo_path") to the activity that asked.
	 */
	public static void pickPhoto(View opener, Activity receiver) throws Exception {
		opener.performClick();
		Intent pick = started();
		assertEquals(ImageExploreMainActivity.class.getName(), component(pick));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(receiver).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", file.getAbsolutePath()));
	}
}
