/*
 * Lists chat conversations in a pull-to-refresh list, fetched ten per page through
 * getChatsByUserAccountId and shown through UserChatListAdapter. onCreate builds the title bar,
 * creates the handler, sets up the list and sends the request for page 1, then shows a progress
 * dialog. counselPageNo holds the paging state: pull-down resets it to 1, pull-up increments it
 * before loading, and a null reply on a later page steps it back. Tapping a row opens
 * ChatOnlineActivity with an organization's or a user's id and name, depending on the signed-in
 * account's type.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.UserChatListAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_3_0.OrgChatListVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.UserChatListVO;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.List;
import java.util.Map;

/**
 * 咨询动态列表
 */
public class UserChatListActivity extends TrainBaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView counselListView;
	Handler handler;
	private TopView topView;
	private UserChatListAdapter userChatListAdapter;
	/**
	 * The page currently requested; dispatchGetCounselList reads it to decide whether to replace
	 * the list or append to it.
	 */
	int counselPageNo = 1;
	/**
	 * The what code used to match chat-list replies in the handler.
	 */
	private static final int GET_COUNSEL_LIST = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_list);

		initViews();
		// The handler must exist before loadCounsel runs, because loadCounsel passes it to the
		// request as the target for the reply.
		initHandler();
		initCounselList();
		loadCounsel();
		
		// 显示进度框
        MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getRightView().setVisibility(View.GONE);
		topView.getMidView().setText("咨询动态");
	}
	private void initCounselList() {
		counselListView = (PullToRefreshListView) findViewById(R.id.my_msg_listview1);
		counselListView.setMode(PullToRefreshBase.Mode.BOTH);
		userChatListAdapter = new UserChatListAdapter(context);
		counselListView.setAdapter(userChatListAdapter);
		EmptyView emptyView = new EmptyView(context, "暂无任何消息");
		counselListView.setEmptyView(emptyView);
		counselListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 makes the reply clear the adapter before adding items.
						counselPageNo = 1;
						loadCounsel();
						setTimeRefreshed(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before loading so that the request asks for the next page; a
						// null reply undoes the increment.
						counselPageNo += 1;
						loadCounsel();
						setTimeRefreshed(refreshView);
					}
				});
		counselListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// With account type 3, rows are read as OrgChatListVO; with type 2, as
				// UserChatListVO; any other type does nothing. In both cases position - 1 maps the
				// list position to the adapter's data index.
				if (UserInfoUtil.getUser().getAccountType() == 3) {
					Intent intent = new Intent();
					intent.setClass(UserChatListActivity.this, ChatOnlineActivity.class);
					intent.putExtra("orgId", ((OrgChatListVO) userChatListAdapter.getData().get(position-1)).getOrgId());
					intent.putExtra("orgName", ((OrgChatListVO) userChatListAdapter.getData().get(position-1)).getOrgName());
					startActivity(intent);
				} else if(UserInfoUtil.getUser().getAccountType() == 2){
					Intent intent = new Intent();
					intent.setClass(UserChatListActivity.this, ChatOnlineActivity.class);
					intent.putExtra("userId", ((UserChatListVO) userChatListAdapter.getData().get(position-1)).getUserId());
					intent.putExtra("userName", ((UserChatListVO) userChatListAdapter.getData().get(position-1)).getUserName());
					startActivity(intent);
				}
			}
		});
	}
	
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	/**
	 * Page size is 10; the reply arrives on handler as GET_COUNSEL_LIST.
	 */
	private void loadCounsel() {
		TrainBCManager.getInstance().getMsgBC().getChatsByUserAccountId(this, UserInfoUtil.getUserId(),
		        counselPageNo, 10, handler, GET_COUNSEL_LIST);
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				// dispatchMessage is overridden, so the default dispatch runs first; the dialog is
				// then dismissed for every message, whatever its what code.
				super.dispatchMessage(msg);
				// 取消显示进度框
                MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case GET_COUNSEL_LIST:
					dispatchGetCounselList(msg);
					break;
				}
			}
		};
	}

	private void dispatchGetCounselList(Message msg) {
		Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
		List chatListVOList = (List) resultMap
				.get("resultValue");
		if (chatListVOList != null) {
			// Example: pulling up from page 2 requests page 3. If that reply is null,
			// counselPageNo returns to 2 and a toast reports that there is no data.
			if (counselPageNo == 1) {
			    userChatListAdapter.clear();
			}
			userChatListAdapter.addData(chatListVOList);
		} else {
			if (counselPageNo > 1) {
				counselPageNo -= 1;
			}
			CommonUI.showToast(context, "暂无数据");
		}
		// Ends the refresh animation in both branches.
		counselListView.onRefreshComplete();
	}
	@Override
	public void onClick(View v) {
		// Only the left title-bar view is handled, since initViews hides the right one.
		if (v.equals(topView.getLeftView())) {
			finish();
		}

	}
}
