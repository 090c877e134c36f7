/*
 * Sends the app-wide list-change broadcast: the static sendBroadcast packs a course id, a change
 * type and a result flag into an intent under LIST_DATA_CHANGE_ACTION; an instance only stores a
 * context.
 */
package com.syrotro.train.androidapp.ui.broadcast;

import android.content.Context;
import android.content.Intent;

public class DataChangeBroadcast {
	public static final String LIST_DATA_CHANGE_ACTION = "train_list_data_change";
	public static final String TYPE_COLLECTION = "conllection";
	public static final String TYPE_ORDER = "order";
	private Context context;

	public DataChangeBroadcast(Context context){
		this.setContext(context);
	}
	
	/**
	 * Static, so callers need no instance; receivers match on the action string alone and read the
	 * three extras by these keys.
	 */
	public static void sendBroadcast(Context context,String courseId,String type,boolean result){
		Intent intent = new Intent(LIST_DATA_CHANGE_ACTION);
		intent.putExtra("courseId", courseId);
		intent.putExtra("type", type);
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
