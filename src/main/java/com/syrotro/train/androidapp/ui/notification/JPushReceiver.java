/*
 * Receives push SDK broadcasts and turns custom messages into local notifications. Registration
 * and unregistration only toggle the static ISPUSHSUCCESS flag. A custom message carries a JSON
 * string in EXTRA_MESSAGE whose pushObjectEnum picks forum, chat or message handling, and whose
 * object field is itself a JSON string that each helper parses again. After handling, an
 * action_msg_receiver broadcast is sent and the unread flag is set. An opened notification is
 * re-broadcast to NotificationReciever.
 */
package com.syrotro.train.androidapp.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.logging.ILogger;
import com.syrotro.smartfast.android.logging.LoggerFactory;
import com.syrotro.smartfast.android.remote.CommonNetConfigInfo;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.util.BundleUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.ui.mine.message.ChatOnlineActivity;
import com.syrotro.train.androidapp.ui.mine.message.SystemNoticeListActivity;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.utils.NotificationUtil;

import java.util.HashMap;
import java.util.Map;

public class JPushReceiver extends BroadcastReceiver {
	// 消息类型
	private static final String TYPE_MESSAGE = "message";
	private static final String TYPE_TALK = "forum";
	private static final String TYPE_CHAT = "chat";
	private static final int TYPE_MSG = 0;
	private static final int TYPE_COURSE = 1;
	private static final int TYPE_SHUOSHUO = 2;
	private static final int TYPE_ACTION = 3;
	/**
	 * Public and static, so it reflects the last registration or unregistration event seen in this
	 * process.
	 */
	public static boolean ISPUSHSUCCESS = false;
	ILogger log = LoggerFactory.getLog("JPushReceiver");
    /**
     * Notification text for the message being handled; each branch sets it before calling
     * showNotification.
     */
    String content;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		log.warn("接收到新的消息 - " + intent.getAction() + ", 扩张内容: " + BundleUtil.printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

			log.warn("登录成功:ID=" + regId);
			ISPUSHSUCCESS = true;
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

			log.warn("注销成功:ID=" + regId);
			ISPUSHSUCCESS = false;
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.i("sssss", "Jpush" + JPushInterface.EXTRA_EXTRA);
			// Any parse error in the helpers, such as a missing key or malformed JSON, is caught
			// below and skips both the notification and the broadcast at the end of this block.
			try {
				String strText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				Log.i("接收到推送下来的自定义消息(bundle.getString(JPushInterface.EXTRA_EXTRA)):-", strText);
				String PushType = getPushType(bundle);
				Log.i("PushType",PushType);
				if (PushType.equals(TYPE_TALK)) {
					content = "您的说说有一条新的回复，请注意查收";
					Intent intentTo = new Intent(context, TalkDetailActivity.class);
					intentTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentTo.putExtra("subjectId",
							getSubjectId(bundle));
					NotificationUtil.showNotification(context, content,
							R.drawable.app_logo, null, intentTo);
				} else if (PushType.equals(TYPE_CHAT)) { // 聊天在线界面
					content = "您的咨询有一条新的回复，请注意查收";
					Map<String, String> IntentMap = getChatParam(bundle);
					Intent intentTo = new Intent(context,
							ChatOnlineActivity.class);
					intentTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentTo.putExtra("orgId", IntentMap.get("orgId"));
					intentTo.putExtra("userId", IntentMap.get("userId"));
					// getChatParam fills TagName from orgName when accountType is "3" and from
					// userName otherwise, so it is stored under the matching extra here.
					if (IntentMap.get("accountType").equals("3")) {
						intentTo.putExtra("orgName",
								IntentMap.get("TagName"));
					} else {
						intentTo.putExtra("userName",
								IntentMap.get("TagName"));
					}
					NotificationUtil.showNotification(context, content,
							R.drawable.app_logo, null, intentTo);
				} else if (PushType.equals(TYPE_MESSAGE)) {
					content = getContent(bundle);
					// A message with no title produces no notification, no broadcast and no unread
					// flag.
					if (content == null || content.equals("")) {
						return;
					}
					Map<String, Object> tagerMap = getMessageParam(bundle);
					// Type 0 opens the system notice list, 1 a course page, 2 a talk subject and 3
					// an activity page; 1 and 3 build server URLs carrying sourceId and the
					// current user id.
					int MessageType = (Integer) tagerMap.get("type");
					Intent intentTo = null;
					String SourceId = tagerMap.get("sourceId").toString();
					if (MessageType == TYPE_MSG) { // 跳转系统消息界面，不需要任何参数
						intentTo = new Intent(context,
								SystemNoticeListActivity.class);
						intentTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else if (MessageType == TYPE_COURSE) {// 跳转到课程详情界面
						String url =CommonNetConfigInfo.getUrl(
							DefaultNetConfig.getInstance(),
							"courseDetail.do?action=index&courseId=" + SourceId
									+ "&userId=" + UserInfoUtil.getUserId());
						intentTo = new Intent(context,
								CourseDetailCordovaActivity.class);
						intentTo.putExtra("url", url);
						intentTo.putExtra("courseId", SourceId);
					} else if (MessageType == TYPE_SHUOSHUO) {// 跳转到说说详情界面
						intentTo = new Intent(context, TalkDetailActivity.class);
						intentTo.putExtra("subjectId", SourceId);
					} else if (MessageType == TYPE_ACTION) {// 跳转到活动详情界面
						String url = CommonNetConfigInfo.getUrl(
									DefaultNetConfig.getInstance(),
									"activityDetail.do?action=index&activityId="
											+ SourceId + "&userId="
											+ UserInfoUtil.getUserId());
						intentTo = new Intent(context,
								ActivityDetailCordovaActivity.class);
						intentTo.putExtra("url", url);
						intentTo.putExtra("activityId", SourceId);
					}
					NotificationUtil.showNotification(context, content,
							R.drawable.app_logo, null, intentTo);
				}
				// 发送广播
				Intent intentBroadCast = new Intent("action_msg_receiver");
				// Reached for every push type, including ones that matched no branch, except a
				// message with an empty title, so listeners can refresh their unread state.
				context.sendBroadcast(intentBroadCast);
				DataUserInfo.isUnreadMsg(true);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// 富媒体回调不做处理
		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 用户点击打开了通知，转发给 NotificationReciever
			intent.setAction("com.syrotro.train.androidapp.ui.notification.NotificationReciever");
			// Re-sends the same intent with all its extras under the new action, so
			// NotificationReciever receives everything the push carried.
			context.sendBroadcast(intent);
		}

	}

	/**
	 * 获取标签内容
	 *
	 * */
	private String getPushType(Bundle bundle) {
		String ExtraStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		JSONObject extraObj = JSONObject.parseObject(ExtraStr);
		Map<String, Object> map = extraObj;
		String PushTpye = map.get("pushObjectEnum").toString();
		if (PushTpye == null)
			PushTpye = "";
		return PushTpye;
	}

	/**
	 * 获取消息推送的参数信息
	 *
	 * */
	private Map<String, Object> getMessageParam(Bundle bundle) {
		String extraText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		JSONObject extraObj = JSONObject.parseObject(extraText);
		Map<String, Object> map = extraObj;
		String objectString = map.get("object").toString();
		JSONObject content = JSONObject.parseObject(objectString);
		Map<String, Object> contentMap = content;
		// The object value is parsed as a second JSON document, and type must be a JSON integer
		// for the cast. For type 0 sourceId is never read and stays "", so {"type":0} yields
		// sourceId "" and type 0.
		int messgeType = (Integer) contentMap.get("type");
		String sourceId = "";
		if (messgeType != TYPE_MSG)
			sourceId = contentMap.get("sourceId").toString();
		Map<String, Object> tagerMap = new HashMap<String, Object>();
		if (sourceId == null)
			sourceId = "";
		tagerMap.put("sourceId", sourceId);
		tagerMap.put("type", messgeType);
		return tagerMap;
	}

	/**
	 * 获取聊天推送的参数信息
	 *
	 * */
	private Map<String, String> getChatParam(Bundle bundle) {
		String extraText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		JSONObject extraObj = JSONObject.parseObject(extraText);
		Map<String, Object> map = extraObj;
		String objectString = map.get("object").toString();
		JSONObject content = JSONObject.parseObject(objectString);
		Map<String, Object> contentMap = content;
		// accountType decides which name key is required: "3" reads orgName and anything else
		// reads userName; orgId and userId are required in both cases.
		String accountType = contentMap.get("accountType").toString();
		String TagName = "";
		if (accountType.equals("3")) {
			TagName = contentMap.get("orgName").toString();
		} else {
			TagName = contentMap.get("userName").toString();
		}
		String orgId = contentMap.get("orgId").toString();
		String userId = contentMap.get("userId").toString();
		Map<String, String> Mymap = new HashMap<String, String>();
		Mymap.put("accountType", accountType);
		Mymap.put("TagName", TagName);
		Mymap.put("orgId", orgId);
		Mymap.put("userId", userId);
		return Mymap;
	}

	private String getSubjectId(Bundle bundle) {
		String extraStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		JSONObject extraObj = JSONObject.parseObject(extraStr);
		Map<String, Object> map = extraObj;
		String objectString = map.get("object").toString();
		JSONObject content = JSONObject.parseObject(objectString);
		Map<String, Object> contentMap = content;
		// Returns "" when the nested object has no subjectId.
		return contentMap.get("subjectId") == null ? "" : contentMap.get(
				"subjectId").toString();
	}

	/**
	 * 获取标签内容
	 *
	 * */
	private String getContent(Bundle bundle) {
		String extraStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		JSONObject extraObj = JSONObject.parseObject(extraStr);
		Map<String, Object> map = extraObj;
		String objectString = map.get("object").toString();
		if (objectString == null)
			return "";
		JSONObject content = JSONObject.parseObject(objectString);
		Map<String, Object> contentMap = content;
		// Returns the nested title, or "" when it is absent, which onReceive treats as a message
		// to drop.
		return contentMap.get("title") == null ? "" : contentMap.get("title")
				.toString();
	}

}
