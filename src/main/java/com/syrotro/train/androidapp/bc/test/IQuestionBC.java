/*
 * Declares a paged question list query filtered by name, and a score submission for a course type,
 * each returning a ReturnVO.
 */
package com.syrotro.train.androidapp.bc.test;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;

public interface IQuestionBC {

	ReturnVO submitQuestion(String courseTypeId, int score, Handler handler,
			int handlerWhat);

	ReturnVO getQuestionList(String courseTypeId, String QuestionName, int pageNo,
			int pageSize, Handler handler, int handlerWhat);

}
