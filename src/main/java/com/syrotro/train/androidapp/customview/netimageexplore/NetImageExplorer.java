package com.syrotro.train.androidapp.customview.netimageexplore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.syrotro.train.androidapp.AppConstant;
import com.syrotro.train.androidapp.R;

import java.util.ArrayList;

/**
 * Use the {@link ViewPager} to build a Gallery of the server's pictures,
 * given by their ids.
 * 
 */
public class NetImageExplorer extends FragmentActivity implements
        ViewPager.OnPageChangeListener {
    /**
     * Static, and assigned the instance shared through BitmapHelper.
     */
    static BitmapUtils bitmapUtils;
    ArrayList<String> imgIdList;
    ViewPager viewPager;
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_img_explore_viewpager);
        getExtraAndIntImageviews();
        initViews();
        initBitmapUtil();
    }

    private void getExtraAndIntImageviews() {
        // getExtras() must not be null. A missing "index" gives 0.
        imgIdList = getIntent().getExtras().getStringArrayList("data");
        index = getIntent().getExtras().getInt("index");
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(index);
    }

    private void initBitmapUtil() {
        // Limit the bitmap size according to the screen size
        bitmapUtils = BitmapHelper.getBitmapUtils(getApplicationContext());
        // Sets the limit on the shared instance, so every BitmapHelper user gets it. A 1080x1920
        // screen caps bitmaps at 360x640.
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(this).scaleDown(3));
    }

    /**
     * This adapter saves fragment state and lets pages off screen be destroyed.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A missing id list yields an empty pager instead of a crash.
            return imgIdList == null ? 0 : imgIdList.size();
        }

        @Override
        public Fragment getItem(int position) {

            String picId = imgIdList.get(position);
            // 原图
            String url = AppConstant.PIC_DOWNLOADER_PATH + picId
                    + "&picType=original";
            return ImageDetailFragment.newInstance(url);
        }

    }

    /**
     * You can jump to NetImageExplorer by this method
     * 
     * @param context
     *            parent Activity or Fragment etc...
     * @param imgIdlist
     *            the picture id list of server
     * @param index
     *            the index of the picture the parameter tells us, which
     *            picture will be showed to the user first
     */
    public static void openThisActivity(Context context,
            ArrayList<String> imgIdlist, int index) {
        // The keys "data" and "index" must match those read in getExtraAndIntImageviews.
        Intent intent = new Intent(context, NetImageExplorer.class);
        intent.putStringArrayListExtra("data", imgIdlist);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Page change callbacks are registered but take no action.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
