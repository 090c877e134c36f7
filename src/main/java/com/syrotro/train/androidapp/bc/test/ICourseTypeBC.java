/*
 * Declares a paged course type list call and a top course type list call, both returning a
 * ReturnVO.
 */
package com.syrotro.train.androidapp.bc.test;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;

public interface ICourseTypeBC {

	ReturnVO getCourseTypeList(int pageNo, int pageSize, Handler handler, int handlerWhat);
	ReturnVO mobileTopCourseTypeList(Handler handler, int handlerWhat);
}
