/*
 * Shows the signed-in user's reservations and enrollments as a pull-to-refresh list, loaded page
 * by page from the back end. A pull down calls getData, which resets to page 1. A pull up calls
 * getMoreData, which asks for the next page. Both requests post their replies to one Handler,
 * which passes them to handlergetlist. The fields pageNo and isRefresh are shared between the
 * request methods and the reply handling, so a reply is read against the state left by the latest
 * request.
 */
package com.syrotro.train.androidapp.ui.mine.reservationandenroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.syrotro.common.view.topview.TopViewCordova;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.MyReservationAndEnrollVO;
import com.syrotro.train.androidapp.ui.mine.message.MyMsgActivity;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyReservationAndEnrollActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final int GETMYRESERVATIONANDENROLLLIST = 17;
	private static final int GETMORELIST = 18;
	PullToRefreshListView ReversationAndEnrollList;
	List<MyReservationAndEnrollVO> datalist;
	/**
	 * One-based page counter; page 1 is a reload and higher pages are follow-on pages.
	 */
	int pageNo = 1;
	int pageSize = 20;
	MyReservationAndEnrollAdapter adapter;
	TopViewCordova topView;
	boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_reversation_and_enroll_activity);
		
		initView();
		initHandler();
		getData();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		topView = (TopViewCordova) findViewById(R.id.top_view);
		topView.getLeftBtn().setOnClickListener(this);
		topView.getTitleView().setText("预约报名");
		topView.getMsgBtn().setOnClickListener(this);
		topView.registerboardcast();
		EmptyView Emptyview = new EmptyView(this, "暂时没有相关内容...");
		ReversationAndEnrollList = (PullToRefreshListView) findViewById(R.id.my_reversationandenroll_listview);
		// BOTH enables pull down for reload and pull up for the next page; the empty view appears
		// when the adapter holds no rows.
		ReversationAndEnrollList.setMode(PullToRefreshBase.Mode.BOTH);
		ReversationAndEnrollList.setEmptyView(Emptyview);
		ReversationAndEnrollList.setOnRefreshListener(this);
		adapter = new MyReservationAndEnrollAdapter(this);
		ReversationAndEnrollList.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		topView.unregisterboardcast();
		super.onDestroy();
	}
	
	Handler handler;

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Ends the pull animation before any branch runs, so it stops even for message
				// codes that are not handled.
				ReversationAndEnrollList.onRefreshComplete();
				switch (msg.what) {

				case GETMYRESERVATIONANDENROLLLIST:
					// The field isRefresh is passed as it stands when the reply arrives, so it
					// reflects the latest request.
					handlergetlist(msg, isRefresh);
					MsgUtil.dismissProgressDialog();
					break;
				case GETMORELIST:
					handlergetlist(msg, isRefresh);
					break;
				default:
					break;

				}
				super.handleMessage(msg);
			}}; 
	}

	/**
	 * Resets to page 1 and marks the request as a reload. The progress dialog shown here is
	 * dismissed when the reply arrives under GETMYRESERVATIONANDENROLLLIST.
	 */
	private void getData() {
		MsgUtil.showProgressDialog(this, "正在请求数据，请稍后..", handler,
				null);
		pageNo = 1;
		isRefresh = true;
		TrainBCManager
		.getInstance()
		.getReservationAndEnrollBC()
		.getMyReservationAndEnrollVOList(UserInfoUtil.getUserId(), pageNo,
					pageSize, handler, GETMYRESERVATIONANDENROLLLIST);
	}

	private void getMoreData() {
		// Advanced before the request; an empty or failed reply steps it back, so the next pull-up
		// asks for the same page again.
		pageNo++;
		// A follow-on page is posted under the same code as a reload, so its reply also takes the
		// branch that dismisses the progress dialog.
		isRefresh = false;
		TrainBCManager
		.getInstance()
		.getReservationAndEnrollBC()
		.getMyReservationAndEnrollVOList(UserInfoUtil.getUserId(), pageNo,
					pageSize, handler, GETMYRESERVATIONANDENROLLLIST);
	}

	@SuppressWarnings("unchecked")
	private void handlergetlist(Message msg, boolean isRefresh) {
		datalist = ((Map<String, List<MyReservationAndEnrollVO>>) msg.obj)
				.get("resultValue");
		// An empty list on a page-1 reload clears the adapter; a failed reload or a following page leaves
		// the rows shown, and a following page steps pageNo back.
		if (ListUtils.isNotNull(datalist)) {
			adapter.setListData(datalist, isRefresh);
			adapter.notifyDataSetChanged();
		} else {
			if (isRefresh && datalist != null) {
				adapter.setListData(new ArrayList<MyReservationAndEnrollVO>(), true);
				adapter.notifyDataSetChanged();
			} else if (!isRefresh) {
				pageNo--;
			}
			// The toast is shown for every empty or missing reply, whether the request was a
			// reload or a follow-on page.
			CommonUI.showToast(getApplicationContext(), "暂无任何消息！");
		}
	}

	public static void openThisAcitivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyReservationAndEnrollActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.top_msg:
			openMyMessage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the message screen only when checkUserLogin passes, and records an analytics event
	 * when it does.
	 */
	private void openMyMessage() {
		if (UserInfoUtil.checkUserLogin()) {
			Intent intent = new Intent(this, MyMsgActivity.class);
			startActivity(intent);
			TrainUmengUtils.onEvent(this, "HomePage_News");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
		// Only a pull down updates the last-updated label; a pull up leaves it unchanged.
		setTimeRefreshed(ReversationAndEnrollList);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMoreData();
	}

	/**
	 * The label shows the current date and time in abbreviated form.
	 */
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result code sent back when the list has to be reloaded
		if(resultCode == 1003) {
            getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
