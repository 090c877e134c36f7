/*
 * Wraps an OrderDialog preset with a booking confirmation message and the labels 确定 and 取消, and
 * forwards show, cancel and message changes to it. The listener is held both here and in the
 * dialog, and setButtonOnClick updates both together.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.content.Context;

/**
 * 预约提示
 * <p/>
 * 用于显示给用户一个预约确认提示。
 */
public class OrderRemindUtil {

    /**
     * Created once per instance, so show and cancel always act on the same dialog.
     */
    private OrderDialog makeSureDialog;
    private OrderDialog.ButtonOnClick buttonOnClick;
    public OrderRemindUtil(Context context){
        makeSureDialog = new OrderDialog(context);
        makeSureDialog.setMsg("亲，您确定预约吗？");
        //默认确定和取消按钮
        makeSureDialog.setRightButtonText("确定");
        makeSureDialog.setLeftButtonText("取消");
    }

    public OrderRemindUtil(Context context, OrderDialog.ButtonOnClick buttonOnClick){
        this(context);
        // This sets both the dialog's listener and the local field.
        setButtonOnClick(buttonOnClick);
    }

    public void setMsg(String msg) {
        makeSureDialog.setMsg(msg);
    }

    public void show() {
        makeSureDialog.show();
    }

    public void cancel() {
        makeSureDialog.cancel();
    }

    public OrderDialog.ButtonOnClick getButtonOnClick() {
        return buttonOnClick;
    }

    public void setButtonOnClick(OrderDialog.ButtonOnClick buttonOnClick) {
        this.buttonOnClick = buttonOnClick;
        makeSureDialog.setButtonOnClick(buttonOnClick);
    }
}
