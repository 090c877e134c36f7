/*
 * A chat input bar made of a text field, a send button and an emoji panel, where the toggle
 * switches between typing and emoji modes. Checked means keyboard mode: the panel is hidden and
 * the soft keyboard is shown. Unchecked means the panel is shown and the keyboard is hidden.
 * Touching the text field always returns to keyboard mode.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.syrotro.train.androidapp.R;

/**
 * 自定义聊天EditText
 *
 */
public class SendFaceView extends LinearLayout{
    private Context mContext;
    private View faceView;  //表情
	private ToggleButton faceButton;
	 
	private Button sendButton;  //发送
	private EditText contentEditText;
    
	public SendFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	
	public SendFaceView(Context context) {
		super(context);
		this.initView(context);
	}
	
	private void initView(Context context) {
	        this.mContext = context;
	        
	        View.inflate(mContext, R.layout.send_face_view, this);
	        this.faceView = findViewById(R.id.faceLayout);
	        this.faceButton = (ToggleButton) findViewById(R.id.faceBtn);
			// The listener fires only when the checked state changes, so setting the current state
			// again does nothing.
			faceButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								faceView.setVisibility(View.GONE);
								InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(contentEditText, InputMethodManager.SHOW_FORCED);
							} else {
								faceView.setVisibility(View.VISIBLE);
								InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
							}
						}
					});
			// Starts in keyboard mode with the emoji panel hidden.
			faceButton.setChecked(true);
	        this.sendButton = (Button) findViewById(R.id.sendBtn);
	        this.contentEditText = (EditText) findViewById(R.id.contentEdt);
	        ((ChatFaceView) faceView).setEmojiFace(this.contentEditText);
	        this.contentEditText.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						faceButton.setChecked(true);
						// Returning false lets the text field still handle the touch for focus and
						// cursor placement.
						return false;
					}
			});
	}
	
	public void sendMsgListner(OnClickListener onClickListener) {
		this.sendButton.setOnClickListener(onClickListener);
	}
	
	public String getContent() {
		return this.contentEditText.getText().toString().trim();
	}
	
	/**
	 * The content must not be null, because trim is called on it.
	 */
	public void setContent(String content) {
		this.contentEditText.setText(content.trim());
	}
	
	public View getSendButtonView() {
		return this.sendButton;
	}
	
	public View getFaceView() {
		return this.faceView;
	}
    /**
     * Leaves both the panel and the keyboard hidden: switching to checked hides the panel, and the
     * next line then hides any keyboard the listener opened.
     */
    public void FaceViewGone(Context mContext) {
		faceButton.setChecked(true);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
	}
}
