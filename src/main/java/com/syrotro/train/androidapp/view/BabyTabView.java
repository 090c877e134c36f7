/*
 * A RelativeLayout subclass whose two constructors call only the superclass, and in the
 * one-argument case also store the context and call an empty initView.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BabyTabView extends RelativeLayout {
    private Context mContext;
    private View tabItem=null;
    public BabyTabView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public BabyTabView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private void initView(){
    }
}
