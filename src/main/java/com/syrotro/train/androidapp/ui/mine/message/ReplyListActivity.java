/*
 * Lists the current user's reply messages (category value 1) with pull-to-refresh paging of ten
 * per page. Replies are deleted either by long-pressing one row or by checking rows and tapping
 * the delete bar. List and delete requests go through the message business component, which posts
 * results to one handler keyed by two request codes. The handler routes each result to
 * dispatchGetTopicReply or dispatchDeleteMessage and then closes the progress dialog. Leaving by
 * the back key or the left title button returns the first loaded reply to the caller.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Intent;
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
import com.syrotro.train.androidapp.adapter.MyTopicReplyAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息列表 Activity
 */
public class ReplyListActivity extends TrainBaseActivity implements View.OnClickListener {
	TopView topView;
	PullToRefreshListView replyListView;
	MyTopicReplyAdapter replyAdapter;
	Handler handler;
	/**
	 * A pull-up increments this before the request, and it is stepped back when that page fails
	 * or comes back empty.
	 */
	int replyPageNo = 1;
	/**
	 * Request codes carried in msg.what; they must differ so the handler can route each reply.
	 */
	final int GET_TOPIC_REPLY_LIST = 103;
	final int DELETE_MESSAGE_BY_IDS = 102;
	LinearLayout ll_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_msg_page2);
		initViews();
		initReplyList();
		initHandler();
		// initHandler runs first so the request is given a non-null handler to post to.
		loadReply();
		MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
	}

	private void initViews() {
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		ll_del.setOnClickListener(this);
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getRightView().setText("");
		topView.getRightView().setBackgroundResource(R.drawable.icon_setting);
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setOnClickListener(this);
		topView.getMidView().setText("说说动态");
	}

	private void initReplyList() {
		replyListView = (PullToRefreshListView) findViewById(R.id.my_msg_listview2);
		replyListView.setMode(PullToRefreshBase.Mode.BOTH);
		replyAdapter = new MyTopicReplyAdapter(context);
		replyListView.setAdapter(replyAdapter);
		EmptyView emptyView = new EmptyView(context, "暂无任何消息");
		replyListView.setEmptyView(emptyView);
		replyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1, which dispatchGetTopicReply treats as a full
				// replace.
				replyPageNo = 1;
				loadReply();
				setTimeRefreshed(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No end-of-data check here: pull-up always asks for the next page and relies on
				// the callback to step back.
				replyPageNo++;
				loadReply();
				setTimeRefreshed(refreshView);
			}
		});

		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox ckb = (CheckBox) view.findViewById(R.id.my_reply_ckb);
				// A visible checkbox means selection mode, where a tap only toggles the check
				// instead of opening the detail.
				if (ckb.getVisibility() == View.VISIBLE) {
					ckb.setChecked(!ckb.isChecked());
				} else {
					Intent intent = new Intent(context, TalkDetailActivity.class);
					// Position minus one gives the adapter index of the tapped row.
					intent.putExtra("subjectId", replyAdapter.getData().get(position-1).getFsmessagevo().getSubjectId());
					context.startActivity(intent);
				}
			}
		});

		replyListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				//到服务器删除 ID的
				SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除帖子回复？",
						new SimpleDiloag.DialogSimpleInterface() {
							@Override
							public void buttonCallBack(int type) {
								// Only button type 0 sends the delete; any other type closes the
								// dialog without a request.
								if (type == 0) {
									List<String> ids = new ArrayList<String>();
									ids.add(replyAdapter.getItem(position-1).getId());
									// The row's id is set to true in the adapter's check map
									// before the request; a successful reply then calls
									// removeSelectedItems.
									replyAdapter.getIsCheckMap().put(replyAdapter.getItem(position-1).getId(), true);
									TrainBCManager.getInstance().getMsgBC()
											.deleteMessageByIds(ids, handler,
													DELETE_MESSAGE_BY_IDS);
									MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
								}
							}
						});
				// Returning true consumes the long press so it does not also fire the item click.
				return true;
			}
		});
	}

	private void loadReply() {
		TrainBCManager.getInstance().getMsgBC()
				.getMsgList(UserInfoUtil.getUserId(), 1, null, replyPageNo, 10, handler, GET_TOPIC_REPLY_LIST);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// The base dispatch runs first, then the request-specific branch, and the dialog
				// is dismissed last for every message code.
				super.dispatchMessage(msg);
				switch (msg.what) {
				case DELETE_MESSAGE_BY_IDS:
					dispatchDeleteMessage(msg);
					break;
				case GET_TOPIC_REPLY_LIST:
					dispatchGetTopicReply(msg);
					break;
				default:
					break;
				}
				MsgUtil.dismissProgressDialog();
			}
		};
	}

	private void dispatchGetTopicReply(Message msg) {
		Map<String, Object> rsMap = (Map<String, Object>) msg.obj;
		List<MessageVO> messageVOList = (List<MessageVO>) rsMap.get("resultValue");
		if (messageVOList != null) {
			// Page 1 clears before adding, so a refresh replaces the list. If a pull-up to page 3
			// returns an empty list, replyPageNo drops back to 2 and the next pull-up asks for 3
			// again; the empty list is still passed to addData.
			if (replyPageNo == 1) {
				replyAdapter.clear();
			} else if (messageVOList.isEmpty()) {
				replyPageNo--;
			}
			replyAdapter.addData(messageVOList);
		}  else {
			// A null list means the request gave no data. The page is stepped back unless it is
			// already 1, so a failed refresh leaves replyPageNo at 1.
			if (replyPageNo > 1) {
				replyPageNo--;
			}
			CommonUI.showToast(context, "暂无数据");
		}
		// Reached on both branches, so the pull indicator always stops after a list reply.
		replyListView.onRefreshComplete();

	}

	private void dispatchDeleteMessage(Message msg) {
		Map<String, Object> rsMap = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) rsMap.get("resultValue");
		// Only code 0 counts as success; on any other code or a null ReturnVO, the list and
		// selection mode stay as they are.
		if (rv != null && rv.getCode() == 0) {
			replyAdapter.removeSelectedItems();
			// After removing rows, selection mode is left: checkboxes hidden, delete bar gone,
			// right title text cleared.
			replyAdapter.setShowCheck(false);
			ll_del.setVisibility(View.GONE);
			topView.getRightView().setText("");
			CommonUI.showToast(context, "删除成功");
		}
	}

	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by object against the title buttons and the delete bar rather than by
		// id.
		if (v.equals(topView.getLeftView())) {
			setResult();
			finish();
		} else if (v.equals(topView.getRightView())) {
			MsgSettingActivity.openThisActivity(context, null, 1);
		} else if (v.equals(ll_del)) {
			final List<String> ids = replyAdapter.getSelectItemsId();
			// An empty selection gets a toast and sends no request.
			if (ids.size() < 1) {
				CommonUI.showToast(context, "没选中任何回复");
			} else {
				SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除帖子回复？", new SimpleDiloag.DialogSimpleInterface() {
					
					@Override
					public void buttonCallBack(int type) {
						if (type == 0) {
							TrainBCManager.getInstance().getMsgBC()
									.deleteMessageByIds(ids, handler, DELETE_MESSAGE_BY_IDS);
							MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Returns the first loaded reply, or null when the list is empty, under key "msg".
	 * MyMsgActivity uses it as the preview for row 1.
	 */
	private void setResult() {
		MessageVO msg = null;
		if (replyAdapter.getCount() > 0) {
			msg = replyAdapter.getItem(0);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", msg);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The caller's request code constant is reused here as the result code.
		setResult(MyMsgActivity.REPLYLISTREQUESTCODE, intent);
	}
	@Override
	public void onBackPressed() {
		// Setting the result before finish makes the back key deliver the same preview as the left
		// title button.
		setResult();
		finish();
	}

}
