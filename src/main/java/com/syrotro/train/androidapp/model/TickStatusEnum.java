package com.syrotro.train.androidapp.model;

/**
 * 刮刮乐券的状态, 与 LotteryTicketVO.tickStatus 比较
 */
public enum TickStatusEnum {
	/**
	 * 可以刮奖
	 */
	canLottery(1),
	/**
	 * 还没有刮过
	 */
	neverScratch(2),
	/**
	 * 中奖, 奖品未发放
	 */
	noPrizeRelease(3),
	/**
	 * 奖品已发放
	 */
	prizeRelease(4),
	/**
	 * 超过抽奖次数
	 */
	overLotteryNum(5),
	/**
	 * 活动未开始
	 */
	activeNoBegin(6),
	/**
	 * 活动已结束
	 */
	activeEnd(7);

	private TickStatusEnum(int value) {
		this.value = value;
	}

	private int value;

	public int getValue() {
		return value;
	}

}
