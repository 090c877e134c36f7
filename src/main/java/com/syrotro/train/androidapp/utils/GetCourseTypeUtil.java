/*
 * Fetches the course navigation data for the chosen city and age range, keeps the latest result
 * and tells listeners with a broadcast. getClassTypeList picks the city, starts the request
 * through the course-list component with this object's handler, and shows a progress dialog. When
 * the reply arrives, the handler closes the dialog, takes the ReturnVO from the message map, and
 * parses its data into a CourseNavigationVO. That value is stored and COURSE_NAVIGATION_CHANGE is
 * broadcast. Receivers then read the stored value with getCourseNavigation; the broadcast carries
 * no data.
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
import com.syrotro.train.androidapp.R;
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
public class GetCourseTypeUtil {

	/**
	 * 获取课程类型变更广播
	 */
	public static String COURSE_NAVIGATION_CHANGE = "course_navigation_change";
	/**
	 * Message code that ties the request made in getClassTypeList to its case in the handler.
	 */
	private final int GET_COURSE_TYPE_LIST_DATA = 1001;
	private static GetCourseTypeUtil instance;
	private Context context;
	private ICourseListBC courseListBC;
	private Handler handler;
	private CourseNavigationVO courseNavigation;// 课程类型

	/**
	 * initHandler runs here, so the Handler is bound to the Looper of the thread that first calls
	 * getInstance; that thread must have one, such as the main thread.
	 */
	private GetCourseTypeUtil(Context context) {
		this.context = context;
		initHandler();
		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
	}

	/**
	 * Lazily created single instance. The Context from the most recent call is kept and used for
	 * later dialogs, toasts and broadcasts.
	 */
	public static GetCourseTypeUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GetCourseTypeUtil(context);
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 查询课程类型
	 */
	public void getClassTypeList(double minAge, double maxAge) {

		CityVO city = new CityVO();
		// An empty string means no city was chosen, and the default below is used.
		String cityString = ConstantUtil.getString("useSelectCity");
		if (!cityString.equals("")) {
			city = JSONObject.parseObject(cityString, CityVO.class);
		}
		// Covers both a missing city and JSON that parses to null or to a city with nid 0. The
		// default is saved under "localCity", not the "useSelectCity" key read above, so later
		// calls keep taking this branch until a city is chosen.
		if (city == null || city.getNid() == 0) {
			city = new CityVO();
			city.setName("珠海");
			city.setNid(69);
			city.setHasCourse(true);
			city.setOperating(true);
			// 保存默认城市信息
			ConstantUtil.writeString("localCity",
					JSON.toJSONString(city));
		}

		// The request is asynchronous; its reply is delivered to handler as a message with what
		// set to GET_COURSE_TYPE_LIST_DATA.
		courseListBC.getClassCouresConditions(city.getNid(), minAge, maxAge,
				handler, GET_COURSE_TYPE_LIST_DATA);
		// 显示等待信息
		MsgUtil.showProgressDialog(context, context.getResources().getString(
				R.string.waiting), null, null);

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
		// msg.obj must be a Map whose "resultValue" entry is a ReturnVO; any other shape throws a
		// ClassCastException here.
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getData() != null) {
			// The data object is turned back into JSON text with toString so fastjson can bind it
			// to CourseNavigationVO.
			String text = rv.getData().toString();
			// 将json类型转换成bean
			CourseNavigationVO data = JSON.parseObject(text,
					CourseNavigationVO.class);
			if (data != null) {
				// 将得到的最新的课程类型存入缓存
				courseNavigation = data;
				Intent intent = new Intent();
				intent.setAction(COURSE_NAVIGATION_CHANGE);
				// Sent with the Context from the latest getInstance call.
				context.sendBroadcast(intent);
			}
		} else {
			// Shown only when there is no ReturnVO or no data. Data that parses to null leaves the
			// cache unchanged, with no message. Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(context, "获取数据失败", 0).show();
		}

	}

	public CourseNavigationVO getCourseNavigation() {
		return courseNavigation;
	}

	/**
	 * Replaces the cached value without sending the change broadcast.
	 */
	public void setCourseNavigation(CourseNavigationVO courseNavigation) {
		this.courseNavigation = courseNavigation;
	}

}
