/*
 * Holds only string constants. Most are shared-preferences keys for last-read times, the last
 * logged-in user, the platform, and settings such as push, sound, vibration, night mode, location,
 * sync and the register guide. SP_BEGIN_TIME_VALUE and SP_END_TIME_VALUE are preset times rather
 * than keys. The class is final and its constructor is private, so it is never instantiated.
 * RecievedNotificationUtil reads SP_VOICE and SP_VIBRATE through ConstantUtil.getBoolean,
 * defaulting to true.
 */
package com.syrotro.train.androidapp.ui.notification;

public final class SharedPreferencesUtil {

    private SharedPreferencesUtil() {

    }

    public static final String SP_UTIL = "shared_preferences_util";

    // 新闻公告保存上次时间
    public static final String NEWMESSAGETIPLASTTIME = "newmessagetiplasttime";

    public static final String NEWSTIME = "newsTime";

    public static final String USERMESSAGETIME = "usermessagetime";

    public static final String MESSAGELASTTIME = "messagetime";

    public static final String LASTUSERLOGGIN = "last_login_user_id";

    public static final String PLATFORMTYPE = "platform_type";

    public static final String PLATFORMUSERID = "platform_user_id";

    /**
     * 设置-接收提醒相关
     */
    public static final String SP_RECEIVE_REMIND = "shared_preferences_receive_remind";
    //推送开关
    public static final String SP_SEND = "shared_preferences_send";
    //声音
    public static final String SP_VOICE = "shared_preferences_voice";
    //震动
    public static final String SP_VIBRATE = "shared_preferences_vibrate";
    //夜间模式
    public static final String SP_BEGIN_TIME = "shared_preferences_begin_time";
    public static final String SP_END_TIME = "shared_preferences_end_time";
    /**
     * Preset night-mode window in 24-hour HH:mm form. It runs across midnight, from 22:00 to
     * 08:00.
     */
    public static final String SP_BEGIN_TIME_VALUE = "22:00";
    public static final String SP_END_TIME_VALUE="08:00";
    //定位开关
    public static final String SP_LOCATION = "shared_preferences_location";
    //同步数据
    public static final String SP_SYNCHRODATA = "shared_preferences_synchrodata";

    //注册相关
    public static final String SP_REGISTER_GUIDE = "shared_preferences_register_guide";
}
