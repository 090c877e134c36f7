/*
 * Holds one comment on a course or activity, for both display and posting. For display, userPic
 * and picContentMap keep bitmaps in memory beside the ids userPicId and picIdList. For posting,
 * imagePathList plus the width and height describe local images. These parts are independent
 * fields; nothing here keeps the ids and bitmaps in step.
 */
package com.syrotro.train.androidapp.model;

import android.graphics.Bitmap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程评论; userPic 和 picContentMap 保存下载后的头像和评论图片
 */
public class CourseCommentVO {

	private String topicId;//被评论的课程或活动id
	private String userId;
	private String userName;
	private String userPicId;
	/**
	 * A decoded Bitmap kept beside userPicId; it stays null until something sets it.
	 */
	private Bitmap userPic;
	private String content;
	private String createTime;
	private int totalNum;//评论总数
	/**
	 * Starts null until set, unlike picContentMap.
	 */
	private List<String> picIdList;
	/**
	 * Created empty with every instance, so callers can put into it without a null check.
	 * setPicContentMap can still replace it, even with null.
	 */
	private Map<String, Bitmap> picContentMap = new HashMap<String, Bitmap>();
	private List<String> imagePathList;//待上传的本地图片路径
	/**
	 * Width and height default to 0 until set.
	 */
	private int imagePathWidth;
	private int imagePathHeight;

	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPicId() {
		return userPicId;
	}
	public void setUserPicId(String userPicId) {
		this.userPicId = userPicId;
	}
	public Bitmap getUserPic() {
		return userPic;
	}
	public void setUserPic(Bitmap userPic) {
		this.userPic = userPic;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public List<String> getPicIdList() {
		return picIdList;
	}
	public void setPicIdList(List<String> picIdList) {
		this.picIdList = picIdList;
	}
	public Map<String, Bitmap> getPicContentMap() {
		return picContentMap;
	}
	public void setPicContentMap(Map<String, Bitmap> picContentMap) {
		this.picContentMap = picContentMap;
	}
	public List<String> getImagePathList() {
		return imagePathList;
	}
	public void setImagePathList(List<String> imagePathList) {
		this.imagePathList = imagePathList;
	}
	public int getImagePathWidth() {
		return imagePathWidth;
	}
	public void setImagePathWidth(int imagePathWidth) {
		this.imagePathWidth = imagePathWidth;
	}
	public int getImagePathHeight() {
		return imagePathHeight;
	}
	public void setImagePathHeight(int imagePathHeight) {
		this.imagePathHeight = imagePathHeight;
	}
}
