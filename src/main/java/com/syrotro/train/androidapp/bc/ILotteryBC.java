/*
 * Lottery actions for an activity: getting a ticket, scratching it, exchanging a lottery with a
 * noPass value and recording a draw share, each returning a ReturnVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;

public interface ILotteryBC {
	ReturnVO getLotteryTicket(String accountId, String activityId, String lotteryId,Handler handler, int handlerWhat);
	ReturnVO scratchLotteryTicket(String accountId, String votteryId, String activityId,Handler handler, int handlerWhat);
	ReturnVO exchangeLottery(String accountId, String lotteryId,String noPass, Handler handler, int handlerWhat);
	ReturnVO saveDrawShareRecord(String activityId, String lotteryId,Handler handler, int handlerWhat);
}
