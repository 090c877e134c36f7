package com.syrotro.smartfast.android.remote;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrotro.smartfast.android.exception.ClientConnectException;
import com.syrotro.smartfast.android.exception.ClientTimeoutException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 获得网络数据代理
 */

public class AccessServerBCProxy implements InvocationHandler {

	public final static int ACCESS_SERVICE_TIME_OUT = -1;
	public final static int ACCESS_SERVICE_NORMAL = 0;
	public final static int NOT_NET_WORK = 5;
	public final static int ACCESS_SERVICE_REFUSE = 2;
	public final static int ACCESS_SERVICE_OCCUR_UNKNOW_EXCEPTION = 3;
	public final static int ACCESS_SERVICE_OCCUR_KNOW_EXCEPTION = 4;
	
	public final static int REQUEST_TIME_OUT_EXCEPTION = 11;
	public final static int REQUEST_CONNECT_EXCEPTION = 12;
	
	private Object target;
	private boolean isNeedCache = false;

	public AccessServerBCProxy(boolean isNeedCache) {
		this.isNeedCache = isNeedCache;
	}

	/**
	 * Each proxy gets a handler of its own for its target, so proxies made earlier keep theirs. The
	 * proxy implements only interfaces the target's own class lists, not its superclasses'.
	 */
	public Object getProxyInstance(Object target) {
		AccessServerBCProxy handler = new AccessServerBCProxy(isNeedCache);
		handler.target = target;
		Object proxyInstance = Proxy.newProxyInstance(
				target.getClass().getClassLoader(), target.getClass()
						.getInterfaces(), handler);
		return proxyInstance;
	}

	/**
	 * 在新线程中调用目标方法；倒数第二个参数为回调 Handler，最后一个参数为消息 what 值
	 */
	public Object invoke(final Object proxy, final Method method, final Object[] args) {
		// Needs at least two arguments: the second-last must be a Handler or null, and the last
		// should be an Integer. The call runs on a new thread and null is returned at once, so
		// proxied methods need non-primitive return types. A null for a primitive return makes the
		// proxy throw NullPointerException.
		final Handler mHandler = (Handler) args[args.length-2];

		new Thread(){
			public void run() {
				int requestStatusCode=0 ;
				Map<String, Object> result =new HashMap<String, Object>();
				try {
					Object obj = method.invoke(target, args);
					result.put("resultValue", obj);
				
				} catch (Exception e) {
					// Method.invoke wraps the target's exception, so the real one is the cause.
					// Any other failure gives the unknown-exception code, with no "resultValue".
					if(e.getCause() instanceof ClientConnectException)
						requestStatusCode = REQUEST_CONNECT_EXCEPTION;
					else if(e.getCause() instanceof ClientTimeoutException)
						requestStatusCode = REQUEST_TIME_OUT_EXCEPTION;
					else
						requestStatusCode = ACCESS_SERVICE_OCCUR_UNKNOW_EXCEPTION;
					 
					Log.i("mylife", "发生未知exception --" + e.getMessage());
					e.printStackTrace();
				}
				
				result.put("requestStatusCode", requestStatusCode);

				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					try {
						// A non-Integer last argument is only logged, and the message still goes
						// out with the what given by obtainMessage.
						msg.what = (Integer) args[args.length - 1];
					} catch (Exception e) {
						Log.i("mylife", "发生异常  method name is" + method.getName());
						e.printStackTrace();
					}

					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
		}.start();

		return null;
	}
}
