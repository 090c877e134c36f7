/*
 * Lets the user write a text comment and attach up to six photos, shown in a three-column grid.
 * onCreate builds the views, and a one-time layout listener sizes the cells and creates the photo
 * adapter once the grid has a width. Tapping the grid either opens the picker for the remaining
 * slots or opens the previewer on the current photos. onActivityResult applies additions or
 * deletions to both the adapter and selectedImages so the two stay in step.
 */
package com.syrotro.train.androidapp.ui.home.activities.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.TrainCourseDetailPhotoPreviewAdapter;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivityCommentActivity extends TrainBaseActivity {
	EditText contentEditText;
	TrainCourseDetailPhotoPreviewAdapter girdAdapter;
	GridView gridView;
	/**
	 * Paths of the photos attached so far. Its size sets the picker's limit of 6 minus this count,
	 * so it must change together with the adapter.
	 */
	private List<String> selectedImages;
	private static final int INTENT_PREVIEW_PIC_BY_PICK_PHOTO_REQUEST = 1004;
	// 从相册中选择图片的请求号
	public static final int INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST = 1001;

	/**
	 * The last cell is treated as the "add" cell only while the adapter reports it is not full.
	 * Any other tap, or a tap on the last cell once the grid is full, opens the previewer.
	 */
	AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == girdAdapter.getCount() - 1
					&& !girdAdapter.isPhotosFull()) {
				Intent intent = new Intent(ActivityCommentActivity.this,
						ImageExploreMainActivity.class);
				// Example: with 4 photos attached the picker is allowed 2 more, which keeps the
				// total at six.
				intent.putExtra("max_count", 6-selectedImages.size());
				startActivityForResult(intent,
						INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST);
			} else {
				Intent intent = new Intent(ActivityCommentActivity.this,
						ImageExplorePreviewActivity.class);
				// Entries equal to "default" are left out, so the previewer only receives real
				// photo paths.
				ArrayList<String> imgs = new ArrayList<String>();
				for (int i = 0; i < girdAdapter.getCount(); ++i) {
					if (!"default".equals((String) girdAdapter.getItem(i))) {
						imgs.add((String) girdAdapter.getItem(i));
					}
				}
				intent.putExtra("imgs", imgs);
				// The tapped grid position is passed as the previewer's starting index.
				intent.putExtra("current_img_index", position);
				startActivityForResult(intent,
						INTENT_PREVIEW_PIC_BY_PICK_PHOTO_REQUEST);
			}
		}
	};
	
	/**
	 * Starts the screen with no extras, since it reads nothing from its intent.
	 */
	public static void openThisActivity(Context fromActivity){
		Intent intent = new Intent(fromActivity, ActivityCommentActivity.class);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_layout);
		initViews();
	}

	private void initViews() {
		// Starts empty on every creation, and savedInstanceState is not read, so attached photos
		// are not restored when the activity is recreated.
		selectedImages = new ArrayList<String>(0);

		contentEditText = (EditText) findViewById(R.id.content);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(gridItemClick);
		ViewTreeObserver viewTreeObserver = gridView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself first because global layout fires
						// repeatedly. Without this, a new adapter would be built on every layout
						// pass and the photos already added would be lost.
						gridView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// Each cell is square, a third of the grid width less 10dp. Example: if
						// 10dp converts to 30px, a 900px wide grid gives 300 - 30 = 270px per
						// side.
						int reqWidth = gridView.getWidth() / 3
								- DensityUtil.dip2px(
										ActivityCommentActivity.this, 10);
						int reqHeight = reqWidth;
						girdAdapter = new TrainCourseDetailPhotoPreviewAdapter(
								ActivityCommentActivity.this, reqWidth,
								reqHeight);
						gridView.setAdapter(girdAdapter);
					}
				});
		gridView.setAdapter(girdAdapter);
	}

	private void sendData() {
		if (checkDataForm()) {
			String content = contentEditText.getText().toString();
		}

	}

	/**
	 * Shows a toast and returns false when the typed content counts as empty under
	 * StringUtil.isEmptyString; otherwise returns true.
	 */
	private boolean checkDataForm() {
		String content = contentEditText.getText().toString();
		boolean checkFlag = true;

		if (StringUtil.isEmptyString(content)) {
			CommonUI.showToast(context, "内容不能为空");
			return false;
		}

		return checkFlag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker reports success and the previewer reports a deletion
		// with their own result codes. Both are expected to return a non-null data intent.
		if (requestCode == INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST
				&& resultCode == ImageExploreMainActivity.INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT) {
			// The returned list is appended to both the grid and selectedImages, so the next
			// picker call sees the new count.
			List<String> selectedImagesTemp = data
					.getStringArrayListExtra("selected");
			girdAdapter.addPhotosWithRefresh(selectedImagesTemp);
			selectedImages.addAll(selectedImagesTemp);
		}else if(requestCode == INTENT_PREVIEW_PIC_BY_PICK_PHOTO_REQUEST && resultCode == ImageExplorePreviewActivity.INTENT_DELETE_PIC_BY_PICK_PHOTO_RESULT){
			String selectedImage4Del = data
					.getStringExtra("image_url");
			girdAdapter.removePhotoWithRefresh(selectedImage4Del);
			// Removes the first matching path, mirroring the removal from the grid.
			selectedImages.remove(selectedImage4Del);
		}
	}

}
