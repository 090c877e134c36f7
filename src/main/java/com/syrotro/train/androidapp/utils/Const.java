/*
 * Central constants: result codes, local broadcast action and subject names, storage directories
 * under one root on external storage, paging size, course-detail page indices and the ordered
 * course-type icon table.
 */
package com.syrotro.train.androidapp.utils;

import android.os.Environment;

import com.syrotro.train.androidapp.R;

/**
 * 该类存放一些不可改变的值（比如文件路径等）
 */
public class Const {
	public final static int  RESULT_SUCCESS = 0;			//执行结果-成功
	public final static int  RESULT_FAILURE_SD_SPACE_LACK = 1001;
	public final static String ACTION_MSG_RECEIVER="action_msg_receiver";//发送本地广播的Action，用于activity接收广播判断
	public final static String SUBJECT_PRAISE_CHANGE="SUBJECT_PRAISE_CHANGE";//广播通知点赞状态变更
	public final static String SUBJECT_REPLY_CHANGE="SUBJECT_REPLY_CHANGE";//广播通知评论状态变更
	public final static String PRAISE_MAP="praise_map";//本地json，存储点赞状态变更 
	/**
	 * Evaluated once when the class loads, so every derived path below is fixed from the external
	 * storage directory at that moment. Only HEAD_PATH ends with a slash, so file names can be
	 * appended to it directly, while the other paths need a separator added.
	 */
	public final static String  ROOT_PATH =Environment.getExternalStorageDirectory().getAbsolutePath()+"/com.syrotro.train";
	public final static String CACHE_PATH = ROOT_PATH+"/cache";//存放缓存文件的根目录
	public final static String  HEAD_PATH =ROOT_PATH+"/head/";//头像路径
	public final static String  PHOTO_PATH =ROOT_PATH+"/photo";//用户上传的图片路径，原图
	public final static String TEMP_PATH =ROOT_PATH+"/temp";//存放临时文件的目录
	/**
	 * Not final, so code can change this threshold at runtime, and every later reader sees the new
	 * value.
	 */
	public static double FREE_SD_SPACE_NEEDED_TO_CACHE = 10;//缓存需要的最小SD卡剩余空间
	
	public static final String BABYSHOW_DETAIL_SHARE_ADDRESS="share.example/mobile.html";
	
	public static final int LIST_PER_PAGE_SIZE=10;//分页列表，每页展示数量
	
	
	public static final int COURSE_DETAIL_INTRODUCTION_PAGE_NUM=0;//课程详情介绍页
	public static final int COURSE_DETAIL_BABYSHOW_PAGE_NUM=1;//课程详情晒宝页
	public static final int COURSE_DETAIL_COMMENT_PAGE_NUM=2;//课程详情评价页
	
	//课程类型图片
	public static int[] courseTypeImageRess = new int[]{
		R.drawable.test_course_type_draw,// 绘画
		R.drawable.test_course_type_music,// 音乐
		R.drawable.test_course_type_dance,// 舞蹈
		R.drawable.test_course_type_calligraphy,// 书法
		R.drawable.test_course_type_chess,// 棋类
		R.drawable.test_course_type_sport,// 体育
		R.drawable.test_course_type_puz,// 益智
		R.drawable.test_course_type_handwork,// 手工
		R.drawable.test_course_type_baby_edu,// 亲子教育
		R.drawable.test_course_type_others};// 其他


}
