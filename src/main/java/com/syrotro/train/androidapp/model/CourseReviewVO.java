/*
 * Pairs the canReview flag with the list of CourseCommentVO entries. The list getter returns the
 * stored reference, which is null when unset.
 */
package com.syrotro.train.androidapp.model;

import java.util.List;

/** 
 * @description 课程评论信息
 * 
 * 
 */
public class CourseReviewVO {
	/***用户是否评论过**/
	private boolean canReview; 
	/***评论列表**/
	private List<CourseCommentVO> reviewList; 
	
	public boolean isCanReview() {
		return canReview;
	}
	public void setCanReview(boolean canReview) {
		this.canReview = canReview;
	}
	public List<CourseCommentVO> getReviewList() {
		return reviewList;
	}
	public void setReviewList(List<CourseCommentVO> reviewList) {
		this.reviewList = reviewList;
	}
	
	
}
