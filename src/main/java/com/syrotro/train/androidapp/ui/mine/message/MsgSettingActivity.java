/*
 * Shows the receive settings for one message source and lets the user switch message receipt on or
 * off. The source is identified by a type and an optional organization id from the intent.
 * onCreate builds the views and the handler, then the progress dialog call leads to getMsgConfig.
 * Its reply fills in the titles, introduction, icon and checkbox, or closes the screen if it is
 * empty. The intent type picks a placeholder icon, the config's own type decides whether the
 * organization address and detail link appear, and toggling the checkbox sends acceptMsg with the
 * inverse of its checked state.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_2_3.MsgConfigVO;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.Map;

public class MsgSettingActivity extends TrainBaseActivity implements
		View.OnClickListener {
	/**
	 * The what code the handler matches for the configuration reply.
	 */
	private static final int HANDLERWHAT_GET_MSG_CONFIG = 1001;
	private static final int HANDLERWHAT_SET_ACCEPT_MSG = 1002;
	TrainPictureDownLoader trainPictureDownLoader;
	Handler handler;
	TopView topView;
	CircleImageView icon;
	TextView titleTV;
	TextView introTitleTV;
	TextView introContentTV;
	LinearLayout llAddressContainer;
	TextView addressTV;
	LinearLayout llViewOrgActivity;
	CheckBox checkBox;
	private String orgId;
	/**
	 * Defaults to 0 when the intent has no "type" extra; values 1, 2 and 3 select a placeholder
	 * icon in initView.
	 */
	private int type;

	// 勾选表示不接收消息
	CompoundButton.OnCheckedChangeListener oncheckedChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Inverts the flag, so checking the box sends isAccept false and unchecking it sends
			// true.
			setAcceptMsg(!isChecked);
		}
	};
	View line_orgaddress,line_orgdetail; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_msg_setting);
		getExtras();
		initView();
		initHandler();
		
		MsgUtil.showProgressDialog(context, "请稍候..", handler, new Runnable() {
			
			@Override
			public void run() {
				getData();
			}
		});
	}

	private void getExtras() {
		orgId = getIntent().getStringExtra("orgId");
		type = getIntent().getIntExtra("type", 0);
	}

	private void initView() {
		trainPictureDownLoader = new TrainPictureDownLoader(context);
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.GONE);
		topView.getMidView().setText("消息设置");
		titleTV = (TextView) findViewById(R.id.title);
		icon = (CircleImageView) findViewById(R.id.icon);
		introTitleTV = (TextView) findViewById(R.id.intro_title);
		introContentTV = (TextView) findViewById(R.id.intro_content);
		llAddressContainer = (LinearLayout) findViewById(R.id.address_container);
		line_orgaddress = findViewById(R.id.line_underorgaddress);
		line_orgdetail = findViewById(R.id.line_underlooktoorg);
		addressTV = (TextView) findViewById(R.id.address);
		llViewOrgActivity = (LinearLayout) findViewById(R.id.view_org_activity);
		llViewOrgActivity.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		// Types outside 1 to 3, including the default 0, leave the icon background unset.
		switch (type) {
		case 1:
			icon.setBackgroundResource(R.drawable.my_msg_shuoshuo);
			break;
		case 2:
			icon.setBackgroundResource(R.drawable.my_msg_zixun);

			break;
		case 3:
			icon.setBackgroundResource(R.drawable.my_msg_setting);
			break;

		default:
			break;
		}
	}

	private void getData() {
		// orgId may be null, as when CounselListActivity opens this screen for type 2; the reply
		// arrives as HANDLERWHAT_GET_MSG_CONFIG.
		TrainBCManager
				.getInstance()
				.getMsgBC()
				.getMsgConfig(UserInfoUtil.getUserId(), type, orgId, handler,
						HANDLERWHAT_GET_MSG_CONFIG);
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The acceptMsg reply arrives with what 0, which no case matches, so this
				// dismissal is all it triggers.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case HANDLERWHAT_GET_MSG_CONFIG:
					handlerGetMessageConfigCallBack(msg);
					break;
				}
			};
		};
	}

	@SuppressWarnings("unchecked")
	private void handlerGetMessageConfigCallBack(Message msg) {
		MsgConfigVO msgConfigVO = ((Map<String, MsgConfigVO>) msg.obj)
				.get("resultValue");
		// With no config there is nothing to show, so the screen shows a toast and closes.
		if (msgConfigVO == null) {
			CommonUI.showToast(context, "获取配置失败");
			finish();
		} else {
			setContent(msgConfigVO);
		}
	}

	private void setContent(MsgConfigVO msgConfigVO) {
		TVUtils.setValue(titleTV, msgConfigVO.getTitle());
		TVUtils.setValue(introContentTV, msgConfigVO.getIntroduction());
		// Config types below 4 get a feature introduction with no address or organization link;
		// types 4 and up get an organization profile with an address and a detail link. The
		// divider lines are hidden only in the first branch.
		if (msgConfigVO.getType() < 4) {
			TVUtils.setValue(introTitleTV, "功能介绍");
			llAddressContainer.setVisibility(View.GONE);
			llViewOrgActivity.setVisibility(View.GONE);
			line_orgaddress.setVisibility(View.GONE);
			line_orgdetail.setVisibility(View.GONE);
		} else {
			TVUtils.setValue(introTitleTV, "机构简介");
			llAddressContainer.setVisibility(View.VISIBLE);
			llViewOrgActivity.setVisibility(View.VISIBLE);
			TVUtils.setValue(addressTV, msgConfigVO.getAddress());
			
		}
		boolean isAccepted = msgConfigVO.isAcceptMsg();
		// Checked means not accepting, so an isAcceptMsg of true shows an unchecked box.
		checkBox.setChecked(isAccepted == true ? false : true);
		// The listener is attached after setChecked, so showing the stored state does not fire
		// setAcceptMsg and send a request.
		checkBox.setOnCheckedChangeListener(oncheckedChanged);
		// A null picture id falls back to the bundled logo; otherwise the "lower" size image is
		// downloaded into the icon.
		if (msgConfigVO.getPicId() != null) {
			trainPictureDownLoader.getPicDownLoad(icon, new DownloadInfo(
					msgConfigVO.getPicId(), "lower"));
		} else {
			icon.setImageResource(R.drawable.about_us_logo);
		}
	}

	private void setAcceptMsg(boolean isAccept) {
		// Passes what 0, so the handler only dismisses the dialog for this reply and never reads
		// its result.
		TrainBCManager.getInstance().getMsgBC()
				.acceptMsg(UserInfoUtil.getUserId(), type, orgId, isAccept, handler, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_org_activity:
			// orgId is passed as received, so it may be null for launches without one.
			HybridAppUtil.showOrgDetail(context, orgId);
			break;
		case R.id.top_leftbutton:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Static launcher that stores orgId and type under the keys getExtras reads.
	 */
	public static void openThisActivity(Context context, String orgId, int type) {
		Intent intent = new Intent(context, MsgSettingActivity.class);
		intent.putExtra("orgId", orgId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
