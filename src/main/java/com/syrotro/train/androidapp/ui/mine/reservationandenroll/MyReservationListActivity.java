/*
 * Shows the user's course bookings in a pull-to-refresh list, with paging and an edit mode for
 * cancelling bookings. getData builds a CourseSearch for pageNum and passes it, together with the
 * shared handler, to the course-list business call. Replies arrive as messages, and their what
 * code picks the callback. Pulling down resets to page 1, and pulling up fetches the next page or
 * posts a local "no more" message once isNoMore is set. Edit mode shows the adapter's checkboxes
 * and a delete bar. Deleting asks for confirmation, asks the server to cancel the selected ids,
 * and then removes those rows locally.
 */
package com.syrotro.train.androidapp.ui.mine.reservationandenroll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.OnTouchUtils;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.CourseSearch;
import com.syrotro.train.androidapp.model.CourseSearchTypeEnum;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.List;
import java.util.Map;

public class MyReservationListActivity extends TrainBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	
	/**
	 * Never sent by the server; onPullUpToRefresh posts it so the handler shows the "no more"
	 * toast.
	 */
	private final static int HANDLERWHAT_DEFAULT = -1;
	private final static int HANDLERWHAT_GET_COURSE = 1001;
	private final static int HANDLERWHAT_CANCEL_BOOKING_COURSE = 1002;
	
	TopView topView;
	LinearLayout LLdel;
	PullToRefreshListView refreshListView;
	MyReservationListAdapter adapter;
	EmptyView emptyView;
	Handler handler;
	
	boolean isEditMode = false;
	/**
	 * Next page to request. It starts at 1 and advances only after a full page arrives.
	 */
	int pageNum = 1;
	boolean isNoMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_reservation_list);
		initViews();
		initHandler();
		// The first load runs through the progress dialog helper, which invokes getData. The
		// dialog is dismissed when the handler receives a reply.
		MsgUtil.showProgressDialog(context, "请稍候..", null, new Runnable() {			
			@Override
			public void run() {
				getData();				
			}
		});
	}
	
	private void initViews(){
		topView = (TopView)findViewById(R.id.top_view);
		topView.getMidView().setText("我的预约");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setText("编辑");
		topView.getRightView().setOnClickListener(this);
		
		adapter = new MyReservationListAdapter(context);
		refreshListView = (PullToRefreshListView)findViewById(R.id.listview);
		BasePullToRefreshStyle.setDefaultPullToRefreshListViewStyle(refreshListView);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setAdapter(adapter);
		
		LLdel = (LinearLayout)findViewById(R.id.ll_del);
		LLdel.setVisibility(View.GONE);
		LLdel.setOnClickListener(this);
		LLdel.setOnTouchListener(OnTouchUtils.TouchLight);
		
		// The list view shows this view whenever the adapter reports zero items.
		emptyView = new EmptyView(context, "暂无预约课程，欢迎预约！");
		emptyView.showNoDataView();
		refreshListView.setEmptyView(emptyView);
	}
	
	private void getData(){
		CourseSearch courseSearch=new CourseSearch();
		String id = UserInfoUtil.getUserId();
		// With no logged-in user id, the device id from TelephonyManager becomes the account id
		// for the search.
		if(StringUtil.isEmptyString(id)){
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			id=tm.getDeviceId();
		}
		courseSearch.setAccountID(id);
		// Page size 10 must match the size check in handlerGetCourseCallBack, which treats fewer
		// than 10 results as the last page.
		courseSearch.setPageSize(10);
		courseSearch.setPageNo(pageNum);
		courseSearch.setSearchType(CourseSearchTypeEnum.bookingCourse.getValue());
		courseSearch.setCourseTypeId("");
		courseSearch.setOrderType(0);
		courseSearch.setCourseName(null);
		courseSearch.setBirthday("");
		courseSearch.setLatitude(0);
		courseSearch.setLongitude(0);
		TrainBCManager.getInstance().getCourseListBC().getCourseList(courseSearch, handler,HANDLERWHAT_GET_COURSE);
	}
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {				
				super.handleMessage(msg);
				// Every message, whatever its code, first ends the pull animation and closes the
				// progress dialog, including the locally posted "no more" message.
				refreshListView.onRefreshComplete();
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case HANDLERWHAT_DEFAULT:
					CommonUI.showToast(context, "已无更多预约");
					break;
				case HANDLERWHAT_GET_COURSE:
					handlerGetCourseCallBack(msg);
					break;
				case HANDLERWHAT_CANCEL_BOOKING_COURSE:
					handlerCancelBookingCourseCallBack(msg);
					break;

				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 获取课程列表回调
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void handlerGetCourseCallBack(Message msg){
		// msg.obj is expected to be a Map whose "resultValue" entry holds the page of courses, or
		// null.
		List<CourseVO> courseList = (List<CourseVO>)((Map<String, Object>)msg.obj).get("resultValue");
		// An empty page 1 (all bookings gone) empties the list; a failed reply (null) or an
		// empty later page leaves the adapter, pageNum and isNoMore unchanged.
		if(courseList != null && courseList.isEmpty() && pageNum==1){
			adapter.setData(courseList);
		}else if(!ListUtils.isNull(courseList)){
			if(pageNum==1)adapter.setData(courseList);
			else adapter.addData(courseList);
			// Example: page 1 returns 10 items, so pageNum becomes 2 and more may follow. If page
			// 2 then returns 4 items, they are appended, isNoMore becomes true, and pageNum stays
			// at 2.
			if(courseList.size() < 10){
				isNoMore = true;
			}else{
				isNoMore = false;
				pageNum++;
			}
		}
	}
	
	private void handlerCancelBookingCourseCallBack(Message msg){
		CommonUI.showToast(context, "取消预约成功");
		// The reply's content is not inspected. Whatever ids are checked in the adapter at this
		// moment are removed from the list.
		adapter.removeSelectedItems();
	}

	public static void openThisActivity(Context context){
		Intent intent = new Intent(context,MyReservationListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
		// The checkbox is visible only in edit mode. Toggling it there fires the adapter's change
		// listener, which updates the selection map.
		if(checkBox.getVisibility()==View.VISIBLE){
			checkBox.setChecked(!checkBox.isChecked());
		}else{
			// The list position is shifted by one before indexing the adapter, so row position 1
			// maps to adapter item 0.
			String bookingId = adapter.getItem(position-1).getBookingId();
			ReservationDetailActivity.openThisActivity(context,bookingId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, Back only leaves edit mode and returns false, so super.onKeyDown is not
		// reached and the activity stays open.
		if(keyCode==KeyEvent.KEYCODE_BACK&&isEditMode){
			setManagerMode();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.top_rightbutton:
			setManagerMode();
			break;
		case R.id.ll_del:
			delSelectItems();
			break;
		default:
			break;
		}
	}
	
	private void setManagerMode(){
		// A single flag drives both the adapter's checkbox visibility and the delete bar and
		// right-button label, so the three always switch together.
		isEditMode = !isEditMode;
		adapter.setCheckBoxEnable(isEditMode);
		if(isEditMode){
			LLdel.setVisibility(View.VISIBLE);
			topView.getRightView().setText("取消");
		}else{
			LLdel.setVisibility(View.GONE);
			topView.getRightView().setText("编辑");
		}
	}
	
	private void delSelectItems(){
		// Captured as final so that the dialog and progress callbacks send exactly the ids that
		// were selected when Delete was tapped.
		final List<String> ids = adapter.getSelectItemsId();
		if(ListUtils.isNull(ids)){
			CommonUI.showToast(context, "请至少选择一条要取消的预约");
		}else{
			SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除预约？", new SimpleDiloag.DialogSimpleInterface() {				
				@Override
				public void buttonCallBack(int type) {
					// Only button type 0 continues to the cancel request; any other choice closes
					// the dialog with nothing sent.
					if(type==0){
						MsgUtil.showProgressDialog(context, "请稍候..", handler,new Runnable() {							
							@Override
							public void run() {								
								TrainBCManager.getInstance().getCourseListBC().cancelBookingCourse(UserInfoUtil.getUserId(), ids, handler, HANDLERWHAT_CANCEL_BOOKING_COURSE);
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the reply replace the adapter's data. isNoMore is recomputed
		// only when a non-empty reply comes back.
		pageNum = 1;
		getData();
		updateRefreshTime(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isNoMore){
			// No request is made. The message still passes through the handler, which stops the
			// pull-up animation.
			MsgUtil.sendMsg(HANDLERWHAT_DEFAULT, handler, null);
		}else{
			getData();
			updateRefreshTime(refreshView);
		}
	}
	
	/**
	 * 更新刷新的时间
	 */
	private void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
		// The label shows the abbreviated date and time of this refresh on the pull header.
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

}
