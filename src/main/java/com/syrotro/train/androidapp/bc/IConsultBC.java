/*
 * Course consultations: a paged list of counsel entries for a course, and sending new counsel
 * content from an account, both returning a ReturnVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;

public interface IConsultBC {

	ReturnVO getCourseCounselVOList(String courseId,int pageNo, int pageSize, Handler handler, int handlerWhat);
	
	ReturnVO sendCounsel(String refId,String accountId, String content ,Handler handler, int handlerWhat);
	
}
