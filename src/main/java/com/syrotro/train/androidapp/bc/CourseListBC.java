/*
 * Wraps the course, teacher, organization, ad, city and viewpoint web endpoints for the app. Each
 * method builds a parameter map, calls WebServiceClient and converts the reply with fastjson
 * before returning it directly. Three call styles appear: invokeService, which yields a ReturnVO;
 * invokeServiceString, which takes list parameters in a second map and whose raw reply string is
 * parsed here; and invokeServiceJSON, which takes one JSON string stored under a key named after
 * the endpoint file. The class keeps no instance state, but getCourseList and
 * getCollectionCourseList read the selected city from TrainMainActivity.cityId.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.CourseSearch;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.BookingCourseVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.RecommendItem;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.utils.CourseItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程列表BC
 */
public class CourseListBC implements ICourseListBC {

	/**
	 * 接口请求的类路径
	 */
	private static final String CLASSPATH = "com.syrotro.train.course/";
	private static final String CLASSPATH_RECOMMEND="com.syrotro.train.course/";
	/**
	 * Prefix for the organization endpoints used by getOrgInfo, getRecommendOrg and getQuery.
	 */
	private static final String CLASSPATH_RECOMMEND_ORG="com.syrotro.train.org/";
	private static final String CLASSPATH_TEACHER = "com.syrotro.train.teacher/";
	/**
	 * Prefix shared by getAdplaceList and getEffectiveAdplace.
	 */
	private static final String CLASSPATH_AD="com.syrotro.train.adplace/";


	/**
	 * 类型path
	 */
	private static final String CLASSPATH_COURSETYPE = "com.syrotro.train.CourseTypeService/";
	private static final String CLASSPATH_COURSE_TYPE = CLASSPATH_COURSETYPE + "getCourseTypeList.json";
	/**
	 * 城市path
	 */
	private static final String CLASSPATH_GETCITY = "region/city/";
        /**
         * 观点path
         */

          private static final String  CLASSPATH_VIEWPOINT = "viewpoint/";
	/**
	 * 根据课程搜索条件，返回课程列表
	 */
	@Override
	public List<CourseVO> getCourseList(CourseSearch courseSearch,Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The region the caller set is overwritten with TrainMainActivity's static cityId, so the
		// caller's CourseSearch object is changed and results follow the city currently selected
		// in the app.
		courseSearch.setRegionId(TrainMainActivity.cityId);
		// The whole search object is serialized into one JSON string and sent as the single
		// courseSearchString parameter.
		String param = JSONObject.toJSONString(courseSearch);
		map.put("courseSearchString", param);
		ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH+"getCourseList.json", map, ReturnVO.class);
		List<CourseVO> rltlist = null;
		// A failed call or a reply without data returns null; otherwise the data is turned back
		// into text and parsed as a CourseVO array.
		if(returnVO != null && returnVO.getData() != null){
			String rltStr = returnVO.getData().toString();
			rltlist = JSON.parseArray(rltStr, CourseVO.class);
		}
		return rltlist;
	}

	/**
	 * 预定课程
	 */
	@Override
	public ReturnVO bookingCourse(String accountId, String courseId, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("courseId", courseId);
		ReturnVO rltVO = WebServiceClient.invokeService(CLASSPATH+"bookingCourse.json", map, ReturnVO.class);
		return rltVO;
	}
	
	 /**
     * 预定课程
     */
    @Override
    public ReturnVO bookingCourse(String accountId, String courseId,List<String> babyIds, Handler handler, int handlerWhat) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", accountId);
        map.put("courseId", courseId);
        // List values go in a second map, keyed with a [] suffix, that is passed apart from the
        // scalar parameters; the reply comes back as a raw string and is parsed into ReturnVO
        // here.
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("babyIds[]", babyIds);
        String  rltStr= WebServiceClient.invokeServiceString(CLASSPATH+"bookingCourse.json", map,map2,1);
        ReturnVO rltVO = JSON.parseObject(rltStr, ReturnVO.class);
        return rltVO;
    }

	/**
	 * 收藏课程
	 */
	@Override
	public ReturnVO collectMyCourse(String accountId,String courseId, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("courseId", courseId);
		ReturnVO rltVO = WebServiceClient.invokeService(CLASSPATH+"collectMyCourse.json", map, ReturnVO.class);
		return rltVO;
	}

	/**
	 * 获取课程广告列表
	 */
	@Override
	public ReturnVO getAdplaceList(Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", 0);
		map.put("rows", 0);
		ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH_AD+"getAdplaceList.json", map, ReturnVO.class);
		return returnVO;
	}
    /**
     * 根据课程ID获取课程信息
     * @param accountId
     * @param courseId
     * @param needData 1：需要返回课程介绍信息，0：不需要返回课程介绍信息
     * @param handler 
     * @param handlerWhat
     * @return
     */
    @Override
    public ReturnVO getCourseById(String accountId, String courseId,int needData, Handler handler,
            int handlerWhat) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", accountId);
        map.put("courseId", courseId);
        map.put("needData", needData);
        ReturnVO rltVO = WebServiceClient.invokeService(CLASSPATH+"getCourseById.json", map, ReturnVO.class);
        return rltVO;
    }
    @Override
    public ReturnVO cancelCollectMyCourse(String  accountId, List<String> courseIds,Handler handler, int handlerwhat) {
        String rltStr;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", accountId);
        Map<String, Object> map2 = new HashMap<String, Object>();
        // The course id list is sent under courseIds[] in the separate list map, the same way
        // bookingCourse sends babyIds[].
        map2.put("courseIds[]", courseIds);
        rltStr = WebServiceClient.invokeServiceString(CLASSPATH+"cancelCollectMyCourse.json", map,map2, 1);
        // A null reply string yields null instead of a parse attempt; cancelBookingCourse follows
        // the same pattern.
        if(rltStr!=null){
            ReturnVO rltVO = JSON.parseObject(rltStr,ReturnVO.class);
            return rltVO;
        }else{
            return null;
        }
    }
	 /**
     * 取消我预订的课程
     */
    @Override
    public ReturnVO cancelBookingCourse(String  accountId, List<String> courseIdList,Handler handler, int handlerWhat) {
        String rltStr;
        Map<String, Object> map = new HashMap<String, Object>(1);
        map.put("accountId", accountId);
        Map<String, Object> map2 = new HashMap<String, Object>(1);
        map2.put("courseIds[]", courseIdList);
        rltStr = WebServiceClient.invokeServiceString(CLASSPATH+"cancelBookingCourse.json", map,map2, 1);
        if(rltStr!=null){
            ReturnVO rltVO = JSON.parseObject(rltStr,ReturnVO.class);
            return rltVO;
        }else{
            return null;
        }
    }
    /**
     * 根据老师id查询老师信息
     */
    @Override
    public ReturnVO getTeacherById(String teacherId,Handler handler,int handlerWhat){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teacherId", teacherId);
        ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH_TEACHER+"getTeacherById.json", map, ReturnVO.class);
        return returnVO;
    }
    
    /**
     * 课程推荐搜索功能中的搜索条件
     */
    
    @Override
    public ReturnVO getClassCouresConditions(int regionId,double ageMin,double ageMax,Handler handler,int handlerWhat){
    	 Map<String, Object> map = new HashMap<String, Object>();
    	 map.put("ageMin", ageMin);
    	 map.put("regionId", regionId);
    	 map.put("ageMax", ageMax);
    	 
    	 
    	 ReturnVO rltVO = WebServiceClient.invokeService(CLASSPATH+"getClassCouresConditions.json", map, ReturnVO.class);
    	 
    	 
		return rltVO;
    	
    }
    
    @Override
    public ReturnVO getStatByCourseTypeConditions(int regionId,double ageMin,double ageMax,Handler handler,int handlerWhat){
    	// The three conditions are packed into one JSON object, and its string form is sent under
    	// a key named after the endpoint file.
    	JSONObject jObj = new JSONObject();
    	jObj.put("regionId", regionId);
    	jObj.put("ageMin", ageMin);
    	jObj.put("ageMax", ageMax);
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("statByCourseType.json", jObj.toString());
    	// This call takes a full path with its own leading segment rather than one of the
    	// class-path constants, and it returns a JSONObject that is then converted to ReturnVO
    	// through its string form.
    	JSONObject jsonObject = WebServiceClient.invokeServiceJSON("/ftrain/com.syrotro.train.org/statByCourseType.json", map, DefaultNetConfig.getInstance(), 0, false, 3);
    	ReturnVO rltVO=null;
    	if(jsonObject!=null){
    		rltVO = JSON.parseObject(jsonObject.toString(), ReturnVO.class);
    	}
    	return rltVO;
    }

    /**
     * 全局搜索，搜索课程列表
     */
    @Override
    public List<SearchCourseVO> searchCourseList(CourseSearch courseSearch,
            Handler handler, int handlerWhat) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Unlike getCourseList, the regionId is sent exactly as the caller set it, and the search
        // object is not modified.
        String param = JSONObject.toJSONString(courseSearch);
        map.put("courseSearchString", param);
        ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH+"searchCourseList.json", map, ReturnVO.class);
        List<SearchCourseVO> rltlist = null;
        if(returnVO != null && returnVO.getData() != null){
            String rltStr = returnVO.getData().toString();
            rltlist = JSON.parseArray(rltStr, SearchCourseVO.class);
        }
        return rltlist;
    }
		/**
		 * 根据预定信息ID获取 预定课程信息
		 * @param bookingId
		 * @param handler
		 * @param handlerWhat
		 * @return
		 */
		@Override
		public BookingCourseVO getBookingCourseInfo(String bookingId,String accountId, Handler handler,
				int handlerWhat) {
			Map<String,Object> map = new HashMap<String, Object>(2);
			map.put("bookingId", bookingId);
			map.put("accountId", accountId);
			ReturnVO rlt = WebServiceClient.invokeService(CLASSPATH+"getBookingCourseInfo.json", map, ReturnVO.class);
			// A null response and a null data field both lead to null; otherwise the data is
			// parsed as a single BookingCourseVO.
			Object obj = rlt != null ? rlt.getData() : null;
			if(obj!=null){
				return JSON.parseObject(obj.toString(), BookingCourseVO.class);
			}else{
				return null;
			}
		}

		/**
		 * 根据机构ID获取机构信息
		 * @param accountId
		 * @param orgId
		 * @param handler
		 * @param handlerWhat
		 * @return
		 */
		@Override
		public ReturnVO getOrgInfo(String accountId,String orgId, Handler handler,
				int handlerWhat) {
			Map<String,Object> map = new HashMap<String, Object>(2);
			map.put("orgId", orgId);
			map.put("accountId", accountId);
			ReturnVO rlt = WebServiceClient.invokeService(CLASSPATH_RECOMMEND_ORG+"getOrgInfo.json", map, ReturnVO.class);
			return rlt;
		}
		@Override
		public ReturnVO getEffectiveAdplace(Handler handler, int handlerWhat) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page", 0);
			map.put("rows", 0);
			ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH_AD+"getEffectiveAdplace.json", map, ReturnVO.class);
			return returnVO;
		}
                 
		
		/**
		 * 根据年龄返回观点
		 */
		@Override
		public JSONObject getViewpoint(double age,Handler handler, int handlerWhat){
			// The age is rounded half-up to two decimals before sending; for example, 4.125
			// becomes 4.13.
			double tmpage = new BigDecimal(age).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			JSONObject jObj = new JSONObject();
			jObj.put("age",tmpage);
			Map<String,Object> map = new HashMap<String,Object>();
			// The one-field JSON is sent under the key get.json, and the raw reply JSONObject is
			// returned as is, so parsing and null handling fall to the caller.
			map.put("get.json",  jObj.toString());
			JSONObject jsonObject = WebServiceClient.invokeServiceJSON(CLASSPATH_VIEWPOINT+"get.json", map, DefaultNetConfig.getInstance(), 0, false, 3);
		
			return jsonObject;
		}
		@Override
		public JSONObject getRecommend(int regionId, String accountID,double longitude,double latitude,double age,Handler handler, int handlerWhat) {
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("regionId", regionId);
		jsonObj.put("accountID", accountID);
		jsonObj.put("longitude", longitude);
		jsonObj.put("latitude", latitude);
		jsonObj.put("age",age);
		Map<String, Object> map = new HashMap<String, Object>();		
		// All five values travel as one JSON string under recommend.json; the reply is returned
		// unparsed, as it is in getRecommendOrg.
		map.put("recommend.json", jsonObj.toString());
		JSONObject jsonObject = WebServiceClient.invokeServiceJSON(CLASSPATH+"recommend.json", map, DefaultNetConfig.getInstance(), 0, false, 3);
		return jsonObject;
		}
		

		
		
		@Override
		public JSONObject getRecommendOrg(int regionId,double longitude,double latitude, Handler handler,int handlerWhat) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("regionId", regionId);
			jsonObj.put("longitude", longitude);
			jsonObj.put("latitude", latitude);

			Map<String, Object> map = new HashMap<String, Object>();	 
			map.put("recommend.json", jsonObj.toString());
			
			JSONObject jsonObject = WebServiceClient.invokeServiceJSON(CLASSPATH_RECOMMEND_ORG+"recommend.json", map, DefaultNetConfig.getInstance(), 0, false, 3);
			return jsonObject;
		}
		
		@Override
		public List<RecommendItem> getQuery(int regionId,double longitude,double latitude,String courseTypeId,
				String subCourseTypeId,String orderBy,int pageNo,int pageSize,Handler handler,int handlerWhat){
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("regionId", regionId);
			jsonObj.put("longitude", longitude);
			jsonObj.put("latitude", latitude);
			jsonObj.put("courseTypeId", courseTypeId);
			jsonObj.put("subCourseTypeId", subCourseTypeId);
			jsonObj.put("orderBy", "distance");
			jsonObj.put("pageNo", pageNo);
			jsonObj.put("pageSize", pageSize);
			Map<String, Object> map = new HashMap<String, Object>();
			List<RecommendItem> rltVoList = null;
			map.put("query.json", jsonObj.toString());
			JSONObject jsonObject = WebServiceClient.invokeServiceJSON(CLASSPATH_RECOMMEND_ORG+"query.json", map, DefaultNetConfig.getInstance(), 0, false, 3);
			// The reply is converted step by step: JSONObject to string, then to ReturnVO, then
			// its data to string, and finally to a RecommendItem list; a missing reply or missing
			// data returns null.
			if(jsonObject!=null){

				ReturnVO rltVO = JSON.parseObject(jsonObject.toString(), ReturnVO.class);
				if(rltVO != null && rltVO.getData() != null){
					String rltStr = rltVO.getData().toString();
					rltVoList = JSON.parseArray(rltStr, RecommendItem.class);
				}
			}
			return rltVoList;
			
		}

	@Override
	public List<CourseTypeVO> getType(double age,Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		ReturnVO returnVo = WebServiceClient.invokeService(CLASSPATH_COURSETYPE+"mobileTopCourseTypeList.json", map, ReturnVO.class);
		// The list is created before the call, so a failed call or a non-zero code returns an
		// empty list instead of null.
		List<CourseTypeVO> typeList = new ArrayList<CourseTypeVO>();
		if(returnVo != null && returnVo.getCode().intValue()==0){
			// The data is cast to JSONArray, and each element is converted to CourseTypeVO through
			// its string form.
			JSONArray json = (JSONArray) returnVo.getData();
			for(int i=0;i<json.size();i++){
				JSONObject jsonObj = json.getJSONObject(i);
				CourseTypeVO courseType = JSONObject.parseObject(jsonObj.toString(), CourseTypeVO.class);
				typeList.add(courseType);
			}
		
		}
		return typeList;
	}

	@Override
	public CityVO getCityList(Handler handler, int handlerWhat) {
		CityVO citysVo=null;
		// A null map means no request parameters; the trailing 3 is the same extra argument
		// getLocateCity passes.
		ReturnVO returnVo = WebServiceClient.invokeService(CLASSPATH_GETCITY+"list.json", null, ReturnVO.class, 3);
		// Data is parsed into a CityVO only when the code is 0; otherwise the method returns null.
		if(returnVo != null && returnVo.getCode().intValue()==0){
			JSONObject jsonObject = (JSONObject) returnVo.getData();
			citysVo = JSONObject.parseObject(jsonObject.toJSONString(), CityVO.class);
		}
		
		return citysVo;
	}

	@Override
	public CityVO getLocateCity(double longitude,double latitude, Handler handler, int handlerWhat) {
		JSONObject json = new JSONObject();
		json.put("longitude", longitude);
		json.put("latitude", latitude);
		Map<String, Object> map = new HashMap<String, Object>();
		// Here the JSONObject itself, not its string form, is put under the endpoint-named key.
		map.put("locate.json", json);
		ReturnVO returnVo = WebServiceClient.invokeService(CLASSPATH_GETCITY+"locate.json", map, ReturnVO.class, 3);
		CityVO localCity = null;
		if(returnVo != null && returnVo.getCode().intValue() == 0){
			JSONObject jsonObject = (JSONObject) returnVo.getData();
			localCity = JSONObject.parseObject(jsonObject.toString(), CityVO.class);
		}
		return localCity;
	}
    /**
     * 根据课程搜索条件，返回课程列表——收藏页面
     */
    @Override
    public List<CourseItem> getCollectionCourseList(CourseSearch courseSearch, Handler handler,
            int handlerWhat) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends the same request as getCourseList, including overwriting regionId with
        // TrainMainActivity.cityId, but parses the data as CourseItem for the collection page.
        courseSearch.setRegionId(TrainMainActivity.cityId);
        String param = JSONObject.toJSONString(courseSearch);
        map.put("courseSearchString", param);
        ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH+"getCourseList.json", map, ReturnVO.class);
        List<CourseItem> rltlist = null;
        if(returnVO != null && returnVO.getData() != null){
            String rltStr = returnVO.getData().toString();
            rltlist = JSON.parseArray(rltStr, CourseItem.class);
        }
        return rltlist;
    }
}
