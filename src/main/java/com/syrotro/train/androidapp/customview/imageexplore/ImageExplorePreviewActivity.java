/*
 * Shows a list of image file paths in a swipeable pager, starting at a given index, with an
 * "n/total" counter and an optional caption for each image. onCreate reads the paths, start index,
 * top-bar flag and captions from the launching intent. initView then builds the pager and keeps
 * the counter and caption in step with the selected page through current_img_index. The top bar's
 * left view closes the screen, while its right view returns the current path to the caller under
 * result code 1001 and then closes. A path whose file is missing shows a centered placeholder
 * instead of a zoomable view.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览Activity
 */
public class ImageExplorePreviewActivity extends TrainBaseActivity implements View.OnClickListener{
	
	/**
	 * Result code passed to setResult when the right button is pressed; the caller reads the path
	 * from the "image_url" extra.
	 */
	public final static int INTENT_DELETE_PIC_BY_PICK_PHOTO_RESULT = 1001;

	/**
	 * Updated on every page change, so onClick reports the path of the page currently on screen.
	 */
	private int current_img_index; // 打开当前图片索引
	private List<String> imgs;
	private List<String> contents;
	private TopView topView;
	private boolean isDelete = true;//是否为查看上传图片状态
	/**
	 * Filled by instantiateItem at each position so that destroyItem can find the view to remove;
	 * onCreate sizes it to imgs, with one slot per path.
	 */
	private ImageView[] mImageViews;   
	 private ViewPager mViewPager; 
	private ZoomImageView imageViewPreview;
	private TextView text_pages;
	private TextView text_contents;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_explore_pic_preview);
		// A missing index falls back to 0 and a missing flag shows the top bar; the path list has
		// no fallback and must be present, since its size is read just below.
		current_img_index = this.getIntent().getIntExtra("current_img_index", 0);
		imgs = this.getIntent().getStringArrayListExtra("imgs");
		isDelete = this.getIntent().getBooleanExtra("isDelete", true);
		contents = this.getIntent().getStringArrayListExtra("contents");
		mImageViews = new ImageView[imgs.size()];
		initView();
	}

	/**打开当前Activity
	 */
	public static void openThisActivity(Context context, ArrayList<String> imgs, int current_img_index, boolean isDelete, ArrayList<String> contents){
		Intent intent = new Intent();
		intent.setClass(context, ImageExplorePreviewActivity.class);
		intent.putExtra("imgs", imgs);
		intent.putExtra("current_img_index", current_img_index);
		intent.putExtra("isDelete", isDelete);
		intent.putExtra("contents", contents);
		context.startActivity(intent);
	}
	
	/**
	 * Shorter form for plain viewing: it passes false for isDelete, which hides the top bar, and
	 * null captions, so no caption text is ever set.
	 */
	public static void openThisActivity(Context context, ArrayList<String> imgs, int current_img_index){
		ImageExplorePreviewActivity.openThisActivity(context, imgs, current_img_index, false, null);
	}
	/**初始化控件
	 */
	private void initView(){
		this.topView = (TopView) this.findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getMidView().setText(R.string.image_explore_titlebar_text);
		topView.getRightView().setText(R.string.train_course_detail_create_title_rightbutton_text);
		topView.getRightView().setOnClickListener(this);
		text_pages = (TextView)findViewById(R.id.text_pages);
		text_contents = (TextView)findViewById(R.id.text_contents);
		// The counter is 1-based, so opening index 2 of 5 paths shows "3/5"; with a single image
		// nothing is written here.
		if(imgs.size()>1)
			text_pages.setText(current_img_index+1 + "/" + imgs.size());
		// Captions are read with the same index as the paths, so the list is expected to line up
		// one-to-one with imgs.
		if(contents != null && contents.size() > 0)
			text_contents.setText(contents.get(current_img_index));
		if(isDelete) {
			topView.setVisibility(View.VISIBLE);
			topView.getRightView().setVisibility(View.VISIBLE);
		}
		else {
			topView.setVisibility(View.GONE);
		}
		
		topView.getRightView().setText(getResources().getString(R.string.image_explore_preview_titlebar_rightbutton_text));
		topView.getRightView().setTextColor(getResources().getColor(R.color.common_white_imageexplore));
		topView.getRightView().setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);  
		mViewPager.setAdapter(new PagerAdapter() {  
	            
	            @Override  
	            public Object instantiateItem(ViewGroup container, int position) 
	            {  
	            	// A path that does not name an existing file gets a plain ImageView with a
	            	// default picture, centered and not scaled.
	            	if(!new File(imgs.get(position)).exists()) {
						ImageView image = new ImageView(context);
						image.setImageResource(R.drawable.common_default_data_pic);
						image.setScaleType(ImageView.ScaleType.CENTER);
						container.addView(image);  
			            mImageViews[position] = image; 
						return image;
					}
					else {
						ZoomImageView zoomImageview = new ZoomImageView(getApplicationContext()); 
		                zoomImageview.setImageURI(Uri.parse(imgs.get(position))) ;
		                // The view is both added to the container and returned, so the same object
		                // serves as the pager's key for this page.
		                container.addView(zoomImageview);  
		                mImageViews[position] = zoomImageview; 
		                return zoomImageview; 
					}
					 
	            }  
	              
	            @Override  
	            public void destroyItem(ViewGroup container, int position,  
	                    Object object) 
	            {  
	                container.removeView(mImageViews[position]);  
	            }  
	              
	            @Override  
	            public boolean isViewFromObject(View arg0, Object arg1)   
	            {  
	                // instantiateItem returns the page view itself as the key, so an identity
	                // check is enough.
	                return arg0 == arg1;  
	            }  
	 
	            @Override  
	            public int getCount() 
	            {  
	                return imgs.size();  
	            }

		});  
		  
		// This is set before the listener is attached, so the first page never passes through
		// onPageSelected; that is why initView writes the counter and caption itself above.
		mViewPager.setCurrentItem(current_img_index); 
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				current_img_index = position;
				// The counter is written here without the size check, because a page change can
				// only happen when there are at least two images.
				text_pages.setText(current_img_index+1 + "/" + imgs.size());
				if(contents != null && contents.size() > 0)
					text_contents.setText(contents.get(current_img_index));
			}	
		});
	}

	@Override
	public void onClick(View v) {
		if(v == topView.getLeftView()){
			this.finish();
		} else if (v == topView.getRightView()){
			// The launching intent is reused as the result data, so its original extras travel
			// back along with the chosen path.
			Intent intent = getIntent();
			intent.putExtra("image_url", imgs.get(current_img_index));
			setResult(INTENT_DELETE_PIC_BY_PICK_PHOTO_RESULT, intent);
			finish();
		}
		
	}

}
