package com.syrotro.train.androidapp.ui.mine.message;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.syrotro.train.androidapp.adapter.MyMsgAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageTypeVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 我的消息 OR 信息列表.
 */
public class MyMsgActivity extends TrainBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/*
	 * 列表位置对应的消息类型
	 */
	private static final int TYPE_ZIXUN = 1;
	private static final int TYPE_SHUOSHUO = 2;
	private static final int TYPE_SYSTEM = 3;
	private static final int TYPE_ORG = 4;
	
	PullToRefreshListView listview;
	MyMsgAdapter adapter;
	
	TopView topView;
	
	MsgReceiver msgReceiver;
	
	private int pageNo=1;
	
	private boolean isNoMore=false;

	private List<MessageTypeVO> messageTypeVOList;
	Handler handler;
	private static final int GET_MSG_TYPE_LIST = 1001;
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if( UserInfoUtil.getUser() == null ){
			//没登录
			CommonUI.showToast(this, "请登录后查看");
		}
		// Runs before the layout is set. The broadcast tells other screens to drop the unread
		// marker, and the stored unread flag is cleared.
		clearyellowpoint();
		setContentView(R.layout.mine_my_msg_layout);
		initViews();
		registerListener();
		initHandler();
		// Nothing in this class dismisses the dialog on its own. handlerGetMsgTypeCallBack cancels
		// it once the type list arrives.
		mProgressDialog =new ProgressDialog(context);
		mProgressDialog.setMessage("请稍候..");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		getData();
		// Registered after the first fetch starts. It is unregistered in onDestroy, and each
		// matching broadcast reloads the type list.
		initBroadcastReceiver();
	}

	private void clearyellowpoint() {
		Intent intent = new Intent("UpdataUi_msgread");
		sendBroadcast(intent);
		DataUserInfo.isUnreadMsg(false);
	}

	private void initBroadcastReceiver() {
		msgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter("action_msg_receiver");
		registerReceiver(msgReceiver, filter);
	}

	private void initViews(){
		topView=(TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.GONE);
		topView.getMidView().setText("消息");
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new MyMsgAdapter(context);
		listview.setAdapter(adapter);
	}
	
	private void registerListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Bundle bundle;
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions run one above adapter indexes, so position 1 is entry 0. The
				// switch below uses the raw position, so the TYPE_* values are 1-based list rows.
				MessageTypeVO messageTypeVO = (MessageTypeVO) adapter.getItem(position - 1);
				if (messageTypeVO != null) {
					Class clazz = null;
					// Only positions 1 to 3 pick a screen. TYPE_ORG and any later row leave clazz
					// null.
					switch (position) {
					case TYPE_ZIXUN:
						clazz = UserChatListActivity.class;
						break;
					case TYPE_SHUOSHUO:
						clazz = ReplyListActivity.class;
						break;
					case TYPE_SYSTEM:
						clazz = SystemNoticeListActivity.class;
						break;
					default:
						break;
					}
					// Clears the unread count locally before leaving, so the row shows no count on
					// return without a reload.
					messageTypeVOList.get(position-1).setNewMsgCount(0);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(context, clazz);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					// Only the reply list is started for a result. Its returned message refreshes
					// the preview of row 1 in onActivityResult.
					if (clazz == ReplyListActivity.class) {
						startActivityForResult(intent, REPLYLISTREQUESTCODE);
					} else {
						startActivity(intent);
					}
				}
			}
		});
		listview.setOnRefreshListener(this);
	}
	
	private void getData(){
		TrainBCManager.getInstance()
				.getMsgBC().getMsgTypeList(UserInfoUtil.getUserId(), handler, GET_MSG_TYPE_LIST);
	}
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both the dialog and the pull indicator end for every message, whatever its what
				// value.
				MsgUtil.dismissProgressDialog();
				listview.onRefreshComplete();
				switch (msg.what) {
				case GET_MSG_TYPE_LIST:
					handlerGetMsgTypeCallBack(msg);
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void handlerGetMsgTypeCallBack(Message msg){
		Map<String,Object> map =(Map<String, Object>) msg.obj;
		messageTypeVOList = (List<MessageTypeVO>) map.get("resultValue");
		// A null or empty result leaves the adapter as it is. pageNo only decides whether old rows
		// are removed first, and getData sends no page number.
		if (messageTypeVOList!=null&&messageTypeVOList.size()>0) {
			if (pageNo<=1) {
				adapter.removeAll();
				adapter.setData(messageTypeVOList);
			}else{
				adapter.setData(messageTypeVOList);
			}
		}
		// Fewer than 10 types, or none, sets isNoMore. From then on a pull-up only shows a toast.
		if (messageTypeVOList!=null&&messageTypeVOList.size()>=10) {
			pageNo++;
		}else{
			isNoMore=true;
		}
		if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo=1;
		getData();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isNoMore) {
			refreshView.onRefreshComplete();
			CommonUI.showToast(context, "已无更多数据");
		}else{
			getData();
			setTimeRefreshed(refreshView);
		}
	}
	
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView){
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topView.getLeftView())) {
			finish();
		}
	}
	
	/**
	 * 消息广播接收器
	 */
	private class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_msg_receiver")) {
				getData();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}
	
	/**对说说消息进行特殊处理*/
	public static final int REPLYLISTREQUESTCODE = 1002;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ReplyListActivity returns REPLYLISTREQUESTCODE as its result code, not RESULT_OK, so
		// this tests resultCode rather than requestCode.
		if (resultCode == REPLYLISTREQUESTCODE) {
			Bundle bundle = data.getExtras();
			MessageVO msg = (MessageVO) bundle.getSerializable("msg");
			if (msg == null) {
				// A null message means the reply list came back empty. Row 1, the reply-list type,
				// loses its preview text.
				if (messageTypeVOList.get(1) != null) {
					messageTypeVOList.get(1).setContent("");
					adapter.removeAll();
					adapter.setData(messageTypeVOList);
					adapter.notifyDataSetChanged();
				}
			} else {
				// The preview reads "nickname:content" from the first reply.
				String con = msg.getFsmessagevo().getReplyUser().getNickName() + ":"
						+ msg.getFsmessagevo().getContent();
				MessageTypeVO mType = new MessageTypeVO();
				mType.setContent(con);
				// The stored time keeps only the date part of "yyyy-MM-dd HH:mm:ss". An unparsable
				// value leaves the time unset.
				try {
					if (msg.getCreateTime() != null
							&& !msg.getCreateTime().equals("")) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date create = formatter.parse(msg.getCreateTime());
						mType.setTime(sdf.format(create));
					} else {
						mType.setTime("");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The new object carries only content and time. Other fields of the old row 1
				// entry are not copied.
				messageTypeVOList.set(1, mType);
				adapter.removeAll();
				adapter.setData(messageTypeVOList);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
