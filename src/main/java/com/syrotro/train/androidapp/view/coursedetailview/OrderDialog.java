/*
 * Two-button confirmation dialog built on phone_view_layout; its message text and button labels
 * can be replaced after construction. Both buttons route to one listener. Each button carries an
 * Integer tag, LEFT_BUTTON or RIGHT_BUTTON, so a ButtonOnClick callback can tell them apart
 * through v.getTag(). A click never dismisses the dialog by itself, so the callback must close it.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

/**
 * 带取消和确定按钮的提示对话框
 *
 * @ClassName: OrderDialog
 */
public class OrderDialog extends Dialog implements View.OnClickListener {

    private TextView msgTv;
    private TextView cancelTv;
    private TextView okTv;
    private LinearLayout root;

    public static final int LEFT_BUTTON = 10;
    public static final int RIGHT_BUTTON = 11;

    private Context context;
    /**
     * Optional. While it is null, button clicks do nothing and the dialog stays open.
     */
    private ButtonOnClick buttonOnClick;

    public OrderDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        root = (LinearLayout) View.inflate(context,
                R.layout.phone_view_layout, null);
        setContentView(root);//必须先设置布局，否则下面的findViewById找不到控件

        msgTv = (TextView) findViewById(R.id.phone_num);

        cancelTv = (TextView) findViewById(R.id.phone_cancel);
        cancelTv.setText("取消");
        // Callers compare this tag, not the view itself, against LEFT_BUTTON to identify the
        // cancel side.
        cancelTv.setTag(LEFT_BUTTON);
        cancelTv.setOnClickListener(this);

        okTv = (TextView) findViewById(R.id.phone_call);
        okTv.setText("确定");
        okTv.setTag(RIGHT_BUTTON);
        okTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(buttonOnClick != null){
            buttonOnClick.onClick(v);
        }
    }

    /**
     * Replaces the text shown in the message view; any message text works here.
     */
    public void setMsg(String phoneNum) {
        msgTv.setText(phoneNum);
    }

    public void setBg(int resId) {
        root.setBackgroundResource(resId);
    }

    public void setLeftButtonText(String text){
        cancelTv.setText(text);
    }

    public void setRightButtonText(String text){
        okTv.setText(text);
    }

    public ButtonOnClick getButtonOnClick() {
        return buttonOnClick;
    }

    public void setButtonOnClick(ButtonOnClick buttonOnClick) {
        this.buttonOnClick = buttonOnClick;
    }

    public interface ButtonOnClick{
        void onClick(View v);
    }

}
