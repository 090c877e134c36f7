/*
 * Displays an image that is downloaded in the background. setImageDownloadInfo asks the download
 * service to fetch requestPath, tagging the result with picId and receiverAction, and shows the
 * loading drawable in the meantime. Each view registers its own broadcast receiver for that
 * action. When a broadcast carries this view's picId, the receiver decodes the file at picPath,
 * scaled down to the view's layout size, and swaps it in after recycling the previous bitmap. Many
 * views can share one action because only the picId match decides which view reacts; the receiver
 * is registered at construction, on attach if absent, and again when the action changes.
 */
package com.syrotro.smartfast.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.syrotro.smartfast.android.R;
import com.syrotro.smartfast.android.control.filedownload.FileDownloadImpl;
import com.syrotro.smartfast.android.control.filedownload.IFileDownload;

/**
 * 
 * @ClassName: AsychronousImageView
 * @Description: 异步加载一个组件图片,提供了基于广播图片下载机制，同时支持与多个同类型组件提供图片下载
 * 
 */

public class AsychronousImageView extends ImageView {
    private String requestPath;
    private Context mContext;
    private boolean load;
    /**
     * The same action string is passed to the download service and used in the receiver's filter,
     * so it must only be changed through setReceiverAction to keep both sides in step.
     */
    private String receiverAction = "com.hlq.image.loaded";
    private String picId;// 图片id,用于匹配下载完成的广播
    private String batchId;// 组件批次id

    private IFileDownload picDownService;
    private Drawable loadingPic;// 加载中显示的图片
    private Drawable initPic;// 初始显示的图片
    private ImageLoadReceiver receiver;// 接收信息Receiver
    /**
     * Target size in pixels, recomputed from the layout params on every matching broadcast and
     * used as the divisor when choosing the sample size.
     */
    private int picWidth;
    private int picHeight;

    public AsychronousImageView(Context context) {
        super(context);
        this.mContext = context;
        // The receiver is registered right away, so a view created in code can receive broadcasts
        // before it is attached to a window.
        this.picDownService = new FileDownloadImpl();
        setReceiver();
    }

    public AsychronousImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.picDownService = new FileDownloadImpl();
        // XML attributes are read before the receiver is registered.
        initProperty(context, attrs);
        setReceiver();
    }

    public AsychronousImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.picDownService = new FileDownloadImpl();
        initProperty(context, attrs);
        setReceiver();
    }

    private void initProperty(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.asyImageView);
        this.loadingPic = ta
                .getDrawable(R.styleable.asyImageView_loading_pic);
        this.batchId = ta.getString(R.styleable.asyImageView_batchId);
        // This is the drawable the base ImageView already set from the layout's src attribute; it
        // is restored whenever load is false.
        this.initPic = getDrawable();
        ta.recycle();
    }

    /**
     * @Title: getImageHeight
     * @Description: 获取图片高度，未指定具体高度时返回100
     * @return int
     */
    private int getImageHeight() {
        // Read at broadcast time; for example, an explicit width of 200px with height WRAP_CONTENT
        // yields a target of 200 x 100.
        int height = this.getLayoutParams().height;
        if (height == LayoutParams.MATCH_PARENT
                || height == LayoutParams.WRAP_CONTENT || height == 0) {
            height = 100;
        }
        return height;
    }

    /**
     * @Title: getImageWidth
     * @Description: 获取图片宽度，未指定具体宽度时返回100
     * @return int
     */
    private int getImageWidth() {
        int width = this.getLayoutParams().width;
        if (width == LayoutParams.MATCH_PARENT
                || width == LayoutParams.WRAP_CONTENT || width == 0) {
            width = 100;
        }
        return width;
    }

    /**
     * 
     * @Title: setReceiver
     * @Description: 设置广播Receiver,设置完后就可以接收到完成下载后图片路径
     * @return void 返回类型
     */
    private void setReceiver() {
        receiver = new ImageLoadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(receiverAction);
        // The receiver is registered on mContext, so it must be unregistered from that same
        // context in onDetachedFromWindow.
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * 
     * @Title: setImageDownloadInfo
     * @Description: 设置图片下载信息
     * @param requestPath
     * @param load
     * @param picId
     * @return void
     */
    public void setImageDownloadInfo(String requestPath, boolean load,
            String picId) {
        this.load = load;
        this.requestPath = requestPath;
        this.picId = picId;
        if (load) {
        	 try {
				picDownService.downloadFile(mContext, receiverAction, picId, requestPath);
			} catch (Exception e) {
				Log.i("mylife", "----下载图片内部发生异常---");
				e.printStackTrace();
			}
            // With no loading picture configured, the current image stays in place until the
            // broadcast arrives.
            if(loadingPic != null) {
            	updateImageByDrawable(loadingPic);
            }
        } else {
            // No download is started; the view falls back to the initial image.
            updateImageByDrawable(initPic);
        }
    }

    /**
     * @Title: updateImageByDrawable
     * @Description: 用Drawable更新图片
     * @param drawable
     * @return void
     */
    private void updateImageByDrawable(Drawable drawable) {
    	this.setImageDrawable(drawable);
    	this.refreshDrawableState();
    }
    
    /**
     * @Title: updateImageByBitmap
     * @Description: 释放当前图片后用Bitmap更新图片
     * @param bm
     * @return void
     */
    private void updateImageByBitmap(Bitmap bm) {
    	// Recycling must come first, because after setImageBitmap getDrawable would return the new
    	// bitmap instead of the old one.
    	recycleBitmap();
        this.setImageBitmap(bm);
        this.refreshDrawableState();
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    /**
     * @Title: recycleBitmap
     * @Description: 释放当前显示图片占用的内存
     * @return void
     */
    private void recycleBitmap() {
		Drawable drawable = getDrawable();
		// the loading and initial pictures come from resources and are shared, so they stay
		if (!(drawable instanceof BitmapDrawable) || drawable == loadingPic || drawable == initPic) {
			return;
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		if (bitmap == null) {
			return;
		}
		boolean isRecycle = bitmap.isRecycled();
		if (!isRecycle) {
			bitmap.recycle();
		}
    }
    
    /**
     * @Title: loadImage
     * @Description: 调用此函数则直接执行图片加载操作
     * @return void
     */
    public void loadImage(){
    	// Reuses the stored requestPath and picId, so both must have been set earlier through the
    	// setters or a previous setImageDownloadInfo call.
    	this.load = true;
    	setImageDownloadInfo(requestPath, load, picId);
    }

    /**
     * @ClassName: ImageLoadReceiver
     * @Description: 接收广播信息的Receiver
     * 
     */
    private class ImageLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mylife", "收到广播了---------");
            String action = intent.getAction();
            if (receiverAction.equals(action)) {
                String imageId = intent.getStringExtra("picId");
                // Views sharing the action ignore broadcasts for other ids; a broadcast without a
                // picId extra is ignored too.
                if (imageId != null && imageId.equals(picId)) {
                    picWidth = getImageWidth();
                    picHeight = getImageHeight();
                    String picPath = intent.getStringExtra("picPath");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // This first pass only fills outWidth and outHeight, without allocating pixel
                    // memory.
                    BitmapFactory.decodeFile(picPath, options);
                    //计算采样率
                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    int extW = outWidth / picWidth;
                    int extH = outHeight / picHeight;
                    // The larger ratio wins so that both sides fit. For a 1600x1200 file and a
                    // 200x100 target, extW=8 and extH=12, so ext=12. BitmapFactory rounds this
                    // down to a power of two, 8, which gives 200x150. A file smaller than the
                    // target yields 0, which the decoder treats as 1 (full size).
                    int ext = extW > extH ? extW : extH;
                    options.inJustDecodeBounds = false;// 将全局标志还原

                    options.inSampleSize = ext; // 进行适画面显示的缩放
                    Bitmap bm = BitmapFactory.decodeFile(picPath, options);
                    updateImageByBitmap(bm);
                }
            }
        }
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public Drawable getLoadingPic() {
        return loadingPic;
    }

    public void setLoadingPic(Drawable loadingPic) {
        this.loadingPic = loadingPic;
    }

    public Drawable getInitPic() {
        return initPic;
    }

    public void setInitPic(Drawable initPic) {
        this.initPic = initPic;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getReceiverAction() {
        return receiverAction;
    }

    public void setReceiverAction(String receiverAction) {
        this.receiverAction = receiverAction;
        // The receiver is re-registered only if it is currently registered; while detached,
        // receiver is null and the new action is used at the next attach.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            setReceiver();
        }
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver usually already exists from the constructor; registration only happens
        // again after a detach has cleared it.
        if (receiver == null) {
            setReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(receiver);
        // Nulling the field marks the receiver as unregistered, which onAttachedToWindow and
        // setReceiverAction rely on.
        receiver = null;
    }

}
