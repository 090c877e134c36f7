/*
 * Lets the user write a comment with up to six photos and submits it to the server for a course or
 * a topic, depending on which id the launching intent carried. Photos are picked and previewed in
 * separate activities launched for a result, and onActivityResult keeps the grid adapter and
 * selectedImages in step. Submission goes through a proxied comment component that reports back
 * through the Handler, whose message dismisses the progress dialog and either finishes the
 * activity with a success result or shows a failure toast.
 */
package com.syrotro.train.androidapp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.TrainCourseDetailPhotoPreviewAdapter;
import com.syrotro.train.androidapp.bc.CourseCommentBC;
import com.syrotro.train.androidapp.bc.ICourseCommentBC;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.model.CourseCommentVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.utils.DensityUtil;

import cordovaplugin.Plugin_ActivityDetail;
import cordovaplugin.Plugin_CourseDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainCourseDetailCommentCreateActivity extends TrainBaseActivity implements View.OnClickListener {
	
	/**
	 * Request codes let onActivityResult tell the picker's reply (1001) from the preview's reply
	 * (1004).
	 */
	public static final int INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST = 1001;
	/**
	 * Used as msg.what so the Handler can recognise the submit result among its messages.
	 */
	private static final int HANDLER_SUBMIT_COMMENT = 1002;
	public static final int INTENT_SUBMIT_COMMENT_SUCCESS_RESULT = 1003;
	private static final int INTENT_PREVIEW_PIC_BY_PICK_PHOTO_REQUEST = 1004;
	private TopView topView;
	private Button leftButton;
	private TextView leftView;
	private TextView midView;
	private TextView rightView;
	private TextView textViewTitle;
	private TextView textViewTitleRightButton;
	//发表评论输入框
	private EditText editTextDesc;
	//相册
	private GridView gridViewPreview;
	
	/**
	 * Paths of the chosen photos, sent as the comment's image list; it must hold the same photos
	 * as the adapter minus its "default" placeholder.
	 */
	private List<String> selectedImages = new ArrayList<String>(0);
	private TrainCourseDetailPhotoPreviewAdapter adapter;
	//图片宽高比例
	private int screenWidth;
	private int screenHeight;
	private ProgressDialog progressDialog;
	
	//课程评论来源
	private int type;
	//来源课程ID
	private String courseId;
	
	//课程评论业务组件
	private ICourseCommentBC courseCommentBC;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.train_course_detail_comment_create);
		// Input is read before anything else, and the handler and comment component are created
		// before the user can tap submit.
		this.getInputData();
		this.initView();
		this.initHandler();
		this.initBC();
		
	}
	/**
	 * A "courseId" extra wins over "topicId"; with neither, courseId stays null and type stays 0.
	 * The "type" extra put by openThisActivity is not read; type is derived from which key is
	 * present.
	 */
	private void getInputData(){
		if(getIntent().getExtras() != null){
			if (getIntent().getExtras().containsKey("courseId")) {
				this.courseId = getIntent().getStringExtra("courseId");
				this.type = 1;
			} else if (getIntent().getExtras().containsKey("topicId")) {
				this.courseId = getIntent().getStringExtra("topicId");
				this.type = 0;
			}
		}
	}
	
	private void initView() {
		topView = (TopView)this.findViewById(R.id.top_view);
        leftView = topView.getLeftView();
        leftView.setOnClickListener(this);
        midView = topView.getMidView();
        midView.setText(R.string.train_course_detail_comment_create_title_text);
        rightView = topView.getRightView();
        rightView.setText(R.string.train_course_detail_create_title_rightbutton_text);
        rightView.setOnClickListener(this);
		editTextDesc = (EditText) this.findViewById(R.id.train_course_detail_comment_create_desc);
		gridViewPreview = (GridView)this.findViewById(R.id.train_course_detail_comment_create_preview);
		ViewTreeObserver viewTreeObserver = gridViewPreview.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself so the adapter is built once, from the first
				// measured width, and not on every later layout pass.
				gridViewPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Three columns, each a third of the grid width less the pixel size of 10dp; e.g.
				// a 1080px grid at density 3 gives 360 - 30 = 330px square cells.
				int reqWidth = gridViewPreview.getWidth()/3 - DensityUtil.dip2px(TrainCourseDetailCommentCreateActivity.this, 10);
				int reqHeight = reqWidth; 
				adapter = new TrainCourseDetailPhotoPreviewAdapter(TrainCourseDetailCommentCreateActivity.this, reqWidth, reqHeight);
				gridViewPreview.setAdapter(adapter);
			}
		});
		gridViewPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell is the "add photo" placeholder unless the photo list is full
				if(position != adapter.getCount() - 1 || adapter.isPhotosFull()){
					Intent intent = new Intent(TrainCourseDetailCommentCreateActivity.this, ImageExplorePreviewActivity.class);  
			        ArrayList<String> imgs = new ArrayList<String>();  
			        // Placeholder cells hold the string "default" and are left out, so the preview
			        // only receives real photo paths.
			        for(int i=0;i < adapter.getCount();i++){  
			            if(!"default".equals((String)adapter.getItem(i)))  
			                imgs.add((String)adapter.getItem(i));  
			        }  
			        intent.putExtra("imgs", imgs);  
			        intent.putExtra("current_img_index", position);  
			        TrainCourseDetailCommentCreateActivity.this.startActivityForResult(intent, INTENT_PREVIEW_PIC_BY_PICK_PHOTO_REQUEST);  
				} else {
					Intent intent = new Intent(TrainCourseDetailCommentCreateActivity.this, ImageExploreMainActivity.class);  
			        // The picker may return only what still fits under six photos; with two
			        // selected, max_count is 4.
			        intent.putExtra("max_count",  
			        		6 - TrainCourseDetailCommentCreateActivity.this.selectedImages.size());  
			        TrainCourseDetailCommentCreateActivity.this.startActivityForResult(intent, INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST);  
				}
			}
		});
		
		gridViewPreview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only ACTION_MOVE stops the grid from scrolling while taps still reach
				// the item click listener.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	private void initHandler() {
		handler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The message object is expected to be the result map from the comment component,
				// holding the server reply under "resultValue".
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				//发表课程评论
				if(HANDLER_SUBMIT_COMMENT == msg.what){
					handleSubmitCourseComment(result);
				}
			}
		};
	}
	
	/**
	 * 发表课程评论
	 */
	private void handleSubmitCourseComment(Map<String, Object> result) {
		// The dialog was shown in onClick right after the submit call, so it exists by the time
		// this result arrives.
		progressDialog.dismiss();
		ReturnVO res = (ReturnVO) result.get("resultValue");
		// Only a non-null reply with code 0 counts as success; anything else leaves the screen
		// open so the user can try again.
		if (res != null && res.getCode().intValue() == 0) {
			CommonUI.showToast(getApplicationContext(), "评论成功~");
			Plugin_ActivityDetail.callBackSuccess();
			Plugin_CourseDetail.callBackSuccess();
			// Both plugin callbacks are notified and isRefresh is set so the course detail page
			// reloads, then the caller gets result code 1003.
			Plugin_CourseDetail.isRefresh = true;
			setResult(INTENT_SUBMIT_COMMENT_SUCCESS_RESULT);
			this.finish();
		} else {
			CommonUI.showToast(getApplicationContext(), "评论失败~");
		}
	}
	
	private void initBC() {
		AccessServerBCProxy proxy = new AccessServerBCProxy(false);
		// The real CourseCommentBC is wrapped by the proxy, and calls are made through the
		// interface so they go through the proxy.
		courseCommentBC = (ICourseCommentBC) proxy.getProxyInstance(new CourseCommentBC());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker signals a selection with INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT. The adapter and selectedImages
		// must be updated together so the upload list matches the grid.
		if(requestCode == INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST && resultCode == ImageExploreMainActivity.INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT){
			// Both lists receive the same paths, in the same order, so the grid and the uploaded
			// list match.
			List<String> selectedImagesTemp = data.getStringArrayListExtra("selected");
			adapter.addPhotosWithRefresh(selectedImagesTemp);
			selectedImages.addAll(selectedImagesTemp);
		} else if(requestCode == INTENT_PREVIEW_PIC_BY_PICK_PHOTO_REQUEST && resultCode == ImageExplorePreviewActivity.INTENT_DELETE_PIC_BY_PICK_PHOTO_RESULT){
			String selectedImage4Del = data.getStringExtra("image_url");
			adapter.removePhotoWithRefresh(selectedImage4Del);
			// Removal is by path string and takes out the first equal entry from each list.
			selectedImages.remove(selectedImage4Del);
		}
	}
	@Override
	public void onClick(View v) {
		if(v == rightView){
			String commentText = editTextDesc.getText().toString();
			// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
			if("".equals(commentText.trim())){
				Toast.makeText(TrainCourseDetailCommentCreateActivity.this, "评论描述不能为空", Toast.LENGTH_SHORT).show();
			} else {
				CourseCommentVO courseCommentVO = new CourseCommentVO();
				courseCommentVO.setTopicId(courseId);
				courseCommentVO.setContent(commentText);
				// The screen size in pixels goes with the images as their width and height.
				courseCommentVO.setImagePathList(selectedImages);
				courseCommentVO.setImagePathWidth(screenWidth);
				courseCommentVO.setImagePathHeight(screenHeight);
				//提交课程评论
				courseCommentBC.submitCourseCommentWithImages(courseCommentVO, handler, HANDLER_SUBMIT_COMMENT);
				progressDialog = ProgressDialog.show(TrainCourseDetailCommentCreateActivity.this, null, "正在上传...");
			}
		} else if(v == leftView){
			this.finish();
		}
	}
	
	/**
	 * A type of 0 opens the screen for a topic; any other value opens it for a course.
	 */
	public static void openThisActivity(Context context, String id, int type) {
		Intent intent = new Intent(context,
				TrainCourseDetailCommentCreateActivity.class);
		if(type == 0){
			intent.putExtra("topicId", id);
			intent.putExtra("type", 0);
		} else {
			intent.putExtra("courseId", id);
			intent.putExtra("type", 1);
		}
		context.startActivity(intent);
	}
}
