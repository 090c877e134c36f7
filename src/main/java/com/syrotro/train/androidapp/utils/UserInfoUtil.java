/*
 * Static helpers around the current user held by TrainApplication. The getters read it, and
 * setUser writes it while syncing DataBabyUtil's local baby list. The checkUserLogin overloads
 * return whether a user is present; when none is, they show a toast and start the login flow. The
 * listener variants also register a callback with LoginActivity.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;

import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;

public class UserInfoUtil {
    public static String getUserId() {
        TrainUserVO userVO = TrainApplication.getInstance().getUser_2();
        // A null user yields "" rather than null, so callers can use the result without a null
        // check but cannot tell a logged-out user from a blank ID.
        return userVO == null ? "" : userVO.getId();
    }
    public static TrainUserVO getUser(){
        return TrainApplication.getInstance().getUser_2();
    }

    public static void setUser(TrainUserVO userVO){
        TrainApplication.getInstance().setUser(userVO);
        // Clearing the user also clears the local baby list and the selected baby.
        if(userVO == null){
            DataBabyUtil.setLocalBabyInfoList(null);
            DataBabyUtil.setSelectBaby(null);
        }else{
            if(userVO.getTrainParentsUser() != null){
                // If the parent record exists but its baby list is empty, the local baby list and
                // selected baby are left as they were.
                if(ListUtils.isNotNull(userVO.getTrainParentsUser().getBabyInfoList())){
                    DataBabyUtil.setLocalBabyInfoList(userVO.getTrainParentsUser().getBabyInfoList());
                }
            }else{
                DataBabyUtil.setLocalBabyInfoList(null);
            }

        }

    }

    /**
     * 判断用户是否已经登陆
     * @return 已登录返回true
     */
    public static boolean checkUserLogin() {
        // Returns true with no side effects when a user exists.
        boolean hasLogin = true;
        TrainUserVO userVO = getUser();
        if (userVO == null) {
            CommonUI.showToast(TrainApplication.getInstance(), "请先登录");
            LoginActivity.doLogin(true);
            hasLogin = false;
        }
        return hasLogin;
    }

    public static boolean checkUserLogin(LoginActivity.loginAfterListener listener) {
        boolean hasLogin = false;
        TrainUserVO userVO = getUser();
        if (userVO == null) {
            CommonUI.showToast(TrainApplication.getInstance(), "请先登录");
            LoginActivity.doLogin(false);
            // The listener is registered after the login flow is started, not before.
            LoginActivity.setLoginAfterListener(listener);
            hasLogin = false;
        } else {
            hasLogin = true;
        }

        return hasLogin;
    }
    public static boolean checkUserLogin(LoginActivity.loginAfterListener listener, Context context, int requestCode) {
        boolean hasLogin = false;
        TrainUserVO userVO = getUser();
        if (userVO == null) {
            CommonUI.showToast(TrainApplication.getInstance(), "请先登录");
            // Starts login through the given context and request code, so the caller can receive
            // the result for that code.
            LoginActivity.doLogin(context, requestCode);
            LoginActivity.setLoginAfterListener(listener);
            hasLogin = false;
        } else {
            hasLogin = true;
        }

        return hasLogin;
    }

}
