/*
 * Shows one subject's detail screen. It reads a position and a subject id from the launching
 * intent, requests the detail through TrainBCManager, and gets the reply as a message on its
 * Handler. That reply sets the title and top picture and fills an expandable list of groups, each
 * holding its courses. Pulling down sends the same request again, and every handled message ends
 * the refresh spinner. Tapping a course opens its detail screen, while taps on a group header are
 * consumed so every group stays expanded.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshBase.Mode;
import com.syrotro.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;
import com.syrotro.smartfast.android.control.MyExpandableListView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.CourseItemVO;
import com.syrotro.train.androidapp.model.CourseSubjectVO;
import com.syrotro.train.androidapp.model.SubjectTypeDetailVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FutureChindhoodGrowingActivity extends TrainBaseActivity implements OnRefreshListener2<ScrollView>, OnClickListener{
	
	/**
	 * Intent extra keys. openThisActivity writes them and getIntentData reads them, so the two
	 * must stay in step.
	 */
	private static String POSITION="position";
	private static String SUB_ID="subId";
	/**
	 * These match the cases 0, 1 and 2 in the adapter's colour switch; the position extra picks
	 * one of them.
	 */
	public static final int POSITIONG_0 = 0;
	public static final int POSITION_1 = 1;
	public static final int POSITION_2 = 2;
	/**
	 * The message 'what' passed with the request; handleMessage routes only this value to the
	 * result callback.
	 */
	private static final int HANDLERWHAT_GET_COURSE_FUTURE=1001;
	TopView topView;
	PullToRefreshScrollView refreshScrollView;
	ImageView topImg;
	MyExpandableListView expandableListView;
	TrainPictureDownLoader trainPictureDownLoader;
	FutureChindhoodGrowingAdapter adapter;
	Handler handler;
	private int position;
	private String subId;
	/**
	 * These two lists run in parallel: childArray.get(i) holds the courses of groupArray.get(i).
	 * Both stay null until the first successful reply.
	 */
	private List<CourseSubjectVO> groupArray;
	private List<List<CourseItemVO>> childArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findings_future_layout);
		getIntentData();
		initViews();
		// This has to come after initViews, because the handler calls refreshScrollView. It also
		// has to come before the request, because getSubjectTypeDetailVO passes the handler field.
		initHandler();
		// The first request is handed to the progress dialog as its Runnable, not called directly.
		MsgUtil.showProgressDialog(context, "加载中..", null, new Runnable() {
			
			@Override
			public void run() {
				getSubjectTypeDetailVO();
			}
		});
	}
	
	private void getIntentData(){
		// The launching intent must carry extras, as openThisActivity adds them. The position
		// defaults to 0 if it is missing.
		this.position = getIntent().getExtras().getInt(POSITION);
		this.subId = getIntent().getExtras().getString(SUB_ID);
	}
	
	private void getSubjectTypeDetailVO(){
		// The reply comes back later as a Message with what HANDLERWHAT_GET_COURSE_FUTURE on this
		// handler.
		TrainBCManager.getInstance().getCourseSubjectBC().getSubjectTypeDetailVO(subId,handler,HANDLERWHAT_GET_COURSE_FUTURE);
	}
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// This runs before the switch, so the pull-to-refresh state is reset for any
				// message, including the first load.
				refreshScrollView.onRefreshComplete();
				switch (msg.what) {
					case HANDLERWHAT_GET_COURSE_FUTURE:
						handlerGetCourseFutureCallBack(msg);
						break;
				}
			}
			
		};
	}
	
	@SuppressWarnings("unchecked")
	private void handlerGetCourseFutureCallBack(Message msg){
		// The message object is a map. The detail sits under "resultValue", and a null there
		// counts as failure.
		Map<String,Object> resultMap = (Map<String,Object>)msg.obj;
		SubjectTypeDetailVO subjectTypeDetailVO = (SubjectTypeDetailVO)resultMap.get("resultValue");
		if(subjectTypeDetailVO!=null){
			TVUtils.setValue(topView.getMidView(), subjectTypeDetailVO.getName());
			trainPictureDownLoader.getPicDownLoad(topImg, new DownloadInfo(subjectTypeDetailVO.getPicId(), "original"));
			this.groupArray = new ArrayList<CourseSubjectVO>();
			this.childArray = new ArrayList<List<CourseItemVO>>();
			this.groupArray = subjectTypeDetailVO.getSubjectList();
			// Adds each group's child list at the same index as its group, so the adapter and the
			// click listener can look children up by groupPosition.
			for(CourseSubjectVO oneGroup : this.groupArray){
				List<CourseItemVO> courseItemVOList = oneGroup.getCourseItemVOList();
				this.childArray.add(courseItemVOList);
			}
			boolean isShowTime = subjectTypeDetailVO.isShowTimeMode();
			// A new adapter is built on every reply, including a refresh. The position only
			// chooses the group colour set.
			this.adapter = new FutureChindhoodGrowingAdapter(context, this.groupArray, this.childArray,isShowTime,this.position);
			this.expandableListView.setAdapter(this.adapter);
			// Expands every group once the adapter is set; together with the consuming group-click
			// listener, the list stays fully open.
			for(int i=0;i<groupArray.size();i++){
				expandableListView.expandGroup(i);
			}
			MsgUtil.dismissProgressDialog();
		}else{
			CommonUI.showToast(context, "获取内容失败..");
			MsgUtil.dismissProgressDialog();
			finish();
		}
	}
	
	private void initViews(){
		topView = (TopView)findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		
		this.refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.RefreshScrollView);
		this.refreshScrollView.setOnRefreshListener(this);
		BasePullToRefreshStyle.setDefaultPullToRefreshScrollViewStyle(this.refreshScrollView);
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		initTopImage();
		this.expandableListView = (MyExpandableListView)findViewById(R.id.exlistview);
		this.expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the default collapse never happens.
				return true;
			}
		});
		this.expandableListView.setOnChildClickListener(childClickListener);
		this.trainPictureDownLoader = new TrainPictureDownLoader(context);
	}

	OnChildClickListener childClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Guards against taps before data arrives, while childArray is still null, and against
			// null group lists or items.
			if(childArray!=null && childArray.get(groupPosition)!=null && childArray.get(groupPosition).get(childPosition)!=null){
				CourseItemVO courseItemVO = childArray.get(groupPosition).get(childPosition);
				String courseId = courseItemVO.getCoureseId();
				TrainCourseDetailActivity.openThisActivity(FutureChindhoodGrowingActivity.this.context, courseId);
			}
			return false;
		}
	};

	private void initTopImage() {
		this.topImg = (ImageView)findViewById(R.id.pic);
		// The picture height is 7/20 of the screen width, with the multiply done before the
		// integer divide: 1080 gives 1080*7/20 = 378.
		int height = ScreenUtil.screenWith*7/20;
		this.topImg.getLayoutParams().height = height;
		this.topImg.setMaxHeight(height);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// The refresh reuses the same request. The handler later calls onRefreshComplete and
		// rebuilds the adapter.
		getSubjectTypeDetailVO();
		updateRefreshTime(refreshView);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Nothing is loaded for a pull-up; the refresh just ends and the label is updated.
		this.refreshScrollView.onRefreshComplete();
		updateRefreshTime(refreshView);
	}
	
	private void updateRefreshTime(
			PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);	
	}

	/**
	 * The only entry point shown. Position should be 0–2 to get one of the adapter's colour sets.
	 */
	public static void openThisActivity(Context context,int position,String subId){
		Intent intent = new Intent(context,FutureChindhoodGrowingActivity.class);
		intent.putExtra(POSITION, position);
		intent.putExtra(SUB_ID, subId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the top bar's left button is handled; it closes the screen.
		case R.id.top_leftbutton:
			finish();
			break;
		}
	}
}
