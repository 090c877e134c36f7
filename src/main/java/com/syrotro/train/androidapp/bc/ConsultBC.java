/*
 * Sends course consultation requests: each method packs its arguments into a parameter map,
 * appends an operation name to the shared service prefix and lets WebServiceClient.invokeService
 * return the reply as a ReturnVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程咨询
 */
public class ConsultBC implements IConsultBC {

	private static final String CLASSPATH = "com.syrotro.train.counsel/";

	//获取课程的咨询列表
	@Override
	public ReturnVO getCourseCounselVOList(String courseId, int pageNo, int pageSize, Handler handler, int handlerWhat) {
		// The path becomes com.syrotro.train.counsel/getCourseCounselVOList.json.
		final String INVOKECLASSPATH = CLASSPATH + "getCourseCounselVOList.json";
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("courseId", courseId);
		// pageNo and pageSize go into the map as boxed Integers, not strings.
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
	}

	//发表咨询
	@Override
	public ReturnVO sendCounsel(String accountId, String courseId, String content, Handler handler, int handlerWhat) {
		final String INVOKECLASSPATH = CLASSPATH + "sendCounsel.json";
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("accountId", accountId);
		para.put("courseId", courseId);
		para.put("content", content);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
	}

}
