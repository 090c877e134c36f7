/*
 * Sends question list queries and score submissions to the server under the assess path prefix.
 * Each method copies its arguments into a request map, formats the path as prefix/method.json and
 * returns the ReturnVO parsed by WebServiceClient.invokeService.
 */
package com.syrotro.train.androidapp.bc.test;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.Map;

public class QuestionBC implements IQuestionBC {

	/**
	 * This is the same path prefix as AssessServiceBC, so both build paths under
	 * "com.syrotro.train.assess".
	 */
	private static final String CLASSPATH = "com.syrotro.train.assess";
	
	@Override
	public ReturnVO getQuestionList(String courseTypeId, String QuestionName, int pageNo,
			int pageSize, Handler handler, int handlerWhat) {

		Map<String, Object> reqMsg = new HashMap<String, Object>();
		reqMsg.put("pageNo", pageNo);
		reqMsg.put("pageSize", pageSize);
		// The courseTypeId argument goes under the key "testTypeId", the same key that
		// submitQuestion uses for its id.
		reqMsg.put("testTypeId", courseTypeId);
		reqMsg.put("questionName", QuestionName);
		// This resolves to "com.syrotro.train.assess/getQuestionList.json".
		String serverPath = String.format("%s/%s.json", CLASSPATH, "getQuestionList");
		ReturnVO returnVO = WebServiceClient.invokeService(serverPath, reqMsg, ReturnVO.class);
		return returnVO;
	}
	@Override
	public ReturnVO submitQuestion(String testTypeId, int score,
			Handler handler, int handlerWhat) {
		Map<String, Object> reqMsg = new HashMap<String, Object>();
		reqMsg.put("testTypeId", testTypeId);
		reqMsg.put("score", score);
		// This resolves to "com.syrotro.train.assess/submitQuestion.json".
		String serverPath = String.format("%s/%s.json", CLASSPATH, "submitQuestion");
		ReturnVO returnVO = WebServiceClient.invokeService(serverPath, reqMsg, ReturnVO.class);
		return returnVO;
	}

}
