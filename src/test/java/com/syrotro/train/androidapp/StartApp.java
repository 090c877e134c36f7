package com.syrotro.train.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the replacement server, lets Robolectric create the
 * application and the launcher activity of the manifest, runs the main looper through what the
 * program starts, and prints the activity that shows with its texts; target/start-N.png is the
 * screen. The program is started twice, as a user opens it a first and a second time.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// the native graphics runtime must first run on the main thread: the program decodes
		// pictures on worker threads
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		for (int run = 1; run <= 2; run++) {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			// follow what the program starts until the screen stays
			long quietSince = System.currentTimeMillis();
			while (System.currentTimeMillis() - quietSince < 3000) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent started = shadowOf(app).getNextStartedActivity();
				if (started != null && component(started) != null) {
					shown = Robolectric.buildActivity(Class.forName(component(started))
							.asSubclass(Activity.class), started).setup().get();
					quietSince = System.currentTimeMillis();
				}
				Thread.sleep(50);
			}
			View root = shown.getWindow().getDecorView();
			System.out.println("Start " + run + ": " + shown.getClass().getName());
			System.out.println(texts(root));
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream("target/start-" + run + ".png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
