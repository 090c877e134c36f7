/*
 * Holds one age-range filter choice: a label plus minimum and maximum ages as doubles, so
 * fractional ages such as 1.5 fit.
 */
package com.syrotro.train.androidapp.model;

/**
 * 年龄段筛选项
 */
public class AgeVO {

	private String text;
	private double ageMin;
	private double ageMax;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public double getAgeMin() {
		return ageMin;
	}
	public void setAgeMin(double ageMin) {
		this.ageMin = ageMin;
	}
	public double getAgeMax() {
		return ageMax;
	}
	public void setAgeMax(double ageMax) {
		this.ageMax = ageMax;
	}
}
