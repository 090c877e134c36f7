/*
 * Shows the signed-in user's consultation replies as a paged pull-to-refresh list. The user can
 * delete replies one at a time by long press, or several at once through the delete bar. Every
 * server call goes through the message business component with the shared handler, and the
 * handler's what code routes each reply to the list dispatcher or the delete dispatcher.
 * counselPageNo is shared by the refresh listeners, loadCounsel and both dispatchers: pull-down
 * resets it to 1, pull-up advances it, and a successful delete resets it and reloads.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.MyCounselAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CounselListActivity extends TrainBaseActivity implements
		View.OnClickListener {
	PullToRefreshListView counselListView;
	MyCounselAdapter counselAdapter;

	TopView topView;

	Handler handler;
	/**
	 * The what codes the handler switches on to pick a dispatcher, so the two values must stay
	 * distinct.
	 */
	final int GET_COUNSEL_LIST = 101;

	final int DELETE_MESSAGE_BY_IDS = 102;
	/**
	 * One-based number of the last requested page; page 1 replaces the adapter contents, while
	 * higher pages append to them.
	 */
	int counselPageNo = 1;
	LinearLayout ll_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_msg_page1);

		initViews();

		// initHandler must run before loadCounsel, because loadCounsel passes the handler to the
		// request.
		initHandler();
		initCounselList();

		loadCounsel();

		// The handler dismisses this dialog when any reply arrives, whatever its what code.
		MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
	}

	private void initViews() {
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		ll_del.setOnClickListener(this);

		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setVisibility(View.VISIBLE);

		topView.getRightView().setText("");
		topView.getRightView().setBackgroundResource(
				R.drawable.my_msg_setting);
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setOnClickListener(this);

		topView.getMidView().setText("咨询回复");
	}

	private void initCounselList() {
		counselListView = (PullToRefreshListView) findViewById(R.id.my_msg_listview1);
		// BOTH enables both gestures: pulling down reloads from page 1 and pulling up requests the
		// next page.
		counselListView.setMode(PullToRefreshBase.Mode.BOTH);
		counselAdapter = new MyCounselAdapter(context);
		counselListView.setAdapter(counselAdapter);
		EmptyView emptyView = new EmptyView(context, "暂无任何消息");
		counselListView.setEmptyView(emptyView);

		counselListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to 1 makes dispatchGetCounselList clear the adapter before
						// adding the fresh rows.
						counselPageNo = 1;
						loadCounsel();

						setTimeRefreshed(refreshView);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request is sent; if the reply carries no
						// list, dispatchGetCounselList steps it back.
						counselPageNo++;
						loadCounsel();

						setTimeRefreshed(refreshView);
					}

				});

		counselListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> view, View v,
							int position, long id) {
						CheckBox ckb = (CheckBox) v
								.findViewById(R.id.my_counsel_ckb);
						// A visible checkbox means the row is in selection mode, so a tap toggles
						// its check instead of opening the course.
						if (ckb.getVisibility() == View.VISIBLE) {
							ckb.setChecked(!ckb.isChecked());
						} else {
							// The code subtracts one from position to index the adapter data, so a
							// tap at position 1 opens the course of getData().get(0).
							TrainCourseDetailActivity.openThisActivity(
									context,
									counselAdapter.getData().get(position - 1)
											.getCmessagevo().getCourseId());
						}
					}

				});

		counselListView
				.getRefreshableView()
				.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									final int position, long id) {
								SimpleDiloag.oKCancelDialog(context,
										"温馨提示", "确认删除咨询回复？",
										new SimpleDiloag.DialogSimpleInterface() {

											@Override
											public void buttonCallBack(
													int button) {
												// Button 0 is the one that triggers deletion here;
												// any other button does nothing.
												if (button == 0) {
													List<String> ids = new ArrayList<String>();
													ids.add(counselAdapter
															.getItem(
																	position - 1)
															.getId());
													// Besides sending the single id for deletion, the
													// long-pressed row is also flagged true in the
													// adapter's check map under that id.
													counselAdapter
															.getIsCheckMap()
															.put(
																	counselAdapter
																			.getItem(
																					position - 1)
																			.getId(),
																	true);
													TrainBCManager
															.getInstance()
															.getMsgBC()
															.deleteMessageByIds(
																	ids,
																	handler,
																	DELETE_MESSAGE_BY_IDS);
													MsgUtil.showProgressDialog(
															context, "请稍候..",
															handler, null);
												}
											}
										});
								// 返回true 表示处理了事件
								return true;
							}
						});
	}

	/**
	 * Stamps the pull header with the current date and time in abbreviated form, taken when the
	 * request is sent rather than when its reply arrives.
	 */
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Requests page counselPageNo, ten messages long, of message kind 2 for the current user; the
	 * reply comes back on the handler as GET_COUNSEL_LIST.
	 */
	private void loadCounsel() {
		TrainBCManager
				.getInstance()
				.getMsgBC()
				.getMsgList(UserInfoUtil.getUserId(), 2, null, counselPageNo,
						10, handler, GET_COUNSEL_LIST);
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Runs after the default dispatch and dismisses the dialog for every message,
				// including what codes that neither case matches.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case GET_COUNSEL_LIST:
					dispatchGetCounselList(msg);

					break;
				case DELETE_MESSAGE_BY_IDS:
					dispatchDeleteMessage(msg);
					break;
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void dispatchGetCounselList(Message msg) {

		// A null list shows a toast and keeps the current rows. A failed pull-up steps
		// counselPageNo back, so the next pull-up asks for the same page again.
		List<MessageVO> messageVOList = ((Map<String, List<MessageVO>>) msg.obj)
				.get("resultValue");
		if (messageVOList != null) {
			if (counselPageNo == 1) {
				counselAdapter.clear();
			}
			counselAdapter.addData(messageVOList);
		} else {
			if (counselPageNo > 1) {
				counselPageNo--;
			}
			CommonUI.showToast(context, "暂无数据");
		}

		// Called on both branches, so the pull header closes even when the reply has no list.
		counselListView.onRefreshComplete();
	}

	@SuppressWarnings("unchecked")
	private void dispatchDeleteMessage(Message msg) {

		ReturnVO rv = ((Map<String, ReturnVO>) msg.obj).get("resultValue");
		if (null != rv) {
			// Only code 0 counts as success; any other code or a null result leaves the list and
			// the delete bar unchanged and shows nothing.
			if (rv.getCode() == 0) {
				ll_del.setVisibility(View.GONE);
				topView.getRightView().setText("");
				CommonUI.showToast(context, "删除成功");
				// Reloading from page 1 removes the deleted rows and restarts paging.
				counselPageNo = 1;
				loadCounsel();
			}
		}
	}

	private void rightBtnClick() {
		// Opens the settings screen for message kind 2 with no organization id.
		MsgSettingActivity.openThisActivity(context, null, 2);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			finish();
		} else if (v.equals(topView.getRightView())) {
			rightBtnClick();
		} else if (v.equals(ll_del)) {
			final List<String> ids = counselAdapter.getSelectItemsId();
			// An empty selection only shows a toast; the confirm dialog appears only when at least
			// one id is selected, and the final ids list is what its callback sends.
			if (ids.size() < 1) {
				CommonUI.showToast(context, "没选中任何回复");
			} else {
				SimpleDiloag.oKCancelDialog(context, "温馨提示",
						"确认删除咨询回复？", new SimpleDiloag.DialogSimpleInterface() {

							@Override
							public void buttonCallBack(int button) {
								if (button == 0) {
									TrainBCManager
											.getInstance()
											.getMsgBC()
											.deleteMessageByIds(ids, handler,
													DELETE_MESSAGE_BY_IDS);
									MsgUtil.showProgressDialog(context,
											"请稍候..", handler, null);
								}
							}
						});
			}

		}
	}
}
