package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.MyReservationAndEnrollVO;
import com.syrotro.train.androidapp.model.ReservationAndEnrollActivityDetailVO;
import com.syrotro.train.androidapp.model.CourseVO;

import java.util.List;

/**
 * Reservation and enrollment queries that return typed VOs.
 */
public interface IReservationAndEnrollBC {

	/**
	 * 获取我的预约报名列表
	 * @param accountId
	 * @param pageNo
	 * @param pageSize
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	List<MyReservationAndEnrollVO> getMyReservationAndEnrollVOList(String accountId,int pageNo,int pageSize, Handler handler, int handlerWhat);

	/**
	 * 根据活动id获取活动预约信息
	 * @param activityId
	 * @return
	 */
	ReservationAndEnrollActivityDetailVO getActivityDetailVO(String activityId, Handler handler, int handlerWhat);
	
	/**
	 * 根据课程id获取课程预约信息
	 * @param courseId
	 * @return
	 */
	CourseVO getCourseDetailVO(String courseId, Handler handler, int handlerWhat);

}
