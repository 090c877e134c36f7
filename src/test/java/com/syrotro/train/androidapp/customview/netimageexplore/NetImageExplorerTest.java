/*
 * Checks that a web page's `Plugin_Common.showImg` call opens `NetImageExplorer` on server
 * pictures. `showImg()` opens the expert Cordova page, runs the plugin through Cordova's bridge
 * with JSON arguments (a list of picture addresses, then the starting index), and returns the
 * explorer it started. Each test then gets a pager page's fragment through `image()` and waits for
 * its `ImageView` to settle on a loaded bitmap or on the failure picture.
 */
package com.syrotro.train.androidapp.customview.netimageexplore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.ExpertCordovaActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;

import java.util.Arrays;

import org.junit.Test;

/**
  * A web page shows server pictures full screen through Plugin_Common.showImg.
 */
public class NetImageExplorerTest extends AppTest {

	@Test
	public void aWebPageOpensItsPicturesFullScreen() {
		// The three addresses are passed on unchanged as "data", and the pager starts at index 1.
		NetImageExplorer explorer = showImg("[[\"pic-c1\",\"pic-c2\",\"pic-c3\"],1]");
		assertEquals(Arrays.asList("pic-c1", "pic-c2", "pic-c3"), explorer.getIntent().getStringArrayListExtra("data"));
		ViewPager pager = (ViewPager) explorer.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ImageView image = image(pager, 1);
		// A drawable not created from a resource id is a loaded bitmap, not a placeholder from the
		// app's resources.
		waitFor("the picture", () -> image.getDrawable() instanceof BitmapDrawable
				&& shadowOf(image.getDrawable()).getCreatedFromResId() <= 0);
	}

	@Test
	public void aPictureThatCannotBeHadShowsTheFailurePicture() {
		// The second address is empty and the pager starts at 0, so page 1 is fetched on its own
		// through `image()`.
		NetImageExplorer explorer = showImg("[[\"pic-c1\",\"\"],0]");
		ImageView image = image((ViewPager) explorer.findViewById(R.id.viewpager), 1);
		waitFor("the failure picture", () -> {
			Drawable shown = image.getDrawable();
			return shown != null && shadowOf(shown).getCreatedFromResId() == R.drawable.common_nodata_pic;
		});
	}

	/** The expert page calls the plugin as its script would, through Cordova's bridge. */
	private static NetImageExplorer showImg(String args) {
		HybridAppUtil.showExpert(host(), 2.0, "v2", "");
		ExpertCordovaActivity page = next(ExpertCordovaActivity.class);
		exec(page, "Plugin_Common", "showImg", args);
		return next(NetImageExplorer.class);
	}

	private static ImageView image(ViewPager pager, int position) {
		// `instantiateItem` gives the Fragment for that position, creating it if needed; its view
		// holds the image.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		return (ImageView) page.getView().findViewById(R.id.image);
	}
}
