/*
 * Forum client calls: each method sends one request to an endpoint under CLASSPATH and returns the
 * server reply as a ReturnVO. Subject search, new subjects and replies go through
 * invokeService4Object, which posts the whole value object as a JSON body using a new Apache
 * HttpClient for each call. Most other calls pass a map of named fields to
 * WebServiceClient.invokeService. The collected-subject delete reads a raw string and parses it
 * here, and picture upload is handed to FileUploadUtil. invokeService4Object reads the per-host
 * cookie in HttpUtil.SESSION, so a session stored there is reused by these posts.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.remote.CommonNetConfigInfo;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.HttpUtil;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveReplyVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectSearchVO;
import com.syrotro.train.androidapp.utils.FileUploadUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ForumSubjectBC implements IForumSubjectBC{
	/**
	 * Endpoint prefix. For example, CLASSPATH + "saveReply.json" gives
	 * "com.syrotro.forum.subjectService/saveReply.json".
	 */
	private static final String CLASSPATH = "com.syrotro.forum.subjectService/";

	/**
	 * Runs synchronously: the caller blocks until the reply arrives, the connect timeout expires
	 * or an exception is caught. A fresh client is built and shut down on every call, so no
	 * connection state outlives one request.
	 */
	@SuppressWarnings("deprecation")
	private ReturnVO invokeService4Object(Object obj,String serverPath){
		//设置请求超时10秒钟 根据业务调整
		HttpClient client = new DefaultHttpClient();
		// The value is in milliseconds, so 10000 gives ten seconds to set up the connection.
		client.getParams().setParameter("http.connection.timeout", 10000);
		client.getParams().setParameter("charset", "UTF-8");
		// For example, a serverPath of CLASSPATH + "saveReply.json" is resolved against the host
		// settings held by DefaultNetConfig.
		HttpPost post = new HttpPost(CommonNetConfigInfo.getUrl(DefaultNetConfig.getInstance(), serverPath));
		post.addHeader("charset", "UTF-8");
		// Sends the cookie saved for this exact host. With no entry, or an empty one, the post
		// goes out without a Cookie header.
		if(HttpUtil.SESSION.containsKey(post.getURI().getHost()) && !StringUtil.isEmptyString(HttpUtil.SESSION.get(post.getURI().getHost()))){
			post.setHeader("Cookie", HttpUtil.SESSION.get(post.getURI().getHost()));
			// This header is only set in the cookie branch, but the entity's content type set
			// below still marks the body as JSON when there is no cookie.
			post.setHeader("Content-Type", "application/json");
		}
        try {
        	// fastjson turns obj into JSON text encoded as UTF-8. If this throws, the catch only
        	// logs it and the post is sent with no body.
        	StringEntity bodypost = new StringEntity(JSONObject.toJSONString(obj), "utf-8");
        	bodypost.setContentType("application/json");
        	bodypost.setContentEncoding("utf-8");
			post.setEntity(bodypost);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // Starting from an empty ReturnVO means a non-200 status or any caught exception returns
        // this empty object instead of null.
        ReturnVO res  = new ReturnVO();
		try {
			HttpResponse response = client.execute(post);
			if(response.getStatusLine().getStatusCode() == 200){
				byte[] b = EntityUtils.toByteArray(response.getEntity());
				// Uses the charset from the response Content-Type and falls back to UTF-8 when the
				// server names none.
				String charset = EntityUtils.getContentCharSet(response.getEntity());
				String result = new String(b, charset != null ? charset : "UTF-8");
		        res = JSON.parseObject(result, ReturnVO.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike and releases the connections of this per-call
			// client.
			client.getConnectionManager().shutdown();
		}
		return res;
	}
	@Override
	public ReturnVO getSubjectList(SubjectSearchVO subjectSearchVo, Handler handler, int handlerWhat) {
		// The whole search object is posted as the JSON body rather than split into separate
		// fields.
		return invokeService4Object(subjectSearchVo, CLASSPATH + "getSubjectList.json");
	}

	@Override
	public ReturnVO saveSubject(SaveSubjectVO subjectVO, Handler handler, int handlerWhat) {
		return invokeService4Object(subjectVO, CLASSPATH + "saveSubject.json");
	}

	@Override
	public ReturnVO uploadPics(List<String> imgs, int width, int height , Handler handler, int handlerWhat) {
		// Width and height are passed straight through, and the result comes entirely from
		// FileUploadUtil.
		return FileUploadUtil.uploadPics(imgs, width, height);
	}

	@Override
	public ReturnVO getSubjectDetail(String accountId, String subjectId, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("subjectId", subjectId);
		return WebServiceClient.invokeService(CLASSPATH + "getSubjectDetail.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO getReplyList(String subjectId, int pageNo, int pageSize, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("subjectId", subjectId);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		return WebServiceClient.invokeService(CLASSPATH + "getReplyList.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO saveReply(SaveReplyVO replyVo, Handler handler, int handlerWhat) {
		return invokeService4Object(replyVo, CLASSPATH + "saveReply.json");
	}

	@Override
	public ReturnVO praiseSubject(String subjectId, int praiseType, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("subjectId", subjectId);
		map.put("praiseType", praiseType);
		return WebServiceClient.invokeService(CLASSPATH + "praiseSubject.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO praiseReply(String replyId, int praiseType, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("replyId", replyId);
		map.put("praiseType", praiseType);
		return WebServiceClient.invokeService(CLASSPATH + "praiseReply.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO collectMySubject(String accountId, String subjectId, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("subjectId", subjectId);
		return WebServiceClient.invokeService(CLASSPATH + "collectMySubject.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO getMyCollectSubjectList(String accountId, int pageNo, int pageSize, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		return WebServiceClient.invokeService(CLASSPATH + "getMyCollectSubjectList.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO deleteMyCollectSubject(String accountId, List<String> subjectIds, Handler handler, int handlerWhat) {
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("accountId", accountId);
		 Map<String, Object> map1 = new HashMap<String, Object>();
		 map1.put("subjectIds[]", subjectIds);
		 // The account id and the id list travel in two separate maps, with the list under the key
		 // subjectIds[]. The raw reply string is then parsed into a ReturnVO here.
		 String str = WebServiceClient.invokeServiceString(CLASSPATH + "deleteMyCollectSubject.json", map, map1, 1);
		 return JSON.parseObject(str, ReturnVO.class);
	}

	@Override
	public ReturnVO getMySubjectList(String accountId, boolean isSubject, int pageNo, int pageSize, String tag, Handler handler,
			int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("isSubject", isSubject);
		// withReply is always sent as true, whatever the caller passes.
		map.put("withReply", true);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		// The last string argument is sent under the key tag, although the interface names it
		// rigionId.
		map.put("tag", tag);
		return WebServiceClient.invokeService(CLASSPATH + "getMySubjectList.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO complaintSubject(String subjectId, Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("subjectId", subjectId);
		return WebServiceClient.invokeService(CLASSPATH + "complaintSubject.json", map, ReturnVO.class);
	}

	@Override
	public ReturnVO listSortedTags(Handler handler, int handlerWhat) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The empty map means the request carries no fields.
		return WebServiceClient.invokeService(CLASSPATH + "listSortedTags.json", map, ReturnVO.class);
	}
}
