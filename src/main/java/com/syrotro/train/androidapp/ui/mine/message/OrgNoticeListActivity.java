/*
 * Shows a pull-to-refresh list of notices for the organization whose id and name arrive as intent
 * extras, fetching pages of ten through the message business component. Each request posts its
 * result to the handler. The handler ends the refresh animation and progress dialog, then passes
 * the result map to the callback that fills the adapter and advances the page counter. Pull-down
 * restarts at page one, and pull-up requests the current page unless the last reply was short. The
 * right title button opens message settings with the same organization id and category value used
 * for fetching.
 */
package com.syrotro.train.androidapp.ui.mine.message;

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
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.List;
import java.util.Map;

/**
 * 组织公告消息列表
 */

public class OrgNoticeListActivity extends TrainBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	TopView topView;
	PullToRefreshListView listview;
	SystemNoticeAdapter adapter;
	Handler handler;
	/**
	 * Page to request next; it starts at 0 for the first load and moves past the returned page
	 * only when a full page of ten arrives.
	 */
	private int pageNo = 0;
	/**
	 * Set once a reply has fewer than ten rows or no list; pull-up then only closes the refresh,
	 * and only pull-down clears it.
	 */
	private boolean isNoMore = false;
	private static final int GET_SYSTEM_NOTICE_LIST = 1001;
	private String orgId = "";
	private String orgName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_msg_system_notice_list_layout);
		getBundleExtras();
		initViews();
		initHandler();
	}
	
	private void getBundleExtras(){
		// Both extras are read without a null check, so the launching intent must carry a bundle.
		orgId = (String) getIntent().getExtras().get("orgId");
		orgName = (String) getIntent().getExtras().get("orgName");
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setBackgroundResource(R.drawable.my_msg_setting);
		topView.getRightView().setOnClickListener(this);
		topView.getMidView().setText(orgName);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		BasePullToRefreshStyle.setDefaultPullToRefreshListViewStyle(listview);
		// Pulling in both directions drives the refresh and paging callbacks below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		EmptyView emptyView = new EmptyView(context, "暂无任何消息");
		listview.setEmptyView(emptyView);
		adapter = new SystemNoticeAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemClickListener);
		// The first page is fetched inside the progress dialog's runnable rather than directly.
		MsgUtil.showProgressDialog(context, "请稍候..", handler, new Runnable() {
			public void run() {
				getData();
			}
		});
	}
	
	private void getData(){
		TrainBCManager.getInstance().getMsgBC()
				.getMsgList(UserInfoUtil.getUserId(), 4, this.orgId, pageNo, 10, handler, GET_SYSTEM_NOTICE_LIST);
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// These run before the switch, so the refresh indicator and dialog close for any
				// message code.
				listview.onRefreshComplete();
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case GET_SYSTEM_NOTICE_LIST:
					handlerGetSystemNoticeCallBack(msg);
					break;
				default:
					break;
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void handlerGetSystemNoticeCallBack(Message msg) {
		Map<String, Object> rsMap = (Map<String, Object>) msg.obj;
		List<MessageVO> messageVOList = (List<MessageVO>) rsMap.get("resultValue");
		if (messageVOList != null) {
			// Pages 0 and 1 both replace the adapter content; later pages go to setData without
			// clearing.
			if (pageNo <= 1) {
				adapter.removeAll();
				adapter.setData(messageVOList);
			} else {
				adapter.setData(messageVOList);
			}
		}
		if (messageVOList != null && messageVOList.size() >= 10) {
			// Math.max lifts the initial 0 to 1 before stepping. A full reply at page 0 therefore
			// sets pageNo to 2, the same as a full reply at page 1, so the next pull-up asks for
			// page 2 either way.
			pageNo = Math.max(pageNo, 1) + 1;
		} else {
			isNoMore = true;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position is offset by one from the adapter index here.
			String msgId = adapter.getItem(position - 1).getId();
			MsgDetailActivity.openThisAcitvity(context, msgId);
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		isNoMore = false;
		getData();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no request sent, no handler message will arrive to complete the refresh, so it is
		// completed here.
		if (isNoMore) {
			listview.onRefreshComplete();
			setTimeRefreshed(refreshView);
		} else {
			getData();
		}
	}

	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		// Abbreviated date and time, shown as the last-updated text in the pull header.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.top_rightbutton:
			//设置
			MsgSettingActivity.openThisActivity(context, orgId, 4);
			break;
		default:
			break;
		}
	}

}
