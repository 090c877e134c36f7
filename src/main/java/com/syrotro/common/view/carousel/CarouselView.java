/*
 * Shows an auto-advancing image carousel built on a ViewPager with dot indicators. initView
 * inflates the layout, creates viewSize empty ImageViews that callers fill through getViewList,
 * builds one dot per page and starts a single-thread scheduler. Every 5 seconds the scheduler
 * advances currentItem modulo viewSize and posts a message; the Handler then moves the ViewPager
 * on its own thread. The page-change listener keeps currentItem and the dots in step with swipes.
 * The scheduler stops on detach and restarts on attach once initView has run. Clicks on the frame
 * or any image report currentItem to the CarouselOnClickListener.
 */
package com.syrotro.common.view.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrotro.common.view.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CarouselView extends FrameLayout implements View.OnClickListener
{
    private int viewSize;//视图项总数
    /**
     * volatile because ScrollTask writes this field on the scheduler thread, while the page
     * listener and onClick use it on the UI thread.
     */
    private volatile int currentItem = 0; //当前页面
    private ScheduledExecutorService scheduledExecutorService;
    private PagerAdapter adapter;
    private ViewPager viewPager;//页卡内容
    private Handler handler;
    private Context context;
    private CarouselOnClickListener itemOnClickListener;//设置项点击监听
    private final String tag = "CarouselView";
    /**
     * Only stored and returned through isInit and setInit; nothing else in this class reads it.
     */
    private boolean isInit = true;

    ImageView[] roundImageViews;//存放轮播圆球图片
    LinearLayout roundGroupLinearLayout;//圆球存放的父容器
    final ArrayList<View> viewList = new ArrayList<View>();//滑动切换页面容器

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the calling thread, so initView must run
        // on the main thread for changeImage to touch the ViewPager there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AUTO_SWITCH_PICTURE_CODE) {
                    changeImage();
                }
            }
        };
    }

    /**
     * 初始化视图控件
     * @param context
     * @param viewSize
     */
    public void initView(Context context, int viewSize) {
        this.context = context;
        this.viewSize = viewSize;
        currentItem = 0;
        initHandler();
        initAdaper();
        // When a root is given, View.inflate returns that root, so carouselView is this in both
        // branches. The layout is inflated only on the first call, while viewPager is still null.
        FrameLayout carouselView = viewPager != null ? this : (FrameLayout) View.inflate(context, R.layout.carousel_view_layout, this);
        setOnClickListener(this);
        roundGroupLinearLayout = (LinearLayout) findViewById(R.id.group);

        // These sizes are only logged; before the first layout pass both are 0.
        int height = carouselView.getHeight();
        int width = carouselView.getWidth();
        Log.e("CarouselView", "height: " + height + "   width: " + width);

        //页卡内容
        viewPager = (ViewPager) carouselView.findViewById(R.id.viewpager);
        // Clearing the list first keeps repeated initView calls from adding duplicate pages.
        viewList.clear();// 首先清空该容器数据防敌外包，导致呈现图片被重复的情况
        //装入滑动页面数据

        for (int i = 0; i < viewSize; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(this);
            viewList.add(imageView);

        }
        //添加轮播圆球
        roundImageViews = new ImageView[viewList.size()];
        roundGroupLinearLayout.removeAllViews();
        for (int i = 0; i < roundImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are in raw pixels, not dp.
            layoutParams.setMargins(4, 0, 4, 0);
            imageView.setLayoutParams(layoutParams);

            if (i == 0) {// 默认选中第一张图片
                imageView
                        .setBackgroundResource(R.drawable.index_pressed);
            } else {
                imageView.setBackgroundResource(R.drawable.index_normal);
            }

            roundImageViews[i] = imageView;
            roundGroupLinearLayout.addView(roundImageViews[i]);
        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MySurveyOnPageChangeListener());
        // 停止之前的定时器
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 进来之后让定时器运行5的倍数之后在运行
        // 当初始化时再调用此方法重新启动
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
                TimeUnit.SECONDS);
    }

    private void initAdaper() {
        adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(viewList.get(position), -1, -1);
                return viewList.get(position);
            }

            @Override
            public void destroyItem(View viewpager, int position, Object object) {
                ((ViewPager) viewpager).removeView(viewList.get(position));
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            // Returning null keeps no adapter state across view recreation.
            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void startUpdate(View container) {
            }

            @Override
            public void finishUpdate(View container) {
            }

        };

    }

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // This wraps back to the first page; for example, with viewSize 3 the item goes 1,
                // 2, 0. If viewSize is 0, the modulo throws and the executor stops running this
                // task.
                currentItem = (currentItem + 1) % viewSize;
                // 更新ui
                Message msg = handler.obtainMessage();
                msg.what = AUTO_SWITCH_PICTURE_CODE;
                // Only the index changes on this thread; the page switch itself is posted to the
                // handler.
                handler.sendMessage(msg);
            }

        }

    }

    public static final int AUTO_SWITCH_PICTURE_CODE = 1100;

    public void changeImage() {
        // Selecting a new page fires onPageSelected, which moves the dot highlight.
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Mirrors onDetachedFromWindow: it restarts ticking only if initView has created the
        // ViewPager and no scheduler is running.
        if (viewPager != null && scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
                    TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        super.onDetachedFromWindow();
    }

    public ArrayList<View> getViewList() {
        return viewList;
    }

    @Override
    public void onClick(View v) {
        // The frame and every image route here, and the page reported is currentItem, not the
        // position of the clicked view.
        Log.d(tag, "currentItem: " + currentItem);
        if (itemOnClickListener != null) itemOnClickListener.onClick(v, currentItem);
    }
    
    /**
     * 实现滑动切换界面监听
     */
    private class MySurveyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the dot that initView marks as pressed; initView installs a fresh
         * listener on each call.
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // roundImageViews must have an entry for every adapter position, which holds because
            // both are sized from viewList.
            roundImageViews[oldPosition].setBackgroundResource(R.drawable.index_normal);
            roundImageViews[position].setBackgroundResource(R.drawable.index_pressed);
            oldPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface CarouselOnClickListener {
        public void onClick(View view, int page);
    }

    public CarouselOnClickListener getCarouselOnClickListener() {
        return itemOnClickListener;
    }

    public void setCarouselOnClickListener(CarouselOnClickListener CarouselOnClickListener) {
        this.itemOnClickListener = CarouselOnClickListener;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }
}
