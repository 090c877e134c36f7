/*
 * Declares the course-type assessment count call that AssessServiceBC implements against the
 * server.
 */
package com.syrotro.train.androidapp.bc.test;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;

public interface IAssessServiceBC {

	ReturnVO countAssess(String courseTypeId, Handler handler,
			int handlerWhat);

}
