/*
 * Holds two mutable static strings shared process-wide, with no logic.
 */
package com.syrotro.train.androidapp.ui.test.util;

public class BabyAgeUtil
{
	
	public static String babyAge; //宝宝年龄
	public static String tjCourseCode; //推荐下一个实验的tj_code
	
}
