/*
 * Groups five lookup tables keyed by string id: praise flags for subjects and replies, complaint
 * flags for subjects, and saved SaveSubjectVO and SaveReplyVO entries. The constructor creates
 * each one as an empty HashMap. Getters return these live maps, so callers add and remove entries
 * directly on them, and setters swap in a whole new map.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.util.HashMap;
import java.util.Map;

public class LocalData {
	/**
	 * These are instance fields rather than static ones, so they are read through an object; their
	 * values are 1 and -1.
	 */
	public final int PRAISE_YES = 1;// 已经点赞
	public final int PRAISE_CANCEL = -1;// 取消点赞

	private Map<String, Boolean> subjectPraiseMap;// 点赞
	private Map<String, Boolean> replyPraiseMap;// 点赞

	private Map<String, Boolean> subjectComplaintMap;// 投诉

	private Map<String, SaveSubjectVO> saveSubjectMap;// 收藏
	private Map<String, SaveReplyVO> saveReplyMap;// 收藏

	/**
	 * Because every map is created here, getters return a non-null map unless a setter later
	 * replaces it with null.
	 */
	public LocalData() {
		this.subjectPraiseMap = new HashMap<String, Boolean>();
		this.replyPraiseMap = new HashMap<String, Boolean>();

		this.subjectComplaintMap = new HashMap<String, Boolean>();

		this.saveSubjectMap = new HashMap<String, SaveSubjectVO>();
		this.saveReplyMap = new HashMap<String, SaveReplyVO>();

	}

	public Map<String, Boolean> getSubjectPraiseMap() {
		return subjectPraiseMap;
	}

	public void setSubjectPraiseMap(Map<String, Boolean> subjectPraiseMap) {
		this.subjectPraiseMap = subjectPraiseMap;
	}

	public Map<String, Boolean> getReplyPraiseMap() {
		return replyPraiseMap;
	}

	public void setReplyPraiseMap(Map<String, Boolean> replyPraiseMap) {
		this.replyPraiseMap = replyPraiseMap;
	}

	public Map<String, Boolean> getSubjectComplaintMap() {
		return subjectComplaintMap;
	}

	public void setSubjectComplaintMap(Map<String, Boolean> subjectComplaintMap) {
		this.subjectComplaintMap = subjectComplaintMap;
	}

	public Map<String, SaveSubjectVO> getSaveSubjectMap() {
		return saveSubjectMap;
	}

	public void setSaveSubjectMap(Map<String, SaveSubjectVO> saveSubjectMap) {
		this.saveSubjectMap = saveSubjectMap;
	}

	public Map<String, SaveReplyVO> getSaveReplyMap() {
		return saveReplyMap;
	}

	public void setSaveReplyMap(Map<String, SaveReplyVO> saveReplyMap) {
		this.saveReplyMap = saveReplyMap;
	}

}
