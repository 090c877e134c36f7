/*
 * Carries one prize description string through a single getter and setter.
 */
package com.syrotro.train.androidapp.model;

/**
 * 奖品信息
 */
public class PrizeInfoVO {

	private String prizeDescription;

	public String getPrizeDescription() {
		return prizeDescription;
	}
	public void setPrizeDescription(String prizeDescription) {
		this.prizeDescription = prizeDescription;
	}
}
