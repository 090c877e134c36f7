/*
 * Fetches course type lists from the server through two calls that share one path prefix. Each
 * call builds a request map, formats the path as prefix/method.json and returns the result of
 * WebServiceClient.invokeService, parsed as a ReturnVO.
 */
package com.syrotro.train.androidapp.bc.test;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.Map;

public class CourseTypeBC implements ICourseTypeBC {
	
	private static final String CLASSPATH = "com.syrotro.train.CourseTypeService";

	@Override
	public ReturnVO getCourseTypeList(int pageNo, int pageSize, Handler handler, int handlerWhat) {
		Map<String, Object> reqMsg = new HashMap<String, Object>(2);
		reqMsg.put("pageNo", pageNo);
		reqMsg.put("pageSize", pageSize);
		
		// This resolves to "com.syrotro.train.CourseTypeService/getCourseTypeList.json".
		String serverPath = String.format("%s/%s.json", CLASSPATH, "getCourseTypeList");
		ReturnVO returnVO = WebServiceClient.invokeService(serverPath, reqMsg, ReturnVO.class);
		return returnVO;
	}
	@Override
	public ReturnVO mobileTopCourseTypeList(Handler handler, int handlerWhat) {
		// The map stays empty because this call sends no parameters; the path alone names the
		// method.
		Map<String, Object> reqMsg = new HashMap<String, Object>(2);
		
		// This resolves to "com.syrotro.train.CourseTypeService/mobileTopCourseTypeList.json".
		String serverPath = String.format("%s/%s.json", CLASSPATH, "mobileTopCourseTypeList");
		ReturnVO returnVO = WebServiceClient.invokeService(serverPath, reqMsg, ReturnVO.class);
		return returnVO;
	}
	

}
