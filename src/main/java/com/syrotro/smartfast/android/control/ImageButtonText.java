/*
 * A compound control that inflates the image_text_button layout into itself and configures its
 * ImageButton and TextView from the plain, un-namespaced XML attributes icon, textColor, textSize
 * and text. The icon, colour and size values are resource names, resolved through ResourcesUtil in
 * the app's package as drawable, color and dimen. Only the two-argument constructor inflates the
 * layout; setIcon afterwards swaps the icon on the inflated button.
 */
package com.syrotro.smartfast.android.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.smartfast.android.R;
import com.syrotro.smartfast.android.util.ResourcesUtil;
import com.syrotro.smartfast.android.util.StringUtil;

public class ImageButtonText extends LinearLayout{
	static final String ICONNAME = "icon";
	static final String TEXTCOLOR = "textColor";
	static final String TEXTSIZE = "textSize";
	static final String TEXT = "text";
	String text;
	/**
	 * Zero means no colour was given, so initView keeps the layout's own colour.
	 */
	int textColor = 0;
	float textSize = 0;
	int iconResId = 0;

	public ImageButtonText(Context context) {
		// No layout is inflated on this path, so setIcon finds no button and only stores the id.
		super(context.getApplicationContext());
	}
	public ImageButtonText(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		this.setAttribute(attrs);
	}
	
	private void setAttribute(AttributeSet attrs){
		if(StringUtil.isNotEmptyString(attrs.getAttributeValue(null, ICONNAME))){
			// The attribute holds a resource name; for example, icon="ic_home" resolves to the id
			// of the drawable ic_home in this package.
			iconResId = ResourcesUtil.getResourceId(getContext(), getContext().getPackageName(),
					attrs.getAttributeValue(null, ICONNAME), "drawable");
		}
		//textColor
		if(StringUtil.isNotEmptyString(attrs.getAttributeValue(null, TEXTCOLOR))){
			textColor = getResources().getColor(ResourcesUtil.getResourceId(getContext(), getContext().getPackageName(),
					attrs.getAttributeValue(null, TEXTCOLOR), "color"));
		}
		//textSize
		if(StringUtil.isNotEmptyString(attrs.getAttributeValue(null, TEXTSIZE))){
			// getDimensionPixelSize turns the dimen into whole pixels, which is why initView
			// applies it in px units.
			textSize = getResources().getDimensionPixelSize(ResourcesUtil.getResourceId(getContext(), getContext().getPackageName(),
					attrs.getAttributeValue(null, TEXTSIZE), "dimen"));
		}
		text = attrs.getAttributeValue(null, TEXT);
		initView();
	}

	private void initView(){
		// With attachToRoot set to true, the children become direct children of this layout, so
		// findViewById on this finds the button and the title.
		LayoutInflater.from(getContext()).inflate(R.layout.image_text_button, this, true);
		ImageButton ib = (ImageButton) this.findViewById(R.id.button);
		// The id stays 0 when no icon attribute was given.
		ib.setImageResource(iconResId);
		
		TextView tv = (TextView) this.findViewById(R.id.title);
		tv.setText(text);
		if(textColor != 0){
			tv.setTextColor(textColor);
		}
		if(textSize > 0){
			// textSize 为像素值
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	public void setIcon(int rsid){
		iconResId = rsid;
		ImageButton ib = (ImageButton) this.findViewById(R.id.button);
		// The null check covers instances built with the one-argument constructor, where nothing
		// was inflated.
		if(ib != null){
			ib.setImageResource(iconResId);
		}
		this.invalidate();
	}
	
}
