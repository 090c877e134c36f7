/*
 * Builds the "discover" screen: a header grid of subject types above a pull-to-refresh list of
 * activities loaded in pages of 10. The constructor shows a progress dialog and asks for the
 * subject types. That result fills the grid and then requests the first page of activities, so the
 * two loads run one after the other. Both results come back through one Handler, keyed by the two
 * message codes, as a map holding "resultValue". pageNo and isNoMore hold the paging state used by
 * the pull-down and pull-up callbacks. The inflated layout is exposed through getMainView rather
 * than added as a child of this view.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.MyLinearLayoutForListView;
import com.syrotro.pulltorefresh.MyPullScrollView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;
import com.syrotro.smartfast.android.control.MyGridView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectTypeVO;
import com.syrotro.train.androidapp.ui.test.TrainTestStartActivity;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.List;
import java.util.Map;

public class FindingsMain extends LinearLayout implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener{
	
	private static final int HANDLERWHAT_GET_TOP_TYPE=1001;
	private static final int HANDLERWHAT_GET_ACTIVITIES=1002;
	/**
	 * Number of the next page to request; 1 means the result replaces the list instead of being
	 * appended.
	 */
	int pageNo=1;
	boolean isNoMore=false;
	
	View headView;
	View mainView;
	Context context;
	TopView topView;
	
	MyPullScrollView myPullScrollView;
	PullToRefreshScrollView refreshScrollView;
	
	MyGridView gridView;
	FindingsMainGridAdapter gridAdapter;
	
	Handler handler;
	
	RelativeLayout testInterestsTV;
	
	EmptyView emptyView;
	LinearLayout LLEmptyView;
	
	/**
	 * Analytics event names indexed by grid position; grid items past the third send no event.
	 */
	private String[] events = new String[]{"Column_BBQM","Column_WSGS","Column_KLHJ"};
	
	public FindingsMain(Context context) {
		super(context);
		this.context=context;
		
		initViews();
		initHandler();
		
		// The dialog is dismissed only in handlerGetActivitiesCallBack, so it stays up through
		// both the type load and the first activity load.
		MsgUtil.showProgressDialog(context,"请稍候..", handler,new Runnable() {
			public void run() {
				getTopType();
			}
		});
	}
	
	private void initViews() {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		headView=inflater.inflate(R.layout.findings_main_head_layout, null);
		
		mainView=inflater.inflate(R.layout.findings_main, null);
		initTopView();
		
		myPullScrollView = (MyPullScrollView) mainView
				.findViewById(R.id.listview);
		myPullScrollView.addHead(headView);
		refreshScrollView = myPullScrollView
				.getPullToRefreshScrollView();
		refreshScrollView.setOnRefreshListener(this);
		BasePullToRefreshStyle
				.setDefaultPullToRefreshScrollViewStyle(refreshScrollView);
		
		gridView=(MyGridView) headView.findViewById(R.id.gridview);
		gridAdapter=new FindingsMainGridAdapter(context);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(onitemClickGrid);
		initGridViewSize(gridView);
		
		myPullScrollView.setAdapter(new FindingsMainListAdapter(context));
		myPullScrollView.setItemClickListener(new MyLinearLayoutForListView.ListItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position, Object obj) {
				ActivityVO activityVO=(ActivityVO)obj;

				ActivityDetailActivity.openThisActivity(context, activityVO.getId());
				TrainUmengUtils.onEvent(context, "Activity_Introduction");
			}
		});
		
		emptyView=new EmptyView(context, "暂无活动");
		LLEmptyView=(LinearLayout) headView.findViewById(R.id.container_empty);
		LLEmptyView.addView(emptyView);
		
		testInterestsTV=(RelativeLayout) headView.findViewById(R.id.find_interests);
		testInterestsTV.setOnClickListener(this);
	}
	
	private void initGridViewSize(GridView gridView){
		// Each grid column is one third of the screen width.
		int itemWidth=ScreenUtil.screenWith/3;
		gridView.setColumnWidth(itemWidth);
	}
	
	private void initTopView() {
		topView=(TopView) mainView.findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.GONE);
		topView.getRightView().setVisibility(View.GONE);
		topView.getMidView().setText("发现");
	}
	
	private void getTopType(){
		TrainBCManager.getInstance().getCourseSubjectBC().getAllSubjectTypeVO(handler, HANDLERWHAT_GET_TOP_TYPE);
	}
	
	private void getLatestActivities(){
		TrainBCManager.getInstance().getSubjectActivityBC().getActivityVOList(pageNo,10, handler, HANDLERWHAT_GET_ACTIVITIES);
	}
	
	private void initHandler(){
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (HANDLERWHAT_GET_TOP_TYPE == msg.what) {
					handlerGetTopTypeCallBack(msg);
				} else if (HANDLERWHAT_GET_ACTIVITIES == msg.what) {
					handlerGetActivitiesCallBack(msg);
				}

			}
		};
	}
	
	private void handlerGetTopTypeCallBack(Message msg) {
		Map<String, Object> messageMap = (Map<String, Object>) msg.obj;
		List<SubjectTypeVO> subTypeList = (List<SubjectTypeVO>) messageMap.get("resultValue");
		gridAdapter.setData(subTypeList);
		
		getLatestActivities();
	}
	
	private void handlerGetActivitiesCallBack(Message msg) {
		Map<String, Object> messageMap = (Map<String, Object>) msg.obj;
		List<ActivityVO> dataList = (List<ActivityVO>) messageMap.get("resultValue");
		
		// Only an empty first page shows the empty view and a failure toast. An empty later page
		// goes to the else branch and only stops further paging.
		if (ListUtils.isNull(dataList) && pageNo <= 1) {
			LLEmptyView.setVisibility(View.VISIBLE);
			myPullScrollView.clearDatas();
			emptyView.showNoDataView();
			CommonUI.showToast(context, "数据加载失败");
		} else {
			LLEmptyView.setVisibility(View.GONE);
			if (pageNo <= 1) {
				myPullScrollView.setDatas(dataList);
			} else {
				myPullScrollView.addDatas(dataList);
			}
			// Example: page 1 returns 10 items, so pageNo becomes 2 and paging continues. Page 2
			// then returns 4 items, which are appended, isNoMore becomes true and pageNo stays 2.
			if(ListUtils.isNull(dataList) || dataList.size()<10){
				isNoMore=true;
			}else{
				isNoMore=false;
				pageNo++;
			}
		}
		// Runs on every branch, so the refresh indicator and the progress dialog always end once a
		// page result arrives.
		refreshScrollView.onRefreshComplete();
		MsgUtil.dismissProgressDialog();
	}
	
	AdapterView.OnItemClickListener onitemClickGrid = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The grid position indexes the adapter's data, and the same position is passed on to
			// the next screen together with the subject id.
			SubjectTypeVO vo = gridAdapter.getItem(position);
			String subId = vo.getId();
			
			FutureChindhoodGrowingActivity.openThisActivity(context, position, subId); 
			if (position < events.length) {
				TrainUmengUtils.onEvent(context, events[position]);
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Resetting to page 1 makes the callback replace the list through setDatas and recompute
		// isNoMore from fresh data.
		pageNo=1;
		getLatestActivities();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// No request is sent here, so the refresh is ended at once; otherwise no callback would
		// ever complete it.
		if (isNoMore) {
			CommonUI.showToast(context, "已无更多活动");
			refreshScrollView.onRefreshComplete();
		} else {
			getLatestActivities();
			setTimeRefreshed(refreshView);
		}
	}
	
	private void setTimeRefreshed(
			PullToRefreshBase<ScrollView> refreshView) {
		// Marks the current date and time as the list's "last updated" label, set when a request
		// is started rather than when it returns.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.find_interests:
			testClick();
			break;
		}
	}

	private void testClick(){
		TrainTestStartActivity.openThisActivity(context);
	}
	
	public View getMainView() {
		return mainView;
	}
}
