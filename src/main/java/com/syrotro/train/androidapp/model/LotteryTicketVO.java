/*
 * Data object for one of the customer's own lottery tickets. It holds the ticket's identity,
 * status, descriptions, time strings and scratch permission, plus lists of prizes and past
 * winners. Every field is set and read through plain accessors, with no checks or derived values.
 */
package com.syrotro.train.androidapp.model;

import java.util.List;

/**
 * 客户自己的抽奖券对象
 */
public class LotteryTicketVO
{
	private static String OVER_LOTTERYNUM = "超过抽奖次数";
	private String awardName;//卷名字
	
	private String ticketId;//卷Id
	
	private String prizeInfoId;   //获奖编码
	
	/**
	 * tickStatus is a bare int that defaults to 0. This class gives no meaning to any of its
	 * values.
	 */
	private int tickStatus;  //卷状态
	
	private String activityDes;//卷描述

	private String activityEndDes;
	/**
	 * endTime and beginTime are free-form Strings. Nothing here checks their format or that the
	 * begin time comes before the end time.
	 */
	private String endTime;
	/**
	 * The boolean flags prizeRelease and showPrizeNum default to false until their setters run.
	 */
	private boolean prizeRelease;
	private String prizeName;
	private String beginTime;
	private boolean showPrizeNum;
	private String winningTips;

	/**
	 * canScratch starts false, so a fresh ticket reads as not scratchable until it is set true.
	 * noCanScratchMsg holds the accompanying text and is set independently.
	 */
	private boolean canScratch;
	private String noCanScratchMsg;
	private String tickMsg;
	
	/**
	 * Both lists start null. Getters return the stored reference, so edits made through it change
	 * this object's list.
	 */
	private List<PrizeInfoVO> prizeList;
	private List<WinnerInfo> winningHistoryList;


	public boolean isCanScratch() {
		return canScratch;
	}
	public void setCanScratch(boolean canScratch) {
		this.canScratch = canScratch;
	}
	public boolean isShowPrizeNum() {
		return showPrizeNum;
	}
	public void setShowPrizeNum(boolean showPrizeNum) {
		this.showPrizeNum = showPrizeNum;
	}
	public String getAwardName() {
		return awardName;
	}
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
	public String getTicketId() {
		return ticketId;
	}
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
	public String getPrizeInfoId() {
		return prizeInfoId;
	}
	public void setPrizeInfoId(String prizeInfoId) {
		this.prizeInfoId = prizeInfoId;
	}
	public int getTickStatus() {
		return tickStatus;
	}
	public void setTickStatus(int tickStatus) {
		this.tickStatus = tickStatus;
	}
	public boolean isPrizeRelease() {
		return prizeRelease;
	}
	public void setPrizeRelease(boolean prizeRelease) {
		this.prizeRelease = prizeRelease;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getActivityDes() {
		return activityDes;
	}
	public void setActivityDes(String activityDes) {
		this.activityDes = activityDes;
	}
	public List<PrizeInfoVO> getPrizeList() {
		return prizeList;
	}
	public void setPrizeList(List<PrizeInfoVO> prizeList) {
		this.prizeList = prizeList;
	}
	public List<WinnerInfo> getWinningHistoryList() {
		return winningHistoryList;
	}
	public void setWinningHistoryList(List<WinnerInfo> winningHistoryList) {
		this.winningHistoryList = winningHistoryList;
	}
	public String getActivityEndDes() {
		return activityEndDes;
	}
	public void setActivityEndDes(String activityEndDes) {
		this.activityEndDes = activityEndDes;
	}
	public String getWinningTips()
	{
		return winningTips;
	}
	public void setWinningTips(String winningTips)
	{
		this.winningTips = winningTips;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getTickMsg() {
		return tickMsg;
	}
	public void setTickMsg(String tickMsg) {
		this.tickMsg = tickMsg;
	}
	public String getNoCanScratchMsg() {
		return noCanScratchMsg;
	}
	public void setNoCanScratchMsg(String noCanScratchMsg) {
		this.noCanScratchMsg = noCanScratchMsg;
	}
	
}
