/*
 * Defines string event IDs for Umeng analytics and two static helpers that send them. Callers pass
 * one of these constants, or any other string, to onEvent. Both overloads drop a null or empty ID
 * and otherwise forward it to MobclickAgent; the second overload also sends a string-to-string map
 * of attributes. The constants are grouped by screen. In a few groups one shared event ID is
 * paired with a set of value strings meant for that map. Nothing is stored between calls.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * All members are static, so callers use the class directly and nothing here depends on an
 * instance.
 */
public class TrainUmengUtils {
	//更多页
	public static final String My_News="My_News";	//消息
	/**
	 * Each value is spelled exactly like its field name. The string value, not the field name, is
	 * what reaches the analytics service, so renaming a field changes nothing in the reports.
	 * Editing a value makes the event report under a different ID.
	 */
	public static final String My_Password="My_Password";	//密码管理
	public static final String My_Wodebaoming="My_Wodebaoming";	//我的报名
	public static final String My_Tiezi="My_Tiezi";	//我的帖子
	public static final String My_MyCollection="My_MyCollection";	//我的收藏
	public static final String My_MyAppointment="My_MyAppointment";	//我的预约
	public static final String My_CreatNewBB="My_CreatNewBB";	//创建新宝宝
	public static final String My_BBSwitch="My_BBSwitch";	//切换宝宝
	
	/**
	 * These entries belong to the same more-page group as those above. They are split only by the
	 * blank line, and the split has no effect on how they are sent.
	 */
	public static final String My_UserName="My_UserName";	//用户名
	public static final String My_Xiugaizhaopian="My_Xiugaizhaopian";	//修改照片
	public static final String My_Xiugaimingcheng="My_Xiugaimingcheng";	//修改名称
	public static final String My_BBNam="My_BBNam";	//宝宝姓名
	public static final String My_BBBirthDay="My_BBBirthDay";	//宝宝生日
	public static final String My_Address="My_Address";	//常用地址：
	public static final String My_UserAgreement="My_UserAgreement";
	public static final String My_VersionUpdate="My_VersionUpdate";
		
	//	我的预约：
	public static final String HomePgae_MakeAppointmentButton="HomePgae_MakeAppointmentButton";		//预约按钮
	
	//	我的收藏：
	public static final String Collection_LocationButton="Collection_LocationButton";		//地点按钮
	/**
	 * Collection_MakeAppointmentButton, HomePgae_MakeAppointmentButton and
	 * ClassDetails_MakeAppointmentButton are three different strings. The same appointment tap on
	 * different screens is therefore counted as separate events.
	 */
	public static final String Collection_MakeAppointmentButton="Collection_MakeAppointmentButton";		//预约按钮

	//	页面结束事件
	public static final String My_AboutUs="My_AboutUs";	//关于我们
	/**
	 * The heading above calls these page-end events, but they are plain strings like the rest.
	 * Nothing in this class ties them to a page lifecycle, and they go through the same onEvent
	 * path.
	 */
	public static final String My_UseWords="My_UseWords";	//使用条款
	public static final String My_Feedback="My_Feedback";	//意见反馈
	
	//首页
	public static final String  HomePage_News="HomePage_News";	//消息
	public static final String  HomePage_CreatNewBB="HomePage_CreatNewBB";	//创建新宝宝
	public static final String  HomePage_UserRegistration="HomePage_UserRegistration";	//用户注册
	public static final String  HomePage_ad="HomePage_ad";	//中间图片推荐
	public static final String  HomePage_ClassList="HomePage_ClassList";	//精彩活动点击

	public static final String  HomePage_Search="HomePage_Search";	//搜索框
	public static final String  HomePage_LocationButton="HomePage_LocationButton";	//地点按钮
	
	//分类列表页面 onEvent （带参数）
	public static final String  ClassCategory="ClassCategory";
	/**
	 * By the group heading, ClassCategory is the one event ID for category taps, and the
	 * ClassCategory_* strings are values placed in the args map of the three-argument onEvent.
	 * Nothing in this class enforces that pairing; a caller could send any of them as an event ID
	 * instead.
	 */
	public static final String  ClassCategory_Music="ClassCategory_Music";
	public static final String  ClassCategory_Sports="ClassCategory_Sports";
	public static final String  ClassCategory_Calligraphy="ClassCategory_Calligraphy";
	public static final String  ClassCategory_Painting="ClassCategory_Painting";
	public static final String  ClassCategory_Dancing="ClassCategory_Dancing";
	public static final String  ClassCategory_Handicraft="ClassCategory_Handicraft";
	public static final String  ClassCategory_Chess="ClassCategory_Chess";  
	public static final String  ClassCategory_Distance="ClassCategory_Distance";  
	public static final String  ClassCategory_IntelligencBenefited="ClassCategory_IntelligencBenefited";
	public static final String  ClassCategory_CRT="ClassCategory_CRT";
	public static final String  ClassCategory_Preschool="ClassCategory_Preschool";
	public static final String  ClassCategory_Tutoring="ClassCategory_Tutoring";

	public static final String  Column_BBQM="Column_BBQM";
	public static final String  Column_KLHJ="Column_KLHJ";
	public static final String  Column_WSGS="Column_WSGS";
	
	
	//首页下部分
	public static final String  HomePage_SYWD="HomePage_SYWD";
	public static final String  HomePage_MSHH="HomePage_MSHH";
	public static final String  HomePage_JQHD="HomePage_JQHD";
	public static final String  HomePage_GXSF="HomePage_GXSF";
	public static final String  HomePage_YQYZ="HomePage_YQYZ";
	public static final String  HomePage_TYYD="HomePage_TYYD";
	
	public static final String  HomePage_MoreZhuanjiashuo="HomePage_MoreZhuanjiashuo";		//（更多）专家说按钮
	public static final String  HomePage_QZZJ="HomePage_QZZJ";		//专家说
	
	//所有的分类跳转 onEvent（带参数）			所有的标签用全局变量ClassCategory
	public static final String HomePage_QBFL="HomePage_QBFL";		// 全部分类
	/**
	 * Per the heading, these two also take a parameter map labelled with ClassCategory, so they
	 * use the HashMap overload rather than the plain one.
	 */
	public static final String HomePage_YYJL="HomePage_YYJL";		//预约记录
	
	//说说列表页面 onEvent （带参数）		自定义
	public static final String  Shuoshuo_ShareButton="Shuoshuo_ShareButton";		//分享按钮
	public static final String  Shuoshuo_CollectionButton="Shuoshuo_CollectionButton";		//收藏按钮
	public static final String  Shuoshuo_Zuxinfabu="Shuoshuo_Zuxinfabu";		//最新发布
	public static final String  Shuoshuo_Jinghuatie="Shuoshuo_Jinghuatie";		//精华帖
	public static final String  Shuoshuo_Zuihouhuifu="Shuoshuo_Zuihouhuifu";		//最后回复
	public static final String  Shuoshuo_Fatie="Shuoshuo_Fatie";		//发帖按钮
	public static final String  Shuoshuo_Fabiaohuifu="Shuoshuo_Fabiaohuifu";		//发表回复按钮（列表回复按钮）
	public static final String  Shuoshuo_SearchTiezi="Shuoshuo_SearchTiezi";		//搜索帖子按钮
	//精彩活动详情（有启动页的）
	public static final String ZhuantiDetail_Share="ZhuantiDetail_Share";   //分享按钮
	public static final String ZhuantiDetail_Collection="ZhuantiDetail_Collection";   //收藏按钮
	
	//课程（培训部）详情 onEvent 直接
	public static final String ClassDetails_ShareButton="ClassDetails_ShareButton";   //分享按钮
	public static final String ClassDetails_CollectionButton="ClassDetails_CollectionButton";   //收藏按钮
	public static final String ClassDetails_MakeAppointmentButton="ClassDetails_MakeAppointmentButton";   //预约按钮
	public static final String ClassDetails_ConsultButton="ClassDetails_ConsultButton";   //咨询按钮
	public static final String ClassDetails_LocationButton="ClassDetails_LocationButton";   //地点按钮
	public static final String ClassDetails_Zaixianzixun="ClassDetails_Zaixianzixun";   //在线咨询
	public static final String ClassDetails_Lianxijigou="ClassDetails_Lianxijigou";   //联系机构
	public static final String ClassDetails_Zixun="ClassDetails_Zixun";   //在线资讯
	/**
	 * ClassDetails_Lianxi has the same label as ClassDetails_Lianxijigou, and ClassDetails_Zixun
	 * nearly matches ClassDetails_Zaixianzixun. Each pair still has two different values, so an
	 * action sent under both names splits its counts across two events.
	 */
	public static final String ClassDetails_Lianxi="ClassDetails_Lianxi";   //联系机构
	public static final String ClassDetails_OrgTel="ClassDetails_OrgTel";   //联系电话
	public static final String ClassDetails_Fabuzixun="ClassDetails_Fabuzixun";   //发布咨询
	public static final String ClassDetails_BBshow="ClassDetails_BBshow";   //宝贝秀
	public static final String ClassDetails_Comment="ClassDetails_Comment";   //评论
	public static final String ClassDetails_ClassIntroduction="ClassDetails_ClassIntroduction";   //班级简介
	public static final String ClassDetails_EnterOrg="ClassDetails_EnterOrg";   //进入机构
	/**
	 * ClassDetails_MakeAppointment and ClassDetails_MakeAppointmentButton are distinct IDs and are
	 * counted separately.
	 */
	public static final String ClassDetails_MakeAppointment="ClassDetails_MakeAppointment";   //预约
	public static final String ClassDetails_Jigoumingcheng="ClassDetails_Jigoumingcheng";   //机构名称
	public static final String ClassDetails_MakeComment="ClassDetails_MakeComment";   //点评用户
	public static final String ClassDetails_CreateBBshow="ClassDetails_CreateBBshow";   //创建宝贝秀
	
//	机构详情 onEvent 直接
	public static final String Activity_ClickOrgName="Activity_ClickOrgName";   //机构名称
	public static final String Activity_Comment="Activity_Comment";   //评论
	public static final String Activity_Contact="Activity_Contact";   //联系机构
	public static final String Activity_Signup="Activity_Signup";   //报名
	public static final String Activity_Guajiang="Activity_Guajiang";   //机构挂奖
	public static final String Activity_Share="Activity_Share";   //分享
	public static final String Activity_Introduction="Activity_Introduction";   //班级简介
	public static final String Activity_MoreComment="Activity_MoreComment";   //机构评论
	/**
	 * This is the one constant in the institution-detail block without the Activity_ prefix, so a
	 * search by prefix will not find it.
	 */
	public static final String JigouDetails_weizhixinxi="JigouDetails_weizhixinxi";
	
	//签到测试页面  onEvent
	public static final String Test_LookClass="Test_LookClass";   //先看看课程
	public static final String Test_StartTest="Test_StartTest";   //开始测试
	public static final String Test_TestOnceMore="Test_TestOnceMore";   //重新测试
	public static final String Test_Pass="Test_Pass";   //直达兴趣班
	
	
	//签到测试课程分类 onEvent(带参数)
	public static final String TestClassCategory="TestClassCategory";
	/**
	 * TestClassCategory works like ClassCategory, as a shared event ID whose Test_* strings go in
	 * the args map. It has eight values against twelve ClassCategory_* values: Distance, CRT,
	 * Preschool and Tutoring have no Test_ counterpart.
	 */
	public static final String Test_Music="Test_Music";
	public static final String Test_Sports="Test_Sports";
	public static final String Test_Calligraphy="Test_Calligraphy";
	public static final String Test_Painting="Test_Painting";
	public static final String Test_Dancing="Test_Dancing";
	public static final String Test_Chess="Test_Chess";  
	public static final String Test_Handicraft="Test_Handicraft";
	public static final String Test_IntelligencBenefited="Test_IntelligencBenefited";
	
	
	/**		
	 * 不带参数的统计
	 * @param context	当前宿主进程的context上下文对象，尽量传入
	 * @param eventId	事件ID
	 */
	public static void onEvent(Context context,String eventId){
		// TextUtils.isEmpty is true for both null and "", so either one skips the call with no log
		// and no exception. The context is not checked here and is passed through as given.
		if(!TextUtils.isEmpty(eventId)){
			// For example, onEvent(ctx, HomePage_Search) reports the event ID "HomePage_Search"
			// with no attributes.
			MobclickAgent.onEvent(context,eventId);
		}
	}
	
	/**
	 * 带参统计
	 * @param context	当前宿主进程的context上下文对象，尽量传入
	 * @param eventId	事件ID
	 * @param args	需要统计的值
	 */
	public static void onEvent(Context context,String eventId, HashMap<String, String> args){
		// The same null-or-empty guard applies to eventId. The args map is not checked here, so a
		// null or empty map is forwarded unchanged.
		if(!TextUtils.isEmpty(eventId)){
			// For example, passing ClassCategory with a one-entry map whose value is
			// ClassCategory_Music reports one ClassCategory event carrying that attribute.
			MobclickAgent.onEvent(context,eventId,args);
		}
	}
}
