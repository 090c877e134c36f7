/*
 * Shows one message in full. It reads the message id from the launching intent and requests that
 * message through the message business component. When the reply reaches the handler, it fills in
 * the time, title, content and any pictures. openThisAcitvity is the launcher that packs the id
 * into the intent, and initHandler must run before the request, because getData passes the handler
 * along with it.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_2_3.MyMessageOrgVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;
import java.util.Map;

public class MsgDetailActivity extends TrainBaseActivity implements
		View.OnClickListener {
	/**
	 * The what code the handler matches to route the detail reply.
	 */
	private static final int HANDLERWHAT_GET_MSG_DETAIL = 1001;
	private String msgId;
	TopView topView;

	TextView timeTV;
	TextView titleTV;
	TextView contentTV;
	LinearLayout imgContainer;

	TrainPictureDownLoader trainPictureDownLoader;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_message_detail);
		getExtras();
		initViews();
		initHandler();
		// getData is handed over as the Runnable of the progress dialog call instead of being
		// called here; the handler dismisses the dialog when a reply arrives.
		MsgUtil.showProgressDialog(context, "请稍候..", handler, new Runnable() {

			@Override
			public void run() {
				getData();
			}
		});
	}

	private void getExtras() {
		// Null when the activity starts without the extra; the value goes to getMsg as it is.
		msgId = getIntent().getStringExtra("msgId");
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("消息详情");

		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);

		timeTV = (TextView) findViewById(R.id.time);
		titleTV = (TextView) findViewById(R.id.title);
		contentTV = (TextView) findViewById(R.id.content);
		imgContainer = (LinearLayout) findViewById(R.id.img_container);
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}

	private void getData() {
		TrainBCManager.getInstance().getMsgBC().getMsg(msgId, handler,
				HANDLERWHAT_GET_MSG_DETAIL);
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dismissed before the switch, so a reply with an unmatched what code still closes
				// the dialog.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case HANDLERWHAT_GET_MSG_DETAIL:
					handlerGetMessageVOCallBack(msg);
					break;
				}
			};
		};
	}

	@SuppressWarnings("unchecked")
	private void handlerGetMessageVOCallBack(Message msg) {
		MyMessageOrgVO myMessageOrgVO = ((Map<String, MyMessageOrgVO>) msg.obj)
				.get("resultValue");
		// A null result leaves the fields empty and shows no error.
		if (myMessageOrgVO != null) {
			setContent(myMessageOrgVO);
		}
	}

	private void setContent(MyMessageOrgVO myMessageOrgVO) {
		TVUtils.setValue(timeTV, myMessageOrgVO.getCreateTime());
		TVUtils.setValue(titleTV, myMessageOrgVO.getTitle());
		// Content goes through convertFace only when present; null content leaves the content view
		// as the layout set it.
		if (myMessageOrgVO.getContent() != null) {
			@SuppressWarnings("deprecation")
			CharSequence content = TrainApplication.getInstance().convertFace(
					myMessageOrgVO.getContent()); 
			contentTV.setText(content);
		}

		List<String> picIdList = myMessageOrgVO.getPicIdList();
		if (picIdList != null && picIdList.size() > 0) {
			ImageView imageView;
			// Each picture id gets a new full-width image view whose height follows the picture;
			// the downloader fills it at "original" size, and views are appended in list order, so
			// a second setContent call would add a second set.
			for (int i = 0; i < picIdList.size(); i++) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				trainPictureDownLoader.getPicDownLoad(imageView,
						new DownloadInfo(picIdList.get(i), "original"));
				imgContainer.addView(imageView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is wired to this listener; any other id is ignored.
		case R.id.top_leftbutton:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Static launcher that stores the id under the "msgId" key that getExtras reads.
	 */
	public static void openThisAcitvity(Context context, String msgId) {
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra("msgId", msgId);
		context.startActivity(intent);
	}
}
