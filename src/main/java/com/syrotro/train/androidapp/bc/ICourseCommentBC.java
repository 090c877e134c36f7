/*
 * Course comments: a paged list for a course with an order type, all passed as strings, and
 * submitting a comment with images, both returning a ReturnVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.CourseCommentVO;
import com.syrotro.train.androidapp.model.ReturnVO;

public interface ICourseCommentBC {
	ReturnVO getCourseCommentPageListByCourseId(String courseId, String pageNo, String pageSize,String orderType, Handler handler, int handlerWhat);
	
	ReturnVO submitCourseCommentWithImages(CourseCommentVO commentVO, Handler handler, int handlerWhat);
}
