package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.FeedbackVO;
import com.syrotro.train.androidapp.model.ReturnVO;

/**
 * App version check and feedback submission.
 */
public interface ISettingServiceBC {
	/**
	 * 升级
	 * @return
	 */
	ReturnVO getNewVersion(String package_str, String versionName, String channel, String appId, Handler handler, int handlerWhat);

	/**
	 * 意见反馈
	 * @param feedbackVO
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	ReturnVO saveFeedback(FeedbackVO feedbackVO,Handler handler, int handlerWhat);
	
}
