/*
 * Fills and opens the ShareSDK one-key share dialog from a ShareMessage. Each instance holds one
 * OnekeyShare and a page view inflated in the constructor, and that view serves as the edit-page
 * background. getShareMessage builds a message from fixed literals plus two resource strings. The
 * three public show methods all call the private showShare with no platform and no view capture.
 * They differ only in the silent flag and in whether a callback is passed.
 */
package com.syrotro.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.syrotro.train.androidapp.R;

import com.syrotro.train.androidapp.model.ShareMessage;

public class ShareUtil {

	public OnekeyShare oks;
	private Context context;
	private boolean shareFromQQLogin = false;
	private View pageView;
	
	public ShareUtil(Context context,int pageLayoutId){
		this.context = context;
		// With a null parent, layout params on the page layout's root are not applied.
		pageView = LayoutInflater.from(context).inflate(pageLayoutId, null);
		oks = new OnekeyShare();
	}
	
	/**
	 * The flag goes straight to the OnekeyShare constructor.
	 */
	public ShareUtil(Context context,int pageLayoutId,boolean isNoWeiBo){
		this.context = context;
		pageView = LayoutInflater.from(context).inflate(pageLayoutId, null);
		oks = new OnekeyShare(isNoWeiBo);
	}
	
	public ShareMessage getShareMessage(){
		ShareMessage shareMessage = new ShareMessage();
		shareMessage.setNotification("软件标题");
        shareMessage.setTitle("这是分享的标题");
        shareMessage.setTitleUrl("这是分享标题的网络连接，只有人人和QQ空间适用");
        shareMessage.setText("这是分享内容");
        shareMessage.setImagePath("图片本地路径");
        shareMessage.setImageUrl("图片网络路径");
        shareMessage.setUrl("http://www.baidu.com");
        shareMessage.setFilePath("要分享的应用的本地路径");
        // Only comment and site come from resources; the other fields are literals.
        shareMessage.setComment(context.getString(R.string.share));
        shareMessage.setSite(context.getString(com.syrotro.common.view.R.string.app_name));
        shareMessage.setSiteUrl("http://mob.com");
        
        shareMessage.setVenueName("ShareSDK");
        shareMessage.setVenueDescription("This is a beautiful place!");
		return shareMessage;
	}
	
	/**
	 * Read on every showShare call, so it must be set before showing to take effect.
	 */
	public void setShareFromQQLogin(boolean shareFromQQLogin) {
		this.shareFromQQLogin = shareFromQQLogin;
	}
	
	public void showShare(ShareMessage shareMessage){
		showShare(false, null, false, shareMessage,null);
	}
	

	/**
	 * Same as the plain overload except the silent flag is true.
	 */
	public void showShareSilent(ShareMessage shareMessage){
		showShare(true, null, false, shareMessage,null);
	}
	
	public void showShare(ShareMessage shareMessage,PlatformActionListener oneKeyShareCallback){
		showShare(false, null, false, shareMessage,oneKeyShareCallback);
	}
	
	private void showShare(boolean silent, String platform, boolean captureView,ShareMessage shareMessage,PlatformActionListener oneKeyShareCallback) {
		oks.setNotification(com.syrotro.train.androidapp.R.drawable.app_logo,shareMessage.getNotification());
        oks.setTitle(shareMessage.getTitle());
        oks.setTitleUrl(shareMessage.getTitleUrl());
        oks.setText(shareMessage.getText());
        // All public callers pass false, so the image path and URL are always used and the page
        // view is never shared.
        if (captureView) {
        	oks.setViewToShare(pageView);
        } else {
            oks.setImagePath(shareMessage.getImagePath());
           oks.setImageUrl(shareMessage.getImageUrl());
        }
       
        oks.setUrl(shareMessage.getUrl());
        oks.setFilePath(shareMessage.getFilePath());
        oks.setComment(shareMessage.getComment());
        oks.setSite(shareMessage.getSite());
        oks.setSiteUrl(shareMessage.getSiteUrl());
        oks.setVenueName(shareMessage.getVenueName());
        oks.setVenueDescription(shareMessage.getVenueDescription());


        oks.setSilent(silent);

        oks.setShareFromQQAuthSupport(shareFromQQLogin);

        // Always null from the public callers, so no platform is preselected.
        if (platform != null) {
        	oks.setPlatform(platform);
        }
        
        oks.setDialogMode();
        // A null callback skips setCallback entirely.
        if (oneKeyShareCallback != null) {
        	oks.setCallback(oneKeyShareCallback);
        }
        oks.setEditPageBackground(pageView);
        oks.show(context);
}
}
