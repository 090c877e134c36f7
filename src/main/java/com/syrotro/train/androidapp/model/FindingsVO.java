/*
 * Mutable holder of five int counters for stories, rhymes, their shares and assessments, each read
 * and written through a plain getter and setter pair.
 */
package com.syrotro.train.androidapp.model;

/**
 * 发现描述信息对象
 */
public class FindingsVO 
{
    /**
     * Every count starts at zero, Java's int default, until its setter runs. Setters store any
     * value as given, negatives included, with no checks.
     */
    private int storyCount;
	
	private int rhymesCount;
	
	private int storySharePsCount;
	
	private int rhymesSharePsCount;
	
	private int assessCount;
	
	public int getStoryCount() {
		return storyCount;
	}
	public void setStoryCount(int storyCount) {
		this.storyCount = storyCount;
	}
	public int getRhymesCount() {
		return rhymesCount;
	}
	public void setRhymesCount(int rhymesCount) {
		this.rhymesCount = rhymesCount;
	}
	public int getStorySharePsCount() {
		return storySharePsCount;
	}
	public void setStorySharePsCount(int storySharePsCount) {
		this.storySharePsCount = storySharePsCount;
	}
	public int getRhymesSharePsCount() {
		return rhymesSharePsCount;
	}
	public void setRhymesSharePsCount(int rhymesSharePsCount) {
		this.rhymesSharePsCount = rhymesSharePsCount;
	}
	public int getAssessCount() {
		return assessCount;
	}
	public void setAssessCount(int assessCount) {
		this.assessCount = assessCount;
	}
}
