/*
 * Shows a swipeable pager of guide images whose drawable ids arrive in the "guideResourceIds"
 * intent extra, with a row of dot indicators below it. onCreate validates the id list and reads an
 * optional target action, then initView builds one dot per image, attaches the adapter and
 * registers listeners. The page-change listener keeps one dot drawn as selected and shows the end
 * button only on the last page. Pressing that button or the back key finishes the activity, first
 * starting an implicit intent for the target action when one was given.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.GuideViewPagerAdapter;

import java.util.List;

public class GuideActivity extends TrainBaseActivity implements View.OnClickListener {
	
	private List <Integer>guideResourceIdList;
	private GuideViewPagerAdapter mViewPagerAdapter;
	private ViewPager mGuideViewPager;
	private Context mContext;
	private TextView guideEndBtn;
	private LinearLayout guideIndexViewArea;
	/**
	 * Set to the list size in initData; the page listener compares against it to detect the last
	 * page.
	 */
	private int imageResourceNum = 0;
	/**
	 * Index of the dot currently drawn as selected, so the page listener can reset it before
	 * selecting the new one.
	 */
	private int currentImageIndex = 0;
	private String targetAction;

	/**
	 * Views must be looked up before initData, because initData adds the dots to
	 * guideIndexViewArea using mContext.
	 */
	private void initView() {
		mContext = GuideActivity.this;
		
		mGuideViewPager = (ViewPager)findViewById(R.id.guide_view_pager);
		guideIndexViewArea = (LinearLayout)findViewById(R.id.guide_index_view_area);
		guideIndexViewArea.setVisibility(View.VISIBLE);
		guideEndBtn = (TextView)findViewById(R.id.guide_end_btn);
		
		initData();
		
		mViewPagerAdapter = new GuideViewPagerAdapter(this, guideResourceIdList);
		mGuideViewPager.setAdapter(mViewPagerAdapter);
		
		registerListener();
		
	}
	
	private void initData() {
		
		// The list was already checked as non-empty in onCreate, so at least one dot exists and
		// the tag "index0" used below is found.
		imageResourceNum = guideResourceIdList.size();
		for(int i = 0; i < imageResourceNum; i++) {
			ImageView indexImage = new ImageView(mContext);
			indexImage.setImageResource(R.drawable.guide_item_normal);
			// The tag links a dot to its page index: the dot for page 2 gets "index2", which
			// changeIndexImageState looks up.
			indexImage.setTag("index" + i);
			LinearLayout.LayoutParams LPWC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LPWC.setMargins(15, 0, 0, 0);
			guideIndexViewArea.addView(indexImage, LPWC);
		}
		//默认第一张图标上的圈是填充的
		changeIndexImageState(0, true);
		currentImageIndex = 0;
	}
	
	private void changeIndexImageState(int index, boolean isSelected) {
		
		// The index must lie in 0..imageResourceNum-1 so that a dot with this tag exists.
		ImageView imageView = (ImageView)guideIndexViewArea.findViewWithTag("index" + index);
		if(isSelected)
			imageView.setImageResource(R.drawable.guide_item_selected);
		else
			imageView.setImageResource(R.drawable.guide_item_normal);
	}
	
	private void registerListener() {
		
		guideEndBtn.setOnClickListener(this);
		
		mGuideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				
				// With 3 images, only index 2 shows the end button; every page keeps the dot row
				// visible.
				if(index == (imageResourceNum - 1)) {
					guideEndBtn.setVisibility(View.VISIBLE);
					guideIndexViewArea.setVisibility(View.VISIBLE);
				}else {
					guideEndBtn.setVisibility(View.GONE);
					guideIndexViewArea.setVisibility(View.VISIBLE);
				}
				// The old dot is cleared before the new one is set, so if both indices match the
				// dot still ends up selected.
				changeIndexImageState(currentImageIndex, false);
				changeIndexImageState(index, true);
				currentImageIndex = index;
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		setContentView(R.layout.guide);
		
		Intent mIntent = getIntent();
		guideResourceIdList = mIntent.getIntegerArrayListExtra("guideResourceIds");
		// Throws when the extra is missing or empty, so later code can rely on having at least one
		// image.
		validateGuideResourceId(guideResourceIdList);
		targetAction = mIntent.getStringExtra("targetIntentAction");
		
		initView();
	}
	
	private void validateGuideResourceId(List<Integer> idList) {
		if(idList == null || idList.isEmpty()) {
			throw new RuntimeException("指引图片资源id不能为空!");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// A repeat count of 0 reacts only to the first press, not to auto-repeat; returning true
		// consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A null or blank action just closes the guide; otherwise the action is launched as an
			// implicit intent before finishing.
			if(targetAction == null || "".equals(targetAction.trim())) {
				this.finish();
	        }else {
				Intent mIntent = new Intent(targetAction);
				startActivity(mIntent);
				this.finish();
			}
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event); 
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		// Same exit rule as the back key.
		if(view.equals(guideEndBtn)) {
			if(targetAction == null || "".equals(targetAction.trim())) {
				this.finish();
	        }else {
				Intent mIntent = new Intent(targetAction);
				startActivity(mIntent);
				this.finish();
			}
		}
	}
	
}
