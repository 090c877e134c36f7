/*
 * Masks mobile numbers and reports free external storage.
 */
package com.syrotro.train.androidapp.utils;

import android.os.Environment;
import android.os.StatFs;

public class MobileUtil {
	/**
	 * 将手机号转变成密文
	 * @return
	 */
	public static String convert2Secret(String mobileNum){
		String res = "";
		if (mobileNum != null && !"".equals(mobileNum) && mobileNum.length() == 11) {
			// Only an 11-character input is masked, so "12345678901" becomes "123**901"; null,
			// empty or any other length gives "".
			res = mobileNum.substring(0, 3) + "**" + mobileNum.substring(mobileNum.length() - 3, mobileNum.length());
		}
		return res;
	}
	
	private static final double MB = 1024;
	
	/**
	 * 获得SD卡的剩余空间
	 * @return 	(单位:KB)
	 */
	public static int getFreeSpace() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The available bytes are divided by 1024 and truncated, so 1000 blocks of 4096 bytes give
		// 4000.
		double sdFreeMB = ((double) statFs.getAvailableBlocks() * (double) statFs.getBlockSize()) / MB;
		return (int)sdFreeMB;
	}
}
