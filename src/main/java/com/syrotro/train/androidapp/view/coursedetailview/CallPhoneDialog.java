/*
 * Shows a dialog with a phone number, an optional contact name, and cancel and call buttons that
 * are wired to this class's onClick. The caller fills it through setPhoneNum and setLinkMan after
 * construction. Pressing call reads the number back from the displayed text, keeps only its digits
 * and passes them to PhoneUtil.callPhone; cancel dismisses the dialog.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.PhoneUtil;
import com.syrotro.train.androidapp.R;

import java.util.regex.Pattern;

/**
 * 弹出选择拨打电话界面
 * 
 *
 */
public class CallPhoneDialog extends Dialog implements View.OnClickListener{

	private TextView phoneNumTv;
	
	private TextView linkman;
	
	private TextView cancelTv;
	
	private TextView callTv;
	
	private LinearLayout linkmanlayout;
	
	private Context context;
	
	public CallPhoneDialog(Context context) {
		super(context, R.style.common_dialog);
		this.context = context;
		initView(context);
	}

	/**
	 * The views are looked up on the dialog itself, so setContentView has to come before every
	 * findViewById call here.
	 */
	private void initView(Context context) {
		LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.phone_view_layout, null);
		this.setContentView(ll);
		
		linkmanlayout = (LinearLayout) findViewById(R.id.linkmanlayout);
		linkman = (TextView) findViewById(R.id.linkman);
		
		phoneNumTv = (TextView) findViewById(R.id.phone_num);
		
		cancelTv = (TextView) findViewById(R.id.phone_cancel);
		cancelTv.setText("取消");
		
		cancelTv.setOnClickListener(this);
		
		callTv = (TextView) findViewById(R.id.phone_call);
		callTv.setText("呼叫");
		callTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(callTv)){
			String phoneNum = phoneNumTv.getText().toString();
			// Every non-digit character is removed, so "010-1234 5678" becomes "01012345678"; the
			// dialog stays open after the call is started.
			String regEx="[^0-9]";
			Pattern p = Pattern.compile(regEx); 
		    String num = p.matcher(phoneNum).replaceAll("").trim(); 
		    Log.e("CallPhoneDialog", "num: " + num);
		    PhoneUtil.callPhone(context, num);
		}else if(v.equals(cancelTv)){
			this.dismiss();
		}
	}
	
	/**
	 * 设置电话
	 * @param phoneNum
	 */
	public void setPhoneNum(String phoneNum){
		phoneNumTv.setText(phoneNum);
	}
	
	/**
	 * 设置联系人
	 * @param linkMan
	 */
	public void setLinkMan(String linkMan){
		// The contact row is switched to visible only here, so a dialog that never gets a contact
		// name keeps the visibility the layout gives that row.
		linkmanlayout.setVisibility(View.VISIBLE);
		linkman.setText(linkMan);
	}
}
