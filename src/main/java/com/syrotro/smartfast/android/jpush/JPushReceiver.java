/*
 * Receives JPush broadcasts and logs the whole extras bundle, then branches on the intent action.
 * Registration and unregistration toggle the static ISPUSHSUCCESS flag. Custom messages pass their
 * extra string to the MsgHandler instance, and opened notifications are re-sent as a broadcast
 * under another action.
 */
package com.syrotro.smartfast.android.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.syrotro.smartfast.android.logging.ILogger;
import com.syrotro.smartfast.android.logging.LoggerFactory;
import com.syrotro.smartfast.android.util.BundleUtil;

public class JPushReceiver extends BroadcastReceiver{

    /**
     * Process-wide flag that other code can read: true after a registration id arrives, false
     * after unregistration, and unchanged by every other action.
     */
    public static boolean ISPUSHSUCCESS = false;

    ILogger log = LoggerFactory.getLog("JPushReceiver");
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        
        log.warn("接收到新的消息 - " + intent.getAction() + ", 扩张内容: " + BundleUtil.printBundle(bundle));
        
        if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // 设备id注册
            log.warn("登录成功:ID=" + regId);
            ISPUSHSUCCESS = true;
        } else if(JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())){
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // 设备id注销
            log.warn("注销成功:ID=" + regId);
            ISPUSHSUCCESS = false;
        } else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
            log.debug("接收到推送下来的自定义消息:-" + bundle.getString(JPushInterface.EXTRA_EXTRA));
            String strText = bundle.getString(JPushInterface.EXTRA_EXTRA);
            log.debug("接收到推送下来的自定义消息(bundle.getString(JPushInterface.EXTRA_EXTRA)):-" + strText);
            // The handler gets the EXTRA_EXTRA string, which is null if the push carried no such
            // extra.
            MsgHandler.getInstance().handerMsgPush().onReceive(context, strText);
        } else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
        } else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            // Reuses the received intent with its extras intact, so the receiver for the new
            // action gets the same notification data the push service delivered.
            intent.setAction("com.syrotro.train.androidapp.ui.notification.NotificationReciever");
            context.sendBroadcast(intent);
        }
    }
}
