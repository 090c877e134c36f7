/*
 * Requests one training organisation's detail from viewTrainOrg.json under the
 * com.syrotro.train.org/ prefix, sending only orgId.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.Map;

public class ViewTrainOrgBC implements IViewTrainOrgBC
{
	private static final String CLASSPATH = "com.syrotro.train.org/";

	/**
	 * 获取机构详情
	 */
	@Override
	public ReturnVO getOrgDetailVo(String orgId, Handler handler, int handlerWhat)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orgId", orgId);

		// The ReturnVO is returned unparsed, so callers read the organisation detail from its
		// data.
		return WebServiceClient.invokeService(CLASSPATH + "viewTrainOrg.json", map, ReturnVO.class);
	}

}
