/*
 * Holds one answer option of a test question, its text and an int score. It is Serializable with a
 * fixed serialVersionUID.
 */
package com.syrotro.train.androidapp.model.test;

import java.io.Serializable;

/**
 * 测评题目的一个选项
 */
public class QuestionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String questionItemName;
	/**
	 * Defaults to 0 until set.
	 */
	private int score;

	public String getQuestionItemName() {
		return questionItemName;
	}
	public void setQuestionItemName(String questionItemName) {
		this.questionItemName = questionItemName;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
