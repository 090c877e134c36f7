/*
 * Builds child views for the activity detail screen: getTextView inflates a label and value row,
 * and getSingleImage makes a square thumbnail that downloads its picture and, on click, opens a
 * full-screen preview of the whole picture list.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailViewGetter {

	public static View getTextView(Context context,String leftText,String rightText){
		// Inflated with no parent, so the caller's addView supplies the layout params; Holder only
		// groups the two lookups locally and is not kept.
		View mainView = LayoutInflater.from(context).inflate(R.layout.agency_activities_part_1, null);
		Holder holder = new Holder();
		holder.leftTextView = (TextView) mainView.findViewById(R.id.left_text);
		holder.rightTextView = (TextView) mainView.findViewById(R.id.right_text);
		
		holder.leftTextView.setText(leftText);
		holder.rightTextView.setText(rightText);
		return mainView;
	}
	
	public static View getSingleImage(final Context context,final List<String> picIds,String picId,TrainPictureDownLoader trainPictureDownLoader){
		final int dp_10 =PixelsUtil.dipTopx(context, 10);
		// Three thumbnails per screen width, each minus a 10 dp right margin; for example 1080 px
		// wide at density 3 gives 1080/3 - 30 = 330 px squares.
		final int itemWidth =ScreenUtil.screenWith/3 - dp_10;
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		layoutParams.rightMargin = dp_10;
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		trainPictureDownLoader.getPicDownLoad(imageView, new DownloadInfo(picId, "original"));
		// Preview paths follow CACHE_PATH/<id>-original for every id, so the preview can page
		// through all pictures, not just this one.
		final ArrayList<String> imgs = new ArrayList<String>();
		for(String id:picIds){
			String img = Const.CACHE_PATH + "/" + id+"-"+ "original";
			imgs.add(img);
		}
		
		// indexOf returns the first match, so a duplicated id opens at its first occurrence; the
		// -1 for a missing id is clamped to 0.
		final int position = Math.max(0, picIds.indexOf(picId));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageExplorePreviewActivity.openThisActivity(context,imgs, position);
			}
		});
		return imageView;
	}
	
	private static class Holder{
		TextView leftTextView;
		TextView rightTextView;
	}
}
