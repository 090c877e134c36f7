/*
 * Persists baby records as JSON strings through ConstantUtil. The baby list uses one key while
 * logged in and another while logged out, and one selected-baby key serves both states. Login is
 * checked on each call by whether UserInfoUtil.getUser() is non-null. getTimeDes separately turns
 * a year-month into an age text in years and months.
 */
package com.syrotro.train.androidapp.utils;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.TimeUtil;
import com.syrotro.train.androidapp.model.BabyInfoVO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataBabyUtil {
	// 登陆之后 
	public final static String BABY_LIST ="baby_list";
	public final static String SELECTED_BABY ="selected_baby";
	//未登录时，使用key
	public final static String LOCAL_BABYLIST = "local_baby_list";
	
	// 得到本地保存的baby列表（已登录与未登录分别存放）
	public static List<BabyInfoVO> getLocalBabyInfoList() {
		// Reading while logged in also erases the logged-out list, so babies saved before login
		// are dropped on the first read afterwards rather than merged.
		if (UserInfoUtil.getUser() != null) {
			// 已登录时清空未登录时保存的baby列表
			String  localbabyst = ConstantUtil.getString(LOCAL_BABYLIST);
			if(StringUtil.isNotEmptyString(localbabyst)){
				ConstantUtil.writeString(LOCAL_BABYLIST,"");
			}
			String babyst = ConstantUtil.getString(BABY_LIST);
			if (StringUtil.isNotEmptyString(babyst)) {
				List<BabyInfoVO> list = JSON.parseArray(babyst,
						BabyInfoVO.class);
				return list;
			}
		}else{
			String babyst = ConstantUtil.getString(LOCAL_BABYLIST);
			if (StringUtil.isNotEmptyString(babyst)) {
				List<BabyInfoVO> list = JSON.parseArray(babyst,
						BabyInfoVO.class);
				return list;
			}
		}

		// Returns null, not an empty list, when the chosen key holds an empty string, so callers
		// must check for null.
		return null;
	}

	//保存本地的baby列表
	public static void setLocalBabyInfoList(List<BabyInfoVO> babyList) {
		if (UserInfoUtil.getUser() != null) {
			ConstantUtil.writeString(BABY_LIST, JSON.toJSONString(babyList));
		}else{
			ConstantUtil.writeString(LOCAL_BABYLIST, JSON.toJSONString(babyList));
		}
	}
	
	//设置选中的BABY
	public static void  setSelectBaby(BabyInfoVO babyInfoVO){
		if(babyInfoVO == null){
			ConstantUtil.writeString(SELECTED_BABY, "");
		}else{
			ConstantUtil.writeString(SELECTED_BABY, JSON.toJSONString(babyInfoVO));
			// When logged in, the chosen baby's id also becomes the master baby id on the current
			// user object; a null baby clears only the stored selection.
			if(UserInfoUtil.getUser() != null){
				UserInfoUtil.getUser().getTrainParentsUser().setMasterBabyId(babyInfoVO.getId());
			}
		}
	}
	public static void setUnLoginBabyInfoList(List<BabyInfoVO> babyList) {
		ConstantUtil.writeString(LOCAL_BABYLIST, JSON.toJSONString(babyList));
	}
	
	public static List<BabyInfoVO> getUnLoginBabyInfoList(){
		String babyst = ConstantUtil.getString(LOCAL_BABYLIST);
		if(StringUtil.isNotEmptyString(babyst)){
			List<BabyInfoVO> list = JSON.parseArray(babyst, BabyInfoVO.class);
			return list;
			
		}
		return null; 
	}
	
	public static BabyInfoVO getSelectBaby(){
		String babyInfoVO = ConstantUtil.getString(SELECTED_BABY);
		if(StringUtil.isNotEmptyString(babyInfoVO)){
			BabyInfoVO babyInfoVO2 = JSON.parseObject(babyInfoVO, BabyInfoVO.class);
			return babyInfoVO2;
		}
		return null;
	}

	/**
	 * 
	 * @param time
	 *            传入的查询时间 2014-12
	 * @return 与当前时间相差的岁数和月数描述
	 */
	public static String getTimeDes(String time) {
		DateFormat df = new SimpleDateFormat("yyyy-MM");
		String currentTime = TimeUtil.getCurrentTime();
		String s = "";
		try {
			// If either parse fails, control reaches the empty catch and the method returns "".
			Date d1 = df.parse(currentTime);
			Date d2 = df.parse(time);
			// 根据时间差
			long millis = d1.getTime() - d2.getTime();
			// A month is approximated as 30 days with integer truncation, and abs makes a future
			// date behave like a past one. For example, a 456-day gap gives 15 months, so years is
			// 1 with remainder 3, giving "1岁3个月"; a 720-day gap gives 24 months and "2岁".
			long months = Math.abs((millis / (1000 * 60 * 60 * 24)) / 30);
			// 岁 月
			long years = months / 12;

			if (years > 0 && months % 12 != 0) {
				s = years + "岁" + months % 12 + "个月";

			} else if (years > 0 && months % 12 == 0) {
				s = years + "岁";
			} else if (months % 12 == 0) {
				// This branch is reached only when months is 0, so anything under 30 days is shown
				// as "1个月".
				s = "1个月";
			} else {
				s = months % 12 + "个月";
			}

		} catch (Exception e) {
		}

		return s;
	}
}
