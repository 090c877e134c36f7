package com.syrotro.smartfast.android.remote;

import com.syrotro.smartfast.android.exception.ClientConnectException;
import com.syrotro.smartfast.android.exception.ClientTimeoutException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * @ClassName: HttpUtil
 * @Description: http 请求工具
 *
 * Request modes:
 *   1 - POST, the pairs as a form (application/x-www-form-urlencoded);
 *   2 - GET, the pairs as the query string;
 *   3 - POST, the value of the one pair as a JSON body (application/json); the callers name the
 *       pair after the endpoint, e.g. "recommend.json" = {"regionId":..}, and the name is not sent.
 * Every request carries the INetConfig's headers and the session cookie kept for its host. A
 * status other than 200 gives null. A timeout throws ClientTimeoutException, any other I/O failure
 * ClientConnectException. The cache arguments (timeoutLevel, forceRemote) are accepted but no cache
 * is kept: every caller passes IHttpAccessConfig.CACHE_NO.
 */
public final class HttpUtil {

	/**
	 * 会话 cookie, key = host, value = the Cookie header to send (e.g. "JSESSIONID=..."). Filled from
	 * the Set-Cookie headers of every response; the hand-built requests in the BCs read it too.
	 */
	public static final Map<String, String> SESSION = Collections.synchronizedMap(new HashMap<String, String>());

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;

	private HttpUtil() {
	}

	public static String getString(String url, List<BasicNameValuePair> params, int requestMode,
			INetConfig netConfig, int timeoutLevel, boolean forceRemote) {
		HttpEntity entity = send(createRequest(url, params, requestMode, netConfig), netConfig);
		return entity == null ? null : toString(entity, netConfig);
	}

	public static byte[] getBytes(String url, List<BasicNameValuePair> params, int requestMode,
			INetConfig netConfig, int timeoutLevel, boolean forceRemote) {
		HttpEntity entity = send(createRequest(url, params, requestMode, netConfig), netConfig);
		try {
			return entity == null ? null : EntityUtils.toByteArray(entity);
		} catch (IOException e) {
			throw new ClientConnectException(e.getMessage(), e);
		}
	}

	/**
	 * 上传文件: a multipart POST with one file part per FileParam; returns the response body.
	 */
	public static String getResponseFile(String url, List<FileParam> params, INetConfig netConfig) {
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		if (params != null) {
			for (FileParam param : params) {
				entity.addPart(param.getName(), new FileBody(new File(param.getFilePath())));
			}
		}
		post.setEntity(entity);
		HttpEntity result = send(post, netConfig);
		return result == null ? null : toString(result, netConfig);
	}

	private static HttpUriRequest createRequest(String url, List<BasicNameValuePair> params,
			int requestMode, INetConfig netConfig) {
		String encoding = getEncoding(netConfig);
		try {
			if (requestMode == 2) {
				if (params != null && params.size() > 0)
					url = url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, encoding);
				return new HttpGet(url);
			}
			HttpPost post = new HttpPost(url);
			if (requestMode == 3) {
				String json = params != null && params.size() > 0 ? params.get(0).getValue() : "";
				StringEntity body = new StringEntity(json, encoding);
				body.setContentType("application/json;charset=" + encoding);
				post.setEntity(body);
			} else if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, encoding));
			}
			return post;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Sends request and returns the body of a 200 response, read in full, or null for another
	 * status.
	 */
	private static HttpEntity send(HttpUriRequest request, INetConfig netConfig) {
		if (netConfig != null && netConfig.getHttpHeader() != null) {
			for (Map.Entry<String, String> header : netConfig.getHttpHeader().entrySet())
				request.addHeader(header.getKey(), header.getValue());
		}
		String host = request.getURI().getHost();
		String cookie = SESSION.get(host);
		if (cookie != null && cookie.length() > 0)
			request.setHeader("Cookie", cookie);

		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), SO_TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			keepSession(host, response);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(entity);
				return null;
			}
			return entity == null ? null : new BufferedHttpEntity(entity);
		} catch (ConnectTimeoutException e) {
			throw new ClientTimeoutException(request.getURI().toString(), e);
		} catch (SocketTimeoutException e) {
			throw new ClientTimeoutException(request.getURI().toString(), e);
		} catch (IOException e) {
			throw new ClientConnectException(request.getURI().toString(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Merges the response's Set-Cookie values (name=value, attributes dropped) into SESSION[host].
	 */
	private static void keepSession(String host, HttpResponse response) {
		Header[] headers = response.getHeaders("Set-Cookie");
		if (host == null || headers.length == 0)
			return;
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		String old = SESSION.get(host);
		if (old != null)
			putCookies(cookies, old.split(";"));
		for (Header header : headers)
			putCookies(cookies, header.getValue().split(";", 2)[0]);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		SESSION.put(host, sb.toString());
	}

	private static void putCookies(Map<String, String> cookies, String... pairs) {
		for (String pair : pairs) {
			int i = pair.indexOf('=');
			if (i > 0)
				cookies.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
		}
	}

	private static String toString(HttpEntity entity, INetConfig netConfig) {
		try {
			return EntityUtils.toString(entity, getEncoding(netConfig));
		} catch (IOException e) {
			throw new ClientConnectException(e.getMessage(), e);
		}
	}

	private static String getEncoding(INetConfig netConfig) {
		String encoding = netConfig != null ? netConfig.getHttpEncoded() : null;
		return encoding != null ? encoding : "UTF-8";
	}
}
