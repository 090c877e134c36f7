/*
 * A LinearLayout base that keeps its Context and offers typed shortcuts over findViewById. It also
 * has adjustView, which runs three adaptation passes over lists of child ids: width and height
 * through LPUtils, margins through LPUtils, and text size through TVUtils. Subclasses use the
 * finders to reach children by id and call adjustView once their content exists.
 */
package com.syrotro.train.androidapp.ui.test.util.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.ui.test.util.lp.LPUtils;
import com.syrotro.utils.TVUtils;

public class ViewLL extends LinearLayout{
	protected Context context;
	public ViewLL(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// getContext() returns the Context given to super, so context is set before any subclass
		// constructor body runs.
		context=this.getContext();
	}
	
	/**
	 * Each finder casts the findViewById result. A view of another type throws ClassCastException,
	 * and an id not found yields null.
	 */
	protected ImageButton findIBtn(int id){
		return (ImageButton) findViewById(id);
	}
	protected Button findBtn(int id){
		return (Button) findViewById(id);
	}
	protected TextView findTV(int id){
		return (TextView) findViewById(id);
	}
	protected RadioButton findRB(int id){
		return (RadioButton)findViewById(id);
	}
	protected RadioGroup findRG(int id){
		return (RadioGroup)findViewById(id);
	}
	protected RelativeLayout findRL(int id){
		return (RelativeLayout)findViewById(id);
	}
	protected View findView(int id){
		return findViewById(id);
	}
	protected LinearLayout findLL(int id){
		return (LinearLayout)findViewById(id);
	}
	protected ImageView findIV(int id){
		return (ImageView)findViewById(id);
	}
	/**
	 * 根据id查找GridView并返回
	 * @param id
	 * @return
	 */
	protected GridView findGV(int id){
		return (GridView)findViewById(id);
	}
	/**
	 * Any of the three arrays may be null to skip that pass. The passes run in order, width and
	 * height, then margins, then text size, each over every listed id.
	 */
	protected void adjustView(int[] adjustViewWHId,int[] adjustViewMarginId,
			int[] adjustTextSize) {
		if(adjustViewWHId!=null){
			//长宽适配
			for(int id:adjustViewWHId){
				// findView returns null for an id not under this layout, and that null is passed
				// straight to LPUtils.
				View id_v=findView(id);
				LPUtils.changeViewWH(id_v, this.context);
			}
		}

		if(adjustViewMarginId!=null){
			//边距适配
			for(int id:adjustViewMarginId){
				View id_v=findView(id);
				LPUtils.changeViewMargins(id_v, this.context);
			}
		}
		
		if(adjustTextSize!=null){
			//字体
			for(int id:adjustTextSize){
				TextView id_tv=findTV(id);
				TVUtils.convertSize(id_tv, this.context);					
			}
		}
	}
	
	
}
