/*
 * Tests the upgrade path from the splash screen against the stub server's "version" object.
 * @Before raises that object to 1.1 with an update note, and @After writes the seed values back.
 * External storage is mounted unless a test removes it. startAndGetOffer resets the recorded
 * dialogs, starts the app a second time and waits for the version dialog. waitForStart polls
 * started intents until one matches a component name, where null matches the install intent, which
 * names no component. Forced-upgrade cases are checked through the pids that ShadowProcess records
 * as killed.
 */
package com.syrotro.train.androidapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.SplashActivity;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.mine.settings.ViewAppVersionDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

/**
  * The version check of the splash, the upgrade dialog, the APK download and its install.
 */
public class AppUpdateTest extends AppTest {

	/**
	 * The store's live object: changes here change what the server answers.
	 */
	private JSONObject version;
	private JSONObject seedVersion;

	@Before
	public void newVersion() {
		version = server.store().object("version");
		// Cloned before the edits below, so @After can restore the seeded values.
		seedVersion = version.clone();
		version.put("newVersion", "1.1");
		version.put("updateRemark", "更快的首页");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void restoreVersion() {
		version.putAll(seedVersion);
	}

	@Test
	public void upgradeDownloadsAndInstallsTheApk() throws Exception {
		Dialog offer = startAndGetOffer();
		// The dialog joins the version and the update note on two lines.
		assertTrue(texts(offer.getWindow().getDecorView()).contains("更新V1.1\n更快的首页"));
		offer.findViewById(R.id.ok_btn).performClick();
		// The install intent names no component, so null is the class name waited for.
		Intent install = waitForStart(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof AppUpdateDialog);
		assertTrue(shadowOf(offer).hasBeenDismissed());
		assertTrue(texts(download.getWindow().getDecorView()).contains("升级中,请稍候..."));
		// The intent's data is the downloaded APK file.
		File apk = new File(install.getData().getPath());
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.version_pb);
		// The bar's maximum is the file's length, and it is full once the download ends.
		assertEquals(apk.length(), progress.getMax());
		assertEquals(progress.getMax(), progress.getProgress());
		// The served APK is a zip whose first entry carries the version text.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
			assertEquals("assets/version.txt", zip.getNextEntry().getName());
			assertEquals("兴趣培训 1.1\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void cancelGoesOnToTheMainScreenUnlessTheUpgradeIsForced() {
		Dialog offer = startAndGetOffer();
		// the main screen waits for the user's answer
		assertNull(started());
		offer.findViewById(R.id.cancel_btn).performClick();
		waitForStart(TrainMainActivity.class.getName());

		// cancelling the download goes on the same way
		startAndGetOffer().findViewById(R.id.ok_btn).performClick();
		waitFor("the download dialog", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		waitForStart(TrainMainActivity.class.getName());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// forced: no cancel, and back ends the process, in the offer and in the download
		version.put("forceUpgrade", 1);
		offer = startAndGetOffer();
		// A forced offer hides its cancel button.
		assertEquals(View.GONE, offer.findViewById(R.id.cancel_btn).getVisibility());
		offer.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Clearing the record makes the next check see only the kill from the download dialog.
		ShadowProcess.clearKilledProcesses();
		startAndGetOffer().findViewById(R.id.ok_btn).performClick();
		waitFor("the download dialog", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNoMainScreen();
	}

	@Test
	public void aFailedDownloadShowsWhy() {
		// A path the server does not serve until server.on below registers it.
		version.put("downloadUrl", "com.syrotro.train.download/train-0.9.apk");
		startAndGetOffer().findViewById(R.id.ok_btn).performClick();
		waitFor("the failure", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.app_update_dialog_errorHint).isShown());
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(texts(download.getWindow().getDecorView()).contains("下载失败，请检查网络后重试"));
		// On failure the bar is hidden and the error hint shown.
		assertEquals(View.GONE, download.findViewById(R.id.version_pb).getVisibility());
		// the file is there now: retry
		server.on("com.syrotro.train.download/train-0.9.apk", req -> StubServer.bytes("application/vnd.android.package-archive", new byte[] { 'P', 'K' }));
		download.findViewById(R.id.ok_btn).performClick();
		// The retry saves the two bytes now served.
		assertEquals(2, new File(waitForStart(null).getData().getPath()).length());

		// With storage removed, the download dialog asks for a card instead of downloading.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startAndGetOffer().findViewById(R.id.ok_btn).performClick();
		waitFor("the download dialog", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请插入sdcard!"));
		assertNoMainScreen();
	}

	/** A second start of the program (the guide was seen), up to the upgrade offer. */
	/** A splash left before the version check answers offers no upgrade. */
	@Test
	public void aSplashLeftBeforeTheVersionCheckOffersNothing() {
		// Reset so any dialog found below comes from this splash.
		ShadowDialog.reset();
		loginPrefs().edit().putBoolean("isFirstTime", false).commit();
		// Finished right after create, before the version check answers.
		Robolectric.buildActivity(SplashActivity.class).create().get().finish();
		settle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ViewAppVersionDialog);
	}

	private Dialog startAndGetOffer() {
		// Reset so the latest dialog can only come from this start.
		ShadowDialog.reset();
		secondStart();
		waitFor("the upgrade offer", () -> ShadowDialog.getLatestDialog() instanceof ViewAppVersionDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The next started activity of the class (null: that no component resolves). */
	private static Intent waitForStart(String className) {
		// A one-slot array lets the lambda hand the matching intent back.
		Intent[] found = new Intent[1];
		waitFor("the start of " + className, () -> {
			found[0] = started();
			// Objects.equals makes a null name match an intent with no component.
			return found[0] != null && Objects.equals(className, component(found[0]));
		});
		return found[0];
	}

	private static void assertNoMainScreen() {
		// Wait a second so that any delayed start has happened, then check every started intent.
		long end = System.currentTimeMillis() + 1000;
		waitFor("a second", () -> System.currentTimeMillis() > end);
		Intent intent;
		while ((intent = started()) != null)
			assertNotEquals(TrainMainActivity.class.getName(), component(intent));
	}
}
