/*
 * Fetches activities, topics, topic reviews and collection data for the activity screens and
 * returns the results directly to the caller. Each method puts its arguments into a map keyed by
 * server parameter names. It then calls WebServiceClient with one of four path prefixes joined to
 * an endpoint file name. Most methods turn the data field of the returned ReturnVO into value
 * objects with fastjson, while some return the ReturnVO itself and signUpName returns the raw
 * reply text. The class keeps no state beyond the constant prefixes, so its methods can be called
 * in any order.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ActivityTopicVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityDetailVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectActivityBC implements ISubjectActivityBC
{
    
    /**
     * Prefix for activity endpoints, used by the list, detail, sign-up, organisation,
     * my-activities and collected-activities calls; unlike the other three prefixes it has no
     * leading slash and no /ftrain segment.
     */
    private static final String CLASSPATH = "com.syrotro.train.activity/";
    
    /**
     * Prefix for review endpoints, used only by the topic comment page request.
     */
    private static final String CLASSPATH2 = "/ftrain/com.syrotro.train.review/";
    
    /**
     * Second activity prefix, under /ftrain, used by the topic list, topic detail and topic
     * sign-up calls, so signUpName.json is reached under either this prefix or CLASSPATH depending
     * on the method.
     */
    private static final String CLASSPATH3 = "/ftrain/com.syrotro.train.activity/";
    
    /**
     * Prefix for collect endpoints; DelectMyCollectionActivity writes the same path out in full
     * instead of using this constant.
     */
    private static final String CLASSPATH4 = "/ftrain/com.syrotro.train.collect/";

    /**
     * 
     * <p>
     * Discription:获取活动主题VO
     * </p>
     */
    @Override
    public List<ActivityVO> getActivityVOList(int pageNo, int pageSize,
            Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // invokeService hands back the reply already mapped to ReturnVO; only its data part
        // carries the activity list.
        ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH
                + "getActivityVOList.json", map, ReturnVO.class);
        // The data field is turned back into JSON text with toString so fastjson can bind it to
        // the target class.
        String json = returnVO.getData().toString();
        List<ActivityVO> list = JSON.parseArray(json, ActivityVO.class);
        return list;
    }
    
    /**
     * 活动话题列表
     */
    @Override
    public List<ActivityTopicVO> getActivityTopicList(Handler handler,
            int handlerWhat)
    {
        // The topic list request sends no parameters, so the map stays empty.
        Map<String, Object> map = new HashMap<String, Object>(0);
        ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH3
                + "getActivityTopicList.json", map, ReturnVO.class);
        String json = returnVO.getData().toString();
        List<ActivityTopicVO> list = JSON.parseArray(json,ActivityTopicVO.class);
        return list;
    }
    
    /**
     * 获取 活动详情VO
     */
    @Override
    public ActivityDetailVO getActivityDetailVO(String accountId,
            String activityId, Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("accountId", accountId);
        map.put("activityId", activityId);
        // Activity detail goes through CLASSPATH, not the /ftrain prefix used by the topic
        // methods.
        ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH
                + "getActivityDetailVO.json", map, ReturnVO.class);
        String json = returnVO.getData().toString();
        // Data holds a single object here, so parseObject is used instead of parseArray.
        ActivityDetailVO vo = JSON.parseObject(json,ActivityDetailVO.class);
        return vo;
    }
    
    
    /**
     * 获得活动话题详情
     */
    @Override
    public ActivityTopicVO getActivityTopicDetailVO(String accountId,
            String topicId, Handler handler, int handlerWhat)
    {
        Map<String,Object> map=new HashMap<String,Object>(2);
        map.put("accountId", accountId);
        map.put("topicId", topicId);
        // The endpoint is getActivityTopicById.json, keyed by the topicId put in the map above.
        ReturnVO returnVO=WebServiceClient.invokeService(CLASSPATH3 + 
                "getActivityTopicById.json", map, ReturnVO.class);
        String json=returnVO.getData().toString();
        ActivityTopicVO vo=JSON.parseObject(json,ActivityTopicVO.class);
        
        return vo;
    }
    
    /**
     * 
     * <p>
     * Discription:活动报名
     * </p>
     */
    @Override
    public String signUpName(String accountId, String activityId,
            Handler handler, int handlerWhat)
    {

        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("accountId", accountId);
        map.put("activityId", activityId);
        // The two-argument overload returns the server reply as a String, so callers get raw text
        // with no ReturnVO mapping.
        return WebServiceClient.invokeService(CLASSPATH + "signUpName.json",
                map);

    }

    /**
     * Sends the same paging fields as getActivityVOList, plus orgId to limit the list to one
     * organisation.
     */
    @Override
    public List<ActivityVO> getOrgActivityVOList(String orgId, int pageNo,
            int pageSize, Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>(3);
        map.put("orgId", orgId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH
                + "getOrgActivityVOList.json", map, ReturnVO.class);
        List<ActivityVO> list = null;
        // With no response or no data the method returns null rather than an empty list, so
        // callers must handle null.
        if (returnVO != null && returnVO.getData() != null)
        {
            String json = returnVO.getData().toString();
            list = JSON.parseArray(json, ActivityVO.class);
        }
        return list;
    }
    
    /**
     * 获取话题评论列表
     */
    @Override
    public ReturnVO getSubjectCommentPageListByTopicId(String accountId,
            String topicId, String pageNo, String pageSize, Handler handler, final int handlerWhat)
    {
        // All four values go in as Strings, including the paging fields that the activity lists
        // send as ints.
        Map<String,Object> params = new HashMap<String, Object>(4);
        params.put("accountId", accountId);
        params.put("topicId", topicId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Uses the seven-argument overload with the default network config and the values 0, true
        // and 1; the ReturnVO is returned as it is, so the caller reads the comment page from its
        // data.
        return WebServiceClient.invokeService(CLASSPATH2 + "getActivityReviewList.json", params, ReturnVO.class,
                DefaultNetConfig.getInstance(), 0, true, 1);

    }
    
    /**
     * 收藏话题或者活动
     * @param accountId 用户id
     * @param collectId 活动，话题id
     * @param collectType 类型
     * @param collectMark 收藏标记
     */
    @Override
    public ReturnVO collectAndCancelCollectSubject(String accountId,
            String collectId, int collectType, boolean collectMark,
            Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>(4);
        map.put("accountId", accountId);
        map.put("collectId",collectId);
        map.put("collectType",collectType);
        map.put("collectMark",collectMark);
        // One request to collectOpt.json carries collectType as an int and collectMark as a
        // boolean, and the mapped ReturnVO is returned unchanged.
        return WebServiceClient.invokeService(CLASSPATH4 + "collectOpt.json",map,ReturnVO.class);
    }
    
    /**
     * 话题报名
     */
    @Override
    public ReturnVO signUpSubject(String accountId, String activityId,
            String nickName, String phoneNum, String parentNum, String childNum,
            Handler handler, int handlerWhat)
    {
        // All six sign-up fields are sent as strings, including parentNum and childNum.
        Map<String,Object> map=new HashMap<String,Object>(6);
        map.put("accountId", accountId);
        map.put("activityId", activityId);
        map.put("nickName", nickName);
        map.put("phoneNum", phoneNum);
        map.put("parentNum", parentNum);
        map.put("childNum", childNum);
        // Posts to signUpName.json under CLASSPATH3, a different prefix from signUpName(), and
        // returns a mapped ReturnVO instead of raw text.
        return WebServiceClient.invokeService(CLASSPATH3 + "signUpName.json", map,ReturnVO.class);
    }
    
    /**
     * 获取我的活动报名列表
     */
    @Override
    public ReturnVO getMyActivityVOList(String accountId, int pageNo,
            int pageSize, Handler handler, int handlerWhat)
    {
        Map<String, Object> map = new HashMap<String, Object>(3);
        map.put("accountId", accountId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // Returns the whole ReturnVO, so the caller parses the activity list from its data.
        return WebServiceClient.invokeService(CLASSPATH+"getMyActivityVOList.json", map,
                ReturnVO.class);
    }
    
	/**
	 * Pages through collected activities; returns null when the response or its data is null,
	 * otherwise the list parsed from the data's JSON text.
	 */
	@Override
	public List<ActivityVO> MyCollectionActivityList(String accountID,
			int pageNo, int pagesize, Handler handler, int handlerwhat) {
		Map<String, Object> map = new HashMap<String, Object>(3);
		map.put("accountId", accountID);
		map.put("pageNo", pageNo);
		map.put("pageSize", pagesize);
		ReturnVO returnVO = WebServiceClient.invokeService(
				CLASSPATH + "getCollectedActivitys.json", map, ReturnVO.class);
		List<ActivityVO> list = null;
		if (returnVO != null && returnVO.getData() != null) {
			list = JSON.parseArray(returnVO.getData().toString(),
					ActivityVO.class);
		}
		return list;
	}

	@Override
	public ReturnVO DelectMyCollectionActivity(final String accountId, final List<String> ids,
			Handler handler, int handlerwhat) {
		// accountId and the id list go to invokeServiceString in separate maps; the list is stored
		// as a List under the key collectIds[], not joined into one string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		Map<String, Object> map2 =new HashMap<String, Object>();
		map2.put("collectIds[]", ids);
		// The literal path equals CLASSPATH4 plus cancelCollect.json; the reply comes back as a
		// String and is mapped to ReturnVO with fastjson on the next line.
		String str= WebServiceClient.invokeServiceString("/ftrain/com.syrotro.train.collect/cancelCollect.json", map,map2,1);
		ReturnVO vo=JSON.parseObject(str, ReturnVO.class);
		return vo;
	}
	
}
