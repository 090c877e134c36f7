/*
 * Requests files from the download service. getFile and getPicContent return the reply as a
 * ReturnFileVO, while downloadFile passes the raw reply string to the caller's Handler through
 * MsgUtils, with handlerWhat as the message code. All three build the path as prefix/name.json and
 * pass the same trailing options to WebServiceClient.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnFileVO;
import com.syrotro.train.androidapp.ui.test.util.MsgUtils;

import java.util.HashMap;
import java.util.Map;

public class DownLoadBC implements IDownLoadBC {
	private static final String SERVICE_DOWNLOAD_PATH = "com.syrotro.train.download";
	@Override
	public ReturnFileVO getFile(String attachmentId, Handler handler,
			int handlerWhat) {
		Map<String,Object> params  = new HashMap<String,Object> ();
		// The attachment id is sent under the key fileId, the key that getPicContent also uses.
		params.put("fileId",attachmentId);
		
		// Produces com.syrotro.train.download/getFile.json.
		String path = String.format("%s/%s.json",SERVICE_DOWNLOAD_PATH,"getFile");
		ReturnFileVO rtn =WebServiceClient.invokeService(path, params, ReturnFileVO.class, DefaultNetConfig.getInstance(), 0, true, 1);
		return rtn;
	}

	@Override
	public void downloadFile(String attachmentId, Handler handler,
			int handlerWhat) {
		Map<String,Object> params  = new HashMap<String,Object> ();
		params.put("fileId",attachmentId);
		String path = String.format("%s/%s.json",SERVICE_DOWNLOAD_PATH,"downloadFile");
		String tmp =WebServiceClient.invokeService(path, params, DefaultNetConfig.getInstance(), 0, true, 1);
		// Nothing is returned, so the result reaches the caller only as this Handler message.
		MsgUtils.sendMsg(handlerWhat, handler, tmp);
	}
	@Override
	public ReturnFileVO getPicContent(String fileId,String picType,Handler handler, int handlerWhat) {
		Map<String,Object> params  = new HashMap<String,Object> ();
		params.put("fileId",fileId);
		// picType is sent alongside fileId to select which picture content the reply carries.
		params.put("picType",picType);
		
		String path = String.format("%s/%s.json",SERVICE_DOWNLOAD_PATH,"getPicContent");
		ReturnFileVO rtn =WebServiceClient.invokeService(path, params, ReturnFileVO.class, DefaultNetConfig.getInstance(), 0, true, 1);
		return rtn;
	}
}
