/*
 * Lists the consultations for one course, passed as the "courseId" extra, in a pull-to-refresh
 * XListView that loads 10 items per page, and lets a logged-in user post a new one through a
 * dialog. Requests go through a proxied ConsultBC with this activity's Handler and a what code;
 * the Handler routes the list and send results to their processing methods. The flags isInGetData,
 * isRefresh and isLoadMore record whether a request is outstanding and whether its result replaces
 * or extends the list, while pageNo counts the pages loaded. When the list is empty, an EmptyView
 * header takes its place.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.listview.XListView;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TimeUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.OnLineConsultAdapter;
import com.syrotro.train.androidapp.bc.ConsultBC;
import com.syrotro.train.androidapp.bc.IConsultBC;
import com.syrotro.train.androidapp.dialog.CreateConsultDialog;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.CounselVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.view.EmptyView;
import com.syrotro.train.androidapp.view.coursedetailview.TrainRemindDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class OnlineConsultActivity extends TrainBaseActivity implements View.OnClickListener{
	
	private EmptyView emptyView;
	/**
	 * Tracks whether emptyView is currently a list header, so adding and removing it happen at
	 * most once each.
	 */
	private boolean isAddedNoDataView = false;
	private Handler handler;
	private List<CounselVO> datas;
	private String courseId;
	
	private IConsultBC consultBC;
	private XListView xListView;
	private OnLineConsultAdapter adapter;
	private CreateConsultDialog consultDialog;
	TrainRemindDialog dialog;
	
	private TopView topView;
	private TextView leftView,rightView,midView;
	/**
	 * Number of pages loaded so far; each request asks for pageNo+1. After the first page arrives
	 * it is 1, so load-more asks for page 2.
	 */
	private int pageNo = 0;
	private final int GET_CONSULT_LIST = 1001;
	private final int SEND_CONSULT = 1002;
	/**
	 * Posted 2 seconds after a successful send to close the reminder dialog.
	 */
	private final int HANDLERWHAT_DEFAULT = -1;
	/**
	 * True while a list request is outstanding; pull gestures are ignored until its result is
	 * handled.
	 */
	private boolean isInGetData = false;
	private boolean isLoadMore = false;
	/**
	 * Starts true so that the first load is treated as a refresh that replaces the list.
	 */
	private boolean isRefresh = true;
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_consult_activity);
		getIntentData();
		initView();
		// The handler must exist before initBC, because initBC immediately calls getData, which
		// passes it on.
		initHander();
		initBC();
	}

	/**
	 * 获取从课程界面传来的数据（课程id）
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		courseId = intent.getStringExtra("courseId");
	}
	
	/**
	 * 初始化数据层
	 */
	private void initBC(){
		AccessServerBCProxy proxy = new AccessServerBCProxy(false);
		consultBC = (IConsultBC) proxy.getProxyInstance(new ConsultBC());
		// The flag is set here so a pull gesture during the first load cannot start a second
		// request.
		MsgUtil.showProgressDialog(context, context.getString(R.string.waiting), null, null);
		isInGetData = true;
		getData();
	}
	
	/**
	 * 开始加载数据
	 */
	private void getData(){
		// Fixed page size of 10; the result comes back to the handler with what GET_CONSULT_LIST.
		consultBC.getCourseCounselVOList(courseId, pageNo+1, 10, handler, GET_CONSULT_LIST);
	}
	/**
	 * 初始化界面ui
	 */
	private void initView() {
		topView = (TopView) findViewById(R.id.top_view);
		leftView = topView.getLeftView();
		leftView.setOnClickListener(this);
		midView = topView.getMidView();
		midView.setText("在线咨询");
		rightView = topView.getRightView();
		rightView.setVisibility(View.VISIBLE);
		rightView.setBackgroundResource(R.drawable.talk_publish_img);
		rightView.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.consult_list);
		datas = new ArrayList<CounselVO>();
		adapter = new OnLineConsultAdapter(this, datas);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(xListViewListener );
		xListView.setPullLoadEnable(true);
		emptyView = new EmptyView(context, null);
		// The height may still be 0 before layout; addNoDataView sets the padding again each time
		// it adds the header.
		emptyView.setPadding(0, xListView.getHeight() / 5, 0, 0);
	}
	
	
	/**
	 * 处理数据加载结果和发送评论结果。
	 */
	private void initHander(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLERWHAT_DEFAULT:
					if(dialog !=null){
						dialog.dismiss();
					}
					break;
				case GET_CONSULT_LIST:
					getConsultListProcess(msg);
					break;
				case SEND_CONSULT:
					sendCondultProcess(msg);
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * @param msg
	 * 发送评论完成后的操作
	 */
	private void sendCondultProcess(Message msg) {
		MsgUtil.dismissProgressDialog();
		// Results arrive in msg.obj as a map, with the server reply under "resultValue"; code 0
		// means success.
		ReturnVO rv = (ReturnVO) ((HashMap) msg.obj).get("resultValue");
		if (rv != null && rv.getCode() == 0) {
			dialog = new TrainRemindDialog(context);
			dialog.setMsg1Text("发表成功！");
			TextView tv = dialog.getMsgTv2();
			tv.setTextSize(ScreenUtil.dpToSp(14));
			tv.setTextColor(0xff999999);
			dialog.setMsg2Text("咨询提交成功，请等待机构回复");
			dialog.setMsg3Text("温馨提示：可在“我的”里面查看回复");
			dialog.show();
			
			// After 2000 ms, HANDLERWHAT_DEFAULT is sent, and the handler dismisses the reminder
			// dialog.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MsgUtil.sendMsg(HANDLERWHAT_DEFAULT, handler, null);
				}
			}, 2000);
			// On failure content is kept, so reopening the dialog restores the unsent text.
			content = null;//发送成功后，记录内容重置。
		} else {
			Toast.makeText(context, "发表失败", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * @param msg
	 * 解析加载的数据并进行显示
	 */
	private void getConsultListProcess(Message msg) {
		// Both indicators are stopped whichever gesture started the request.
		isInGetData = false;
		xListView.setRefreshTime(TimeUtil.getCurrentTime());
		xListView.stopLoadMore();
		xListView.stopRefresh();
		MsgUtil.dismissProgressDialog();
		ReturnVO rv = (ReturnVO) ((HashMap) msg.obj).get("resultValue");
		if (rv != null && rv.getData() != null) {
			String text = rv.getData().toString();
			List<CounselVO> listDatas = JSON.parseArray(text, CounselVO.class);
			
			// A refresh clears the list even when the new page is empty. pageNo only advances when
			// items arrive: refresh sets it to 0, page 1 returns 10 items, and it becomes 1.
			if (isRefresh) {
				isRefresh = false;
				datas.clear();
				if (listDatas != null && listDatas.size() > 0) {
					datas.addAll(listDatas);
					adapter.notifyDataSetChanged();
					pageNo++;
				} else {
					Toast.makeText(context,context.getString(R.string.no_consult), Toast.LENGTH_SHORT).show();
				}
				showNoDataOrNot();
				return;
			} else if (isLoadMore) {
				isLoadMore = false;
				if (listDatas != null && listDatas.size() > 0) {
					datas.addAll(listDatas);
					adapter.notifyDataSetChanged();
					pageNo++;
					showNoDataOrNot();
					return;
				} else {
					Toast.makeText(context,context.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// A missing reply or missing data only shows a toast and leaves the list as it was.
			Toast.makeText(context,context.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
		showNoDataOrNot();
	}
	
	/**
	 * 本界面的所有点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(rightView)) {
			//umeng埋点
			TrainUmengUtils.onEvent(context, "ClassDetails_Fabuzixun");
			// Posting needs a logged-in user; otherwise the login flow starts and no dialog opens.
			TrainUserVO user = TrainApplication.getInstance().getUser_2();
			if (user == null) {
				LoginActivity.doLogin(true);
				return;
			}

			// The dialog is created once and reused; setContent restores any text not yet sent
			// successfully.
			if (consultDialog == null) {
				consultDialog = new CreateConsultDialog(context);
				consultDialog.setSureOnClickListener(sureOnClickListener);
			}
			consultDialog.setContent(content);
			consultDialog.show();
			
		}else if (v.equals(leftView)) {
			this.finish();
		}
	}
	
	/**
	 * 处理当List中无内容时的情况
	 */
	private void showNoDataOrNot() {
		if (datas != null && datas.size() > 0) {
			removeNoDataView();
		} else {
			addNoDataView();
		}
	}
	
	/**
	 * 加载无数据时候的ui
	 */
	private void addNoDataView() {
		// Guarded by the flag so the header is never added twice.
		if (!isAddedNoDataView) {
			isAddedNoDataView = true;
			emptyView.getTextView().setText("暂无相关的咨询");
			emptyView.setPadding(0, xListView.getHeight() / 5, 0, 0);
			xListView.addHeaderView(emptyView);
		}
	}

	/**
	 * 去除无数据ui
	 */
	private void removeNoDataView() {
		if (isAddedNoDataView) {
			isAddedNoDataView = false;
			xListView.removeHeaderView(emptyView);
		}
	}
	
	/**
	 * 对外提供开启界面的操作
	 */
	public static void openThisActivity(Context context,String courseId){
		Intent intent = new Intent();
		intent.setClass(context, OnlineConsultActivity.class);
		intent.putExtra("courseId", courseId);
		context.startActivity(intent);
	}
			
	
	/**
	 * Both callbacks stop their indicator at once when a request is already running, so only one
	 * list request is ever outstanding.
	 */
	XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			if (isInGetData){
				xListView.stopRefresh();
				return;
			}
			isInGetData = true;
			isRefresh = true;
			// Resetting pageNo makes the refresh request page 1.
			pageNo = 0;
			getData();
		}

		@Override
		public void onLoadMore() {
			if (isInGetData){
				xListView.stopLoadMore();
				return;
			}
			isLoadMore = true;
			isInGetData = true;
			getData();
		}

	};
	
	/**
	 * Last submitted text; sureOnClickListener sets it and sendCondultProcess clears it on
	 * success.
	 */
	private String content = null;
	/**
	 *点击发送按钮的监听器 
	 */
	CreateConsultDialog.SureOnClickListener sureOnClickListener = new CreateConsultDialog.SureOnClickListener() {
		
		@Override
		public void onClick(String text) {
			// Login is checked again at submit time.
			TrainUserVO user = TrainApplication.getInstance().getUser_2();
			if (user == null) {
				LoginActivity.doLogin(true);
				return;
			}
			String accountId = user.getId();
			// Stored before sending so that a failed post can be reopened with the same text.
			OnlineConsultActivity.this.content = text;
			consultBC.sendCounsel(accountId, courseId, text, handler, SEND_CONSULT);
			MsgUtil.showProgressDialog(context, "正在发表...", null, null);
		}
	};
	
}
