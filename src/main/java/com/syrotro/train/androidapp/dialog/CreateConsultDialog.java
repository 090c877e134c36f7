/*
 * Dialog for writing a consultation text: the TopView's left view backs out, its right view
 * submits, and an EditText holds the text. Submitting blank or whitespace-only text shows a toast
 * and keeps the dialog open. Otherwise the text goes to the SureOnClickListener if one is set, and
 * the dialog closes. Backing out closes at once when the field is empty and asks for confirmation
 * first otherwise. setContent works only after onCreate, since textEt is assigned in initView.
 */
package com.syrotro.train.androidapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;

/**
 *发起教育咨询，以及提问页面
 */
public class CreateConsultDialog extends Dialog implements View.OnClickListener{
	private final String TAG="CreateConsultDialog";
	private Context context;
	private TextView leftView,rightView,midView;
	private EditText textEt;
	private TopView topView;
	public CreateConsultDialog(Context context) {
		super(context,R.style.dialog_no_title);
		this.context = context;
	}
	public interface SureOnClickListener {
		void onClick(String content);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_consult_dialog); 
		initView();
	}
	private void initView() {
		topView = (TopView) findViewById(R.id.top_view);
		leftView = topView.getLeftView();
		leftView.setOnClickListener(this);
		rightView = topView.getRightView();
		rightView.setVisibility(View.VISIBLE);
		rightView.setText("发表");
		rightView.setOnClickListener(this);
		midView = topView.getMidView();
		midView.setText("发表咨询");
		textEt = (EditText) findViewById(R.id.create_consult);
	   
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftView)) {
			onBackClick();
		}else if(v.equals(rightView)){
			String text = textEt.getEditableText().toString();
			// trim() is used only to test for blank input; the listener still receives the text
			// with its surrounding whitespace, e.g. "  hi " is passed as is.
			if (text==null||text.trim().length() == 0) {
				Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
			}else{
				if (sureOnClickListener!=null) {
					sureOnClickListener.onClick(text);
					// The field is cleared only when a listener took the text; with no listener
					// the dialog still dismisses, leaving the text in the field.
					textEt.setText("");
				}
				dismiss();
			}
		}
		
	}
	private void onBackClick(){
		if (TVUtils.getValue(textEt).length() < 1) {
			dismiss();
		} else {
			SimpleDiloag.oKCancelDialog(context, "温馨提示", "是否放弃您输入的信息？",
					new SimpleDiloag.DialogSimpleInterface() {
						@Override
						public void buttonCallBack(int pos) {
							// 0 is the OK button
							switch (pos) {
							case 0:
								// The qualified this is needed because a plain this would name the
								// anonymous callback; any position other than 0 leaves the dialog
								// open.
								CreateConsultDialog.this.dismiss();
								break;
							}
						}
					});
		}
	}
	
	private SureOnClickListener sureOnClickListener;
	public SureOnClickListener getSureOnClickListener() {
		return sureOnClickListener;
	}
	public void setSureOnClickListener(SureOnClickListener sureOnClickListener) {
		this.sureOnClickListener = sureOnClickListener;
	}
	/**根据内容进行设置回显
	 * @param content
	 */
	public void setContent(String content){
			// A null content leaves the current text untouched instead of clearing it.
			if (content!=null) {
				textEt.setText(content);
			}
	}
	

}
