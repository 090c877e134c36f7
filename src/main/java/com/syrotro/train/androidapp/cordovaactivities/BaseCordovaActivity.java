/*
 * Base for the Cordova screens: shows a loading indicator on create and hides it once the page
 * finishes or fails. It also wraps the web view in a vertical LinearLayout, root, so that
 * subclasses can put a bar above it.
 */
package com.syrotro.train.androidapp.cordovaactivities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrotro.train.androidapp.utils.TrainMsgUtil;

import org.apache.cordova.CordovaActivity;

public class BaseCordovaActivity extends CordovaActivity {

	protected boolean autoShowLoadingMsg = true;
	
	private String currentUrl = "";
	// Holds the web view; the screens add their title bar above it at index 0.
	protected LinearLayout root;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses can turn this off by clearing autoShowLoadingMsg. onMessage then stops hiding
		// the indicator too.
		if (this.autoShowLoadingMsg) {
			TrainMsgUtil.showLoading(this);
		}
	}
	@Override
	protected void createViews() {
		super.createViews();
		// Takes the web view out of the parent Cordova placed it in and puts it in root. With
		// height 0 and weight 1, it fills whatever space the bar leaves.
		View webView = appView.getView();
		((ViewGroup) webView.getParent()).removeView(webView);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		setContentView(root);
	}
    @Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void loadUrl(String url) {
		// A null URL is stored as an empty string.
		currentUrl = url==null?"":url;
		super.loadUrl(url);
	}
	
	@Override
	public Object onMessage(String id, Object data) {
		if (this.autoShowLoadingMsg) {
			// A failed load and a finished load both hide the indicator. Every message is still
			// passed on to Cordova.
			if ("onReceivedError".equals(id)) {
				TrainMsgUtil.hideLoading();
			} else if ("onPageFinished".equals(id)) {
				TrainMsgUtil.hideLoading();
			}
		}
		return super.onMessage(id, data);
	}
	
	
}
