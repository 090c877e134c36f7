/*
 * Runs a draw web page in a WebView, picks up share details that the page puts into the URLs of
 * resources it loads, and shares them when the top bar's right button is tapped. onCreate builds a
 * proxied lottery service and reads two intent extras, then sets up the handler before the views.
 * The WebView client parses "#sortition:" fragments into the four share fields, which
 * setShareMessage reads later. Tapping share both records the share on the server, whose reply
 * arrives on the handler, and opens the share sheet without waiting for that reply.
 */
package com.syrotro.train.androidapp.ui.lottery;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.ILotteryBC;
import com.syrotro.train.androidapp.bc.LotteryBC;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 分享页面.
 */
public class BallotActivity extends TrainBaseActivity {
    TopView topView;

    WebView mWebView;
    /**
     * Built when the activity object is constructed, so it uses whatever FrameConfig.server holds
     * at that moment.
     */
    String url = FrameConfig.server + "/sortition/start.html?platform=android";

    //抽签页面传回的分享信息
    String shareTitle, shareContent, shareUrl, shareImg;

    //分享
    ILotteryBC lotteryBC;
    /**
     * Read from the launching intent and passed unchanged to saveDrawShareRecord; either is null
     * if its extra was not supplied.
     */
    String activityId, equipmentNum;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ballot_activity);

        AccessServerBCProxy accessServerBCProxy = new AccessServerBCProxy(true);
        this.lotteryBC = (ILotteryBC) accessServerBCProxy.getProxyInstance(new LotteryBC());

        activityId = getIntent().getStringExtra("activityId");//页面传参
        equipmentNum = getIntent().getStringExtra("equipmentNum");//页面传参

        // The handler must exist before initView wires the share button, because the click passes
        // this handler to saveDrawShareRecord.
        initHandler();
        initView();
    }

    final int SAVE_DRAW_SHARE_RECORD = 101;

    private void initHandler() {
        this.handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case SAVE_DRAW_SHARE_RECORD:
                        // The reply is expected to be a Map holding a ReturnVO under
                        // "resultValue"; a code of 0 is only logged, and every other result, or a
                        // missing ReturnVO, is ignored.
                        Map retMap = (Map) msg.obj;
                        ReturnVO rv = (ReturnVO) retMap.get("resultValue");
                        if (rv != null && rv.getCode() == 0) {
                            System.out.println("--------分享成功");
                        }
                        break;
                }
            }
        };
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        initTopView();

        mWebView = (WebView) findViewById(R.id.webview);
        // Exposes InJavaScriptLocalObj to page scripts as window.local_obj; the script injected in
        // onLoadResource calls its showSource.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.getSettings().setJavaScriptEnabled(true);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                topView.getMidView().setText(title);
            }
        };
        mWebView.setWebChromeClient(wvcc);

        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded back into this same WebView, and returning true stops
                // the system from handling the link.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs on every resource load and sends the page's current HTML to showSource,
                // which only logs it.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                if (url.contains("#sortition:")) {
                    // 格式: 标题__内容__图片__链接
                    String[] strs = url.split("#sortition:")[1].split("__");
                    if (strs.length > 2) {
                        try {
                            shareTitle = URLDecoder.decode(strs[0], "utf-8");
                            shareContent = URLDecoder.decode(strs[1], "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            shareTitle = "新春吉祥，一起为孩子抽枚幸运签，抢新春福袋。";
                            shareContent = "新春吉祥，一起为孩子抽枚幸运签，抢新春福袋。";
                            e.printStackTrace();
                        }
                        shareImg = strs[2];
                        if (strs.length > 3) {
                            shareUrl = strs[3];
                        }
                    }
                } else {
                    // The default handling runs only for URLs that carry no share data.
                    super.onLoadResource(view, url);
                }

            }
        };
        mWebView.setWebViewClient(wvc);

        mWebView.loadUrl(url);
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            Log.d("HTML", html);
        }
    }

    private void initTopView() {
        topView = (TopView) findViewById(R.id.top_view);
        topView.getLeftView().setVisibility(View.VISIBLE);

        topView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topView.getRightView().setText("分享");
        topView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording and sharing are independent: share() runs at once, whatever the server
                // later replies.
                lotteryBC.saveDrawShareRecord(activityId, equipmentNum, handler, SAVE_DRAW_SHARE_RECORD);
                share();
            }
        });
    }

    private void share() {
        ShareUtil shareUtil = new ShareUtil(context,R.layout.ballot_activity,true);
        ShareMessage shareMessage = new ShareMessage();
		try {
            shareUtil.showShare(setShareMessage(shareMessage));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享设置 
	 * @throws IOException 
	 */
	private ShareMessage setShareMessage(ShareMessage shareMessage) throws IOException {
		if (shareMessage == null) shareMessage = new ShareMessage();
		shareMessage.setNotification("贝课");//分享消息
		shareMessage.setTitle(shareTitle);//分享标题
		if(shareUrl != null && shareUrl.indexOf("http://") > -1){
			shareUrl = shareUrl.replace("http://", "");
		}
		shareMessage.setUrl(shareUrl);//分享链接
		shareMessage.setText(shareContent);//分享内容

		// The bundled image is written to the cache only when the file is missing, but its path is
		// set even if that write failed. The remote image URL is set alongside it.
		File Pic = new File(Const.CACHE_PATH + "/ballot_share_img" + ".png");
		if (!Pic.exists()) {
			String picName = "ballot_share_img";
			Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballot_share_img);
            saveMyBitmap(bit, picName);
		}
		shareMessage.setImagePath(Pic.getPath());
        shareMessage.setImageUrl(shareImg);
		return shareMessage;
	}

    /**
     * Writes the bitmap as a PNG named bitName into Const.CACHE_PATH, replacing any existing file.
     * If the file cannot be opened it returns without writing; flush and close errors are only
     * logged.
     */
    public void saveMyBitmap(Bitmap mBitmap, String bitName) {
        File f = new File(Const.CACHE_PATH + "/" + bitName + ".png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
