/*
 * Course discovery and course bookkeeping: recommendations, cities, ad places, course types,
 * search, and lookups of courses, teachers and organizations, plus collecting and booking courses.
 * Results come in mixed shapes: some calls return a raw fastjson JSONObject, some return typed
 * lists or value objects, and the rest return a ReturnVO wrapper, so each caller must handle the
 * shape its call gives. Every method ends with a Handler and handlerWhat.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.CourseSearch;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.BookingCourseVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.RecommendItem;
import com.syrotro.train.androidapp.utils.CourseItem;

import java.util.List;

public interface ICourseListBC {
	/**
	 * Returns an unparsed JSONObject and takes a distance along with the longitude and latitude.
	 */
	JSONObject getRecommend(int orderType, String name, double longitude, double latitude,double distance, Handler handler, int handlerWhat);
	CityVO getCityList(Handler handler, int handlerWhat);
	CityVO getLocateCity(double longitude, double latitude, Handler handler, int handlerWhat);
	ReturnVO getAdplaceList(Handler handler, int handlerWhat);
	ReturnVO getEffectiveAdplace(Handler handler, int handlerWhat);
	/**
	 * Only a longitude is passed here, with no latitude; getViewpoint below has the same shape.
	 */
	List<CourseTypeVO> getType(double longitude, Handler handler, int handlerWhat);
	JSONObject getRecommendOrg(int page, double longitude, double latitude, Handler handler, int handlerWhat);

	List<CourseVO> getCourseList(CourseSearch search, Handler handler, int handlerWhat);
	ReturnVO getCourseById(String orgAccountId, String courseId, int type, Handler handler, int handlerWhat);
	ReturnVO getTeacherById(String userId, Handler handler, int handlerWhat);
	ReturnVO getOrgInfo(String accountId, String orgId, Handler handler, int handlerWhat);
	
	List<CourseItem> getCollectionCourseList(CourseSearch search, Handler handler, int handlerWhat);
	ReturnVO collectMyCourse(String accountId, String courseId, Handler handler, int handlerWhat);
	/**
	 * Cancelling a collection or a booking takes a list of course ids, so several courses are
	 * handled in one call.
	 */
	ReturnVO cancelCollectMyCourse(String accountId, List<String> courseIds, Handler handler, int handlerWhat);
	ReturnVO cancelBookingCourse(String accountId, List<String> courseIds, Handler handler, int handlerWhat);
	
	List<SearchCourseVO> searchCourseList(CourseSearch search,Handler handler, int handlerWhat);
	ReturnVO bookingCourse(String accountId,String courseId, Handler handler, int handlerWhat);
	/**
	 * This overload of bookingCourse adds a userId and takes a list of courses instead of one.
	 */
	ReturnVO bookingCourse(String accountId,String userId,List<String> courseIds, Handler handler, int handlerWhat);
	BookingCourseVO getBookingCourseInfo(String accountId, String courseId, Handler handler, int handlerWhat);
	ReturnVO getStatByCourseTypeConditions(int pageNo, double longitude, double latitude, Handler handler, int handlerWhat);
	ReturnVO getClassCouresConditions(int pageNo, double longitude, double latitude, Handler handler, int handlerWhat);

	/**
	 * Takes paging, a position, organization and course names, an account, and separate sort and
	 * order type codes, and returns RecommendItem entries.
	 */
	List<RecommendItem> getQuery(int page, double longitude, double latitude, String orgName, String course, String accountId, int sortType, int orderType, Handler handler, int handlerWhat);
	JSONObject getViewpoint(double longitude, Handler handler, int handlerWhat);
}
