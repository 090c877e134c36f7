/*
 * Converts course records and search results into CourseItem objects, one at a time or as lists.
 * Each list method calls its single-item method for every element and leaves out null results.
 */
package com.syrotro.train.androidapp.utils;

import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;

import java.util.ArrayList;
import java.util.List;

public class GetCourseItemUtil {
	
	/**
	 * Returns null for a null CourseVO; otherwise copies its fields, taking the age-difference
	 * text from trainObject and the picture id from coursePicId.
	 */
	public static CourseItem courseVOToCourseItem(CourseVO c) {
		CourseItem courseItem = null;
		if (c != null) {
			courseItem = new CourseItem();
			courseItem.setAgeDifferenceStr(c.getTrainObject());
			courseItem.setBookingNumStr(c.getBookingNumStr());
			courseItem.setDistance(c.getDistance());
			courseItem.setCId(c.getCId());
			courseItem.setPicId(c.getCoursePicId());
			courseItem.setPriceDiscountStr(c.getPriceDiscountStr());
			courseItem.setPriceStr(c.getPriceStr());
			courseItem.setTitle(c.getCourseName());
			courseItem.setStarStr(c.getStarStr());
			courseItem.setViewNum(c.getViewNum());
			// Course records are always tagged type 1; search results carry their own type
			// instead.
			courseItem.setType(1);
			courseItem.setApproveMark(c.isApproveMark());
			// The (int) casts drop any fraction toward zero, so 99.9 becomes 99.
			courseItem.setPrice((int) c.getPrice());
			courseItem.setPriceDiscount((int) c.getPriceDiscount());
		}
		return courseItem;
	}
	
	public static List<CourseItem> courseVOToCourseItem(
			List<CourseVO> datas) {
		List<CourseItem> courseItems = null;
		// A null or empty input list returns null rather than an empty list, so callers must
		// null-check.
		if (datas != null && datas.size() > 0) {
			courseItems = new ArrayList<CourseItem>();
			for (CourseVO data : datas) {
				CourseItem courseItem = courseVOToCourseItem(data);
				if (courseItem != null) {
					courseItems.add(courseItem);
				}
			}
		}
		return courseItems;
	}
	
	/**
	 * Uses bizId as the course id. It also copies viewUserNum, which the CourseVO mapping does not
	 * set, and reads price and discount without a cast.
	 */
	public static CourseItem searchCourseVOToCourseItem(SearchCourseVO s) {
		CourseItem courseItem = null;
		if (s != null) {
			courseItem = new CourseItem();
			courseItem.setAgeDifferenceStr(s.getAgeDifferenceStr());
			courseItem.setBookingNumStr(s.getBookingNumStr());
			courseItem.setDistance(s.getDistance());
			courseItem.setCId(s.getBizId());
			courseItem.setPicId(s.getPicId());
			courseItem.setPriceDiscountStr(s.getPriceDiscountStr());
			courseItem.setPriceStr(s.getPriceStr());
			courseItem.setPriceDiscount(s.getPriceDiscount());
			courseItem.setPrice(s.getPrice());
			courseItem.setTitle(s.getTitle());
			courseItem.setType(s.getType());
			courseItem.setStarStr(s.getStarStr());
			courseItem.setViewNum(s.getViewNum());
			courseItem.setViewUserNum(s.getViewUserNum());
			courseItem.setApproveMark(s.isApproveMark());
		}
		return courseItem;
	}
	
	public static List<CourseItem> searchCourseVOToCourseItem(
			List<SearchCourseVO> datas) {
		List<CourseItem> courseItems = null;
		// As with course lists, null or empty input yields null, and null elements are skipped.
		if (datas != null && datas.size() > 0) {
			courseItems = new ArrayList<CourseItem>();
			for (SearchCourseVO data : datas) {
				CourseItem courseItem = searchCourseVOToCourseItem(data);
				if (courseItem != null) {
					courseItems.add(courseItem);
				}
			}
		}
		return courseItems;
	}
	
}
