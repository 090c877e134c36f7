/*
 * Message-only dialog built on order_dialog that closes itself after a delay. Each show call
 * starts its own Timer, whose task cancels the dialog and then the timer, so the timer's thread
 * ends after it fires. show() waits 2000 ms, while show(long) waits the given number of
 * milliseconds.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 简单提示对话框（精简版OrderDialog），显示一段时间后自动关闭
 */
public class SimpleRemindDialog extends Dialog {

    private TextView msgTv;
    private TextView titleTv;

    public SimpleRemindDialog(Context context) {
        super(context, R.style.common_dialog);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.order_dialog, null);
        setContentView(root);

        msgTv = (TextView) root.findViewById(R.id.dialog_msg);
    }

    public void setMsg(String phoneNum) {
        msgTv.setText(phoneNum);
    }

    @Override
    public void show(){
        // Calling show again before the first delay ends starts another timer; the earlier timer
        // still fires and closes the dialog at its own time.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run(){
                cancel();
                timer.cancel();
            }
        }, 2000);

        super.show();
    }

    public void show(long time){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run(){
                cancel();
                timer.cancel();
            }
        }, time);

        super.show();
    }
}
