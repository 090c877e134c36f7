/*
 * Shows the logged-in user's enrolled activities in a pull-to-refresh list, ten per page. Requests
 * go through the subject-activity business object with handler as the reply target; handler ends
 * the refresh animation, merges the page into the adapter and closes the progress dialog. pageNo
 * is the shared cursor: pull-down resets it to 1, pull-up advances it, and dispatchGetSubjectList
 * steps it back when a later page brings nothing. Tapping a row either toggles its checkbox, when
 * shown, or opens that activity's detail screen.
 */
package com.syrotro.train.androidapp.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.MyEnrollAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.ui.findings.ActivityDetailActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.List;
import java.util.Map;

public class MyEnrollActivity extends TrainBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	Handler handler;
	TopView topView;
	PullToRefreshListView listView;
	MyEnrollAdapter adapter;
	/**
	 * Message what that routes the list reply to dispatchGetSubjectList.
	 */
	final int GET_MYACTIVITYVO_LIST = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_enroll);
		initView();
		// handler must exist before loadData, which passes it as the reply target; initView runs
		// first because handler calls listView when a reply arrives.
		initHandler();
		loadData();
		// Dismissed by handler after any reply.
		MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Every message, whatever its what, completes the pull-to-refresh and closes the
				// progress dialog.
				super.dispatchMessage(msg);
				listView.onRefreshComplete();
				switch (msg.what) {
				case GET_MYACTIVITYVO_LIST:
					dispatchGetSubjectList(msg);
					break;
				default:
					break;
				}
				MsgUtil.dismissProgressDialog();
			}
		};
	}

	private void initView() {
		initTopView();
		listView = (PullToRefreshListView) findViewById(R.id.my_enroll_listview);
		adapter = new MyEnrollAdapter(context);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		EmptyView emptyView = new EmptyView(context, "暂无报名课程");
		listView.setEmptyView(emptyView);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox ckb = (CheckBox) view.findViewById(R.id.my_enroll_ckb);
				// A visible checkbox means the row is in selection mode, so the tap toggles it
				// instead of opening details.
				if (ckb.getVisibility() == View.VISIBLE) {
					ckb.setChecked(!ckb.isChecked());
				} else {
					// The list position is one ahead of the adapter index: position 1 maps to item
					// 0.
					ActivityVO activityVO = adapter.getItem(position - 1);
					ActivityDetailActivity.openThisActivity(context, activityVO.getId());
				}
			}
		});
	}

	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getRightView().setText("编辑");
		topView.getRightView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.GONE);
		topView.getMidView().setText("我的报名");
	}

	/**
	 * Page asked for by the latest request; the rollbacks below never take it under 1.
	 */
	int pageNo = 1;

	private void loadData() {
		TrainBCManager.getInstance().getSubjectActivityBC()
				.getMyActivityVOList(UserInfoUtil.getUserId(), pageNo, 10, handler, GET_MYACTIVITYVO_LIST);
	}

	@SuppressWarnings("unchecked")
	private void dispatchGetSubjectList(Message msg) {
		// The reply map carries the parsed ReturnVO under "resultValue".
		Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) resultMap.get("resultValue");
		if (rv != null) {
			// No data: the counter steps back past the page that did not load, and the list is
			// left as it was, even on page 1.
			if (rv.getData() == null) {
				if (pageNo > 1)
					pageNo--;
				return;
			} else {
				// Page 1 replaces the rows; later pages append.
				if (pageNo == 1)
					adapter.clear();
				List<ActivityVO> list = JSON.parseArray(rv.getData().toString(), ActivityVO.class);
				// Example: pageNo 3 returns an empty array, so pageNo goes back to 2 and the next
				// pull-up asks for page 3 again.
				if (pageNo > 1 && (list == null || list.isEmpty()))
					pageNo--;
				adapter.addData(list);
			}
		} else if (pageNo > 1) {
			// A null ReturnVO is treated like a failed page.
			pageNo--;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			finish();
		} else if (v.equals(topView.getRightView())) {
		}
	}

	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page 1, whose reply clears the adapter before adding rows.
		pageNo = 1;
		loadData();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the reply and rolled back on an empty or failed page, so the next
		// pull asks for the same page again.
		pageNo++;
		loadData();
		setTimeRefreshed(refreshView);
	}
}
