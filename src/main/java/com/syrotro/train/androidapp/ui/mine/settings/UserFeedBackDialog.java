/*
 * Collects a feedback text of at most 140 characters in a dialog and sends it to SettingServiceBC.
 * The top view's submit button runs submitOnClick, which shows a progress dialog and gives it
 * submit as its task. submit checks the text, builds a FeedbackVO from the logged-in user and
 * calls saveFeedback with sendUserFeedbackFinish. That handler closes the progress dialog, then
 * either clears the text and dismisses the dialog or shows a failure toast. The back button
 * dismisses at once when the text is empty and asks for confirmation otherwise.
 */
package com.syrotro.train.androidapp.ui.mine.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.KeyBoardUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.ISettingServiceBC;
import com.syrotro.train.androidapp.bc.SettingServiceBC;
import com.syrotro.train.androidapp.model.FeedbackVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.Map;

/**
 * 用户反馈
 */	
public class UserFeedBackDialog extends Dialog implements View.OnFocusChangeListener,View.OnClickListener{
	/**
	 * The what value passed to saveFeedback together with the result handler.
	 */
	static final int USERFEEDBACK_HANDLE = 1;

	private ISettingServiceBC settingServiceBC;
	private Handler sendUserFeedbackFinish;	
	private EditText feedBackText;

	private TopView topView;
	
	private Context context;

	public UserFeedBackDialog(Context context) {
		super(context, R.style.dialog_no_title);
		
		// The layout must be set before initView, whose findViewById calls depend on it.
		setContentView(R.layout.setting_user_feedback);
		
		this.context = context;
		initView();
		
		initHandler();
	}
	
	/**
	 * Character limit that textWatcher enforces.
	 */
	int num = 140;
	private void initHandler() {
		this.sendUserFeedbackFinish = new Handler(){
					
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The progress dialog closes on every reply, even one with no obj; only a
						// non-null obj leads to a toast.
						MsgUtil.dismissProgressDialog();
						if (msg.obj != null) {
							Object      obj = msg.obj;
							Map<String, Object> result = (Map<String, Object>) obj;
							ReturnVO returnVO = null;
							if(result.get("resultValue") != null){
								returnVO = (ReturnVO) result.get("resultValue");
							}
							
							// Code 0 is the only success: the keyboard is hidden, the text cleared
							// and the dialog dismissed. Code 1, any other code or a missing
							// resultValue all show the same failure toast and keep the text for
							// resending.
							if (returnVO != null && returnVO.getCode() == 0) {
								KeyBoardUtil.publicHideKeyWord(UserFeedBackDialog.this.context);
								CommonUI.showToast(context, "发送成功，感谢反馈！");
								feedBackText.setText("");
								dismiss();
							} else if (returnVO != null && returnVO.getCode() == 1) {
								CommonUI.showToast(context, "发送失败，如需，请您再次发送！");
							} else {
								CommonUI.showToast(context, "发送失败，如需，请您再次发送！");
							}							
						}						
				}
		};
	}
	private void initView(){
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("意见反馈");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setText("提交");
		topView.getRightView().setTag(Integer.valueOf(3));
		topView.getRightView().setBackgroundDrawable(null);
		topView.getRightView().setOnClickListener(this);
		feedBackText = (EditText)findViewById(R.id.feedback_text);
		// The watcher needs feedBackText already bound, because it reads and resets that field's
		// selection.
		feedBackText.addTextChangedListener(textWatcher); 
		feedBackText.setOnFocusChangeListener(this);
	}
	
	public void submitOnClick(){
		//发送等待			
		MsgUtil.showProgressDialog(context, "请稍候..",sendUserFeedbackFinish
                , new Runnable() {
            @Override
            public void run() {
            	submit();
            }
        });		
	}
	
	private void submit(){
		String text = feedBackText.getText().toString();
		if(StringUtil.isNullOrEmpty(text)){
			CommonUI.showToast(context, "请输入反馈内容。");
			// On empty input no request is sent and no reply will close the progress dialog, so it
			// is closed here instead.
			MsgUtil.dismissProgressDialog();
			return;
		}
		getAppVersionCode(context);
		FeedbackVO feedbackVO =setFeedbackVo();		
		if(feedbackVO != null){
			AccessServerBCProxy proxy = new AccessServerBCProxy(false);
			// A new proxy is built on every submit.
			settingServiceBC = (ISettingServiceBC)proxy.getProxyInstance(new SettingServiceBC());
			settingServiceBC.saveFeedback(feedbackVO, sendUserFeedbackFinish, USERFEEDBACK_HANDLE);
		}
	}
	/**
	 * 获取当前版本.
	 * @param context
	 * @return String
	 */
	private String getAppVersionCode(Context context) {
		// Returns the part of versionName before the first "-", so "2.3.1-beta" gives "2.3.1". A
		// name without "-", a null name or a failed lookup returns the empty default.
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String versionName = info.versionName;	
			if(null!=versionName && versionName.indexOf("-")>=0){
				version = versionName.substring(0, versionName.indexOf("-"));
			}				
		} catch (Exception e) {
			e.printStackTrace();
		} 	
		return version;
	}
	
	private FeedbackVO setFeedbackVo(){		
		TrainUserVO user= UserInfoUtil.getUser();
	    FeedbackVO feedbackVO = new FeedbackVO();
	    String    text = feedBackText.getText().toString();
	    
	    feedbackVO.setFeedbackUserId(user.getId());
	    // Account type 2 copies the nickname and phone number from getTrainParentsUser, type 1
	    // sets an empty nickname, and any other type leaves both unset.
	    if(user.getAccountType() == 1){
	    	feedbackVO.setFeedbackUserNickName("");
	    	feedbackVO.setFeedbackUserNickName("");
	    }
	    else if(user.getAccountType() == 2){
	    	feedbackVO.setFeedbackUserNickName(user.getTrainParentsUser().getNickName());
	    	feedbackVO.setPhoneNum(user.getTrainParentsUser().getPhoneNum());
	    }
	    
	    // Both times are sent as empty strings.
	    feedbackVO.setFeedBackTime("");
	    feedbackVO.setReplayTime("");
	    feedbackVO.setText(text);
	    
		return feedbackVO;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v.equals(feedBackText)){
		}
	}
	
	private void onBackClick(){
		// With nothing typed the dialog closes at once. Otherwise a confirm dialog asks first, and
		// only button code 0 dismisses.
		if (TVUtils.getValue(feedBackText).length()<1) {
			dismiss();
			
		} else {
			SimpleDiloag.oKCancelDialog(context, "温馨提示", "是否放弃您输入的信息？", new SimpleDiloag.DialogSimpleInterface() {
                @Override
                public void buttonCallBack(int buttonCode) {
                    switch (buttonCode) {
                        case 0:
                        	dismiss();
                            break;

                        default:
                            break;
                    }
                }
            });
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_leftbutton:
                onBackClick();
                break;
            case R.id.top_rightbutton:
                submitOnClick();
            	break;
        }
    }
    
    
    TextWatcher textWatcher = new TextWatcher() {
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
  
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
  
        }  
        private int selectionStart;  
        private int selectionEnd;  
        @Override  
        public void afterTextChanged(Editable s) {
            int number=num-s.length();  
            selectionStart = feedBackText.getSelectionStart();  
            selectionEnd = feedBackText.getSelectionEnd();  
            // Past num characters, the span from one before the selection start to the selection
            // end is removed, which drops the character just before the cursor. The trimmed text
            // is set back and the cursor is placed at the old selection end.
            if (s.length() > num) {  
                s.delete(selectionStart - 1, selectionEnd);  
                int tempSelection = selectionEnd;  
                feedBackText.setText(s);  
                feedBackText.setSelection(tempSelection);
            }
        }  
    }; 

}
