/*
 * Shared constants: broadcast action strings used for the location and city intents, codes for the
 * top-right button, and two server URLs.
 */
package com.syrotro.train.androidapp;

import com.syrotro.smartfast.android.remote.CommonNetConfigInfo;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;

public class AppConstant {
	public static final String FROM_AD = "from_ad";
	public static final String GET_LOCATION_SUESS_TAG = "LocationActivity_get_location_suess";
	public static final String GET_ADDRESS_SUESS_TAG = "LocationActivity_get_address_suess";
	public static final String GET_LOCAL_CITY_INFO = "get_local_city_info_success";

	public static final int TOP_RIGHT_BUTTON_COURSE_KINDS_CODE = 1;
	public static final int TOP_RIGHT_BUTTON_SEARCH_CODE = 2;
	public static final int TOP_RIGHT_BUTTON_SEND_CODE = 3;

	/**
	 * Both URLs are computed once, when AppConstant is first loaded, from whatever
	 * DefaultNetConfig holds at that moment; later changes to that config leave these strings
	 * unchanged.
	 */
	public static final String PIC_DOWNLOADER_PATH = CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), "com.syrotro.train.download/downloadPic.json?fileId=");
	public static final  String COURSE_DETAIL_PATH = CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), "#/coursedetail/");
}
