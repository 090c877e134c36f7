/*
 * Adapter that binds each TalkTagVO to a grid cell by handing its name and selected flag to the
 * holder's checkbox setters on R.id.tag_text. The list and layout id go to CommonAdapter.
 */
package com.syrotro.train.androidapp.ui.talk;

import android.content.Context;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.customview.imageexplore.ViewHolder;
import com.syrotro.train.androidapp.model.vo_version_3_0.CommonAdapter;
import com.syrotro.train.androidapp.model.vo_version_3_0.TalkTagVO;

import java.util.List;

public class TalkTagGridAdapter extends CommonAdapter<TalkTagVO> {
	Context mContext;
	public TalkTagGridAdapter(Context context, List<TalkTagVO> datas,
			int layoutId) {
		super(context, datas, layoutId);
		this.mContext = context;
		// Keeps the same list reference that was given to the superclass.
		this.mdatas = datas;
	}
	List<TalkTagVO> mdatas;
	@Override
	public void convert(ViewHolder holder, TalkTagVO t) {
		holder.setCheckBoxText(R.id.tag_text, t.getName());
		holder.setCheckBoxClick(R.id.tag_text, t.isSelected());
	}
}
