/*
 * Shows the registration agreement by loading FrameConfig.server plus a fixed page path into a
 * WebView. The title comes from the "title" extra or a default, and the back view closes the
 * screen.
 */
package com.syrotro.train.androidapp.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;

public class RegisterProtocol extends TrainBaseActivity {

	private TopView topView;
	private WebView mWebView;
	/**
	 * Built when the instance is created, from whatever FrameConfig.server holds at that moment.
	 */
	private String url = FrameConfig.server + "/views/user/registerProtocol.html";
	String title ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_protocol);
		// Read before initView because initTopView uses it for the heading.
		title = getIntent().getStringExtra("title");
		initView();

	}

	private void initView() {
		initTopView();
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.loadUrl(url);
	}

	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterProtocol.this.finish();
			}
		});
		topView.getMidView().setText(title == null ? "贝课注册协议" : title);
	}
}
