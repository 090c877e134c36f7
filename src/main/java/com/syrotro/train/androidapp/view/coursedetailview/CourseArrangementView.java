/*
 * Shows a course's arrangement text in a collapsible text view limited to five lines, plus a
 * horizontal row of picture thumbnails. setCourseArrangementViewPicGallery resets the row and adds
 * a thumbnail for each picture already in the cache directory. For each missing picture it queues
 * a download through the shared work queue. Finished downloads come back as HANDLER_DOWNLOAD_PIC
 * messages on this view's handler and are appended to the row. picNameList holds the current
 * picture list and is shared by the gallery, the thumbnail click handler and the download check.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.model.CoursePic;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.utils.BitmapUtil;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.DensityUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.train.androidapp.workqueue.HandlerHolder;
import com.syrotro.train.androidapp.workqueue.WorkQueueStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程安排View
 * 
 *
 */
public class CourseArrangementView extends LinearLayout{

	/**
	 * Message code that the HandlerHolder carries back to handler when a queued download finishes.
	 */
	private static final int HANDLER_DOWNLOAD_PIC =1001;
	
	private WorkQueueStorage workQueueStorage = TrainApplication.getInstance().getWorkQueueStorage();
	private Handler handler;
	
	private SpreadTextView spreadTextView;

	private HorizontalScrollView picScrollView;

	private LinearLayout picLayout;
	
	private List<CoursePic> picNameList = new ArrayList<CoursePic>(0);
	
	private Context context;

	public CourseArrangementView(Context context) {
		super(context);
		this.context = context;
		LinearLayout view = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.course_arrangement_view, this);

		spreadTextView = (SpreadTextView) view.findViewById(R.id.spread_text);
		
		picScrollView = (HorizontalScrollView) view.findViewById(R.id.course_arrangement_images_gallery_scrollview);
		
		spreadTextView.setDefaultLines(5);
		
		picLayout = (LinearLayout) view.findViewById(R.id.course_arrangement_images_gallery);
		
		initHandler();
	}

	/**
	 * 设置课程安排文本
	 * @param content
	 */
	public void setCourseArrangementViewContent(String content) {
		
		spreadTextView.setText(content);
	}
	
	/**
	 * 设置图片画廊
	 * @param coursePicList
	 */
	public void setCourseArrangementViewPicGallery(List<CoursePic> coursePicList) {
		// Clearing first makes a repeat call replace the gallery. Downloads queued for an earlier
		// list may still report back, and handleDownloadPic drops those that are no longer in
		// picNameList.
		picNameList.clear();
		picLayout.removeAllViews();
		
		//设置图片
		if(coursePicList != null && coursePicList.size() > 0){
			
			picNameList.addAll(coursePicList);
			picScrollView.setVisibility(View.VISIBLE);
			
			View view = null;
			for(int i = 0; i < picNameList.size(); i++){
				String picId = picNameList.get(i).getPicId();
				// Pictures are cached by id under Const.CACHE_PATH, the same path that the click
				// handler and isPendingPic build.
				File file = new File(Const.CACHE_PATH + "/"+ picId);
				if(file.exists()){
					view = makeImageGalleryItem(file.getAbsolutePath());
					picLayout.addView(view);
				}else{
					workQueueStorage.addDoingDownloadFileUrl(new DownloadInfo(picId, "original"), 
							  new HandlerHolder(handler, HANDLER_DOWNLOAD_PIC));
				}
			}
			// view is the last thumbnail built from the cache in this loop, and only it gets a
			// right margin, using the same gap as the left margins. For example, a 1080 px screen
			// with 300 px images gives (1080 - 900) / 4 = 45. Thumbnails added later from
			// downloads get no right margin.
			if(view != null){
				int imageSize = ScreenUtil.dpToPx(100);
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view.getLayoutParams();
				ll.rightMargin = (ScreenUtil.screenWith - imageSize * 3) / 4;
			}
		}else{
			picScrollView.setVisibility(View.GONE);
		}

	}

	private View makeImageGalleryItem(String picPath) {
		
		RoundedImageView imageView = new RoundedImageView(context);
		imageView.setCornerRadius(R.dimen.round_rudias_5);
		// Spacing assumes three columns across the screen: leftMargin splits the spare width into
		// four gaps, and the height is 0.66 of the width, so 300 px wide gives 198 px high.
		int column = 3;
		int imageSize = ScreenUtil.dpToPx(100);
		int leftMargin = (ScreenUtil.screenWith - column * imageSize) / 4;
		LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(imageSize, (int) (imageSize * 0.66));
		ll.leftMargin = leftMargin;
		imageView.setLayoutParams(ll);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(picPath,  DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 66));
		imageView.setImageBitmap(bitmap);
		// The tag holds the file path, which lets the click handler find this picture's index and
		// lets isPendingPic tell that it is already shown.
		imageView.setTag(picPath);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The preview gets paths for every picture in picNameList, including ones not yet
				// downloaded. It opens at the index whose path equals the tapped tag, or at 0 if
				// none matches.
				ArrayList<String> imgs = new ArrayList<String>();
				int index = 0;
				for(int i = 0; i < picNameList.size(); i++){
					String img = Const.CACHE_PATH + "/"+ picNameList.get(i).getPicId();
					imgs.add(img);
					if(img.equals((String) v.getTag())){
						index = i;
					}
				}
				ImageExplorePreviewActivity.openThisActivity(context, imgs, index);
			}
		});
		return imageView;
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
			
				switch (msg.what) {
				
				case HANDLER_DOWNLOAD_PIC:
					handleDownloadPic(msg.obj);
					break;
					
				default:
					break;
				}
			}
		};
		
	}

	private void handleDownloadPic(Object obj) {
		ReturnVO res = (ReturnVO) obj;
		// Only code 0 adds an item, and extra is taken as the local file path. Any other result,
		// or a picture not in the current list or already shown, adds nothing.
		if(res != null && res.getCode() == 0 && isPendingPic((String)res.getExtra())){
			picLayout.addView(makeImageGalleryItem((String)res.getExtra()));
		}
	}

	/**
	 * Returns true only when picPath matches a picture in the current list and the row has no
	 * thumbnail with that tag yet, which keeps stale or repeated download results out.
	 */
	private boolean isPendingPic(String picPath) {
		for (CoursePic pic : picNameList) {
			if ((Const.CACHE_PATH + "/" + pic.getPicId()).equals(picPath)) {
				return picLayout.findViewWithTag(picPath) == null;
			}
		}
		return false;
	}

}
