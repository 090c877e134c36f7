/*
 * Asks the server to count assessments for one course type. The method puts the course type id
 * into a request map, builds the service path from the fixed prefix and the method name, and
 * returns what WebServiceClient.invokeService yields, parsed as a ReturnVO.
 */
package com.syrotro.train.androidapp.bc.test;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.Map;

public class AssessServiceBC implements IAssessServiceBC {

	private static final Object CLASSPATH = "com.syrotro.train.assess";
	
	@Override
	public ReturnVO countAssess(String courseTypeId, Handler handler, int handlerWhat) {

		Map<String, Object> reqMsg = new HashMap<String, Object>();
		reqMsg.put("courseTypeId", courseTypeId);
		
		// The path has the form "<CLASSPATH>/<method>.json", for example
		// "com.syrotro.train.assess/countAssess.json".
		String serverPath = String.format("%s/%s.json", CLASSPATH, "countAssess");
		ReturnVO returnVO = WebServiceClient.invokeService(serverPath, reqMsg, ReturnVO.class);
		
		return returnVO;
	}

}
