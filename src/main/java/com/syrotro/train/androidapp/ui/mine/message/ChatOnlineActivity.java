/*
 * Runs a paged chat screen between the logged-in account and one other party. The other party is
 * chosen by account type: type 3 talks to an organization taken from the extras, and type 2 talks
 * to a user taken from the extras. Every request (list load, text send, course-link send) names
 * the same Handler and a request code, and the Handler routes each reply to its dispatch method.
 * Those methods share counselPageNo, chatId and CourseJsonContent, so a send depends on an earlier
 * list reply having set chatId. A broadcast receiver, registered in onResume and unregistered in
 * onPause, reloads from page 1 whenever a new-message broadcast arrives.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.ChatMsgAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.ChatMessageVO;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.SendFaceView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在线咨询
 */
public class ChatOnlineActivity extends TrainBaseActivity implements View.OnClickListener {

	private TopView topView;
	private SendFaceView sendFaceView;
	/**
	 * Request codes passed with each call and read back as msg.what in the Handler, one per kind
	 * of reply.
	 */
	private final static int GET_COUNSEL_LIST = 101;
	private final static int GET_SEND_MSG = 102;
	private final static int GET_SEND_COURSE = 103;
	private String courseId;
	Handler handler;
	/**
	 * Taken from each list reply and passed to both send calls; it stays null until a list reply
	 * has been parsed.
	 */
	private String chatId;
	private String orgId;
	private String userId;
	private PullToRefreshListView counselListView;
	private ChatMsgAdapter chatMsgAdapter;
	private RefreshReceiver refreshReceiver;
	/**
	 * Holds the content of the last type 7 or 8 message in the most recently loaded page; later
	 * pages overwrite it.
	 */
	private String CourseJsonContent;
	/**
	 * Page to request next. A value of 1 makes the list reply clear the adapter first, and each
	 * non-null list reply adds one.
	 */
	int counselPageNo = 1;

	@Override
	public void onResume() {
		// A new receiver is created on every resume and paired with the unregister in onPause.
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceiver(refreshReceiver);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A logged-out user gets no layout at all, because the activity closes before
		// setContentView.
		if (!UserInfoUtil.checkUserLogin()) {
			finish();
		} else {
			Log.i("getIntent", JSON.toJSONString(getIntent().getExtras()));
			// orgId is read only for account type 3 and userId only for type 2, so at most one of
			// them is set; any other case shows a toast and closes.
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().containsKey("orgId")
					&& UserInfoUtil.getUser().getAccountType() == 3) {
				this.orgId = getIntent().getExtras().getString("orgId");
			} else if (getIntent().getExtras() != null
					&& getIntent().getExtras().containsKey("userId")
					&& UserInfoUtil.getUser().getAccountType() == 2) {
				this.userId = getIntent().getExtras().getString("userId");
			} else {
				CommonUI.showToast(context, "找不到与该用户的对话");
				finish();
				return;
			}
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().containsKey("courseId")) {
				this.courseId = getIntent().getExtras().getString("courseId");
			}
			setContentView(R.layout.activity_chat_online);
			initViews();
			// The handler must exist before loadCounsel, which hands it to the request as the
			// reply target.
			initHandler();
			initCounselList();
			loadCounsel();
			// This dialog is dismissed by the Handler when any reply arrives.
			MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
		}
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView()
				.setBackgroundResource(R.drawable.my_msg_setting);
		topView.getRightView().setOnClickListener(this);
		// The title follows the same account-type split as onCreate, falling back to a fixed
		// label.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("orgName")
				&& UserInfoUtil.getUser().getAccountType() == 3) {
			topView.getMidView().setText(
					getIntent().getExtras().getString("orgName"));
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("userName")
				&& UserInfoUtil.getUser().getAccountType() == 2) {
			topView.getMidView().setText(
					getIntent().getExtras().getString("userName"));
		} else {
			topView.getMidView().setText("在线咨询");
		}
		sendFaceView = (SendFaceView) findViewById(R.id.sendFaceView);
		// The activity itself handles the send button, which onClick identifies by comparing
		// against getSendButtonView.
		sendFaceView.sendMsgListner(this);
	}

	private void initCounselList() {
		counselListView = (PullToRefreshListView) findViewById(R.id.my_msg_listview1);
		chatMsgAdapter = new ChatMsgAdapter(context);
		counselListView.setAdapter(chatMsgAdapter);
		counselListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down requests the current counselPageNo, which is 2 or more
						// after the first load; it restarts at page 1 only when the list is empty.
						if (chatMsgAdapter.getCount() == 0) {
							counselPageNo = 1;
						}
						loadCounsel();
						setTimeRefreshed(refreshView);
						Log.i("List",
								JSON.toJSONString(chatMsgAdapter.getData()));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		counselListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The list position is one higher than the adapter index, so position 1 maps to
				// item 0.
				ChatMessageVO chatMessageVO = chatMsgAdapter
						.getItem(position - 1);
				if (chatMessageVO == null) {
					return;
				}
				// Types 0 to 3 ignore taps; only types 4 to 7 open something.
				if (chatMessageVO.getType() == 0
						|| chatMessageVO.getType() == 1
						|| chatMessageVO.getType() == 2
						|| chatMessageVO.getType() == 3) {
					return;
				}
				String id = chatMsgAdapter.getItem(position - 1).getSourceId();
				// Type 4 opens the talk detail, 5 the course detail and 6 the activity detail,
				// each keyed by sourceId. Type 7 re-sends the course link.
				switch (chatMessageVO.getType()) {
				case 4:
					startActivity(new Intent()
							.putExtra("subjectId", id)
							.setClass(context,
									TalkDetailActivity.class));
					break;
				case 6:
					HybridAppUtil.showActivityDetail(context, id,
							UserInfoUtil.getUserId());
					break;
				case 5:
					HybridAppUtil.showCourseDetail(context, id,
							UserInfoUtil.getUserId());
					break;
				case 7:
					sendCourseLink();
					break;
				default:
					break;
				}
			}
		});
	}

	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		// Builds a short date-and-time label for the current moment.
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Sends CourseJsonContent as a type "8" message in the current chat. The reply comes back
	 * under GET_SEND_COURSE.
	 */
	private void sendCourseLink() {
		TrainBCManager
				.getInstance()
				.getMsgBC()
				.sendMessage(UserInfoUtil.getUserId(), chatId, courseId,
						CourseJsonContent, "8", handler, GET_SEND_COURSE);		
	}

	private void loadCounsel() {
		// Type 2 accounts pass the chat user and their own admin org id; other accounts pass their
		// own user id and the orgId from the extras. The page size is fixed at 10.
		if (UserInfoUtil.getUser().getAccountType() == 2) {
			TrainBCManager
					.getInstance()
					.getMsgBC()
					.getChatMessages(
							this,
							userId,
							UserInfoUtil.getUser().getTrainAdminUser()
									.getOrgId(), counselPageNo, 10, courseId,
							handler, GET_COUNSEL_LIST);
		} else {
			TrainBCManager.getInstance().getMsgBC()
					.getChatMessages(this, UserInfoUtil.getUserId(), orgId,
							counselPageNo, 10, courseId, handler,
							GET_COUNSEL_LIST);
		}
	}

	private void initHandler() {
		handler = new Handler() {
			// super runs first, and the progress dialog is dismissed on every reply before it is
			// routed by request code.
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case GET_COUNSEL_LIST:
					dispatchGetCounselList(msg);
					break;
				case GET_SEND_MSG:
					MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
					dispatchGeSendMsg(msg);
					break;
				case GET_SEND_COURSE:
					MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
					dispatchgetSendCourseLink(msg);
					break;
				default:
					break;
				}
			}
		};
	}

	private void dispatchgetSendCourseLink(Message msg) {
		// 课程链接
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		// A null reply only closes the dialog and shows no toast.
		if (map == null) {
			MsgUtil.dismissProgressDialog();
		} else {
			try {
				// A missing resultValue or data throws, and the catch turns that into a failure
				// toast.
				ReturnVO returnVO = (ReturnVO) map.get("resultValue");
				String dataString = returnVO.getData().toString();
				ChatMessageVO chatMessageVO = JSON.parseObject(dataString,
						ChatMessageVO.class);
				if (chatMessageVO != null) {
					// The displayed content is replaced with the locally held course link text.
					chatMessageVO.setContent(CourseJsonContent);
					chatMsgAdapter.addDataAtLast(chatMessageVO);
					// getChildAt counts laid-out child views, not adapter positions. A visible
					// child at index count-1 turns bottom stacking off; otherwise the list scrolls
					// to the end.
					if (counselListView
							.getRefreshableView()
							.getChildAt(chatMsgAdapter.getCount() - 1) != null
							&& counselListView
									.getRefreshableView()
									.getChildAt(chatMsgAdapter.getCount() - 1)
									.getVisibility() != View.GONE) {
						counselListView.getRefreshableView()
								.setStackFromBottom(false);
					} else {
						counselListView.getRefreshableView().setSelection(
								chatMsgAdapter.getCount());
					}
				}
				// Shown even when the parsed message is null.
				CommonUI.showToast(context, "发送成功");
			} catch (Exception e) {
				e.printStackTrace();
				CommonUI.showToast(context, "发送失败");
			} finally {
				MsgUtil.dismissProgressDialog();
			}
		}
	}

	private void dispatchGeSendMsg(Message msg) {
		// 发送信息成功之后
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		if (map == null) {
			MsgUtil.dismissProgressDialog();
		} else {
			try {
				ReturnVO returnVO = (ReturnVO) map.get("resultValue");
				String dataString = returnVO.getData().toString();
				ChatMessageVO chatMessageVO = JSON.parseObject(dataString,
						ChatMessageVO.class);
				if (chatMessageVO != null) {
					// The input box text is read before it is cleared below, so this must run first.
					chatMessageVO.setContent(sendFaceView.getContent());
					chatMsgAdapter.addDataAtLast(chatMessageVO);
					if (counselListView
							.getRefreshableView()
							.getChildAt(chatMsgAdapter.getCount() - 1) != null
							&& counselListView
									.getRefreshableView()
									.getChildAt(chatMsgAdapter.getCount() - 1)
									.getVisibility() != View.GONE) {
						counselListView.getRefreshableView()
								.setStackFromBottom(false);
					} else {
						counselListView.getRefreshableView().setSelection(
								chatMsgAdapter.getCount());
					}
				}
				// This line is reached only when nothing above throws, so after a failure the
				// typed text stays in the box.
				sendFaceView.setContent("");// 清空
				CommonUI.showToast(context, "发送成功");
			} catch (Exception e) {
				e.printStackTrace();
				CommonUI.showToast(context, "发送失败");
			} finally {
				MsgUtil.dismissProgressDialog();
			}
		}
	}

	/**
	 * The reply data is a JSON object with userPicId, orgPicId, chatId and a list array. A missing
	 * key throws, and the catch leaves the page number unchanged.
	 */
	private void dispatchGetCounselList(Message msg) {
		int temtPositon = 0;
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		if (map == null) {
			counselListView.onRefreshComplete();
		} else {
			try {
				ReturnVO returnVO = (ReturnVO) map.get("resultValue");
				String dataString = returnVO.getData().toString();
				JSONObject jsonObject = new JSONObject(dataString);
				String userPicId = jsonObject.getString("userPicId");
				String orgPicId = jsonObject.getString("orgPicId");
				chatId = jsonObject.getString("chatId");
				List<ChatMessageVO> list = JSON.parseArray(
						jsonObject.getString("list"), ChatMessageVO.class);
				if (list != null) {
					// For page 1 the adapter is cleared, so the first page replaces the list
					// instead of adding to it.
					if (counselPageNo <= 1) {
						chatMsgAdapter.clear();
					}
					chatMsgAdapter.addData(list, orgPicId, userPicId);
					// Remembers how many rows arrived. For example, 10 rows on page 2 later move
					// the selection to position 10.
					temtPositon = list.size();
					counselPageNo++;
					// Every matching message overwrites the field, so the last type 7 or 8 message
					// in the page wins.
					for (ChatMessageVO CourseLinkMessage : list) {
						if (CourseLinkMessage.getType() == 7
								|| CourseLinkMessage.getType() == 8) {
							CourseJsonContent = CourseLinkMessage.getContent();
						}
					}
				} else {
					// An empty reply leaves counselPageNo unchanged, so the next pull asks for the
					// same page.
					CommonUI.showToast(context, "暂无数据");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				counselListView.onRefreshComplete();
			}
			// After page 2 or later has loaded, counselPageNo is above 2 and the selection jumps
			// to the count of rows just received. If the parse failed, that count is 0.
			if (counselPageNo > 2) {
				counselListView.getRefreshableView().setSelection(temtPositon);
			} else {
				// After the first page, bottom stacking is turned on when the last row is not laid
				// out or is gone.
				if (counselListView
						.getRefreshableView()
						.getChildAt(chatMsgAdapter.getCount() - 1) == null
						|| counselListView
								.getRefreshableView()
								.getChildAt(chatMsgAdapter.getCount() - 1)
								.getVisibility() == View.GONE) {
					counselListView.getRefreshableView().setStackFromBottom(
							true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			finish();
		} else if (v.equals(sendFaceView.getSendButtonView())) {
			// All three checks cover null or empty text, which gets a prompt and no request.
			if (sendFaceView.getContent() == null
					|| "".equals(sendFaceView.getContent())
					|| TextUtils.isEmpty(sendFaceView.getContent())) {
				CommonUI.showToast(context, "请填写要咨询的内容");
			} else {
				// Plain text is sent with an empty type. The reply is routed under GET_SEND_MSG.
				TrainBCManager
						.getInstance()
						.getMsgBC()
						.sendMessage(UserInfoUtil.getUserId(), chatId,
								courseId, sendFaceView.getContent(), "",
								handler, GET_SEND_MSG);
			}
		} else if (v.equals(topView.getRightView())) {
			// Opens the settings screen with orgId and the fixed value 4.
			MsgSettingActivity.openThisActivity(context, orgId, 4);
		}
	}

	/**
	 * Puts every extra into the intent; onCreate and initViews choose which ones to read from the
	 * account type.
	 */
	public static void openThisActivity(Context context, String courseId,
			String orgId, String orgName, String userId, String userName) {
		Intent intent = new Intent();
		intent.setClass(context, ChatOnlineActivity.class);
		intent.putExtra("courseId", courseId);
		intent.putExtra("orgId", orgId);
		intent.putExtra("orgName", orgName);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		context.startActivity(intent);
	}

	private void initBroadcastReceiver() {
		refreshReceiver = new RefreshReceiver();
		// Listens only for the "action_msg_receiver" action, the same one RefreshReceiver checks.
		IntentFilter filter = new IntentFilter("action_msg_receiver");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first hides an open face panel and consumes the key. Only when the panel is not
		// visible does it fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& sendFaceView.getFaceView().getVisibility() == View.VISIBLE) {
			sendFaceView.FaceViewGone(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// New-message broadcasts reload the newest page.
			if (intent.getAction().equals("action_msg_receiver")) {
				// Resetting to 1 makes the list reply clear the adapter, so the whole list is
				// replaced by the newest page.
				counselPageNo = 1;
				loadCounsel();
			}
		}
	}

}
