package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare (the app's customised copy, with the OnekeyShare(boolean)
 * constructor). No share page, notification or platform is reached: it keeps the fields it is
 * given to share, show() logs them (tag OnekeyShare) and reports the share as done to its
 * callback, with those fields as the result.
 */
public class OnekeyShare {

	private static final String TAG = "OnekeyShare";
	private static final int ACTION_SHARE = 9;

	private HashMap<String, Object> fields = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public OnekeyShare() {
	}

	public OnekeyShare(boolean noWeiBo) {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setImagePath(String imagePath) {
		fields.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setFilePath(String filePath) {
		fields.put("filePath", filePath);
	}

	public void setComment(String comment) {
		fields.put("comment", comment);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		fields.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		fields.put("venueDescription", venueDescription);
	}

	public void setViewToShare(View viewToShare) {
	}

	public void setEditPageBackground(View editPageBackground) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareFromQQAuthSupport(boolean shareFromQQAuthSupport) {
	}

	public void setPlatform(String platform) {
	}

	public void setDialogMode() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Log.i(TAG, "share " + fields);
		if (callback != null) {
			callback.onComplete(new Platform(), ACTION_SHARE, new HashMap<String, Object>(fields));
		}
	}
}
