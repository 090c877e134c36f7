package com.syrotro.train.androidapp.ui.test.util.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.test.util.MsgUtils;

import java.util.HashMap;

public class HandlerUtils {
	
	public static void handleWebData(Context context, HashMap result,Handler handler,
			HandlerCallBack handlerCallBack) throws Exception {
		// http请求获取到之后，关闭进度条
		MsgUtils.hideProgressDialog();
		String info = "网络异常，请稍后再试。";

		if (result != null) {
			if (result.containsKey("resultValue")) {
				Object obj = result.get("resultValue");
				if (obj instanceof ReturnVO) {
					ReturnVO returnvo = (ReturnVO) obj;
					// An empty fastjson array fails this test and is judged further down by its
					// string form.
					if (returnvo.getData() instanceof JSONArray && ((JSONArray) returnvo.getData()).size() > 0) {
						handlerCallBack.toDo(returnvo);
						// 当返回数据为一个org.json的JSONArray对象时候
					} else if (returnvo.getData() instanceof org.json.JSONArray
							&& (org.json.JSONArray) returnvo.getData() != null) {
						handlerCallBack.toDo(returnvo);
					} else if (returnvo.getData() instanceof JSONObject && (JSONObject) returnvo.getData() != null) {
						// 数据不为空的话会直接跳转到do里面的方法
						handlerCallBack.toDo(returnvo);
					} else {
						String content = String.valueOf(returnvo.getData());
						// Null data prints as "null", so it takes this branch; the server's msg is
						// shown, or a fixed empty-content text when msg is empty.
						if (TextUtils.isEmpty(content) || "null".equals(content)) {
							info = returnvo.getMsg();
							if (TextUtils.isEmpty(info)) {
								info = "内容为空";
							}
							MsgUtils.showWarningDialog(context, handler, info, null);
						} else {
							handlerCallBack.toDo(returnvo);
						}
					}
				} else {
					MsgUtils.showWarningDialog(context, handler, info, null);
				}
			} else {
				MsgUtils.showWarningDialog(context, handler, info, null);
			}
		} else {
			MsgUtils.showWarningDialog(context, handler, info, null);
		}
	}
	
	
	public interface HandlerCallBack {
		public void toDo(Object dataList) throws Exception;
	}

}
