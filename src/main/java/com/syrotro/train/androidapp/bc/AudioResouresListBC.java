/*
 * Client for the audio resource service: each method puts its arguments into a parameter map and
 * posts it with WebServiceClient.invokeService to CLASSPATH plus one endpoint name. The list
 * methods take ReturnVO.getData(), convert it to a string and parse it with fastjson into
 * AudioResouresVO objects. The other calls return the raw ReturnVO or discard it. Results come
 * back as return values, so callers get them on the thread that made the call.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioResouresListBC implements IAudioResouresBC {
	/**
	 * Relative service prefix that each endpoint name below is appended to.
	 */
	private static final String CLASSPATH = "com.syrotro.train.resource/";
	
	/**
	 * Unlike the other paths, this one is a full address built from FrameConfig.server, and it is
	 * public so other classes can reuse it.
	 */
	public static final String DownLoadClassPath = FrameConfig.server + "/com.syrotro.train.download/downloadCommonFile.json";
	
	private static final String LOVECOUNT = "calAudioResoureLoveCount.json";

	private static final String PLAYCOUNT = "addAudioResourePlayCount.json";
	
	private static final String HOTAUDIORESOURELIST = "getHotAudioResoureList.json";
	
	private static final String RECOMMENDLIST = "getAudioResoureList.json";
	
	private static final String COLLCETIONAUDIORESOURCE = "calAudioResoureCollectCount.json";
	
	private static final String COLLECTIONRESOURCELIST = "getCollectAudioResoureList.json";
	

	@Override
	public List<AudioResouresVO> getHotAudioResourceList(int ResType,
			String accountId, Handler handler, int handlerwhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("resType", ResType);
		map.put("accountId", accountId);
		ReturnVO ReturnVO = WebServiceClient.invokeService(CLASSPATH
				+ HOTAUDIORESOURELIST, map, ReturnVO.class);
		// Stays null when the call returns nothing or carries no data, so callers must handle null
		// separately from an empty list.
		List<AudioResouresVO> list = null;
		if(ReturnVO!=null&&ReturnVO.getData()!=null){
			String result = ReturnVO.getData().toString();
			// Logs the raw JSON text of the hot list before it is parsed.
			Log.i("result", result);
			// Throws from fastjson if the data is not a JSON array of objects matching
			// AudioResouresVO.
			list = JSON.parseArray(result,AudioResouresVO.class);
		}
		return list;  
		
	}

	@Override
	public List<AudioResouresVO> getRecommendAudioResourceList(
			String ResourceName, int ResType, String accountId, int PageSize,
			int PageNo, Handler handler, int handlerwhat) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The keys "resoureName" and "resType" are spelled as the server expects them and must not
		// be corrected on the client alone.
		map.put("resoureName", ResourceName);
		map.put("resType", ResType);
		map.put("accountId", accountId);
		map.put("pageSize", PageSize);
		map.put("pageNo", PageNo);
		ReturnVO ReturnVO = WebServiceClient.invokeService(CLASSPATH
				+ RECOMMENDLIST, map, ReturnVO.class);
		List<AudioResouresVO> list = null;
		if(ReturnVO!=null&&ReturnVO.getData()!=null){
			String result = ReturnVO.getData().toString();
			list = JSON.parseArray(result,AudioResouresVO.class);
		}
		return list;  

	}

	@Override
	public void sendLoveCount(String FileID,
			String accountID, Handler handler, int handlerwhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountID);
		map.put("fileId", FileID);
		// The reply is stored but not returned, so callers cannot tell whether the count was
		// recorded.
		ReturnVO vo = WebServiceClient.invokeService(CLASSPATH
				+ LOVECOUNT, map, ReturnVO.class);
	}

	/**
	 * Sends only the file id, with no account id, and returns the service reply unchanged.
	 */
	@Override
	public ReturnVO sentPlayCount(String FileID, Handler handler,
			int handlerwhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fileId", FileID);
		ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH
				+ PLAYCOUNT, map, ReturnVO.class);
		return returnVO;
	}

	/**
	 * Same request shape as the recommend list, sent to the collected-resource endpoint, with the
	 * same null-on-no-data result.
	 */
	@Override
	public List<AudioResouresVO> getCollectionAudioResourceList(
			String accountId, String ResourceName, int resType, int pageSize,
			int pageNo, Handler handler, int handlerwhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("resoureName", ResourceName);
		map.put("resType", resType);
		map.put("pageSize", pageSize);
		map.put("pageNo", pageNo);
		
		ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH
				+ COLLECTIONRESOURCELIST, map, ReturnVO.class);
		List<AudioResouresVO> list = null;
		if(returnVO!=null&&returnVO.getData()!=null){
			String result = returnVO.getData().toString();
			list = JSON.parseArray(result,AudioResouresVO.class);
		}
		return list;
	}

	/**
	 * Posts the account and file ids to the collect-count endpoint and returns the reply without
	 * looking at it.
	 */
	@Override
	public ReturnVO CollectionAudioResource(String FileID,
			String accountID, Handler handler, int handlerwhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountID);
		map.put("fileId", FileID);
		ReturnVO  returnVO = WebServiceClient.invokeService(CLASSPATH
				+ COLLCETIONAUDIORESOURCE, map, ReturnVO.class);
		return returnVO;
	}
}
