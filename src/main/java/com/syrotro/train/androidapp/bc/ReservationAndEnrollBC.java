/*
 * Fetches a user's bookings and the details behind a booking. getMyReservationAndEnrollVOList
 * pages through the booking list, and getCourseDetailVO and getActivityDetailVO each look up one
 * item by id on their own service. All three parse the response data with fastjson and return null
 * when the response or its data is null.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.MyReservationAndEnrollVO;
import com.syrotro.train.androidapp.model.ReservationAndEnrollActivityDetailVO;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @category 预订报名相关
 * 
 */
public class ReservationAndEnrollBC implements IReservationAndEnrollBC {

	/**
	 * The booking list endpoint is BOOKINGClASSPATH + GETBOOKINGLIST, which gives
	 * com.syrotro.train.booking/getBookings.json.
	 */
	public static final String BOOKINGClASSPATH = "com.syrotro.train.booking/";
	public static final String GETBOOKINGLIST = "getBookings.json";
	
	/**
	 * These are full paths and are not built from a prefix. Course and activity details sit on
	 * services separate from the booking list, and both take the item under the key id.
	 */
	public static final String COURSEDETAIL = "com.syrotro.train.course/getBookingCourse.json";
	public static final String ACTIVITYDETAIL = "com.syrotro.train.activity/getBookingActivity.json";
	
	@Override
	public List<MyReservationAndEnrollVO> getMyReservationAndEnrollVOList(
			String accountid, int pageNo, int pageSize, Handler mHandler,
			int what) {
		List<MyReservationAndEnrollVO> list = null;
		final String INVOKECLASSPATH = BOOKINGClASSPATH + GETBOOKINGLIST;
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("accountId", accountid);
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		
		ReturnVO vo =  WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		
		if (vo != null && vo.getData() != null) {
			String Result = vo.getData().toString();
			// Logs the raw JSON under the tag Json before parsing, so the whole page of bookings
			// shows in logcat.
			Log.i("Json", Result);
			list = JSON.parseArray(Result,MyReservationAndEnrollVO.class);	
		}
		return list;
	}

	@Override
	public CourseVO getCourseDetailVO(String ItemID,
			Handler mHandler, int what) {
		final String INVOKECLASSPATH =  COURSEDETAIL;
		Map<String,Object> para = new HashMap<String, Object>();
		CourseVO courseDetailVO = null;
		para.put("id", ItemID);
		
		ReturnVO vo =  WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		//解析json数据
		if(vo != null && vo.getData()!=null) {
			String result = vo.getData().toString();
			// The course detail data is a single object, parsed into CourseVO.
			courseDetailVO = JSON.parseObject(result, CourseVO.class);
		}
		return courseDetailVO;
	}

	@Override
	public ReservationAndEnrollActivityDetailVO getActivityDetailVO(
			String ItemID, Handler mHandler, int what) {
		final String INVOKECLASSPATH =  ACTIVITYDETAIL;
		Map<String,Object> para = new HashMap<String, Object>();
		ReservationAndEnrollActivityDetailVO activityDetailVO = null;
		para.put("id", ItemID);
		
		ReturnVO vo =  WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		//解析json数据
		if(vo !=null && vo.getData()!=null) {
			String result = vo.getData().toString();
			// Follows the same flow as getCourseDetailVO but parses into
			// ReservationAndEnrollActivityDetailVO.
			activityDetailVO = JSON.parseObject(result, ReservationAndEnrollActivityDetailVO.class);
		}
		return activityDetailVO;
	}

}
