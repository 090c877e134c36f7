/*
 * Wraps the organization service for collected organizations: listing them with paging and
 * coordinates, collecting one, and cancelling several at once. getMyCollectOrg parses the data
 * into SearchCourseVO items and returns null when there is none. The other two methods return a
 * ReturnVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 机构
 *
 */
public class OrgBC implements IOrgBC {
	
	private static final String CLASSPATH = "com.syrotro.train.org/";
	
	@Override
	public List<SearchCourseVO> getMyCollectOrg(String accountID, int pageNo, int pageSize, 
			double longitude, double latitude, Handler mHandler, int what) {
		
		final String INVOKECLASSPATH = CLASSPATH + "getMyCollectOrg.json";
		Map<String,Object> para = new HashMap<String, Object>();
		
		// The key is accountID with a capital ID, unlike the accountId key in the other calls, and
		// the server receives it exactly as written.
		para.put("accountID", accountID);
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		para.put("longitude", longitude);
		para.put("latitude", latitude);
		
		List<SearchCourseVO> list = null;
		
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		
		// Gives null, not an empty list, when the response or its data is missing.
		if (vo != null && vo.getData() != null) {			
			String rltStr = vo.getData().toString();
			list = JSON.parseArray(rltStr, SearchCourseVO.class);	 
		}
		
		return list;
	}

	@Override
	public ReturnVO collectOrg(String accountId, String orgId, Handler mHandler, int what) {
		final String INVOKECLASSPATH = CLASSPATH + "collectOrg.json";
		Map<String,Object> para = new HashMap<String, Object>();
		
		para.put("accountId", accountId);
		para.put("orgId", orgId);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
	}

	@Override
	public ReturnVO cancelCollectOrg(String accountId, List<String> orgIds,
			Handler mHandler, int what) {
		final String INVOKECLASSPATH = CLASSPATH + "cancelCollectOrg.json";
		Map<String,Object> para = new HashMap<String, Object>();
		 
		para.put("accountId", accountId);
		// The account goes in the first map and the organization ids go in a separate postData map
		// under orgIds[]. Both maps are passed to invokeServiceString, and its raw string result
		// is then parsed into a ReturnVO.
		Map<String,Object> postData = new HashMap<String, Object>();
		postData.put("orgIds[]", orgIds);
		String result = WebServiceClient.invokeServiceString(INVOKECLASSPATH, para, postData, 1);
		return JSON.parseObject(result, ReturnVO.class);
	}
	
}
