package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ActivityTopicVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityDetailVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;

import java.util.List;

/**
 * Activity and discussion calls. The Chinese comments below state what each method fetches or
 * submits.
 */
public interface ISubjectActivityBC {


	/**
	 * 获取活动或讨论列表
	 * @param pageNo
	 * @param pageSize
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	List<ActivityVO>  getActivityVOList(int pageNo,int pageSize,Handler handler, int handlerWhat);

	/**
	 * 获取我的讨论或活动
	 * @param tagType
	 * @param pageNo
	 * @param pageSize
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	ReturnVO  getMyActivityVOList(String tagType,int pageNo,int pageSize,Handler handler, int handlerWhat);


	/**
	 * 获取我的机构发起的活动
	 * @param actId
	 * @param pageNo
	 * @param pageSize
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	List<ActivityVO>  getOrgActivityVOList(String actId,int pageNo,int pageSize,  Handler handler, int handlerWhat);


	/**
	 * 活动详情
	 * @return
	 */
	ActivityDetailVO  getActivityDetailVO(String accountId ,String activityId,Handler handler, int handlerWhat);
	/**
	 * 报名
	 */
	ReturnVO signUpSubject(String accountId,String subjectId, String mobile, String email,   String school, String grade, Handler handler, int handlerWhat);


	/**
	 * 姓名获取
	 */
	String signUpName(String accountId, String subjectId,Handler handler, int handlerWhat);


	/**
	 * 收藏(不收藏)讨论或者活动
	 * @param accountId
	 * @param activityId
	 * @param contentType
	 * @param isCollect
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	ReturnVO collectAndCancelCollectSubject(String accountId,String activityId, int contentType ,boolean isCollect,Handler handler, int handlerWhat);


	/**
	 * 我收藏的活动列表
	 * @param accountId
	 * @param pageNo
	 * @param pageSize
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	List<ActivityVO>  MyCollectionActivityList(String accountId,int pageNo,int pageSize,  Handler handler, int handlerWhat);
	/**
	 * 删除我收藏的活动或则讨论
	 * @param accountId
	 * @param activityId
	 * @param handler
	 * @param handlerWhat
	 * @return
	 */
	ReturnVO DelectMyCollectionActivity(String accountId, List<String> activityId, Handler handler, int handlerWhat);

	/**
	 * 获取活动话题列表
	 */
	List<ActivityTopicVO>  getActivityTopicList(Handler handler, int handlerWhat);
	/**
	 * 获取活动话题详情
	 */
	ActivityTopicVO getActivityTopicDetailVO(String accountId ,String topicId,Handler handler, int handlerWhat);

	/**
	 * Paging and order arguments are passed as strings here, unlike the int paging used elsewhere
	 * in this interface.
	 */
	ReturnVO getSubjectCommentPageListByTopicId(String topicId,String pageNo,String pageSize,String orderType,Handler handler, int handlerWhat);




}
