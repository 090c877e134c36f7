/*
 * Checks that pictures from a faked gallery or camera reach the screens that ask for them. Before
 * each test, `gallery()` writes three small JPEG files under external storage and registers
 * `MediaStoreProvider`, a fake media store that lists them newest first. Each test opens the
 * asking screen and taps through the picker, preview or crop. It then feeds the picker's result
 * back to that screen and reads what its grid or image shows. Tap positions follow the picker's
 * own adapter: cell 0 starts the camera and the pictures follow it.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.ui.mine.userinfo.CompleteUserInfoActivity;
import com.syrotro.train.androidapp.utils.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/**
  * Pictures picked in the gallery or taken with the camera reach the screen that asked
 * for them, the avatar crop, the preview that removes one.
 */
public class ImageExploreTest extends AppTest {

	/**
	 * Paths returned by `picture()`. The store gets them newest first (screenshot, camera2,
	 * camera1), and that order is the order of the gallery.
	 */
	private String camera1, camera2, screenshot;

	/** A phone with a card: two pictures taken, then a screenshot. */
	@Before
	public void gallery() throws IOException {
		// The picker checks the storage state. With `MEDIA_REMOVED` it only shows a toast (see the
		// last test), so the card must count as mounted before any picker opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		camera1 = picture("DCIM/Camera/a.jpg");
		camera2 = picture("DCIM/Camera/b.jpg");
		screenshot = picture("Pictures/Screenshots/s.png");
		// The order of these arguments is the row order that `query()` returns.
		mediaStore(screenshot, camera2, camera1);
	}

	@Test
	public void picturesPickedInTheGalleryReachTheReviewEditor() {
		TrainCourseDetailCommentCreateActivity editor = editor();
		// In an editor with no photos yet, cell 0 starts the picker for a result.
		IntentForResult pick = clickCell(editor, 0);
		assertEquals(ImageExploreMainActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The editor passes how many more pictures may be picked as `max_count`.
		assertEquals(6, pick.intent.getIntExtra("max_count", 0));
		ImageExploreMainActivity picker = picker(pick.intent);
		// The picker shows how many pictures it found: three, the rows of the fake store.
		assertTrue(texts(picker.getWindow().getDecorView()).contains("3张"));
		// Picker cell 0 is the camera, so positions 1 and 3 are pictures. The expected list below
		// reads them back from the picker's adapter instead of naming paths.
		clickPicture(picker, 1);
		clickPicture(picker, 3);
		TextView done = ((TopView) picker.findViewById(R.id.top_view)).getRightView();
		// The label reads selected/maximum once anything is selected.
		assertEquals("完成(2/6)", done.getText().toString());
		done.performClick();
		assertTrue(picker.isFinishing());
		// The picker answers with its own result code, not `RESULT_OK`; `picked()` mimics the same
		// code.
		assertEquals(ImageExploreMainActivity.INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT, shadowOf(picker).getResultCode());
		returnResult(editor, picker);
		// The chosen paths come in click order, and the editor's "default" item stays last.
		assertEquals(Arrays.asList(pictures(picker).get(1), pictures(picker).get(3), "default"), photos(editor));
	}

	@Test
	public void aPreviewedPictureCanBeRemovedFromTheEditor() {
		TrainCourseDetailCommentCreateActivity editor = editor();
		// This skips the picker by answering the editor directly with two paths.
		picked(editor, clickCell(editor, 0), camera1, camera2);
		// Cell 1 is the second photo. The preview gets the whole list in "imgs" and opens on the
		// second one, hence "2/2".
		IntentForResult preview = clickCell(editor, 1);
		assertEquals(Arrays.asList(camera1, camera2), preview.intent.getStringArrayListExtra("imgs"));
		Activity previewer = Robolectric.buildActivity(ImageExplorePreviewActivity.class, preview.intent).setup().get();
		assertTrue(texts(previewer.getWindow().getDecorView()).contains("2/2"));
		TextView delete = ((TopView) previewer.findViewById(R.id.top_view)).getRightView();
		assertEquals("删除", delete.getText().toString());
		// Delete removes the picture being shown, camera2, so only camera1 and "default" remain in
		// the editor.
		delete.performClick();
		returnResult(editor, previewer);
		assertEquals(Arrays.asList(camera1, "default"), photos(editor));

		// pictures of a post are only looked at: no bar, their captions
		ImageExplorePreviewActivity.openThisActivity(editor, new ArrayList<String>(Arrays.asList(camera1, "/no/such.jpg")), 0, false,
				new ArrayList<String>(Arrays.asList("第一张", "第二张")));
		// Opened with `false` and captions, the preview hides its bar. It counts the path of a
		// file that doesn't exist too, hence "1/2".
		previewer = next(ImageExplorePreviewActivity.class);
		assertEquals(View.GONE, previewer.findViewById(R.id.top_view).getVisibility());
		assertTrue(texts(previewer.getWindow().getDecorView()).contains("1/2\n第一张"));
	}

	@Test
	public void thePickerKeepsToItsLimit() {
		// the review editor holding five pictures asks for one more
		ImageExploreMainActivity picker = picker(new Intent().putExtra("max_count", 1));
		TextView done = ((TopView) picker.findViewById(R.id.top_view)).getRightView();
		// The second pick would exceed `max_count` 1, so it is refused with a toast and the count
		// stays 1/1.
		clickPicture(picker, 1);
		clickPicture(picker, 2);
		assertEquals("你最多只能选择1张照片", toast());
		assertEquals("完成(1/1)", done.getText().toString());
		// Tapping a selected picture again unselects it. With nothing selected, the label drops
		// the count.
		clickPicture(picker, 1);
		assertEquals("完成", done.getText().toString());
	}

	@Test
	public void aPhotoTakenWithTheCameraIsPicked() throws IOException {
		ImageExploreMainActivity picker = picker(new Intent());
		// Cell 0 of the picker starts the camera for a result.
		clickPicture(picker, 0);
		IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera saves the photo where it was asked to
		try (OutputStream out = picker.getContentResolver().openOutputStream((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			// The output URI came from `MediaStoreProvider.call`, so this write goes through
			// `openFile` into the file the picker had scanned. An id that `call` never issued
			// would not resolve.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The result data is null, so the picker must find the photo through the path it chose
		// before starting the camera.
		shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		// The picker finishes with the same "selected" list that `picked()` sends, holding the one
		// new photo.
		List<String> photo = shadowOf(picker).getResultIntent().getStringArrayListExtra("selected");
		assertEquals(1, photo.size());
		assertTrue(photo.get(0).startsWith(Const.PHOTO_PATH + "/"));
		// A non-zero length proves the bytes written through the content URI landed in that file.
		assertTrue(new File(photo.get(0)).length() > 0);
	}

	@Test
	public void anAvatarIsCroppedToASquare() {
		CompleteUserInfoActivity.openThisActivity(host());
		CompleteUserInfoActivity profile = next(CompleteUserInfoActivity.class);
		// Tapping the avatar starts the picker for a result.
		profile.findViewById(R.id.head_pic).performClick();
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		ImageExploreMainActivity picker = picker(pick.intent);
		// The intent from the profile screen puts the picker into avatar mode, which shows this
		// title.
		assertEquals("选择头像", ((TopView) picker.findViewById(R.id.top_view)).getMidView().getText().toString());
		// In avatar mode, picking a picture starts a crop instead of finishing the picker.
		clickPicture(picker, 2);
		IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("file://" + pictures(picker).get(2), crop.intent.getData().toString());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		// the crop hands the square back as data
		shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// The cropped bitmap comes back with `RESULT_OK`, unlike the gallery pick's own result
		// code.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		returnResult(profile, picker);
		BitmapDrawable head = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.head_pic)).getDrawable();
		// A width of 300 shows the profile displays the bitmap that the crop returned.
		assertEquals(300, head.getBitmap().getWidth());
	}

	@Test
	public void withoutACardOrPicturesThereIsNothingToPick() {
		// Registers an empty store in place of the one from `gallery()` for this test.
		mediaStore();
		picker(new Intent());
		// An empty store gives a toast. `picker()` still returns because its wait also ends on a
		// toast.
		assertEquals("没有找到图片", toast());
		// A removed card has its own toast and is checked apart from the empty store.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(ImageExploreMainActivity.class).setup();
		assertEquals("暂无外部存储，请检查外部存储连接", toast());
	}

	private static TrainCourseDetailCommentCreateActivity editor() {
		TrainCourseDetailCommentCreateActivity.openThisActivity(host(), "c1", 1);
		TrainCourseDetailCommentCreateActivity editor = next(TrainCourseDetailCommentCreateActivity.class);
		// The editor's photo grid gets its adapter after opening, so the wait comes before any
		// tap.
		waitFor("the photo grid", () -> grid(editor).getAdapter() != null);
		return editor;
	}

	private static GridView grid(Activity editor) {
		return (GridView) editor.findViewById(R.id.train_course_detail_comment_create_preview);
	}

	/** Taps a cell of the editor's photo grid; what it started for a result. */
	private static IntentForResult clickCell(Activity editor, int position) {
		// `performItemClick` is given the child view at that position, which exists only once the
		// grid has laid it out.
		waitFor("the cells", () -> grid(editor).getChildCount() > position);
		grid(editor).performItemClick(grid(editor).getChildAt(position), position, position);
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	/** The picker answers the editor with these pictures. */
	private static void picked(Activity editor, IntentForResult pick, String... pictures) {
		// Same result code and "selected" extra as the real picker, so the editor handles this as
		// a real pick.
		shadowOf(editor).receiveResult(pick.intent, ImageExploreMainActivity.INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT,
				new Intent().putStringArrayListExtra("selected", new ArrayList<String>(Arrays.asList(pictures))));
	}

	/**
	 * Adapter items in order, including the non-path "default" item, so whole lists can be
	 * compared.
	 */
	private static List<Object> photos(Activity editor) {
		List<Object> photos = new ArrayList<Object>();
		for (int i = 0; i < grid(editor).getAdapter().getCount(); i++)
			photos.add(grid(editor).getAdapter().getItem(i));
		return photos;
	}

	private static ImageExploreMainActivity picker(Intent intent) {
		ImageExploreMainActivity picker = Robolectric.buildActivity(ImageExploreMainActivity.class, intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.image_explore_gridView);
		// Ends either when the gallery is filled or when the picker gives up with a toast, so the
		// empty and removed-card cases don't wait forever.
		waitFor("the gallery", () -> grid.getAdapter() != null || toast() != null);
		return picker;
	}

	/**
	 * Reads the picker's adapter so that tests compare paths with what the picker shows.
	 */
	private static List<Object> pictures(Activity picker) {
		GridView grid = (GridView) picker.findViewById(R.id.image_explore_gridView);
		List<Object> pictures = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			pictures.add(grid.getAdapter().getItem(i));
		return pictures;
	}

	private static void clickPicture(Activity picker, int position) {
		GridView grid = (GridView) picker.findViewById(R.id.image_explore_gridView);
		// The child at that position must exist before it can be clicked.
		waitFor("the pictures", () -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static String picture(String path) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Creates the DCIM/Camera and Pictures/Screenshots folders on first use.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Every file gets the same 40x30 JPEG bytes, whatever its extension, so each one
			// decodes as a picture.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return file.getPath();
	}

	private static void mediaStore(String... pictures) {
		ProviderInfo info = new ProviderInfo();
		// `MediaStore` URIs carry this authority, so the resolver sends them to this provider.
		info.authority = MediaStore.AUTHORITY;
		MediaStoreProvider provider = new MediaStoreProvider(pictures);
		// `attachInfo` also runs `onCreate`, before the provider is registered with Robolectric's
		// resolver.
		provider.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
	}

	/**
	 * The phone's media store: the pictures on the card, newest first. Starting the camera with a
	 * file to write (targetSdk 22) has the system scan that file first.
	 */
	private static class MediaStoreProvider extends ContentProvider {
		private final String[] pictures;
		/**
		 * Paths in the order `call` received them; the id handed out for a path is its index plus
		 * one.
		 */
		private final List<String> scanned = new ArrayList<String>();

		MediaStoreProvider(String... pictures) {
			this.pictures = pictures;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Ignores the URI, projection, selection and sort. It returns one DATA column with a
			// row per picture in constructor order, and an empty cursor when there are none.
			MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String picture : pictures)
				images.addRow(new Object[] { picture });
			return images;
		}

		/** MediaStore.scanFile: the file gets an id in the store. */
		@Override
		public Bundle call(String authority, String method, String arg, Bundle extras) {
			// Ignores the method name. Each call, even for a path seen before, appends it and
			// returns a new id: the first call gets `.../media/1`, the second `.../media/2`.
			scanned.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size()));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Maps an id back to its path, so id 1 opens `scanned.get(0)`. An id never issued
			// raises `IndexOutOfBoundsException`, not `FileNotFoundException`.
			return ParcelFileDescriptor.open(new File(scanned.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			// The store only answers `query`, `call` and `openFile`; the remaining operations
			// below do nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
