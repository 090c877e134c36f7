/*
 * Shows a swipeable series of guide images with a row of index dots and a finishing button on the
 * last page. onCreate reads the image resource ids, the target action and an optional code from
 * the launching intent. initView then finds the views, builds one dot per image in initData,
 * installs the pager adapter and registers the listeners. The page listener switches between the
 * dots and the finishing button and keeps currentImageIndex in step, so the previously selected
 * dot can be reset. Pressing the button starts the target action or, when there is none, finishes
 * the activity.
 */
package com.syrotro.smartfast.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrotro.smartfast.android.R;

import java.util.List;

/**
* @ClassName: GuideActivity 
* @Description: 引导页界面
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	
	private Context mContext;

	private ViewPager mGuideViewPager;
	private GuideViewPagerAdapter mViewPagerAdapter;
	private LinearLayout guideIndexViewArea;
	
	private Button guideEndBtn;

	private List<Integer> guideResourceIdList; // 指引页图片资源id集合
	
	/**
	 * Only checked for null: any value relabels the end button as a back button.
	 */
	private String Aboutsoft=null;
	private String targetAction; // 目标跳转Activity的action 
	
	private int imageResourceNum = 0;
	
	private int currentImageIndex = 0;

	
	private void initView(){ 
		mContext = this;
		mGuideViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		guideIndexViewArea = (LinearLayout) findViewById(R.id.guide_index_view_area);
		guideIndexViewArea.setVisibility(View.VISIBLE);
		guideEndBtn = (Button) findViewById(R.id.guide_end_btn);	
		if(Aboutsoft !=null)
		{
			guideEndBtn.setText("返回");
		}
		// initData must run after guideIndexViewArea is found, because it adds the dots to that
		// area and selects the first one by its tag.
		initData();
		mViewPagerAdapter = new GuideViewPagerAdapter(this, guideResourceIdList);
		mGuideViewPager.setAdapter(mViewPagerAdapter);
		registerListener();
	}


	/**
	 * 根据图片资源池，在相应控件上动态创建图片索引视图
	 */
	private void initData() {
		imageResourceNum = guideResourceIdList.size();
		for (int i=0; i<imageResourceNum; i++) {
			ImageView indexImage = new ImageView(mContext);
			indexImage.setImageResource(R.drawable.guide_index_normal);
			// changeIndexImageState finds a dot later through the tag "index"+i, so tags must
			// match page positions one to one.
			indexImage.setTag("index"+i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 0);  
			guideIndexViewArea.addView(indexImage, params);
		}
		// 默认图片索引下标为0，即首张图片并将图片索引点设为选中状态
		changeIndexImageState(0, true); 
		currentImageIndex = 0;
	}


	private void changeIndexImageState(int index, boolean isSelected){
		// The index must lie in 0..imageResourceNum-1; an unknown tag yields null, and the
		// setImageResource call below then throws.
		ImageView imageView = (ImageView) (guideIndexViewArea.findViewWithTag("index"+index));
		if(isSelected){
			imageView.setImageResource(R.drawable.guide_index_selected);
		}else{
			imageView.setImageResource(R.drawable.guide_index_normal);
		}
	}
	
	
	private void registerListener(){
		guideEndBtn.setOnClickListener(this);
		mGuideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// On the last page the dots are hidden and the end button is shown. For example,
				// with 4 images, position 3 takes this branch and no dot is highlighted.
				if(position ==  imageResourceNum-1){ 
					guideEndBtn.setVisibility(View.VISIBLE);
					guideIndexViewArea.setVisibility(View.GONE);
				}else{
					// 判断之前是否是最后一张图片，如果是，则重新显示索引
					if(guideIndexViewArea.getVisibility()==View.GONE){
						guideEndBtn.setVisibility(View.GONE);
						guideIndexViewArea.setVisibility(View.VISIBLE);
					}
					// currentImageIndex still holds the page being left, so that page's dot is
					// cleared before the new one is lit.
					changeIndexImageState(currentImageIndex, false);
					changeIndexImageState(position, true);
				}
				currentImageIndex = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
		});		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
	    setContentView(R.layout.guide);
	    Intent intent = getIntent();
	    // A missing or empty id list makes validateGuideResourceId throw, so every launching
	    // intent must supply guideResourceIds.
	    guideResourceIdList = intent.getIntegerArrayListExtra("guideResourceIds");
	    validateGuideResourceId(guideResourceIdList);	    
	    targetAction = intent.getStringExtra("targetIntentAction");
	    Aboutsoft=intent.getStringExtra("GUIDEACTIVITYCODE");
	    initView();
	}
	
	
	private void validateGuideResourceId(List<Integer> list){
		if(list==null || list.isEmpty()){
			throw new RuntimeException("指引图片资源id不能为空!");
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(guideEndBtn)){
			// A null or blank action closes the guide. Otherwise an implicit intent for the action
			// is started, and this activity is not finished.
			if(targetAction!=null&&!"".equals(targetAction.trim())){
				Intent intent = new Intent(targetAction);  
				startActivity(intent);
			}else{
				finish();
			}
		}
	}
	
	

}
