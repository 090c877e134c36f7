/*
 * Compound view that pairs a circular avatar image with a name text, both inflated from
 * head_view_layout into this layout. The avatar can be set from a bitmap or from a drawable
 * resource, and the getters expose both inner views for further styling.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.train.androidapp.R;

/**
 * 头像（头像+名字）
 *
 * @ClassName: HeadView
 */
public class HeadView extends LinearLayout {
    private CircleImageView headView;
    private TextView nameView;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the layout, so the returned root is this view, and
        // the children are looked up on it.
        LinearLayout root = (LinearLayout) View.inflate(context,
                R.layout.head_view_layout, this);
        headView = (CircleImageView) root.findViewById(R.id.head_image);
        nameView = (TextView) root.findViewById(R.id.head_name);
    }

    public void setViewContent(String name, Bitmap bm) {
        nameView.setText(name);
        headView.setImageBitmap(bm);
    }

    /**
     * Works like the bitmap overload but loads the avatar from a drawable resource id.
     */
    public void setViewContent(String name, int id) {
        nameView.setText(name);
        headView.setImageResource(id);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public CircleImageView getHeadView() {
        return headView;
    }

    public TextView getNameView() {
        return nameView;
    }
}
