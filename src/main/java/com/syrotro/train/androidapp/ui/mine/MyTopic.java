/*
 * Shows the logged-in user's own forum posts in a pull-to-refresh list, ten per request, and opens
 * TalkDetailActivity for a tapped post. loadData sends the request through the forum-subject
 * business object with handler as the reply target; handler ends the refresh, passes the reply to
 * dispatchGetMySubjectList and closes the progress dialog. For pull-up, the next page is derived
 * from how many posts the adapter already holds rather than from a running counter.
 */
package com.syrotro.train.androidapp.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.TalkMainListAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.List;
import java.util.Map;

/**
 * 我的帖子Activity
 */
public class MyTopic extends TrainBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	Handler handler;
	TopView topView;
	PullToRefreshListView listView;
	TalkMainListAdapter adapter;
	/**
	 * Message what that routes the list reply to dispatchGetMySubjectList.
	 */
	final int GET_MYSUBJECT_LIST = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_topic);
		// handler is built first because loadData passes it as the reply target.
		initHandler();
		initTopView();
		initView();
		loadData();
		// Dismissed by handler after any reply.
		MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.my_topic_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter = new TalkMainListAdapter(context);
		adapter.setIsShowCreate(true);
		listView.setAdapter(adapter);
		EmptyView emptyView = new EmptyView(context, "暂无帖子");
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TalkDetailActivity.class);
				// The list position is one ahead of the adapter index; the tapped post's id goes
				// to the detail screen under "subjectId".
				intent.putExtra("subjectId", adapter.getData().get(position - 1).getId());
				context.startActivity(intent);
			}
		});
	}

	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getRightView().setVisibility(View.GONE);
		topView.getMidView().setText("我的帖子");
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
				case GET_MYSUBJECT_LIST:
					dispatchGetMySubjectList(msg);
					break;
				default:
					break;
				}
				MsgUtil.dismissProgressDialog();
			}
		};
	}

	/**
	 * Page of the latest request: pull-down sets it to 1 and pull-up recomputes it from the
	 * adapter's row count.
	 */
	int pageNo = 1;

	public void loadData() {
		TrainBCManager.getInstance().getForumSubjectBC()
				.getMySubjectList(UserInfoUtil.getUserId(), true, pageNo, 10, "", handler, GET_MYSUBJECT_LIST);
	}

	@SuppressWarnings("unchecked")
	private void dispatchGetMySubjectList(Message msg) {
		Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) resultMap.get("resultValue");
		if (rv != null) {
			// Missing data leaves both the list and pageNo unchanged.
			if (rv.getData() == null)
				return;
			else {
				// Page 1 clears the adapter first, so a refresh replaces the rows instead of
				// appending.
				if (pageNo == 1)
					adapter.clear();
				List<ForumSubjectVO> list = JSON.parseArray(rv.getData().toString(), ForumSubjectVO.class);
				// The page number goes to the adapter along with the parsed rows.
				adapter.addData(pageNo, list);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		loadData();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Computed from the adapter's row count and page size 10, so an empty or failed page needs
		// no rollback: the count is unchanged and the next pull-up passes the same input.
		pageNo = TrainApplication.getInstance().getPageNo(adapter.getData().size(), 10);
		loadData();
		setTimeRefreshed(refreshView);
	}

	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			finish();
		}
	}
}
