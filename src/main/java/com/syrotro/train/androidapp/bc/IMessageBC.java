/*
 * Messaging: message types and lists per category, message settings, following organizations, the
 * unread count, sending and reading chats, and system messages. Return types range from typed
 * lists and value objects to String, Integer, ReturnVO and void, so each caller must handle its
 * own shape. Every method ends with a Handler and handlerWhat.
 */
package com.syrotro.train.androidapp.bc;

import android.content.Context;
import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageTypeVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MsgConfigVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MyMessageOrgVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.SysMsgVo;

import java.util.List;

public interface IMessageBC {
	List<MessageTypeVO> getMsgTypeList(String accountId, Handler handler, int handlerWhat);
	/**
	 * Message lists are selected by account, category and cursor, and paged by page and count.
	 */
	List<MessageVO> getMsgList(String accountId, int category, String cursor, int page, int count, Handler handler, int handlerWhat);
	MsgConfigVO getMsgConfig(String accountId, int category, String cursor, Handler handler, int handlerWhat);
	/**
	 * Returns nothing, so the outcome of setting isAccept is not given back to the caller.
	 */
	void acceptMsg(String accountId, int category, String cursor, boolean isAccept, Handler handler, int handlerWhat);
	MyMessageOrgVO getMsg(String cursor, Handler handler, int handlerWhat);
	String followOrg(String accountId, String orgId, Handler handler, int handlerWhat);
	String cancelFollowOrg(String accountId, String orgId, Handler handler, int handlerWhat);
	Integer getNoReadMessageNum(String accountId, Handler handler, int handlerWhat);
	ReturnVO sendMessage(String fromAccountId, String toAccountId, String msgContent, String imageContent, String faceContent, Handler handler, int handlerWhat);
	/**
	 * Both chat-reading calls also take an Android Context, and getChatsByUserAccountId returns a
	 * list with no declared element type.
	 */
	ReturnVO getChatMessages(Context context, String accountId, String cursor, int page, int count, String faceUrl, Handler handler, int handlerWhat);
	List<?> getChatsByUserAccountId(Context context, String resourceAccountId, int page, int count, Handler handler, int handlerWhat);
	ReturnVO getMessageList(int type, String accountId, int pageNo, int pageSize, Handler handler, int handlerWhat);
	ReturnVO deleteMessageByIds(List<String> messageIds, Handler handler, int handlerWhat);
	List<SysMsgVo> getSysMsgList(String accountId, int page,
								 int count, Handler handler, int handlerWhat);
}
