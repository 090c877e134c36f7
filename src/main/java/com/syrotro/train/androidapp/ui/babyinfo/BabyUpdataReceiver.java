/*
 * Reacts to the NOTIFY_SERVICE broadcast in two steps chosen by the STRINGKEY extra. A NOTIFY_TAG
 * notice is re-sent as UPDATA_TAG. An UPDATA_TAG notice copies the locally stored baby list into
 * the current user, saves that user as JSON locally and passes it to the user service's
 * editUserInfo. The handler built in each onReceive finishes the job when message 17 arrives:
 * using the stored context and updateUserVO fields, it sets the user and broadcasts UPDATA_VIEW so
 * screens can redraw.
 */
package com.syrotro.train.androidapp.ui.babyinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.List;

/**
 * 接收宝贝数据变更通知，将本地宝贝列表同步到用户信息，修改成功后发送界面更新广播
 */
public class BabyUpdataReceiver  extends BroadcastReceiver{
	
	private Handler handler;
	
	/**
	 * Built in onReceive and read later by the handler, so the handler uses whatever value the
	 * latest onReceive stored.
	 */
	private TrainUserVO updateUserVO;
	
	public static final String UPDATAACTION = "UPDATA_VIEW";
	
	public static final String NOTIFYACITON = "NOTIFY_SERVICE";
	
	public static final String STRINGKEY = "STRINGKEY";
	
	public static final String UPDATASTRING = "UPDATA_TAG";
	
	public static final String NOTIFYSTRING = "NOTIFY_TAG";
	
	private Context context;
	
	public static final int HANDLERWHAT_UPDATE_USERINFO = 17;
	
	private void initHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLERWHAT_UPDATE_USERINFO:
					UserInfoUtil.setUser(updateUserVO);
					Log.i("s",JSON.toJSONString(UserInfoUtil.getUser()));
					Intent intent = new Intent();
					intent.setAction(UPDATAACTION);
					intent.putExtra(STRINGKEY, UPDATAACTION);
					context.sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			};
		};
	};
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		initHandler();
		String action = intent.getAction();
		// The first step only relays: it re-sends the same action tagged UPDATA_TAG, so a receiver
		// registered for NOTIFY_SERVICE takes the second branch on that delivery.
		if(action.equals(NOTIFYACITON)&&intent.getStringExtra(STRINGKEY).equals(NOTIFYSTRING)){
			Intent it = new Intent();
			it.setAction(NOTIFYACITON);
			it.putExtra(STRINGKEY, UPDATASTRING);
			context.sendBroadcast(it);
		}else if(action.equals(NOTIFYACITON)&&intent.getStringExtra(STRINGKEY).equals(UPDATASTRING)){
			if(UserInfoUtil.getUser() != null){
				List<BabyInfoVO> babyInfoList = DataBabyUtil.getLocalBabyInfoList();
				updateUserVO = UserInfoUtil.getUser();
				updateUserVO.getTrainParentsUser().setBabyInfoList(babyInfoList);
				// When ListUtils.isNull reports the list empty, the master baby id is blanked too,
				// so the user no longer names a removed baby.
				if(ListUtils.isNull(babyInfoList)){
					updateUserVO.getTrainParentsUser().setMasterBabyId("");
				}
				final String userObjectString = JSON.toJSONString(updateUserVO);
				DataUserInfo.SetUserInfo(context, userObjectString);
				TrainBCManager
					.getInstance()
					.getUserBC()
					.editUserInfo(userObjectString, handler, HANDLERWHAT_UPDATE_USERINFO);
			}
		}
		
	}

}
