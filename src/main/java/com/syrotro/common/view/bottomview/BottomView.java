/*
 * Builds a row of bottom tab items from a list of name and icon infos and tracks which item is
 * selected. initView inflates one item per info, tags it with its name, gives it an equal weight
 * and registers this view as its click handler. Selection is held in currentIndex and
 * selectedViewName; setSelectview and setChildSelected change it, and onClick resets the other
 * items before passing the click to the BottomViewChildOnClick listener. initView must run before
 * the selection and click methods, because they index into children, which it creates.
 */
package com.syrotro.common.view.bottomview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部按钮
 */
public class BottomView extends LinearLayout implements View.OnClickListener
{
    public BottomView(Context context) {
        super(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**初始化视*/
    Context context;

    /**
     * The name set as each item's tag is what onClick and the selection methods compare against
     * selectedViewName, so two items with equal names are treated as the same selection.
     */
    public void initView(Context context, List<BottomViewInfo> childrenInfos, float densiny) {
        this.context = context;
        children = new ArrayList<View>();
        childCount = childrenInfos.size();
        for (int i = 0; i < childCount; i++)
        {
            RelativeLayout child = (RelativeLayout) View.inflate(context, R.layout.bottom_item_layout, null);
            child.setOnClickListener(this);
            child.setTag(childrenInfos.get(i).getName());
            TextView tv = (TextView) child.findViewById(R.id.item_name);
            tv.setText(childrenInfos.get(i).getName());

            String name = childrenInfos.get(i).getName();
            Drawable dr = context.getResources().getDrawable(childrenInfos.get(i).getResId());
            //如果文字为空，则只显示Image
            if(name == null || name.length() == 0){
            	tv.setBackgroundDrawable(dr);
            }else{
            	Log.e("BottomView","2222");
            	// setCompoundDrawables draws with whatever bounds the drawable already has, so
            	// they are set to its intrinsic size first; without this the icon would not
            	// appear.
            	dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
	            tv.setCompoundDrawables(null, dr, null, null);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Weight 1 on every item splits the row's spare width equally among them.
            lp.weight = 1;
            addView(child, lp);
            children.add(child);
        }
    }

    /**
     * 设置当前选的view
     */
    private int currentIndex = -1;



    /**
     * Restyles the previously selected item as unselected, then selects the given item and stores
     * its tag as selectedViewName. The index is not range-checked, so it must lie between 0 and
     * childCount - 1.
     */
    public void setSelectview(int index) {
        if (currentIndex != -1) {
            setChildSelect(children.get(currentIndex), R.color.transparent, R.color.text_select_color, false);
        }
        currentIndex = index;
        selectedViewName = (String) children.get(index).getTag();
        setChildSelect(children.get(index), R.color.bottom_red_bg_color, R.color.text_green_color, true);
    }

    private String TAG = "CommonwealBottomView";

    /*
     * 按钮监听
     */
    @Override
    public void onClick(View v) {
        String name = (String) v.getTag();
        // A repeated click on the selected named item does nothing. Otherwise every other child is
        // reset, but the clicked child is not restyled here. selectedViewName changes only through
        // setSelectview and setChildSelected.
        if (name == null || !name.equals(selectedViewName)) {
            for (int i = 0; i < childCount; i++) {
                View view = children.get(i);
                if (v.equals(view)) {
                    // Views are matched with equals, so a view that is not one of children leaves
                    // currentIndex unchanged while every child is still reset.
                    currentIndex = i;
                } else {
                    setChildSelect(view, R.color.transparent, R.color.text_select_color, false);
                }

            }
            if (childOnClick != null) {
                childOnClick.childOnClick(v);
            }
        }
    }

    /**
     * Only the selecting branch updates selectedViewName. Deselecting an item leaves its name
     * stored, so onClick keeps ignoring clicks on that item until another one is selected.
     */
    public void setChildSelected(View child, boolean isSlected) {
    	if(isSlected){
    		String name = (String) child.getTag();
	        selectedViewName = name;
    	    setChildSelect(child,  R.color.bottom_red_bg_color, R.color.text_green_color, true);
    	}else{
    		setChildSelect(child, R.color.transparent, R.color.text_select_color, false);
    	}
    }

    /**
     * Expects the item layout from initView: a RelativeLayout whose first child is the TextView to
     * recolor.
     */
    private void setChildBgAndTextColor(View view, int resId, int resColor) {
        view.setBackgroundResource(resId);

        TextView tv = (TextView) ((RelativeLayout) view).getChildAt(0);
        tv.setTextColor(context.getResources().getColor(resColor));
    }

	/**
	 * The background is set from the color resource resId, and the first child's selected flag is
	 * toggled. The view must be a RelativeLayout whose child at index 0 is a TextView, or the
	 * casts throw.
	 */
	private void setChildSelect(View view, int resId, int resColor, boolean isSelected) {
		RelativeLayout ll = (RelativeLayout) view;
		ll.setBackgroundColor(getResources().getColor(resId));
		TextView tv = (TextView) ll.getChildAt(0);
		tv.setSelected(isSelected);
	}

    /**
     * 根据index 设置选项是否可点
     * @param index
     * @param flag true:可点，false:不可点
     */
    public void setChildEnable(int index, boolean flag) {
        // An out-of-range index is silently ignored. Clearing both flags stops a disabled item
        // from reaching onClick.
        if (index >= 0 && index < childCount) {
            children.get(index).setEnabled(flag);
            children.get(index).setClickable(flag);
        }
    }

    /**
     * @param index
     * @param text 提醒文字
     */
    @SuppressLint("NewApi")
    public void setRemindView(int index, String text) {
        // With null text the badge becomes an empty 10dp by 10dp dot. The fixed size is not reset
        // by a later call that passes text.
        if (index >= 0 && index < childCount) {
            TextView tv = (TextView) children.get(index).findViewById(R.id.remind_tv);

            tv.setVisibility(View.VISIBLE);
            if (text == null) {
                tv.setWidth(dipToPixels(10));
                tv.setHeight(dipToPixels(10));
                tv.setText("");
            } else {
                tv.setText(text);
            }
        }
    }

    /**
     * 取消提醒layout
     * @param index
     */
    public void dismissRemindView(int index) {
        if (index >= 0 && index < childCount) {
            TextView tv = (TextView) children.get(index).findViewById(R.id.remind_tv);
            tv.setVisibility(View.GONE);
        }
    }

//     GONE是不显示,View.INVISIBLE是不可见见
    public void setRemidViewInVisibility(int index){
    	// INVISIBLE keeps the badge's space in the layout, whereas dismissRemindView removes it.
    	if (index >= 0 && index < childCount) {
            TextView tv = (TextView) children.get(index).findViewById(R.id.remind_tv);
            tv.setVisibility(View.INVISIBLE);
        }
    }

    // 默认提醒红圈背景
    private ShapeDrawable getDefaultBackground() {
        // RoundRectShape takes an x and y radius for each of the four corners, hence eight equal
        // values of 8dp converted to pixels.
        int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    /** 根据dip转成px */
    private int dipToPixels(int dip) {
        // applyDimension multiplies by the screen density, and the cast truncates. For example,
        // 8dp at density 1.5 gives 12.0, so 12 pixels.
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r
                .getDisplayMetrics());
        return (int) px;
    }

    public BottomViewChildOnClick getChildOnClick() {
        return childOnClick;
    }

    public void setChildOnClick(BottomViewChildOnClick childOnClick) {
        this.childOnClick = childOnClick;
    }

    public List<View> getChildren() {
        return children;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
    }

    private String selectedViewName;
    private int childCount;
    private List<View> children;
    private List<BottomViewInfo> childrenInfos;
    private BottomViewChildOnClick childOnClick;
    /**
     * Only getDefaultBackground reads this field, so changing it affects drawables built
     * afterwards.
     */
    int badgeColor = DEFAULT_BADGE_COLOR;
    // 提醒红圈的默认背景色
    private static final int DEFAULT_BADGE_COLOR = Color.RED;
    // 默认提醒红圈的圆角像素大小
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

    /**
     * Called from onClick with the clicked item, but only when its name differs from the stored
     * selection.
     */
    public interface BottomViewChildOnClick {
        public void childOnClick(View view);
    }

    private String getResString(int id) {
        // Uses the context stored by initView, so it fails if called before initView.
        return context.getResources().getString(id);
    }
}
