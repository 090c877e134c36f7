/*
 * Declares a single call that fetches a training organization's detail by orgId and returns it as
 * a ReturnVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;

public interface IViewTrainOrgBC {
	/**
	 * 用以查看培训机构的详情
	 */
	ReturnVO getOrgDetailVo(String orgId,final Handler mHandler,final int what);
}
