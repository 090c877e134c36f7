/*
 * Wraps the message and chat services. Each method builds a parameter map and calls
 * WebServiceClient. It then either returns the ReturnVO as it is or uses fastjson to turn the data
 * field, through its toString form, into typed objects. Message calls go under CLASSPATH and chat
 * calls go under CLASSPATH2. Methods that parse data return null when the response or its data is
 * null, so callers must check for null and not for an empty list. The chat calls read the account
 * type from GetUserInfo through a Context, and that type either picks the endpoint or is sent
 * along with the request.
 */
package com.syrotro.train.androidapp.bc;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageTypeVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MsgConfigVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MyMessageOrgVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.OrgChatListVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.SysMsgVo;
import com.syrotro.train.androidapp.model.vo_version_3_0.UserChatListVO;
import com.syrotro.train.androidapp.utils.GetUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBC implements IMessageBC {
	
	private static final String CLASSPATH = "com.syrotro.train.message/";
	/**
	 * Unlike CLASSPATH, this prefix starts with a slash and an extra path segment, so chat
	 * endpoints are built on a different base form. Keep the two prefixes apart when adding a
	 * method.
	 */
	private static final String CLASSPATH2 = "/ftrain/com.syrotro.train.chat/";
	/**
	 * 获取消息列表
	 */
	@Override
	@Deprecated
	public ReturnVO getMessageList(int type,String account,int pageNo,int pageSize,final Handler mHandler,final int what){
		final String INVOKECLASSPATH = CLASSPATH + "getMessageList.json";
		Map<String,Object> para = new HashMap<String, Object>();
		para.put("type", type);
		para.put("accountId", account);
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		return WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
	}
	/**
	 * 删除消息列表
	 *
	 */
	@Override
	public ReturnVO deleteMessageByIds(List<String> ids,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "deleteMessageByIds.json";
		Map<String,Object> para = new HashMap<String, Object>();
		// The whole list goes in as one value under the array-style key ids[]. The map is passed
		// as the third argument of invokeServiceString, with null in the second place, where
		// OrgBC.cancelCollectOrg passes its own parameter map.
		para.put("ids[]", ids);
		String result = WebServiceClient.invokeServiceString(INVOKECLASSPATH, null, para, 1);
		// invokeServiceString hands back the raw response text, so it is parsed into a ReturnVO
		// here.
		return JSON.parseObject(result, ReturnVO.class);
	}

	/**
	 * 获取未读信息的数量
	 */
	@Override
	public Integer getNoReadMessageNum(String accountId,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "getNoReadMessageNum.json";
		Map<String,Object> para = new HashMap<String, Object>(1);
		para.put("accountId", accountId);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		// Starts at 0, so a missing response or missing data reads as no unread messages.
		Integer integer = 0;
		if(vo != null && vo.getData() != null){
			// The data is read through its string form, so 5 becomes "5" and then 5. Data that is
			// not a plain integer string makes Integer.valueOf throw NumberFormatException.
			integer = Integer.valueOf(vo.getData().toString());
		}
		return integer;
	}
	/**
	 * 关注机构
	 */
	@Override
	public String followOrg(String accountId,String orgId,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "followOrg.json";
		Map<String,Object> para = new HashMap<String, Object>(2);
		para.put("accountId", accountId);
		para.put("orgId", orgId);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		// Returns the server's msg text, or a fixed failure text when no response came back. The
		// caller gets a String either way and can only tell the outcomes apart by its content.
		return vo == null?"请求失败":vo.getMsg();
	}
	/**
	 * 取消关注机构
	 */
	@Override
	public String cancelFollowOrg(String accountId,String orgId,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "cancelFollowOrg.json";
		Map<String,Object> para = new HashMap<String, Object>(2);
		para.put("accountId", accountId);
		para.put("orgId", orgId);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		// Uses the same fallback text as followOrg when the response is null.
		return vo==null?"请求失败":vo.getMsg();
	}
	/**
	 * 获取消息类型列表
	 */
	@Override
	public List<MessageTypeVO> getMsgTypeList(String accountId,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "getMsgTypeList.json";
		Map<String,Object> para = new HashMap<String, Object>(1);
		para.put("accountId", accountId);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		if (vo == null || vo.getData() == null) {
			return null;
		}
		String Result = vo.getData().toString();
		// The data is expected to be a JSON array, and its string form is parsed into
		// MessageTypeVO items.
		List<MessageTypeVO> list=JSON.parseArray(Result, MessageTypeVO.class);
		return list;
	}
	/**
	 * 获消息列表
	 */
	@Override
	public List<MessageVO> getMsgList(String accountId,int type,String orgId,int pageNo,int pageSize,final Handler mHandler,final int what){
		final String INVOKECLASSPATH = CLASSPATH + "getMsgList.json";
		Map<String,Object> para = new HashMap<String, Object>(5);
		para.put("accountId", accountId);
		para.put("type", type);
		para.put("orgId", orgId);
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para,
				ReturnVO.class);
		if (vo == null || vo.getData() == null) {
			return null;
		}
		String Result = vo.getData().toString();
		List<MessageVO> list = JSON.parseArray(Result,MessageVO.class);
		return list;
	}
	/**
	 * 获系统消息列表
	 */
	@Override
	public List<SysMsgVo> getSysMsgList(String accountId,int pageNo,int pageSize,final Handler mHandler,final int what){
		// The endpoint is getSysMsg.json, which is not the same as the method name.
		final String INVOKECLASSPATH = CLASSPATH + "getSysMsg.json";
		Map<String,Object> para = new HashMap<String, Object>(3);
		para.put("accountId", accountId);
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para,
				ReturnVO.class);
		if (vo == null || vo.getData() == null) {
			return null;
		}
		String Result = vo.getData().toString();
		List<SysMsgVo> list = JSON.parseArray(Result, SysMsgVo.class);
		return list;
	}
	/**
	 * 获取学员聊天记录
	 */
	@Override
	public List<?> getChatsByUserAccountId(Context ctx,String accountId,int pageNo,int pageSize,final Handler mHandler,final int what){
		List<?> list = null;	
		Map<String,Object> para = new HashMap<String, Object>(3);
		para.put("accountId", accountId);
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		int accountType = GetUserInfo.getAccountType(ctx);
		// The account type picks both the endpoint and the item class. Type 2 calls
		// getChatsByOrgAccountId and gives UserChatListVO items, and type 3 calls
		// getChatsByUserAccountId and gives OrgChatListVO items. Any other type sends no request
		// and returns null. The result is a List<?>, so callers must cast it by the same account
		// type.
		if (accountType == 2) {
			final String INVOKECLASSPATH = CLASSPATH2 + "getChatsByOrgAccountId.json";
			ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para,
					ReturnVO.class);
			if (vo == null || vo.getData() == null) {
				return null;
			}
			String Result = vo.getData().toString();
			list = JSON.parseArray(Result, UserChatListVO.class);
		}else if (accountType == 3) {
			final String INVOKECLASSPATH = CLASSPATH2 + "getChatsByUserAccountId.json";
			ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para,
					ReturnVO.class);
			if (vo == null || vo.getData() == null) {
				return null;
			}
			String Result = vo.getData().toString();
			list = JSON.parseArray(Result, OrgChatListVO.class);
		}
		return list;
	}
	/**
	 * 获取聊天信息
	 */
	@Override
	public ReturnVO getChatMessages(Context ctx,String accountId,String targetId,int pageNo,int pageSize,String courseId,final Handler mHandler,final int what){
		final String INVOKECLASSPATH = CLASSPATH2 + "getChatMessages.json";
		Map<String,Object> para = new HashMap<String, Object>(6);
		// targetId is sent as orgId and accountId is sent as userId, along with the caller's
		// account type from GetUserInfo and the paging and course fields.
		para.put("orgId", targetId);
		para.put("userId", accountId);
		para.put("accountType", GetUserInfo.getAccountType(ctx));
		para.put("pageNo", pageNo);
		para.put("pageSize", pageSize);
		para.put("courseId",courseId);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		// The ReturnVO is returned without parsing and may be null.
		return vo;
	}
	/**
	 * 获取消息详情
	 */
	@Override
	public MyMessageOrgVO getMsg(String msgId,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "getMsg.json";
		Map<String,Object> para = new HashMap<String, Object>(1);
		para.put("msgId",msgId);
		ReturnVO vo =  WebServiceClient.invokeService(INVOKECLASSPATH, para,ReturnVO.class);
		if (vo == null || vo.getData() == null) {
			return null;
		}
		String Result = vo.getData().toString();
		// The data here is a single JSON object, so it is parsed with parseObject and not
		// parseArray.
		MyMessageOrgVO list = JSON.parseObject(Result, MyMessageOrgVO.class);
		return list;
	}
	/**
	 * 获取消息的配置
	 */
	@Override
	public MsgConfigVO getMsgConfig(String accountId,int type,String orgId,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "getMsgConfig.json";
		Map<String,Object> para = new HashMap<String, Object>(3);
		para.put("accountId", accountId);
		para.put("type", type);
		para.put("orgId", orgId);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		if (vo == null || vo.getData() == null) {
			return null;
		}
		String Result = vo.getData().toString();
		MsgConfigVO list = JSON.parseObject(Result, MsgConfigVO.class);
		return list;
	}
	/**
	 * 接收，不接收某机构的消息
	 */
	@Override
	public void acceptMsg(String accountId,int type,String orgId,boolean isAccept,final Handler mHandler,final int what) {
		final String INVOKECLASSPATH = CLASSPATH + "acceptMsg.json";
		Map<String,Object> para = new HashMap<String, Object>(4);
		para.put("accountId", accountId);
		para.put("type", type);
		para.put("orgId", orgId);
		// isAccept goes in as a boolean, alongside the same accountId, type and orgId keys that
		// getMsgConfig sends.
		para.put("isAccept", isAccept);
		ReturnVO vo = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);	
	}

	/**
	 * 发送消息
	 */
	@Override
	public ReturnVO sendMessage(String accountId, String Id, String courseId, String content,
								String type, final Handler mHandler, final int what) {
		final String INVOKECLASSPATH = CLASSPATH2 + "sendMessage.json";
		Map<String,Object> para = new HashMap<String, Object>(4);
		para.put("accountId", accountId);
		// Id is sent under the key chatId. type is a String here, while the message calls send
		// type as an int.
		para.put("chatId", Id);
		para.put("courseId", courseId);
		para.put("content", content);
		para.put("type", type);
		ReturnVO returnVO = WebServiceClient.invokeService(INVOKECLASSPATH, para, ReturnVO.class);
		return returnVO;
	}

}
