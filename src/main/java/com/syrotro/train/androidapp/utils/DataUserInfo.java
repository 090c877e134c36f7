/*
 * Saves user-related values locally: the serialized user string in the private "loginUser"
 * preferences file, and an unread-message flag through ConstantUtil.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotro.smartfast.android.util.ConstantUtil;

//用于存放和得到用户相关的本地数据
public class DataUserInfo {
	
	public final static String ISUNREAD = "isUnread";
 // 存入数据
    public static void SetUserInfo(Context context,String UserInfo)
    {
    	 SharedPreferences sp = context.getSharedPreferences("loginUser",   
                 android.content.Context.MODE_PRIVATE);   
       SharedPreferences.Editor spEdit=sp.edit();
       spEdit.putString("userString",UserInfo);
       // commit writes before returning, and its success result is not checked.
       spEdit.commit();
    }
    
    //保存是否有未读消息
    public static void isUnreadMsg(boolean isUnread){
    	ConstantUtil.writeBoolean(ISUNREAD, isUnread);
    }
    
    public static boolean getIsUnread(){
    	// Returns false when the flag was never saved.
    	return ConstantUtil.getBoolean(ISUNREAD, false);
    }
    
}
