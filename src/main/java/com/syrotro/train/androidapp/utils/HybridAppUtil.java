/*
 * Opens hybrid detail screens. Each method appends query parameters to a server path constant and
 * resolves it to a full URL through CommonNetConfigInfo.getUrl with the default net config. It
 * then starts the matching Cordova activity with that URL and the item's id.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;

import com.syrotro.smartfast.android.remote.CommonNetConfigInfo;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.ActivitySubjectCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.ExpertCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.OrgDetailCordovaActivity;
import com.syrotro.train.androidapp.model.AddressInfo;

public final class HybridAppUtil {
	/**
	 * Each path already ends with "&", so callers append "key=value" pairs directly, and the
	 * values are concatenated without encoding.
	 */
	public static final String SERVER_PATH_ACTIVITY = "activityDetail.do?action=index&";
	public static final String SERVER_PATH_COURSE = "courseDetail.do?action=index&";
	public static final String SERVER_PATH_EXPERT = "expert.do?action=index&";
	public static final String SERVER_PATH_ORG = "orgDetail.do?action=index&";
	
	/**
	 * 课程详情
	 * @param context
	 * @param courseId
	 */
	public static void showCourseDetail(Context context, String courseId, String userId){
		// For courseId "7" and userId "3", the relative path becomes
		// "courseDetail.do?action=index&courseId=7&userId=3".
		String url = CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), SERVER_PATH_COURSE + "courseId="+courseId+"&userId="+userId);
		CourseDetailCordovaActivity.openCordovaActivity(context, url, courseId);
	}
	
	/**
	 * 活动详情
	 * @param context
	 * @param activityId
	 */
	public static void showActivityDetail(Context context, String activityId, String userId){
		String url = CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), SERVER_PATH_ACTIVITY + "activityId="+activityId+"&userId="+userId);
		ActivityDetailCordovaActivity.openCordovaActivity(context, url, activityId);
	}
	
	/**
	 * 组织详情
	 * @param context
	 * @param orgId
	 */
	public static void showOrgDetail(Context context, String orgId){
		// The coordinates are read from the AddressInfo singleton and go both into the URL and to
		// the activity.
		double latitude = AddressInfo.getInstance().getLatitude();
		double longitude = AddressInfo.getInstance().getLongitude();
		String url = CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), SERVER_PATH_ORG + "orgId="+orgId + "&latitude="+latitude+"&longitude="+longitude);
		OrgDetailCordovaActivity.openThisAcitivity(context, url, orgId, latitude, longitude);
	}
	
	/**
	 * 活动专题页面
	 * @param context
	 * @param activityId
	 */
	public static void showAcitivtySubject(Context context, String url, String activityId){
		// The URL is used exactly as given; no server path or base URL is added to it.
		ActivitySubjectCordovaActivity.openThisActivity(context, url, activityId);
	}
	
	/**
	 * 专家页面
	 */
	public static void showExpert(Context context, double age,String id,String content){
		// Because age is a double, an age of 30 appears in the query as "age=30.0".
		String url = CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), 
				SERVER_PATH_EXPERT + "id="+id+"&age="+age);
		ExpertCordovaActivity.openThisAcitivity(context, url, age, content);
	}
	
}
