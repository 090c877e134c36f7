/*
 * Sends user feedback and checks for a new app version. saveFeedback posts to CLASSPATH.
 * getNewVersion uses its own full path on a separate upgrade service and returns the ReturnVO as
 * it is.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.FeedbackVO;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 服务接口
 *
 */
public class SettingServiceBC implements ISettingServiceBC{
	private static final String CLASSPATH = "com.syrotro.train.setting/";

	@Override
	public ReturnVO saveFeedback(FeedbackVO feedbackVO, Handler mHandler,
			int what) {
		final String INVOKECLASSPATH = CLASSPATH + "saveFeedback.json";
		Map<String,Object> para = new HashMap<String, Object>();

		// The whole FeedbackVO is serialized into one JSON string and sent as the single feedback
		// parameter, so the server gets it as text and not as separate fields.
		String param = JSONObject.toJSONString(feedbackVO);
		para.put("feedback", param);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
	}

	@Override
	public ReturnVO getNewVersion(String appCode,String platformType,String platformVersion,String appVersion,Handler mHandler, int what){
		final String INVOKECLASSPATH="com.syrotro.train.upgrade/getNewVersion.json";
		Map<String,Object> para=new HashMap<String,Object>();

		para.put("appCode",appCode);
		para.put("platformType",platformType);
		para.put("platformVersion",platformVersion);
		para.put("appVersion",appVersion);
		// Uses the invokeService overload that takes an extra int argument, here 2, unlike
		// saveFeedback.
		return WebServiceClient.invokeService(INVOKECLASSPATH,para,ReturnVO.class,2);
	}
}
