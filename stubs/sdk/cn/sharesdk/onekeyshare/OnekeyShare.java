package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare (the app's customised copy, with the OnekeyShare(boolean)
 * constructor). No share page or platform is reached: it keeps what it is given, show() logs it
 * (tag OnekeyShare) and reports the share as done to its callback on the main thread, with the
 * shared fields as the result.
 */
public class OnekeyShare {

	private static final int ACTION_SHARE = 9;
	private static final String DEFAULT_PLATFORM = "OnekeyShare";

	private boolean noWeiBo;
	private HashMap<String, Object> fields = new HashMap<String, Object>();
	private int notificationIcon;
	private String notificationTitle;
	private View viewToShare;
	private View editPageBackground;
	private boolean silent;
	private boolean shareFromQQAuthSupport;
	private boolean dialogMode;
	private String platform;
	private PlatformActionListener callback;

	public OnekeyShare() {
	}

	public OnekeyShare(boolean noWeiBo) {
		this.noWeiBo = noWeiBo;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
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
		this.viewToShare = viewToShare;
	}

	public void setEditPageBackground(View editPageBackground) {
		this.editPageBackground = editPageBackground;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShareFromQQAuthSupport(boolean shareFromQQAuthSupport) {
		this.shareFromQQAuthSupport = shareFromQQAuthSupport;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Log.i(DEFAULT_PLATFORM, "share " + fields);
		final PlatformActionListener listener = callback;
		if (listener == null) {
			return;
		}
		final Platform done = new Platform(platform == null ? DEFAULT_PLATFORM : platform);
		final HashMap<String, Object> res = new HashMap<String, Object>(fields);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(done, ACTION_SHARE, res);
			}
		});
	}
}
