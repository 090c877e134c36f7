/*
 * Text block that collapses to defaultLines lines and shows an arrow toggle only when the text is
 * longer. setText raises a flag, and the pre-draw listener then reads the laid-out line count once
 * and stores it in maxLine. It either hides the arrow or clamps the text and shows the arrow. A
 * click on the arrow area switches between defaultLines and maxLine, and the arrow's selected
 * state records which one is shown.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

/**
 * 可展开/收起的TextView，超过默认行数时显示展开按钮
 */

public class SpreadTextView extends RelativeLayout implements View.OnClickListener {

    private TextView detailTv;
    private TextView rightDownTv;
    private LinearLayout arrowLayout;
    private TextView arrowTv;
    private int defaultLines = 1;
    private int maxLine;
    /**
     * Set by setText and cleared on the next pre-draw, so the line count is measured once per new
     * text rather than on every frame.
     */
    private boolean isGetMaxLine = false;
    private final String TAG = SpreadTextView.class.getSimpleName();

    public SpreadTextView(Context context) {
        super(context);
        initView(context);
    }

    public SpreadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpreadTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        RelativeLayout root = (RelativeLayout) View.inflate(context, R.layout.spread_textview_layout, this);
        detailTv = (TextView) root.findViewById(R.id.detail_text);
        rightDownTv = (TextView) root.findViewById(R.id.right_down_text);
        arrowTv = (TextView) root.findViewById(R.id.up_down_arrow);
        arrowLayout = (LinearLayout) findViewById(R.id.arrow_layout);
        arrowLayout.setOnClickListener(this);

        //控制行数 将TextView选择性显示
        ViewTreeObserver viewTreeObserver = detailTv.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs just before drawing, when layout has produced a line count. For example,
                // with defaultLines 1 and text wrapping to 4 lines, maxLine becomes 4, the text is
                // cut to 1 line and the arrow appears.
                if(isGetMaxLine){
                    isGetMaxLine = false;
                    maxLine = detailTv.getLineCount();
                    if (maxLine <= defaultLines) {//内容行数不超过默认行数时不需要展开按钮
                        arrowLayout.setVisibility(GONE);
                    } else {
                        detailTv.setLines(defaultLines);
                        arrowLayout.setVisibility(VISIBLE);
                    }
                }
                // Returning true lets the current frame go on to draw.
                return true;
            }
        });
    }

    public void setText(CharSequence text){
        isGetMaxLine = true;//准备获取文本行数的标志
        detailTv.setText(text);
        // Clearing the selected state means new text always starts collapsed.
        arrowTv.setSelected(false);
    }

    //以sp为单位的文本
    public void setTextSize(int sp){
        // An int argument picks this overload and keeps TextView's default sp unit, while a float
        // such as 14f goes to the dp version below.
        detailTv.setTextSize(sp);
    }

    public void setTextPadding(int left, int top, int right, int bottom){
        detailTv.setPadding(left, top, right, bottom);
    }

    //以dp为单位的文本
    public void setTextSize(float fp){
        detailTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fp);
    }

    public void setTextColor(int color){
        detailTv.setTextColor(color);
    }

    public void setRightDownText(String text){
        rightDownTv.setText(text);
    }

    public int getDefaultLines() {
        return defaultLines;
    }

    public void setDefaultLines(int defaultLines) {
        this.defaultLines = defaultLines;
        // Applied at once, so the collapsed height uses the new value even before setText is
        // called again.
        detailTv.setMaxLines(defaultLines);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(arrowLayout)){
            boolean isSelected = arrowTv.isSelected();
            arrowTv.setSelected(!isSelected);
            // isSelected holds the state before the toggle: true means the text was expanded, so
            // it collapses to defaultLines.
            if(isSelected){
                detailTv.setMaxLines(defaultLines);
            }else{
                detailTv.setMaxLines(maxLine);
            }
        }
    }
}
