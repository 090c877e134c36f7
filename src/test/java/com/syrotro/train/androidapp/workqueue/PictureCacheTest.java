/*
 * Tests picture fetching and its cache on external storage: the home list's course pictures,
 * TrainPictureDownLoader with its cached, avatar and error cases, and WorkQueueStorage with
 * WorkQueueMonitor. A queue request carries a DownloadInfo and a HandlerHolder. Each holder's
 * handler gets a Message whose what is the holder's number and whose obj is a ReturnVO holding a
 * code and the file path. Free space is set with ShadowStatFs, since the queue checks it before
 * fetching. The shown helper treats a drawable made from a resource as no picture, so placeholders
 * don't count as loaded.
 */
package com.syrotro.train.androidapp.workqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

/**
  * Pictures fetched by the download queue and by the Volley loader, cached on the
 * external storage.
 */
public class PictureCacheTest extends AppTest {

	@Test
	public void theHomeListShowsItsPicturesThroughTheCache() {
		secondStart();
		Activity main = next(TrainMainActivity.class);
		View[] row = new View[1];
		// The one-slot array keeps the row the lambda found.
		waitFor("a course picture", () -> (row[0] = rowWithPicture(main.getWindow().getDecorView())) != null);
		String title = ((TextView) row[0].findViewById(R.id.course_item_title)).getText().toString();
		// The row's title leads back to its course in the store and so to the picture id.
		String picId = server.store().findBy("courses", "courseName", title).getString("coursePicId");
		// A "lower" picture is 120 wide, against 240 for the original served below.
		assertEquals(120, shown((ImageView) row[0].findViewById(R.id.course_item_pic)).getWidth());
		// The cache names a lower copy by the id plus "-lower".
		waitFor("the cached copy", () -> new File(Const.CACHE_PATH, picId + "-lower").length() > 0);
		assertEquals(120, BitmapFactory.decodeFile(Const.CACHE_PATH + "/" + picId + "-lower").getWidth());
	}

	@Test
	public void theLoaderShowsACachedCopyOrTheErrorPicture() throws Exception {
		Activity activity = host();
		TrainPictureDownLoader loader = new TrainPictureDownLoader(activity);
		// a copy in the cache is shown as it is, the server's picture would be 240 wide
		Bitmap copy = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(Const.CACHE_PATH, "pic-c1-original"))) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView cached = new ImageView(activity);
		// For size "original" the loader reads the file named id plus "-original".
		loader.getPicDownLoad(cached, new DownloadInfo("pic-c1", "original"));
		waitFor("the cached copy", () -> shown(cached) != null);
		assertEquals(7, shown(cached).getWidth());

		// an avatar is kept in the head folder
		ImageView head = new ImageView(activity);
		// The same drawable is given as the default and the error picture.
		loader.getHeadPicDownLoad(head, "pic-u1", R.drawable.default_userhead, R.drawable.default_userhead);
		// HEAD_PATH is joined to the id with no separator added.
		waitFor("the avatar", () -> shown(head) != null && new File(Const.HEAD_PATH + "pic-u1").length() > 0);
		assertEquals(120, shown(head).getWidth());

		// a picture the server can't give: the default picture, then the error picture
		ImageView failed = new ImageView(activity);
		// With a null id the loading picture shows at once, and the error picture replaces it
		// later.
		loader.getPicDownLoad(failed, new DownloadInfo(null, "lower", R.drawable.loading_pic, R.drawable.common_nodata_pic));
		assertEquals(R.drawable.loading_pic, shadowOf(failed.getDrawable()).getCreatedFromResId());
		waitFor("the error picture", () -> shadowOf(failed.getDrawable()).getCreatedFromResId() == R.drawable.common_nodata_pic);
	}

	@Test
	public void theQueueHandsTheCachedPictureToEveryHandlerWaitingForIt() {
		// 800 free blocks leave room to write.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
		WorkQueueStorage queue = TrainApplication.getInstance().getWorkQueueStorage();
		List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		// The same picture is asked for twice, with numbers 1012 and 1013; both get an answer, in
		// that order.
		queue.addDoingDownloadFileUrl(new DownloadInfo("pic-r1", "original"), new HandlerHolder(handler, 1012));
		queue.addDoingDownloadFileUrl(new DownloadInfo("pic-r1", "original"), new HandlerHolder(handler, 1013));
		waitFor("both handlers", () -> answers.size() == 2);
		assertEquals(1012, answers.get(0).what);
		assertEquals(1013, answers.get(1).what);
		ReturnVO res = (ReturnVO) answers.get(1).obj;
		// Code 0 means fetched; the path is the id with no size suffix.
		assertEquals(0, res.getCode().intValue());
		assertEquals(Const.CACHE_PATH + "/pic-r1", res.getExtra());
		assertEquals(240, BitmapFactory.decodeFile((String) res.getExtra()).getWidth());
	}

	@Test
	public void theQueueReportsAPictureItCouldNotFetch() {
		WorkQueueStorage queue = TrainApplication.getInstance().getWorkQueueStorage();
		List<ReturnVO> answers = new ArrayList<ReturnVO>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add((ReturnVO) msg.obj);
			}
		};
		// no room on the storage: nothing is asked for
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		// With no free blocks the answer is code 1001.
		queue.addDoingDownloadFileUrl(new DownloadInfo("pic-r2", "original"), new HandlerHolder(handler, 1));
		waitFor("the answer", () -> answers.size() == 1);
		assertEquals(1001, answers.get(0).getCode().intValue());
		// a picture the server doesn't have
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
		// An empty id gets code 1 and no path.
		queue.addDoingDownloadFileUrl(new DownloadInfo("", "original"), new HandlerHolder(handler, 1));
		waitFor("the answer", () -> answers.size() == 2);
		assertEquals(1, answers.get(1).getCode().intValue());
		assertNull(answers.get(1).getExtra());
	}

	/**
	 * A handler queued for a picture that the pass has just answered gets the next pass's answer,
	 * and a picture that fails is answered with no result, not dropped with the ones after it.
	 */
	@Test
	public void everyWaitingHandlerIsAnsweredWhenAPictureFailsOrIsAskedForAgain() {
		// A new queue, drained only by the monitor made below.
		WorkQueueStorage queue = new WorkQueueStorage();
		List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		DownloadInfo first = new DownloadInfo("pic-q1", "original"), failing = new DownloadInfo("pic-q2", "original"),
				last = new DownloadInfo("pic-q3", "original");
		queue.addDoingDownloadFileUrl(first, new HandlerHolder(handler, 1));
		queue.addDoingDownloadFileUrl(failing, new HandlerHolder(handler, 2));
		queue.addDoingDownloadFileUrl(last, new HandlerHolder(handler, 3));
		// The lambda does the fetch. For the failing picture it asks for the first picture again,
		// after that one was answered, and then throws.
		WorkQueueMonitor monitor = new WorkQueueMonitor(queue, file -> {
			if (file.equals(failing)) {
				queue.addDoingDownloadFileUrl(first, new HandlerHolder(handler, 4));
				throw new IOException("no network");
			}
			return new ReturnVO();
		});
		// stop in the finally block ends the monitor even when the wait fails.
		monitor.start();
		try {
			waitFor("every answer", () -> answers.size() == 4);
		} finally {
			monitor.stop();
		}
		// 4 comes last: the first picture, asked for again during the pass, is answered by the
		// next pass.
		assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(answers.get(0).what, answers.get(1).what, answers.get(2).what, answers.get(3).what));
		// The failed picture is still answered, with no ReturnVO.
		assertNull(answers.get(1).obj);
	}

	private static Bitmap shown(ImageView view) {
		// A bitmap counts only when its drawable was not made from a resource id; a resource id of
		// 0 or less means none.
		return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0
				? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private static View rowWithPicture(View v) {
		// Depth-first search for a course picture that already shows a bitmap.
		if (v.getId() == R.id.course_item_pic && shown((ImageView) v) != null) {
			View row = v;
			// Climbs the parents until a view holds the title, which makes it the list row.
			while (row.findViewById(R.id.course_item_title) == null)
				row = (View) row.getParent();
			return row;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View row = rowWithPicture(((ViewGroup) v).getChildAt(i));
			if (row != null)
				return row;
		}
		return null;
	}
}
