/*
 * Lets the user compose a new forum topic, or a reply when a subjectId extra is given. The content
 * is a stack of TalkEditLayout rows in contentLayout, mirrored by mContentList as "txt" and "img"
 * ContentVO entries, with the last row an editable box whose text joins the list only at publish
 * or destroy. Publishing checks the title, the tags and the content length, uploads any images,
 * and then saves the subject or reply through TrainBCManager. Results come back on one Handler
 * keyed by the SAVE_/UPLOAD_/GET_ codes. A draft is kept per user in the "praise_map" JSON string,
 * restored in initSubject and written back in onDestroy unless publishing succeeded.
 */
package com.syrotro.train.androidapp.ui.talk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.MyGridView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.FaceAdapter;
import com.syrotro.train.androidapp.adapter.FacePageAdeapter;
import com.syrotro.train.androidapp.adapter.PhotoPreviewAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.LocalData;
import com.syrotro.train.androidapp.model.vo_version_2_0.BookingCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveReplyVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.TalkTagVO;
import com.syrotro.train.androidapp.ui.talk.renewal.TalkEditLayout;
import com.syrotro.train.androidapp.utils.DensityUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the delete callback of TalkEditLayout so that removing a row also updates
 * mContentList, the selected images and the preview grid.
 */
public class TalkTopicEditActivity extends TrainBaseActivity implements View.OnClickListener ,View.OnTouchListener,TalkEditLayout.deleteView{
	/**
	 * Request codes for the image picker and the course search, matched in onActivityResult.
	 */
	public final int INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST = 1001;
	public final int SEARCH_COURSE = 1002;
	TopView topView;
	LocalData localDraft;
	EditText topic_title,topic_content;
	ImageView talk_topic_photo,talk_topic_face,talk_topic_course;
	private ProgressBar mLoadingBar;
	LinearLayout faceLinearLayout,contentLayout;
	/**
	 * A non-null subjectId switches the screen to reply mode, where the title is hidden and the
	 * title checks are skipped.
	 */
	String subjectId,courseId,courseName,parentReplyId;
	JazzyViewPager faceViewPager;
	/**
	 * Face pager page, updated by the indicator listener and used to turn a grid cell into an
	 * index over all faces.
	 */
	int currentPage = 0;
	/**
	 * Tracks whether the face panel is open; onClick toggles on it and the back-key listener
	 * closes the panel when it is set.
	 */
	boolean isFaceShow=false;
	private GridView talkTagView;
	/**
	 * Tag list shared with mTagGridAdapter; the grid click toggles each entry's selected flag, and
	 * publish reads those flags.
	 */
	private List<TalkTagVO> datas;
	private TalkTagGridAdapter mTagGridAdapter;
	List<String> keys;
	/**
	 * Local paths of attached images in attach order; delete removes from it by image ordinal, and
	 * uploadPics sends it.
	 */
	private List<String> allSelectedImages;
	private List<String> selectedImagesTemp;
	MyGridView gridViewPreview;
	PhotoPreviewAdapter photoAdapter;
	private int screenWidth, screenHeight;
	Handler handler;

	/**
	 * Message codes passed to the business calls and switched on in the Handler.
	 */
	public final int SAVE_SUBJECT=101;
	public final int UPLOAD_PICS=102;
	public final int SAVE_REPLY=103;
	public final int GET_TAGS=104;
	
	WindowManager.LayoutParams params;
	InputMethodManager imm;
	SaveSubjectVO subjectVO;
	SaveReplyVO replyVO;
	/**
	 * Set only on a successful save, so that onDestroy does not write the screen back as a draft.
	 */
	boolean isSuccess=false;
	/**
	 * Courses linked through "#name#" tags; sent with the subject or reply and stored in the
	 * draft.
	 */
	private List<BookingCourseVO> courseList=new ArrayList<BookingCourseVO>();
	/**
	 * The draft is loaded before initView because initSubject reads localDraft. The handler is
	 * created before getTag, which passes it to the tag request. The face pager is built after
	 * initView has found its views. Tags passed in the intent are shown at once; otherwise they
	 * are fetched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_topic_edit_activity);
		subjectId=getIntent().getStringExtra("subjectId");
		courseId=getIntent().getStringExtra("courseId");
		courseName=getIntent().getStringExtra("courseName");
		parentReplyId=getIntent().getStringExtra("parentReplyId");
		// Falls back to an empty list so that the adapter and the dispatchGetTags appends always
		// have a list to work on.
		datas = getIntent().getSerializableExtra("tagData") != null ? (List<TalkTagVO>) getIntent().getSerializableExtra("tagData") : new ArrayList<TalkTagVO>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
		getLocalPraise();
		initView();
		initHandler();
		initFacePage();
		if (datas!=null && datas.size()!=0){
			talkTagView.setVisibility(View.VISIBLE);
			mLoadingBar.setVisibility(View.GONE);
		}else {
			getTag();
		}
	}

	/**
	 * Wires the views and restores the draft. initSubject runs before the course prefix is added,
	 * so a course passed in the intent is appended after a restored course list.
	 */
	private void initView(){
		allSelectedImages = new ArrayList<String>();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		params = getWindow().getAttributes();
		Set<String> keySet=TrainApplication.getInstance().getFaceMap().keySet();
		keys=new ArrayList<String>();
		keys.addAll(keySet);
		mLoadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		// init tag gridView
		mTagGridAdapter = new TalkTagGridAdapter(context, datas, R.layout.talk_tag_item);
		talkTagView = (GridView) findViewById(R.id.talk_tag);
		talkTagView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		talkTagView.setAdapter(mTagGridAdapter);
		// Keeps the checkbox and the model in step; only the selected flag is read later, when
		// publishing.
		talkTagView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cb=(CheckBox) view.findViewById(R.id.tag_text);
				if (cb.isChecked()) {
					cb.setChecked(false);
					datas.get(position).setSelected(false);
				} else {
					cb.setChecked(true);
					datas.get(position).setSelected(true);
				}
			}

		});
		contentLayout=(LinearLayout) findViewById(R.id.content_layout);
		faceViewPager = (JazzyViewPager)findViewById(R.id.face_pager);
		faceLinearLayout=(LinearLayout)findViewById(R.id.face_ll);
		gridViewPreview = (MyGridView) findViewById(R.id.talk_topic_selected_pic_gridview);
		// The preview adapter needs the grid's measured width, so it is built in a one-shot layout
		// listener that removes itself. Until that listener runs, photoAdapter is null.
		final ViewTreeObserver viewTreeObserver = gridViewPreview.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				gridViewPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Four cells per row, each shrunk by 5dp. For example, a 1080px grid at density 3
				// gives 270 - 15 = 255px square cells.
				int reqWidth = gridViewPreview.getWidth() / 4 - DensityUtil.dip2px(TalkTopicEditActivity.this, 5f);
				int reqHeight =reqWidth;
				photoAdapter = new PhotoPreviewAdapter(TalkTopicEditActivity.this, reqWidth,reqHeight);
				gridViewPreview.setAdapter(photoAdapter);
				// Draft images can only be shown once the adapter exists, so they are added here
				// rather than in initSubject.
				if(subjectVO!=null&&subjectVO.getLocalPicIdList()!=null){
					photoAdapter.addData(subjectVO.getLocalPicIdList());
				}
				getWindow().setSoftInputMode(WindowManager.LayoutParams.  
                        SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		
		gridViewPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ImageExplorePreviewActivity.openThisActivity(context, (ArrayList<String>) photoAdapter.getData(), position);
			}
		});
		
		topic_title=(EditText)findViewById(R.id.topic_title);
		topic_title.setOnTouchListener(this);
		if (subjectId != null) {
			topic_title.setVisibility(View.GONE);
		}
		topic_content=(EditText)findViewById(R.id.topic_content);
		topic_content.setOnKeyListener(onKey);
		topic_content.setOnTouchListener(this);
		talk_topic_photo=(ImageView)findViewById(R.id.talk_topic_photo);
		talk_topic_photo.setOnClickListener(this);
		talk_topic_face=(ImageView)findViewById(R.id.talk_topic_face);
		talk_topic_face.setOnClickListener(this);
		talk_topic_course=(ImageView)findViewById(R.id.talk_topic_course);
		talk_topic_course.setOnClickListener(this);
		initTopView();
		initSubject();
		topic_title.setSelection(topic_title.getText().length());
		// Prefixes the title with "#courseName#" unless a restored title already holds it, then
		// records the course so it is sent with the post.
		if (courseName!=null) {
			if (!topic_title.getText().toString().contains("#"+courseName+"#")) {
				topic_title.getText().insert(0, "#"+courseName+"#");
			}
			BookingCourseVO src=new BookingCourseVO();
			src.setCourseId(courseId);
			src.setCourseName(courseName);
			courseList.add(src);
		}
	}
	
	private void initTopView() {
		topView = (TopView)findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setBackgroundColor(getResources().getColor(R.color.transparent));
		topView.getLeftView().setText("取消");
		topView.getLeftView().setTextSize(PixelsUtil.pxTodp(context, getResources().getDimension(R.dimen.top_title_button_text_size)));
		topView.getLeftView().setTextColor(getResources().getColor(R.color.white));
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getRightView().setText("发表");
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setOnClickListener(this);
		topView.getMidView().setText("发帖");
	}
	
	/**
	 * Each reply is expected to carry a Map in msg.obj with a ReturnVO under "resultValue". A
	 * message without one is dropped without any UI change.
	 */
	private void initHandler(){
		handler=new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				Map<String,Object> map=(Map<String,Object>)msg.obj;
				ReturnVO rv=(ReturnVO) map.get("resultValue");
				if (rv!=null) {
					switch (msg.what) {
					case SAVE_SUBJECT:
						dispatchSaveSubject(rv);
						break;
					case SAVE_REPLY:
						dispatchSaveReply(rv);
						break;
					case GET_TAGS:
						dispatchGetTags(rv);
						break;
					case UPLOAD_PICS:
						dispatchUploadPics(rv);
						break;
					}
				}
			}
		};
	}
	
	/**
	 * Parses the saved draft store, or starts an empty one when nothing is stored, and keeps it in
	 * localDraft for later writes.
	 */
	public LocalData getLocalPraise(){
		String praiseString=ConstantUtil.getString("praise_map");
		if (StringUtil.isNotEmptyString(praiseString)) {
			localDraft = JSON.parseObject(praiseString, LocalData.class);
		}else {
			localDraft=new LocalData();
		}
		return localDraft;
	}
	/**
	 * Ordered content model. Entry i corresponds to contentLayout child i+2, and the trailing edit
	 * box is not included.
	 */
	private List<ContentVO> mContentList=new ArrayList<ContentVO>();
	/**
	 * Restores the user's topic draft into rows. The text of a final "txt" part goes into the
	 * trailing box instead of the list. A final "img" part gets a fresh trailing box.
	 */
	public void initSubject() {
		subjectVO = localDraft.getSaveSubjectMap().get(UserInfoUtil.getUserId());
		if (subjectVO != null) {
			topic_title.setText(subjectVO.getTitle());
			mContentList=subjectVO.getParts();
			// An empty draft still needs the trailing edit box that every later step reads as the
			// last child.
			if (mContentList.size()==0) {
				initEdit();
			} else {
				// Images are matched to "img" parts in order through index. For example, parts
				// [txt, img, txt, img] take local pictures 0 and 1.
				allSelectedImages=subjectVO.getLocalPicIdList();
				if (subjectVO.getParts() != null && subjectVO.getParts().size() > 0) {
					int index=0;
					for (int i = 0; i < subjectVO.getParts().size(); i++) {
						if (subjectVO.getParts().get(i).getType().equals("txt")) {
							TalkEditLayout talkEdit = new TalkEditLayout(context);
							talkEdit.setDeletelistener(this);
							talkEdit.getEdit().setFocusable(true);
							talkEdit.getEdit().setFocusableInTouchMode(true);
							talkEdit.getEdit().requestFocus();
							talkEdit.getEdit().requestFocusFromTouch();
							talkEdit.setOnKeyListener(onKey);
							talkEdit.setOnTouchListener(this);
							talkEdit.getEdit().setText(TrainApplication.getInstance().convertFace(subjectVO.getParts().get(i).getBody()));
							talkEdit.getEdit().setSelection(subjectVO.getParts().get(i).getBody().length());
							contentLayout.addView(talkEdit);
							// The last text part becomes the trailing box, so its cancel button is
							// hidden and it is removed from the parts list. Publish and onDestroy
							// append it again from the box.
							if (i==subjectVO.getParts().size()-1) {
								talkEdit.requestFocus();
								talkEdit.getCancel().setVisibility(View.GONE);
								subjectVO.getParts().remove(i);
							}
						}else if (subjectVO.getParts().get(i).getType().equals("img")) {
							TalkEditLayout talk=new TalkEditLayout(context,subjectVO.getLocalPicIdList().get(index),subjectVO.getParts().get(i).getCaption());
							talk.setDeletelistener(this);
							contentLayout.addView(talk);
							index++;
							if (i==subjectVO.getParts().size()-1) {
								initEdit().requestFocus();
							}
						}
					}
				}
				// Replaces the course list only for a draft that has parts; a draft with an empty
				// part list keeps the current list.
				courseList=subjectVO.getCourseList();
			}
		}else {
			initEdit();
		}
	}
	
	private void getTag(){
		TrainBCManager.getInstance().getForumSubjectBC().listSortedTags(handler, GET_TAGS);
	}
	/**
	 * Creates the trailing edit box, which has no cancel button because it must stay as the last
	 * child of contentLayout.
	 */
	private TalkEditLayout initEdit(){
		TalkEditLayout edit=new TalkEditLayout(context);
		edit.getCancel().setVisibility(View.GONE);
		edit.getEdit().setOnTouchListener(this);
		edit.setOnKeyListener(onKey);
		edit.setOnTouchListener(this);
		edit.setDeletelistener(this);
		contentLayout.addView(edit);
		return edit;
	}
	
	/**
	 * Reply drafts are keyed by user id + subjectId + parentReplyId, with a missing parent turned
	 * into "" first. photoAdapter must already exist when this runs.
	 */
	public void initReply(){
		if (parentReplyId == null) {
			parentReplyId = "";
		}
		replyVO = localDraft.getSaveReplyMap().get(UserInfoUtil.getUserId()+subjectId+parentReplyId);
		if (replyVO != null) {
			topic_content.setText(TrainApplication.getInstance().convertFace(replyVO.getContent()));
			courseList=replyVO.getCourseList();
			photoAdapter.addData(replyVO.getLocalPicIdList());
		}
	}
	/**
	 * Unless publishing succeeded, saves the screen as a new draft under the user id. The trailing
	 * text is appended as a "txt" part, and captions are read from the image rows at i+2.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (!isSuccess) {
			subjectVO=new SaveSubjectVO();
			subjectVO.setTitle(topic_title.getText().toString());
			// The last child is always the trailing TalkEditLayout, so the cast depends on that
			// layout rule.
			TalkEditLayout talk=(TalkEditLayout) contentLayout.getChildAt(contentLayout.getChildCount()-1);
			if (!talk.getEdit().getText().toString().trim().equals("")) {
				ContentVO contentVO=new ContentVO();
				contentVO.setType("txt");
				contentVO.setBody(talk.getEdit().getText().toString().trim());
				mContentList.add(contentVO);
			}
			for (int i=0;i<mContentList.size();i++) {
				if (mContentList.get(i).getType().equals("img")) {
					TalkEditLayout t=(TalkEditLayout) contentLayout.getChildAt(i+2);
					String caption=t.getEdit().getText().toString().trim();
					mContentList.get(i).setCaption(caption);
				}
			}
			subjectVO.setParts(mContentList);
			// The picture list comes from the preview adapter, which holds the local paths shown
			// in the grid.
			subjectVO.setLocalPicIdList(photoAdapter.getData());
			subjectVO.setCourseList(courseList);
			localDraft.getSaveSubjectMap().put(UserInfoUtil.getUserId(), subjectVO);
			ConstantUtil.writeString("praise_map", JSON.toJSONString(localDraft));
			// Shows the saved toast only when something was typed. That means a non-empty title,
			// more than one part, a single image, or a single text part with a non-empty body.
			boolean showToast = false;
			if (subjectVO.getTitle().length()!= 0) {
				showToast = true;
			}
			if(subjectVO.getParts().size() > 1){
				showToast = true;
			}else if(subjectVO.getParts().size() == 1 && subjectVO.getParts().get(0) != null){
				if(subjectVO.getParts().get(0).getType().equals("img")){
					showToast = true;
				}else if(subjectVO.getParts().get(0).getBody().length() != 0){
					showToast = true;
				}
			}
			if (showToast) {
				CommonUI.showToast(context, "已保存");
			}
		}
	}

	/**
	 * Builds one face grid per page, attaches the pager to the indicator, and starts with the
	 * panel hidden.
	 */
	private void initFacePage() {
		List<View> pages = new ArrayList<View>();
		for (int i=0;i<TrainApplication.getInstance().FACE_NUM_PAGE;i++) {
		    pages.add(getGridView(i));
		}
		final FacePageAdeapter adapter=new FacePageAdeapter(pages,faceViewPager);
		faceViewPager.setAdapter(adapter);
		faceViewPager.setCurrentItem(currentPage);
		faceViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		CirclePageIndicator indicator=(CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(faceViewPager);
		adapter.notifyDataSetChanged();
		faceLinearLayout.setVisibility(View.GONE);
		// The listener is set on the indicator, which handles the pager's page changes; it keeps
		// currentPage in step for the face index.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage=position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Builds one 7-column page of faces. A click either deletes before the cursor or inserts a
	 * face into the focused field, which is cast to EditText.
	 */
	private GridView getGridView(final int page) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, page));
		// Consumes drag moves so that the grid itself never scrolls.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    EditText input=(EditText) getCurrentFocus();
				// The cell at position FACE_NUM is the delete key.
				if (position== TrainApplication.getInstance().FACE_NUM) {
					int selection = input.getSelectionStart();
					String text = input.getText().toString();
					// Deletes a whole "[...]" face token when the cursor sits just after "]". For
					// example, "hi[smile]" with the cursor at 9 finds "[" at 2 and deletes 2..9,
					// leaving "hi". Otherwise it deletes one character; nothing happens at
					// position 0.
					if (selection>0) {
						String text2 = text.substring(selection - 1, selection);
						int start = text.lastIndexOf("[", selection - 1);
						if ("]".equals(text2) && start >= 0) {
							int end = selection;
							input.getText().delete(start, end);
							return;
						}
						input.getText().delete(selection - 1, selection);
					}
				}else {
					// Global face index. For example, with FACE_NUM 20, page 2 and cell 3, the
					// index is 43. The same index is used for the map's values array and for keys,
					// so both must iterate in the same order.
					int count = currentPage*TrainApplication.getInstance().FACE_NUM + position;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer)TrainApplication.getInstance().getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales the face to 40x40px. For example, an 80x60 bitmap gets a width
						// scale of 0.5 and a height scale of about 0.667.
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行缩放
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(context, newBitmap);
						String emojiStr = keys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The image covers the bracketed token, so the text still holds the face
						// code that the delete key and the server see.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['),emojiStr.indexOf(']') + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 编辑框设置数据
                        int index = input.getSelectionStart();  
                        input.getText().insert(index,  spannableString);  
					} else {  
						// When the bitmap cannot be decoded, the plain face code is inserted
						// instead and the cursor is moved past it.
						String ori = input.getText().toString();  
						int index = input.getSelectionStart();  
						StringBuilder stringBuilder = new StringBuilder(ori);  
						stringBuilder.insert(index,
								keys.get(count));
						input.setText(stringBuilder.toString()); 
						input.setSelection(index + keys.get(count).length());  
					} 
				}
			}
		});
		return gv;
	}
	
	/**
	 * Returns true for ACTION_MOVE only, so taps still reach the grid's click handling.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	/**
	 * Handles cancel, face toggle, photo pick, course search and publish. Publish validates in
	 * order: title, tags, then content, and each failure shows a toast and returns.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			finish();
		}else if(v.equals(talk_topic_face)){	
			// Faces are refused while the title has focus; otherwise the panel opens after the
			// keyboard is hidden and an 80 ms pause.
			if (this.getCurrentFocus().getId()==R.id.topic_title) {
				CommonUI.showToast(context,"标题不能添加表情哦!");
			}else {
				if (!isFaceShow) {
					imm.hideSoftInputFromWindow(topic_content.getWindowToken(), 0); //强制隐藏键盘  
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					faceLinearLayout.setVisibility(View.VISIBLE);
					isFaceShow=true;
					return;
				}
				faceLinearLayout.setVisibility(View.GONE);
				isFaceShow=false;
			}
		}else if (v.equals(talk_topic_photo)) {
			// At most six images in total; the picker is told how many remain. For example, 2
			// attached gives max_count 4.
			if (6 - photoAdapter.getData().size() > 0) {
				Intent intent = new Intent(this, ImageExploreMainActivity.class);
				intent.putExtra("max_count", 6 - photoAdapter.getData().size());
				startActivityForResult(intent, INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST);
			} else {
				Toast.makeText(context, "最多只能选6张", Toast.LENGTH_SHORT).show();
			}
		}else if (v.equals(talk_topic_course)) {
			Intent intent=new Intent(context,TalkSearchCourseActivity.class);
			startActivityForResult(intent, SEARCH_COURSE);
		}else if (v.equals(topView.getRightView())) {
			if (subjectVO==null) {
				subjectVO=new SaveSubjectVO();
			}
			// From here subjectVO.getParts() is mContentList, so the checks below read the live
			// content list.
			subjectVO.setParts(mContentList);
			imm.hideSoftInputFromWindow(topic_content.getWindowToken(), 0); //强制隐藏键盘  
			String title = topic_title.getText().toString().trim();
			String content = topic_content.getText().toString().replace("\n", "<br>").replace(" ", "&nbsp;");
			// Title rules apply to new topics only: at least 4 characters after trimming.
			if (subjectId == null && title.length() < 1) {
				Toast.makeText(context, "标题还空着哎~补上吧!", Toast.LENGTH_SHORT).show();
			} else if (subjectId == null && title.length() < 4) {
				Toast.makeText(context, "你的标题过短，应大于等于4个字", Toast.LENGTH_SHORT).show();
			} else {
				if (subjectVO.getTags()!= null) {
					subjectVO.getTags().clear();
				}else {
					subjectVO.setTags(new ArrayList<>());
				}
				// Rebuilds the tag id list from the selected flags on each attempt, so tags
				// deselected since the last attempt are dropped.
				for (TalkTagVO tag : datas) {
					if (tag.isSelected()) {
						subjectVO.getTags().add(tag.getId());
					}
				}
				if (subjectVO.getTags().size()==0) {
					CommonUI.showToast(context, "请选择标签");
					return;
				}
				// Commits the trailing box text as a "txt" part. appended records whether this
				// happened so a failed check can remove it again.
				TalkEditLayout talk=(TalkEditLayout) contentLayout.getChildAt(contentLayout.getChildCount()-1);
				boolean appended=false;
				if (!talk.getEdit().getText().toString().trim().equals("")) {
					ContentVO contentVO=new ContentVO();
					contentVO.setType("txt");
					contentVO.setBody(talk.getEdit().getText().toString().trim());
					mContentList.add(contentVO);
					appended=true;
				}
				// The content check: any image counts as 4 and passes. Otherwise the text lengths
				// are summed, so parts "ab" and "cd" give 4 and pass. A single part is checked
				// only if it is text, with its body trimmed.
				if (subjectVO.getParts() != null && subjectVO.getParts().size() != 0) {
					if (subjectVO.getParts().size()!=1) {
					    int length=0;
				    	for(ContentVO con:subjectVO.getParts()){
				    		if (con.getType().equals("img")) {
				    			length=4;
				    			break;
							}else {
								length+=con.getBody().length();
							}
				    	}
				    	if(length<4){
				    		if (appended) {
				    			subjectVO.getParts().remove(subjectVO.getParts().size()-1);
				    		}
							Toast.makeText(context, "内容过短,请大于等于4个字!", Toast.LENGTH_SHORT).show();
							return;
				    	}
					}else {
						if (subjectVO.getParts().get(0).getType().equals("txt")) {
						   String text=subjectVO.getParts().get(0).getBody().trim();
						   if (text.length()<4) {
							    if (appended) {
							    	subjectVO.getParts().remove(0);
							    }
								Toast.makeText(context, "内容过短,请大于等于4个字!", Toast.LENGTH_SHORT).show();
								return;
						   }
					    }
					}
					// Blocks repeat taps until a dispatch method enables the button again.
					topView.getRightView().setClickable(false);
					subjectVO.setAccountId(UserInfoUtil.getUserId());
					subjectVO.setTitle(title);
					subjectVO.setCourseList(courseList);
					// Local paths are cleared before sending; server picture ids are filled in by
					// dispatchUploadPics.
					subjectVO.setLocalPicIdList(null);
					// A reply (subjectId set) carries the same parts and courses.
					if (subjectId != null) {
						if (replyVO == null) {
							replyVO = new SaveReplyVO();
						}
						replyVO.setAccountId(UserInfoUtil.getUserId());
						replyVO.setSubjectId(subjectId);
						replyVO.setParentReplyId(parentReplyId);
						replyVO.setParts(mContentList);
						replyVO.setCourseList(courseList);
					}
					// With images attached, the subject or reply is saved only after UPLOAD_PICS
					// returns, in dispatchUploadPics; without images it is saved at once.
					if (photoAdapter.getData().size()>0) {
						TrainBCManager.getInstance().getForumSubjectBC().uploadPics(allSelectedImages, screenWidth, screenHeight, handler, UPLOAD_PICS);
					} else if (subjectId == null) {
						TrainBCManager.getInstance().getForumSubjectBC().saveSubject(subjectVO, handler, SAVE_SUBJECT);
					} else {
						TrainBCManager.getInstance().getForumSubjectBC().saveReply(replyVO, handler, SAVE_REPLY);
					}
					MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
				}else {
					Toast.makeText(context, "内容不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * On success, clears the user's topic draft and sets isSuccess before finish so onDestroy does
	 * not save it again.
	 */
	private void dispatchSaveSubject(ReturnVO rv) {
		topView.getRightView().setClickable(true);
		if (rv.getData()!=null&&rv.getCode()==0) {
			Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
			isSuccess=true;
			localDraft.getSaveSubjectMap().remove(UserInfoUtil.getUserId());
			ConstantUtil.writeString("praise_map", JSON.toJSONString(localDraft));
			finish();
		}else if(rv.getCode() != null && rv.getCode() == 1){
			CommonUI.showToast(context, rv.getMsg());
			isSuccess=false;
			// Removes the trailing text part that publish appended, so the next attempt can append
			// it again without a duplicate.
			if (mContentList.get(mContentList.size()-1).getType().equals("txt")) {
				mContentList.remove(mContentList.size()-1);
			}
		}else{
			Toast.makeText(context, "发帖失败", Toast.LENGTH_SHORT).show();
			isSuccess=false;
			if (mContentList.get(mContentList.size()-1).getType().equals("txt")) {
				mContentList.remove(mContentList.size()-1);
			}
		}
		MsgUtil.dismissProgressDialog();
	}
	
	/**
	 * On success, drops the reply draft under its composite key and returns RESULT_OK to the
	 * caller.
	 */
	private void dispatchSaveReply(ReturnVO rv) {
		topView.getRightView().setClickable(true);
		if (rv.getData()!=null&&rv.getCode()==0) {
			Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
			isSuccess=true;
			localDraft.getSaveReplyMap().remove(UserInfoUtil.getUserId()+subjectId+parentReplyId);
			ConstantUtil.writeString("praise_map", JSON.toJSONString(localDraft));
			setResult(RESULT_OK);
			finish();
		}else {
			Toast.makeText(context, "回帖失败", Toast.LENGTH_SHORT).show();
			// The reply's parts are mContentList, so the trailing box text comes out as for a topic.
			if (mContentList.get(mContentList.size()-1).getType().equals("txt")) {
				mContentList.remove(mContentList.size()-1);
			}
		}
		MsgUtil.dismissProgressDialog();
	}

	/**
	 * Appends each returned JSON object as a TalkTagVO to datas, which the grid adapter shares,
	 * then reveals the grid.
	 */
	private void dispatchGetTags(ReturnVO rv) {
		if (rv.getData()!=null && rv.getCode()==0) {
			JSONArray jsonList = (JSONArray) rv.getData();
			for(int i=0;i<jsonList.size();i++){
				JSONObject json=jsonList.getJSONObject(i);
				TalkTagVO ta=JSONObject.toJavaObject(json,TalkTagVO.class);
				datas.add(ta);
			}
			mTagGridAdapter.notifyDataSetChanged();
			talkTagView.setVisibility(View.VISIBLE);
		}else {
			CommonUI.showToast(context, "获取标签失败");
		}
		mLoadingBar.setVisibility(View.GONE);
	}

	/**
	 * Writes the returned picture ids into the "img" parts in order, reads each caption from row
	 * i+2, and then sends the save for topic or reply mode.
	 */
	private void dispatchUploadPics(ReturnVO rv) {
		if (rv.getData()!=null) {
			List<String> picIdList=JSON.parseArray(rv.getData().toString(), String.class);
			
			int position=0;
			for (int i=0;i<mContentList.size();i++) {
				if (mContentList.get(i).getType().equals("img")) {
					// Stops when ids run out. For example, with parts [txt, img, img] and ids [a,
					// b], entry 1 gets a and entry 2 gets b.
					if (position==picIdList.size()) {
						break;
					}
					mContentList.get(i).setBody(picIdList.get(position));
					TalkEditLayout t=(TalkEditLayout) contentLayout.getChildAt(i+2);
					String caption=t.getEdit().getText().toString().trim();
					mContentList.get(i).setCaption(caption);
					position++;
				}
			}
			if (subjectId==null) {
				subjectVO.setPicIdList(JSON.parseArray(rv.getData().toString(), String.class));
				subjectVO.setParts(mContentList);
				TrainBCManager.getInstance().getForumSubjectBC().saveSubject(subjectVO, handler, SAVE_SUBJECT);
			}else {
				replyVO.setPicIdList(JSON.parseArray(rv.getData().toString(), String.class));
				TrainBCManager.getInstance().getForumSubjectBC().saveReply(replyVO, handler, SAVE_REPLY);
			}
		}else {
			MsgUtil.dismissProgressDialog();
			CommonUI.showToast(context, "发帖失败");
			isSuccess=false;
			if (mContentList.get(mContentList.size()-1).getType().equals("txt")) {
				mContentList.remove(mContentList.size()-1);
			}
			topView.getRightView().setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning screen closes the face panel and re-enables the face button.
		faceLinearLayout.setVisibility(View.GONE);
		talk_topic_face.setEnabled(true);
		isFaceShow=false;
		// The picker reports success with its own result code, not RESULT_OK.
		if (requestCode == INTENT_SELECT_PIC_BY_PICK_PHOTO_REQUEST && resultCode == ImageExploreMainActivity.INTENT_SELECT_PIC_BY_PICK_PHOTO_RESULT) {
			selectedImagesTemp = data.getStringArrayListExtra("selected");
			// Each picked image becomes a row with tag 1 through addItem; the same paths are then
			// added to the preview grid.
			allSelectedImages.addAll(selectedImagesTemp);
			for (int i=0;i<selectedImagesTemp.size();i++) {
			  TalkEditLayout talk = new TalkEditLayout(context,selectedImagesTemp.get(i),"");
			  talk.setDeletelistener(this);
			  talk.setTag(1);
			  addItem(talk);
			 }
			 selectedImagesTemp = data.getStringArrayListExtra("selected");
			 photoAdapter.addData(selectedImagesTemp);
		}else if (requestCode==SEARCH_COURSE&&resultCode==RESULT_OK) {
			String courseId=data.getStringExtra("courseId");
			String courseName=data.getStringExtra("courseName");
			if (topic_title.hasFocus()) {
				// "#name#" adds 2 characters to the name, and the title limit is 30. For example,
				// a 20-character title with a 9-character name gives 31, which is refused.
				if(topic_title.getText().toString().length()+courseName.length()+2>30){
				 CommonUI.showToast(context, "标题过长，关联课程失败");
				 return;
				}
				int index=topic_title.getSelectionStart();
				topic_title.getText().insert(index,  "#"+courseName+"#");
				topic_title.setSelection(("#"+courseName+"#").length()+index);
			}else {
			    // When the title does not have focus, the tag goes into the focused field, which
			    // is cast to EditText.
			    EditText input=(EditText) getCurrentFocus();
				int index=input.getSelectionStart();
				input.getText().insert(index,  "#"+courseName+"#");
				input.setSelection(("#"+courseName+"#").length()+index);
			}
			BookingCourseVO src=new BookingCourseVO();
			src.setCourseId(courseId);
			src.setCourseName(courseName);
			courseList.add(src);
		}
	}
	
	/**
	 * Returns false so the touched view still gets its own handling, such as cursor placement.
	 * Touching the title disables the face button and sets isFaceShow.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.equals(topic_content)) {
			faceLinearLayout.setVisibility(View.GONE);
			talk_topic_face.setEnabled(true);
			isFaceShow=false;
		}else if (v.equals(topic_title)) {
			imm.showSoftInput(topic_content,0);
			faceLinearLayout.setVisibility(View.GONE);
			isFaceShow=true;
			talk_topic_face.setEnabled(false);
		}else {
			faceLinearLayout.setVisibility(View.GONE);
			talk_topic_face.setEnabled(true);
			isFaceShow=false;
		}
		return false;
	}
	 
		@Override
		public void delete(LinearLayout view) {
			if (view!=null) {
			for(int i=0;i<contentLayout.getChildCount();i++){
				if (view.equals(contentLayout.getChildAt(i))) {
					if (mContentList.get(i-2).getType().equals("img")) {
                        int imageIndex=0;
						for(int j=0;j<mContentList.size();j++){
							if(mContentList.get(j).getType().equals("img")){
								if (mContentList.get(j)==mContentList.get(i-2)) {
									allSelectedImages.remove(imageIndex);
									photoAdapter.refreshData(allSelectedImages);
								}
								imageIndex++;
							}
						}
					}
					mContentList.remove(i-2);
				}
			}
			contentLayout.removeView(view);
			}
		}
		
		
		/**
		 * Adds an image row. If the trailing box is empty, the image goes just before it.
		 * Otherwise the box text is committed as "txt", the image follows, and a new trailing box
		 * is added.
		 */
		private void addItem(View view){
			TalkEditLayout talk=(TalkEditLayout) contentLayout.getChildAt(contentLayout.getChildCount()-1);
			String text = talk.getEdit().getText().toString().trim();
			if (text.equals("")) {
				contentLayout.addView(view,contentLayout.getChildCount()-1);
				ContentVO content=new ContentVO();
				content.setType("img");
				mContentList.add(content);
			}else {
			    ContentVO content=new ContentVO();
				content.setType("txt");
				content.setBody(text);
			    mContentList.add(content);
				contentLayout.addView(view);
				ContentVO contentVo=new ContentVO();
				contentVo.setType("img");
				mContentList.add(contentVo);
				TalkEditLayout talkEdit = new TalkEditLayout(context);
				talkEdit.setDeletelistener(this);
				talkEdit.getCancel().setVisibility(View.GONE);
				talkEdit.getEdit().setFocusable(true);
				talkEdit.getEdit().setFocusableInTouchMode(true);
				talkEdit.getEdit().requestFocus();
				talkEdit.getEdit().requestFocusFromTouch();
				talkEdit.setOnKeyListener(onKey);
				talkEdit.setOnTouchListener(this);
				contentLayout.addView(talkEdit);
				// The former trailing box is now a committed text row, so it gets a cancel button.
				talk.getCancel().setVisibility(View.VISIBLE);	
			}
		 }
		 
		   /**
		    * Back closes the face panel and shows the keyboard instead of leaving, when the
		    * window's soft-input state is VISIBLE or the panel is open.
		    */
		   View.OnKeyListener onKey=new View.OnKeyListener() {
		
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode==KeyEvent.KEYCODE_BACK && (params.softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || isFaceShow)){
							faceLinearLayout.setVisibility(View.GONE);
							isFaceShow=false;
							imm.showSoftInput(topic_content, 0);
							return true;
					}
				    return false;
			   }
		   };
}
