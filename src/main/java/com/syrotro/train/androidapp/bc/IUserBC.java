/*
 * Declares the user account calls: login, registration, password reset and change, profile edits,
 * phone verification codes, the province, city and area lookups, and head picture upload. Every
 * method returns a ReturnVO and also takes a Handler and an int what. getCityList takes a
 * provinceId and getArea takes a cityId, so a caller moves from province to city to area one step
 * at a time.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;

import java.io.File;

public interface IUserBC {
	/**
	 * 用户登录
	 */
	ReturnVO userLogin(String account,String psw,final Handler mHandler,final int what);
	/**
	 * 用户注册
	 */
	ReturnVO registerUser(String userinfo,final Handler mHandler,final int what);
	/**
	 * 忘记密码
	 */
	ReturnVO forgetPassword(String phoneNum,String code,final Handler mHandler,final int what);
	/**
	 * 修改密码
	 */
	ReturnVO changePassword(String oldPsw,String newPsw,final Handler mHandler,final int what);
	/**
	 * 修改用户信息
	 */
	ReturnVO editUserInfo(String userinfo,final Handler mHandler,final int what);

	/**
	 * 获取手机验证码
	 *
	 * @param phoneNum 手机号
	 * @param accountId 账号id
	 * @param codeType 验证码类型
	 * @param mHandler 句柄
	 */
	ReturnVO getMobileVerifyCode(String phoneNum,String accountId,int codeType,final Handler mHandler,final int what);
	/**
	 * 获取省
	 */
	ReturnVO getProvince(final Handler mHandler,final int what);
	/**
	 * 获取市
	 */
	ReturnVO getCityList(String provinceId,final Handler mHandler,final int what);
	/**
	 * 获取区
	 */
	ReturnVO getArea(String cityId,final Handler mHandler,final int what);
	/**
	 * 上传用户头像
	 */
	ReturnVO uploadHeadPic(String account, File headpic, String ext, final Handler mHandler, final int what);
}
