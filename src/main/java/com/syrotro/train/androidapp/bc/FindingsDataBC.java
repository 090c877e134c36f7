/*
 * Fetches the main data of the "found" page from one fixed endpoint with no parameters and parses
 * the reply's data into a FindingsVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.FindingsVO;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.Map;

public class FindingsDataBC implements IFindingsDataBC {

	private static final String Path="com.syrotro.train.found/getMainFoundValue.json";
	@Override
	public FindingsVO getFindingsData(Handler handler, int handlerwhat) {
		Map map =null;
		ReturnVO returnVO = WebServiceClient.invokeService(Path, map, ReturnVO.class);
		// A null reply or null data throws a NullPointerException here rather than returning null.
		String data=(returnVO.getData().toString());
		FindingsVO datavo=JSON.parseObject(data,FindingsVO.class);
		return datavo;
	}
 
}
