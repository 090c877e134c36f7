package com.syrotro.train.androidapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.ui.SplashActivity;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.home.view.HomeViewRenewal;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.test.util.MsgUtils;
import com.syrotro.train.androidapp.utils.GetCourseTypeUtil;
import com.syrotro.train.androidapp.utils.GetCourseTypeUtil2;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import stubserver.StubServer;

/**
 * Base of the tests: the replacement server runs at the address that res/raw/config names, and
 * the application is the one of the manifest.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	/** The password of the seed accounts. */
	public static final String PASSWORD = "12345678";

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null)
			server = StubServer.start(configuredPort());
	}

	/**
	 * Each test is a new start of the program: no progress or warning dialog, category loader,
	 * after-login action or chosen city is left in the program's statics by another test.
	 */
	@Before
	public void newStart() {
		for (String dialog : new String[] { "progresDialog", "warningDialog" })
			ReflectionHelpers.setStaticField(MsgUtils.class, dialog, null);
		ReflectionHelpers.setStaticField(MsgUtil.class, "progressDialog", null);
		ReflectionHelpers.setStaticField(GetCourseTypeUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(GetCourseTypeUtil2.class, "instance", null);
		ReflectionHelpers.setStaticField(HomeViewRenewal.class, "mCity", null);
		LoginActivity.setLoginAfterListener(null);
		TrainMainActivity.cityId = 0;
	}

	/**
	 * Waits until no call of the program to its server is under way and the answers are handled:
	 * an answer that came in the next test would reach a screen whose program is gone. The pages
	 * of the Cordova screens stop loading too: the tests' WebView never tells that a page has
	 * finished, so Cordova's load timeout would show its error dialog 20 s later, in another test.
	 */
	@After
	public void settle() {
		String call = AccessServerBCProxy.class.getName() + "$";
		waitFor("the server's answers", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith(call)));
		shadowOf(Looper.getMainLooper()).idle();
		for (Stage stage : Stage.values())
			for (Activity page : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))
				if (page instanceof CordovaActivity && appView(page) != null)
					appView(page).stopLoading();
	}

	/** The port of the server in res/raw/config. */
	public static int configuredPort() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/res/raw/config")) {
			p.load(in);
		}
		return URI.create(p.getProperty("server").trim()).getPort();
	}

	/** Runs the main looper (and its clock) until done holds; server answers come from other threads. */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A screen of the program, from which another is opened as the program does. */
	public static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The intent of the next activity that the program started, taken from the queue. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Where the program keeps the login and whether the guide was seen. */
	public static SharedPreferences loginPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
	}

	/** A second start of the program (the guide was seen): the splash. */
	public static void secondStart() {
		loginPrefs().edit().putBoolean("isFirstTime", false).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
	}

	/** The main screen, as the splash and the guide start it. */
	public static TrainMainActivity main() {
		return Robolectric.buildActivity(TrainMainActivity.class).setup().get();
	}

	/** Taps the main screen's bottom tab i: 0 home, 1 findings, 2 talk, 3 mine. */
	public static TrainMainActivity tab(TrainMainActivity main, int i) {
		((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(i).performClick();
		return main;
	}

	/** The next activity the program starts, created and resumed as the system would. */
	public static <T extends Activity> T next(Class<T> type) {
		waitFor(type.getSimpleName() + " to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = started();
		if (!type.getName().equals(component(intent)))
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The next activity, laid out before the server answers it, as on a phone (its list is made
	 * on the first layout): the server's handlers wait for the store's lock.
	 */
	public static <T extends Activity> T laidOut(Class<T> type) {
		synchronized (server.store()) {
			T activity = next(type);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return activity;
		}
	}

	/** Delivers the result that the finished activity set to the activity that started it. */
	public static void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The class name of the activity that the intent starts, as the system resolves it. */
	public static String component(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return r == null ? null : r.activityInfo.name;
	}

	/** The list inside the PullToRefreshListView of the id. */
	public static ListView list(Activity activity, int id) {
		return list(activity.getWindow().getDecorView(), id);
	}

	public static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** Drags the list up from its end, as a user loads the next page. */
	public static void pullUp(PullToRefreshBase<?> list) {
		scroll(list.getRefreshableView(), true);
		drag(list, 300, -600);
	}

	/** Drags the list down from its top, as a user reloads it. */
	public static void pullDown(PullToRefreshBase<?> list) {
		scroll(list.getRefreshableView(), false);
		drag(list, 10, 600);
	}

	private static void scroll(View inner, boolean toEnd) {
		if (inner instanceof ScrollView) {
			// rows may still grow as their pictures arrive: move until the end holds, then drag at once
			ScrollView scroll = (ScrollView) inner;
			waitFor("the list's end", () -> {
				scroll.scrollTo(0, toEnd ? scroll.getChildAt(0).getHeight() : 0);
				return !toEnd || scroll.getScrollY() >= scroll.getChildAt(0).getHeight() - scroll.getHeight();
			});
			return;
		}
		if (toEnd) {
			((ListView) inner).setSelection(((ListView) inner).getCount() - 1);
		} else {
			for (int i = 0; i < ((ListView) inner).getCount(); i++)
				((ListView) inner).scrollListBy(-inner.getHeight() / 2);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void drag(View view, float y, float by) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + by / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + by, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + by, 0));
	}

	/** Logs in on a login screen of its own, as the user does after "马上登录". */
	public static void login(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_submit2).performClick();
		submitLogin(login, phone);
	}

	/** Logs in on the login screen (one that the program started) with the seed password. */
	public static void submitLogin(LoginActivity login, String phone) {
		((TextView) login.findViewById(R.id.login_edt_phoneNum)).setText(phone);
		((TextView) login.findViewById(R.id.login_edt_password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn_submit).performClick();
		waitFor("the login of " + phone, () -> UserInfoUtil.getUser() != null && phone.equals(UserInfoUtil.getUser().getAccount()));
	}

	/** The web view of a Cordova screen (CordovaActivity's appView is protected). */
	public static CordovaWebView appView(Activity page) {
		return ReflectionHelpers.getField(page, "appView");
	}

	/** The address that the Cordova screen's web view loaded last. */
	public static String loadedUrl(Activity page) {
		return shadowOf((WebView) appView(page).getView()).getLastLoadedUrl();
	}

	/** Runs a plugin action as the page's script calls it through cordova.exec. */
	public static void exec(Activity page, String plugin, String action, String args) {
		appView(page).getPluginManager().exec(plugin, action, plugin + action, args);
	}

	/** The page that the server serves at the address. */
	public static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The text of the latest toast, also of one with its own view (CommonUI's R.id.tips). */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View tips = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tips);
		return tips != null ? ((TextView) tips).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** The texts of the shown text views under v, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
