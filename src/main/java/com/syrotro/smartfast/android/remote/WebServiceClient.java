package com.syrotro.smartfast.android.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: WebServiceClient
 * @Description: httpClient代理访问类
 *
 */
public final class WebServiceClient {

	/**
	 * Static methods only; no instances are made.
	 */
	private WebServiceClient() {
	}

	/**
	 * Used by every overload without an INetConfig argument, so set it with setNetConfig before
	 * calling those.
	 */
	private static INetConfig mNetConfig;
	
	public static void setNetConfig(INetConfig netConfit){
		mNetConfig = netConfit;
	}

	/**
	 * No cache and no forced refresh, as in the other overloads
	 * without those arguments.
	 */
	public static String invokeService(String serverPath,
			Map<String, Object> params, int requestMode) {

		return HttpUtil.getString(CommonNetConfigInfo.getUrl(mNetConfig,
				serverPath), mapToBaseicValue(params), requestMode, mNetConfig, IHttpAccessConfig.CACHE_NO, false);
	}
	
	
	public static String invokeServiceString(String serverPath,
			Map<String, Object> paras, Map<String, Object> keysMap,int requestMode) {
		
		return HttpUtil.getString(CommonNetConfigInfo.getUrl(mNetConfig,
				serverPath), mapToBaseicValue(paras,keysMap), requestMode, mNetConfig, IHttpAccessConfig.CACHE_NO, false);
	}
	
	/**
	 * Request mode 1 is the default for overloads without a mode argument.
	 */
	public static String invokeService(String serverPath,
			Map<String, Object> params) {

		return HttpUtil.getString(CommonNetConfigInfo.getUrl(mNetConfig,
				serverPath), mapToBaseicValue(params), 1, mNetConfig, IHttpAccessConfig.CACHE_NO, false);
	}

	public static String invokeService(String serverPath,
			Map<String, Object> params, INetConfig netConfig) {

		return HttpUtil.getString(CommonNetConfigInfo.getUrl(netConfig,
				serverPath), mapToBaseicValue(params), 1, netConfig, IHttpAccessConfig.CACHE_NO, false);
	}

	public static String invokeServiceFile(String serverPath,
			List<FileParam> params) {

		return HttpUtil.getResponseFile(CommonNetConfigInfo.getUrl(mNetConfig,
				serverPath), params, mNetConfig);
	}

	public static String invokeServiceFile(String serverPath,
			List<FileParam> params, INetConfig netConfig) {

		return HttpUtil.getResponseFile(CommonNetConfigInfo.getUrl(netConfig,
				serverPath), params, netConfig);
	}

	/**
	 * @Title: invokeService
	 * @Description: 连接远程服务器请求服务
	 * @param serverPath
	 *            :调用服务url(http://servers/
	 *            {Request==>调用具体方法(send.html;get.html)})
	 * @param params
	 *            请求方法的参数
	 * @param type
	 *            返回对象类型
	 * @param <T>
	 * @return T 返回服务调用返回对象T类型值
	 */
	public static <T> T invokeService(String serverPath,
			Map<String, Object> params, Class<T> type) {
		return invokeService(serverPath, params, type, mNetConfig);
	}
	
	/**
	 * @Title: invokeService
	 * @Description: 连接远程服务器请求服务
	 * @param serverPath
	 *            :调用服务url(http://servers/\{Request==>调用具体方法(send.html;get.html)})
	 * @param params
	 *            请求方法的参数
	 * @param type
	 *            返回对象类型
	 * @param <T>
	 * @return T 返回服务调用返回对象T类型值
	 */
	public static <T> T invokeService(String serverPath,
			Map<String, Object> params, Class<T> type, int requestMode) {
		return invokeService(serverPath, params, type, mNetConfig, requestMode);
	}
	
	/**
	 * @Title: invokeService
	 * @Description: 连接远程服务器请求服务
	 * @param serverPath
	 *            :调用服务url(http://servers/
	 *            {Request==>调用具体方法(send.html;get.html)})
	 * @param params
	 *            请求方法的参数
	 * @param type
	 *            返回对象类型
	 * @param netConfig
	 *            网络配置对象
	 * @param <T>
	 * @return T 返回服务调用返回对象T类型值
	 */
	public static <T> T invokeService(String serverPath,
			Map<String, Object> params, Class<T> type, INetConfig netConfig) {

		return invokeService(serverPath, params, type, netConfig, IHttpAccessConfig.CACHE_NO, false);
	}	

	/**
	 * @Title: invokeService
	 * @Description: 连接远程服务器请求服务
	 * @param serverPath
	 *            :调用服务url(http://servers/
	 *            {Request==>调用具体方法(send.html;get.html)})
	 * @param params
	 *            请求方法的参数
	 * @param type
	 *            返回对象类型
	 * @param netConfig
	 *            网络配置对象
	 * @param <T>
	 * @return T 返回服务调用返回对象T类型值
	 */
	public static <T> T invokeService(String serverPath, Map<String, Object> params,
			Class<T> type, INetConfig netConfig, int requestMethod) {
		String tmp = invokeService(serverPath, params, netConfig, IHttpAccessConfig.CACHE_NO, false, requestMethod);
		
		// Null when the body is empty or type is null. Unlike the seven-argument overload, a parse
		// error reaches the caller. Caching is off here.
		return (!StringUtil.isEmptyString(tmp) && type != null ? JSON.parseObject(tmp, type) : null);
	}

	/**
	 * @Title: invokeServiceList
	 * @Description: 请求返回数组对象服务
	 * @param serverPath
	 *            ：方法地址Request
	 * @param params
	 *            请求方法的参数
	 * @param subClass
	 *            返回对象类型
	 * @param <T>
	 * @return List<T> 返回服务调用对象
	 */
	public static <T> List<T> invokeServiceList(String serverPath,
			Map<String, Object> params,Class<T> subClass) {
	
		return invokeServiceList(serverPath, params, subClass,
				mNetConfig, IHttpAccessConfig.CACHE_NO, false);
		
	}
	
	/**
	 * @Title: invokeServiceList
	 * @Description: 请求返回数组对象服务
	 * @param serverPath
	 *            方法地址Request
	 * @param params
	 *            请求方法的参数
	 * @param subClass
	 *            返回对象类型
	 * @param netConfig 网络配置
	 * @param timeoutLevel 缓存策略
	 * @param forceRemote 是否强制访问远程
	 * @param <T>
	 * @return List<T> 返回服务调用对象
	 */
	public static <T> List<T> invokeServiceList(String serverPath,
			Map<String, Object> params,Class<T> subClass,INetConfig netConfig,
					int timeoutLevel, boolean forceRemote) {
		
			String tmp = invokeService(serverPath, params, netConfig, timeoutLevel, forceRemote);
			
			// Null for an empty body or a null subClass; otherwise the body is parsed as a JSON
			// array.
			return (!StringUtil.isEmptyString(tmp) && subClass != null ? JSON.parseArray(tmp, subClass) : null);
	}
	
	public static <T> List<T> invokeServiceList(String serverPath,
			Map<String, Object> params,Class<T> subClass,INetConfig netConfig,
					int timeoutLevel, boolean forceRemote,int requestMethod) {
		
			String tmp = invokeService(serverPath, params, netConfig, timeoutLevel, forceRemote,requestMethod);
			
			return (!StringUtil.isEmptyString(tmp) && subClass != null ? JSON.parseArray(tmp, subClass) : null);
	}
	
	
	public static <T> List<T> invokeServiceListGet(String serverPath,
			Map<String, Object> params,Class<T> subClass) {
	
			// Same as the three-argument invokeServiceList, but with request mode 2 instead of 1.
			String tmp = invokeService(serverPath, params, mNetConfig, IHttpAccessConfig.CACHE_NO, false, 2);
			
			return (!StringUtil.isEmptyString(tmp) && subClass != null ? JSON.parseArray(tmp, subClass) : null);
	}

	/**
	 * @Title: invokeService
	 * @Description: 连接远程服务器
	 * @param serverPath
	 *            请求具体的方法
	 * @param params
	 *            参数
	 * @param subClass
	 *            返回对象类型
	 * @param netConfig
	 *            网络配置对象
	 * @param timeoutLevel
	 *            通讯缓存方式 通讯缓存方式 IHttpAccessConfig.CACHE_TIMEOUT_SHORT短暂缓存 IHttpAccessConfig
	 *            .CACHE_TIMEOUT_LONG长期缓存
	 * @param forceRemote
	 *            是否强制更新本地缓存
	 * @param <T>
	 * @return T 返回服务调用返回对象T类型值
	 */
	public static <T> T invokeService(String serverPath,Map<String, Object> params,
			Class<T> subClass, INetConfig netConfig,int timeoutLevel, boolean forceRemote) {
		// Defaults the request method to 1.
		return invokeService(serverPath, params, subClass, netConfig, timeoutLevel, forceRemote, 1);
	}
	
	/**
	 * An empty body gives "" for String.class and null for other types. A parse failure is
	 * swallowed: String.class gets the raw body, and other types get null.
	 */
	public static <T> T invokeService(String serverPath,Map<String, Object> params,
			Class<T> subClass, INetConfig netConfig,int timeoutLevel, boolean forceRemote, int requestMethod) {	
		   String s = invokeService(serverPath, params, netConfig, timeoutLevel, forceRemote, requestMethod);
		   
		   if(!StringUtil.isEmptyString(s) && subClass!=null) {
			   try {
				   return JSON.parseObject(s, subClass);
			   } catch (Exception e) {
				   if(subClass.getName().indexOf(String.class.getName())>=0)
					   return (T)s;
			   }
		   }
		   
		   // 无结果时，String 类型返回空串，其他类型返回 null
		   if(subClass!=null && subClass.getName().indexOf(String.class.getName())>=0)
			   return (T)"";
		   return null;
	}

	/**
	 * @Title: invokeServiceByte
	 * @Description: http方式获取byte[]
	 * @param serverPath
	 * @param params
	 * @param netConfig
	 * @return byte[]
	 */
	public static byte[] invokeServiceByte(String serverPath,
			Map<String, Object> params, INetConfig netConfig) {
		
		// Always uses request mode 1 with caching off.
		return HttpUtil.getBytes(
				CommonNetConfigInfo.getUrl(netConfig, serverPath),
				mapToBaseicValue(params), 1, netConfig, IHttpAccessConfig.CACHE_NO, false);
	}

	/**
	 * Turns params into form pairs in the map's iteration order. Null values are dropped.
	 * java.lang values become toString, e.g. Integer 5 gives "5"; anything else becomes JSON text,
	 * e.g. a List of 1 and 2 gives "[1,2]". Returns null, not an empty list, for a null or empty
	 * map.
	 */
	private static List<BasicNameValuePair> mapToBaseicValue(Map<String, Object> params) {
		List<BasicNameValuePair> list = null;

		if (params != null && params.size() > 0) {

			list = new ArrayList<BasicNameValuePair>(params.size());

			Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
			
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				if (entry.getValue() != null
						) {
					String value;
					if (entry.getValue().getClass().getName().startsWith("java.lang.")) {
						value = entry.getValue().toString();
					} else {
						// 其他参数统一做JSON转换处理
						value = JSON.toJSON(entry.getValue()).toString();
					}
					
					list.add(new BasicNameValuePair(entry.getKey().toString(), value));
					
				}
			}
		}
		return list;
	}
	
	/**
	 * Builds pairs from params as the one-map version does, then appends each keysParams entry as
	 * repeated pairs under one key. Example: {"id": ["a","b"]} adds id=a and id=b after the params
	 * pairs. Returns null only when both maps are null or empty.
	 */
	private static List<BasicNameValuePair> mapToBaseicValue(Map<String, Object> params,
			Map<String, Object> keysParams) {
		List<BasicNameValuePair> list = null;

		if (params != null && params.size() > 0) {

			list = new ArrayList<BasicNameValuePair>(params.size());

			Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
			
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				if (entry.getValue() != null
						) {
					String value;

					if (entry.getValue().getClass().getName().startsWith("java.lang.")) {
						value = entry.getValue().toString();
					} else {
						// 其他参数统一做JSON转换处理
						value = JSON.toJSON(entry.getValue()).toString();
					}
					
					list.add(new BasicNameValuePair(entry.getKey().toString(), value));
					
				}
			}
		}
		
		if(keysParams!=null && keysParams.size()>0){
			// params yields no list when it is null or empty, so one is started here.
			if(list ==null)
				list = new ArrayList<BasicNameValuePair>(keysParams.size());
			//重复key,value
			Iterator<Map.Entry<String, Object>> iter = keysParams.entrySet().iterator();
			
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				if (entry.getValue() != null) {
					
					// A value that is not a List fails at this cast, and non-String elements fail
					// in the loop below.
					@SuppressWarnings("unchecked")
					List<String> values =(List<String>)entry.getValue();
					
					for(String value:values){
						list.add(new BasicNameValuePair(entry.getKey().toString(), value));
					}
				}
			}
			
		}
		
		return list;
	}

	/**
	 * @Title: invokeServiceByte
	 * @Description: http方式获取byte[]
	 * @param serverPath
	 * @param params
	 * @param netConfig
	 * @param timeoutLevel
	 *            通讯缓存方式 IHttpAccessConfig.CACHE_TIMEOUT_SHORT短暂缓存 IHttpAccessConfig
	 *            .CACHE_TIMEOUT_LONG长期缓存
	 * @param forceRemote
	 *            是否强制更新本地缓存
	 * @return byte[]
	 */
	public static byte[] invokeServiceByte(String serverPath,
			Map<String, Object> params, INetConfig netConfig, int timeoutLevel,
			boolean forceRemote) {
		return HttpUtil.getBytes(
				CommonNetConfigInfo.getUrl(netConfig, serverPath),
				mapToBaseicValue(params), 1, netConfig,
				timeoutLevel, forceRemote);
	}

	/**
	 * @Title: invokeService
	 * @Description: http方式获取String对象
	 * @param serverPath
	 * @param params
	 * @param netConfig
	 * @param timeoutLevel
	 *            通讯缓存方式 IHttpAccessConfig.CACHE_TIMEOUT_SHORT短暂缓存 IHttpAccessConfig
	 *            .CACHE_TIMEOUT_LONG长期缓存
	 * @param forceRemote
	 *            是否强制更新本地缓存
	 * @return String
	 */
	public static String invokeService(String serverPath,
			Map<String, Object> params, INetConfig netConfig, int timeoutLevel,
			boolean forceRemote) {
		return HttpUtil.getString(
				CommonNetConfigInfo.getUrl(netConfig, serverPath),
				mapToBaseicValue(params), 1, netConfig,
				timeoutLevel, forceRemote);
	}

	/**
	 * @Title: invokeService
	 * @Description: http方式获取String对象(扩展）
	 * @param serverPath
	 * @param params
	 * @param netConfig
	 * @param timeoutLevel
	 * @param forceRemote
	 * @param requestMethod
	 * @return String
	 */
	public static String invokeService(String serverPath,
			Map<String, Object> params, INetConfig netConfig, int timeoutLevel,
			boolean forceRemote,int requestMethod) {
		return HttpUtil.getString(
				CommonNetConfigInfo.getUrl(netConfig, serverPath),
				mapToBaseicValue(params), requestMethod, netConfig,
				timeoutLevel, forceRemote);
	}
	
	/**
	 * @Title: invokeService
	 * @Description: http方式获取String对象
	 * @param serverPath
	 * @param params
	 * @param timeoutLevel
	 *            通讯缓存方式 IHttpAccessConfig.CACHE_TIMEOUT_SHORT短暂缓存 IHttpAccessConfig
	 *            .CACHE_TIMEOUT_LONG长期缓存
	 * @param forceRemote
	 *            是否强制更新本地缓存
	 * @return String
	 */
	public static String invokeService(String serverPath,
			Map<String, Object> params, int timeoutLevel, boolean forceRemote) {
		return HttpUtil.getString(
				CommonNetConfigInfo.getUrl(mNetConfig, serverPath),
				mapToBaseicValue(params), 1, mNetConfig,
				timeoutLevel, forceRemote);
	}
	
	/**
	 * @Title: invokeService
	 * @Description: http方式获取JSONObject对象
	 * @param serverPath
	 * @param params
	 * @param netConfig
	 * @param timeoutLevel
	 * @param forceRemote
	 * @param requestMethod
	 * @return JSONObject
	 */
	public static JSONObject invokeServiceJSON(String serverPath,
			Map<String, Object> params, INetConfig netConfig, int timeoutLevel,
			boolean forceRemote,int requestMethod) {
		String temp = HttpUtil.getString(CommonNetConfigInfo.getUrl(netConfig, serverPath),
				mapToBaseicValue(params), requestMethod, netConfig,
				timeoutLevel,forceRemote);
		// Null for an empty body; otherwise the body is parsed as a JSON object.
		return !StringUtil.isEmptyString(temp) ? JSON.parseObject(temp) :null;
	}
}
