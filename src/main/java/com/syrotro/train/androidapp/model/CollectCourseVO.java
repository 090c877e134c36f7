/*
 * Declares four private fields and no accessors, with only the default constructor.
 */
package com.syrotro.train.androidapp.model;

import java.util.Date;

/** 
 * @description 用户收藏课程  
 *
 * 
 */
public class CollectCourseVO {
	private String id;
	/**
	 * 收藏者ID
	 */
	private String collectorID;
	
	/**
	 * 收藏课程ID
	 */
	private String courseID;
	/**
	 * 收藏时间
	 */
	private Date collectTime;
}
