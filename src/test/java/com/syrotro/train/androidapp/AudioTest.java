/*
 * Drives the audio list and player screens against the shared stub server, going through the
 * Findings tab the way a user does. openFromFindings opens the list and waits for its first rows,
 * play taps a row and builds the player from the intent that was started, and names reads the rows
 * back. The server's answers arrive on other threads, so every check on the screen runs inside
 * waitFor, which keeps the main looper turning. Several tests change the server's store or read
 * live store objects before and after an action, so they can compare counts. The MediaPlayer is
 * read from MyMusicPlayer's static field.
 */
package com.syrotro.train.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopViewFindings;
import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.musicplayer.MusicService;
import com.syrotro.train.androidapp.musicplayer.MyMusicPlayer;
import com.syrotro.train.androidapp.ui.findings.music.AudioResourceAcitivity;
import com.syrotro.train.androidapp.ui.findings.music.PlayAudioResourceAcitivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** Stories and rhymes and playing them. */
public class AudioTest extends AppTest {

	/** The phone plays every stream as five minutes of sound, ready 10 ms after it is asked. */
	@Before
	public void decoder() {
		// The 300000 ms duration is also what the seek test measures against: the middle of the
		// bar is 150000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 10));
	}

	@Test
	public void listsOfStoriesAndRhymes() {
		// Logging in first makes 13800000000 the user whose collected rhymes the last step lists.
		login("13800000000");
		AudioResourceAcitivity audio = openFromFindings();
		ListView list = list(audio);
		assertEquals("小红帽,三只小猪", names(list));
		((TopViewFindings) audio.findViewById(R.id.top_view)).getMiddleRightButton().performClick();
		waitFor("the rhymes", () -> names(list(audio)).equals("小星星,两只老虎"));
		audio.findViewById(R.id.btn_recommend).performClick();
		waitFor("the newest rhymes", () -> names(list(audio)).equals("两只老虎,小星星"));
		audio.findViewById(R.id.btn_collection).performClick();
		waitFor("the collected rhymes", () -> names(list(audio)).equals("小星星"));
	}

	@Test
	public void recommendedStoriesPageOnPullUp() {
		for (int i = 1; i <= 10; i++) {
			// Ten copies of au2 get their own fileIds page-1 to page-10, and their createTime
			// rises with i. With the two seed stories that makes twelve audios, too many for the
			// first page, so the pull-up has to fetch the rest.
			JSONObject extra = Store.copy(server.store().findBy("audios", "fileId", "au2"));
			extra.put("fileId", "page-" + i);
			extra.put("resoureName", "新故事" + i);
			extra.put("createTime", "2026-12-" + (10 + i) + " 10:00:00");
			server.store().add("audios", extra);
		}
		// The server is static and shared by every test class, so the extra audios are removed
		// even if an assertion fails.
		try {
			AudioResourceAcitivity audio = Robolectric.buildActivity(AudioResourceAcitivity.class).setup().get();
			audio.findViewById(R.id.btn_recommend).performClick();
			waitFor("the first page", () -> list(audio).getCount() == 11);
			pullUp(audio.findViewById(R.id.songorstorylistview));
			// The second page adds two rows, and endsWith shows they are the two seed stories, the
			// oldest ones, after 新故事1.
			waitFor("the second page", () -> list(audio).getCount() == 13);
			assertTrue(names(list(audio)).endsWith("新故事1,三只小猪,小红帽"));
		} finally {
			server.store().remove("audios", a -> a.getString("fileId").startsWith("page-"));
		}
	}

	@Test
	public void playAStoryCountsItAndKeepsItInTheHistory() throws Exception {
		// The count is read before the player opens, because opening it counts one more play on
		// the server.
		int plays = server.store().findBy("audios", "fileId", "au2").getIntValue("playCount");
		AudioResourceAcitivity audio = openFromFindings();
		// Row 2 is the second name of the hot list, 三只小猪, which is au2.
		PlayAudioResourceAcitivity player = play(audio, 2);
		View screen = player.getWindow().getDecorView();
		assertTrue(texts(screen).contains("三只小猪"));
		assertTrue(texts(screen).contains("分享人:豆豆妈"));
		assertTrue(texts(screen).contains(String.valueOf(plays + 1)));
		waitFor("the play count", () -> server.store().findBy("audios", "fileId", "au2").getIntValue("playCount") == plays + 1);
		// Entry 1 of the player's URL list is checked to be served by the stub server as a RIFF
		// file.
		String url = player.getIntent().getStringArrayListExtra("UrlListTag").get(1);
		assertTrue(url.startsWith("http://127.0.0.1:" + configuredPort() + "/ftrain/"));
		assertTrue(read(url).startsWith("RIFF"));
		waitFor("the sound", () -> mediaPlayer().isPlaying());
		audio.findViewById(R.id.btn_history).performClick();
		waitFor("the history", () -> names(list(audio)).equals("三只小猪"));
		// Praising with no login opens LoginActivity. Only after logging in as 13700000000 does
		// the second tap get 点赞成功.
		player.findViewById(R.id.parise).performClick();
		submitLogin(next(LoginActivity.class), "13700000000");
		player.findViewById(R.id.parise).performClick();
		waitForToast("点赞成功");
	}

	@Test
	public void praiseAndFavouriteAreStoredForTheAccount() {
		login("13700000000");
		// Any marks of u3 are cleared so that the praise and the favourite start unset. The test
		// expects u3 to be the accountId stored for 13700000000.
		server.store().remove("audioMarks", m -> "u3".equals(m.getString("accountId")));
		JSONObject star = server.store().findBy("audios", "fileId", "au1");
		// star is the store's own object, so the later getIntValue calls see the server's changes
		// without fetching it again.
		int praises = star.getIntValue("praiseCount"), collects = star.getIntValue("collectCount");
		PlayAudioResourceAcitivity player = play(openFromFindings(), 1);
		player.findViewById(R.id.parise).performClick();
		waitForToast("点赞成功");
		assertTrue(texts(player.getWindow().getDecorView()).contains(String.valueOf(praises + 1)));
		player.findViewById(R.id.collection).performClick();
		waitForToast("收藏成功");
		assertEquals(praises + 1, star.getIntValue("praiseCount"));
		assertEquals(collects + 1, star.getIntValue("collectCount"));
		JSONObject mark = server.store().findBy("audioMarks", "accountId", "u3");
		assertTrue(mark.getBooleanValue("praise") && mark.getBooleanValue("collect"));
		// A second tap on the same button takes the praise back, and the count returns to its
		// starting value.
		player.findViewById(R.id.parise).performClick();
		waitForToast("取消点赞成功");
		assertFalse(mark.getBooleanValue("praise"));
		assertEquals(praises, star.getIntValue("praiseCount"));
	}

	@Test
	public void praiseAfterNextGoesToTheStoryNowPlaying() {
		login("13700000000");
		server.store().remove("audioMarks", m -> "u3".equals(m.getString("accountId")));
		JSONObject first = server.store().findBy("audios", "fileId", "au1"), next = server.store().findBy("audios", "fileId", "au2");
		int firstPraises = first.getIntValue("praiseCount"), praises = next.getIntValue("praiseCount");
		PlayAudioResourceAcitivity player = play(openFromFindings(), 1);
		// After Next, the praise has to reach au2, the story now playing, and leave au1's count as
		// it was.
		player.findViewById(R.id.musicplayer_Next).performClick();
		waitFor("the next story", () -> ((TextView) player.findViewById(R.id.tv_filename)).getText().toString().equals("三只小猪"));
		player.findViewById(R.id.parise).performClick();
		waitForToast("点赞成功");
		assertEquals(String.valueOf(praises + 1), ((TextView) player.findViewById(R.id.tv_praisecount)).getText().toString());
		assertEquals(praises + 1, next.getIntValue("praiseCount"));
		assertEquals(firstPraises, first.getIntValue("praiseCount"));
		player.findViewById(R.id.parise).performClick();
		waitForToast("取消点赞成功");
	}

	@Test
	public void notificationButtonsAndTheProgressBarSteerThePlayer() throws Exception {
		PlayAudioResourceAcitivity player = play(openFromFindings(), 1);
		waitFor("the sound", () -> mediaPlayer().isPlaying());
		NotificationManager nm = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1);
		// The notification's RemoteViews are inflated into a real view tree, so its buttons can be
		// clicked as they would be from the notification shade.
		View buttons = notification.contentView.apply(player, new FrameLayout(player));
		assertEquals("小红帽", ((TextView) buttons.findViewById(R.id.musicName)).getText().toString());
		buttons.findViewById(R.id.nextMusic).performClick();
		waitFor("the next story", () -> ((TextView) player.findViewById(R.id.tv_filename)).getText().toString().equals("三只小猪"));
		buttons.findViewById(R.id.previousMusic).performClick();
		waitFor("the story before", () -> ((TextView) player.findViewById(R.id.tv_filename)).getText().toString().equals("小红帽"));
		waitFor("the sound", () -> mediaPlayer().isPlaying());
		buttons.findViewById(R.id.startorpauseMusic).performClick();
		waitFor("the pause", () -> !mediaPlayer().isPlaying());
		buttons.findViewById(R.id.startorpauseMusic).performClick();
		waitFor("the sound again", () -> mediaPlayer().isPlaying());
		// a tap in the middle of the bar plays from the middle of the story
		View bar = player.findViewById(R.id.sb_resource);
		long t = SystemClock.uptimeMillis();
		// The middle is measured inside the padding, for example width 500 with 20 on each side
		// gives 20 + 460/2 = 250. With a five-minute stream that seeks to 150000 ms, and the
		// 155000 bound leaves room for the playback that goes on while waiting.
		float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, middle, 5, 0));
		waitFor("the seek", () -> mediaPlayer().getCurrentPosition() >= 150000);
		assertTrue(mediaPlayer().getCurrentPosition() < 155000);
	}

	@Test
	public void thePlayerCanBeLeftAgainAfterReturningToIt() {
		ListView list = list(openFromFindings());
		// The player's lifecycle is run through leaving it, coming back and leaving again.
		// Afterwards, neither of its broadcast receivers may still be registered with the
		// application.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent play = started();
		Robolectric.buildActivity(PlayAudioResourceAcitivity.class, play).setup().pause().stop().restart().start().resume()
				.pause().stop();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("ChangeMusic")));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(MusicService.MUSICNOTIFICATION)));
	}

	@Test
	public void aStoryThatEndsAfterTheListWasLeftGoesOnToTheNext() {
		FindingsTest.findingsTab().findViewById(R.id.findings_listenmusic).performClick();
		// The list's controller is kept so that the list screen can be destroyed while the story
		// is still playing.
		ActivityController<AudioResourceAcitivity> stories = Robolectric.buildActivity(AudioResourceAcitivity.class, started()).setup();
		waitFor("the hot stories", () -> !names(list(stories.get())).isEmpty());
		play(stories.get(), 1).finish();
		waitFor("the sound", () -> mediaPlayer().isPlaying());
		stories.pause().stop().destroy();
		// Ending the stream by hand after the list is gone must still start the next story. The
		// list, opened again, then shows 三只小猪 in its player bar.
		shadowOf(mediaPlayer()).invokeCompletionListener();
		waitFor("the next story", () -> mediaPlayer().isPlaying());
		assertTrue(texts(openFromFindings().findViewById(R.id.musicplayerforlist)).contains("三只小猪"));
	}

	@Test
	public void musicServiceStopsOnStopService() {
		// getPlayer starts the service. The intent it started is taken from the queue to create
		// the service, and the StopService broadcast must make the service stop itself.
		MusicService.getPlayer(RuntimeEnvironment.getApplication());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		MusicService service = Robolectric.buildService(MusicService.class, start).create().get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("StopService"));
		waitFor("the stop", () -> shadowOf(service).isStoppedBySelf());
	}

	/** The audio screen as the Findings tab opens it, once its list arrived. */
	static AudioResourceAcitivity openFromFindings() {
		FindingsTest.findingsTab().findViewById(R.id.findings_listenmusic).performClick();
		AudioResourceAcitivity audio = next(AudioResourceAcitivity.class);
		waitFor("the hot stories", () -> !names(list(audio)).isEmpty());
		return audio;
	}

	/** Taps the row (from 1) of the list, and the player opens. */
	static PlayAudioResourceAcitivity play(AudioResourceAcitivity audio, int row) {
		ListView list = list(audio);
		// The row number is passed as both the position and the id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
		return next(PlayAudioResourceAcitivity.class);
	}

	static ListView list(AudioResourceAcitivity audio) {
		return list(audio, R.id.songorstorylistview);
	}

	/** The names of the rows, comma separated. */
	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows that are not AudioResouresVO are skipped, so only the names of audios are
			// joined.
			if (list.getItemAtPosition(i) instanceof AudioResouresVO)
				sb.append(sb.length() == 0 ? "" : ",").append(((AudioResouresVO) list.getItemAtPosition(i)).getResoureName());
		}
		return sb.toString();
	}

	/** The player's MediaPlayer. */
	static MediaPlayer mediaPlayer() {
		return ReflectionHelpers.getStaticField(MyMusicPlayer.class, "player");
	}
}
