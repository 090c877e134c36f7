/*
 * Loads course-type statistics for the selected city and age range, keeps the result and announces
 * it with its own broadcast action. getOrgTypeList picks the city, saving a default when none is
 * stored, and starts the request with this object's handler. The handler dismisses any progress
 * dialog, unpacks the ReturnVO from the message map and parses it into a CourseNavigationVO. That
 * value is stored and "course_navigation_change2" is broadcast. No progress dialog is shown here
 * before the request, even though the reply dismisses one.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.CourseNavigationVO;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.Map;

/**
 * 获取所有的课程类型
 *
 */
public class GetCourseTypeUtil2 {

	/**
	 * 获取课程类型变更广播
	 */
	public static String COURSE_NAVIGATION_CHANGE = "course_navigation_change2";
	/**
	 * Message code that links the request in getOrgTypeList to its case in the handler.
	 */
	private final int GET_COURSE_TYPE_LIST_DATA = 1001;
	private static GetCourseTypeUtil2 instance;
	private Context context;
	private ICourseListBC courseListBC;
	private Handler handler;
	private CourseNavigationVO courseNavigation;// 课程类型

	/**
	 * The Handler is created on the thread of the first getInstance call and uses that thread's
	 * Looper.
	 */
	private GetCourseTypeUtil2(Context context) {
		this.context = context;
		initHandler();
		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		this.courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
	}

	/**
	 * The Context from the first call is kept for good; later callers' contexts are ignored, so
	 * toasts and broadcasts always use that first one.
	 */
	public static GetCourseTypeUtil2 getInstance(Context context) {
		if (instance == null) {
			instance = new GetCourseTypeUtil2(context);
		}
		return instance;
	}

	/**
	 * 查询课程类型
	 */
	public void getOrgTypeList(double minAge, double maxAge) {

		CityVO city = new CityVO();
		String cityString = ConstantUtil.getString("useSelectCity");
		// A null or empty value leaves the newly built CityVO in place, and it then goes through
		// the check below.
		if (cityString != null) {
			if (!cityString.equals("")) {
				city = JSONObject.parseObject(cityString, CityVO.class);
			}
		}

		if (city == null || city.getNid() == 0) {
			city = new CityVO();
			city.setName("珠海");
			city.setNid(69);
			city.setHasCourse(true);
			city.setOperating(true);
			// 保存默认城市信息
			ConstantUtil.writeString("useSelectCity", JSON.toJSONString(city));
		}

		// Asynchronous; the reply reaches handler with what set to GET_COURSE_TYPE_LIST_DATA.
		courseListBC.getStatByCourseTypeConditions(city.getNid(), minAge, maxAge,
				handler, GET_COURSE_TYPE_LIST_DATA);

	}

	/**
	 * 初始化事件处理类
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				int what = msg.what;

				// 隐藏等待信息
				MsgUtil.dismissProgressDialog();

				switch (what) {
				case GET_COURSE_TYPE_LIST_DATA:
					getCourseTypeListRequest(msg);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 得到课程类型
	 * 
	 * @param msg
	 */
	private void getCourseTypeListRequest(Message msg) {
		// msg.obj must be a Map holding the ReturnVO under "resultValue"; any other shape fails
		// with a ClassCastException.
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getData() != null) {
			String text = rv.getData().toString();
			// 将json类型转换成bean
			CourseNavigationVO data = JSON.parseObject(text,
					CourseNavigationVO.class);
			if (data != null) {
				// 将得到的最新的课程类型存入缓存
				courseNavigation = data;
				Intent intent = new Intent();
				intent.setAction(COURSE_NAVIGATION_CHANGE);
				// This action differs from GetCourseTypeUtil's, so receivers must register for
				// each one separately.
				context.sendBroadcast(intent);
			}
		} else {
			// Shown when the ReturnVO or its data is missing; duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(context, "获取数据失败", 0).show();
		}

	}

	public CourseNavigationVO getCourseNavigation() {
		return this.courseNavigation;
	}

	/**
	 * Sets the cache directly, with no broadcast.
	 */
	public void setCourseNavigation(CourseNavigationVO courseNavigation) {
		this.courseNavigation = courseNavigation;
	}

}
