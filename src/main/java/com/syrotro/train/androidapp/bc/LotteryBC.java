/*
 * Wraps the lottery service. Each method fills a new HashMap with its request parameters, joins
 * CLASSPATH to its endpoint name and returns the ReturnVO that WebServiceClient.invokeService
 * gives back. No state is kept between calls. The ticket calls form a chain: the existing comment
 * marks getLotteryTicket as the call that gets a ticket id, and both scratchLotteryTicket and
 * exchangeLottery send a ticketId, so they come after it.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽奖活动
 */
public class LotteryBC implements ILotteryBC {
	
	/**
	 * Service path prefix. Each method appends its own endpoint name, so getLotteryTicket calls
	 * com.syrotro.train.lottery/getLotteryTicket.json.
	 */
	private static final String CLASSPATH = "com.syrotro.train.lottery/";
	
	
	//获取抽奖彩票id
	@Override
	public ReturnVO getLotteryTicket(String activityId,String equipmentNum,String phoneNum,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "getLotteryTicket.json";
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("activityId", activityId);
		para.put("equipmentNum", equipmentNum);
		para.put("phoneNum", phoneNum);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class); 
		
	}

	@Override
	public ReturnVO scratchLotteryTicket(String activityId,String ticketId ,String equipmentNum, Handler mHandler,
			int what) {
		// Sends activityId and equipmentNum as getLotteryTicket does, plus the ticketId of the
		// ticket to scratch.
		final String INVOKECLASSPATH = CLASSPATH + "scratchLotteryTicket.json";
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("activityId", activityId);
		para.put("ticketId", ticketId);
		para.put("equipmentNum", equipmentNum);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class); 
	}

	@Override
	public ReturnVO exchangeLottery(String ticketId, String accountId, String prizesPassword,
			Handler mHandler, int what) {
		// No activityId is sent here; ticketId alone names the ticket, and accountId and
		// prizesPassword go with it for the exchange.
		final String INVOKECLASSPATH = CLASSPATH + "exchangeLottery.json";
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("ticketId", ticketId);
		para.put("accountId", accountId);
		para.put("prizesPassword", prizesPassword);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class); 
	}


	@Override
	public ReturnVO saveDrawShareRecord(String activityId, String equipmentNum,
			Handler mHandler, int what) {
		// Only activityId and equipmentNum are sent, so this record is tied to no ticket and no
		// account.
		final String INVOKECLASSPATH = CLASSPATH + "saveDrawShareRecord.json";
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("activityId", activityId);
		para.put("equipmentNum", equipmentNum);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class); 
	}

}
