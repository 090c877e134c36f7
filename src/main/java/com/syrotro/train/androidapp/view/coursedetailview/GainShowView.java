/*
 * Shows a course's highlight pictures as rounded thumbnails that open a full-screen preview when
 * tapped. Callers pass a CoursePic list to either addPic, which puts every picture in one
 * horizontal row inside the inflated gallery layout, or addImageView, which stacks rows of three
 * directly in this view. Both methods then fill an ImageViewUtil for each thumbnail and call
 * getPictures. getPictures shows a cached file at once, or queues a download whose result comes
 * back through the handler to handleDownloadPic. The imageViewUtils list is the shared state:
 * every thumbnail's tag is set to its index in it, and onClick uses that index.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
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
 * 课程显著看点
 *
 */
public class GainShowView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout picLayout;
    /**
     * Holds one entry per created thumbnail, in creation order. addPic clears it first, but
     * addImageView only appends to it.
     */
    private List<ImageViewUtil> imageViewUtils;

    /**
     * Created in the constructor with the no-argument Handler, so download results are delivered
     * on the looper of the thread that built the view.
     */
    private Handler handler;
    private final static int HANDLER_DOWNLOAD_PIC = 1001;

    private WorkQueueStorage workQueueStorage;
    private GridView gridView;

    public GainShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initHandler();
    }

    public GainShowView(Context context) {
        super(context);
        initView(context);
        initHandler();
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        // The download queue is shared through the application object; getPictures hands it the
        // ids of pictures that are not cached.
        workQueueStorage = TrainApplication.getInstance().getWorkQueueStorage();

        // Inflated without a parent and then added as this view's child. picLayout is the
        // container that addPic fills, while addImageView adds its rows beside root instead.
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.gain_show_view_layout, null);
        picLayout = (LinearLayout) root.findViewById(R.id.pic_gallery);
        addView(root);

        imageViewUtils = new ArrayList<ImageViewUtil>();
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

    /**
     * 下载图片后处理
     *
     * @param obj
     */
    private void handleDownloadPic(Object obj) {
        ReturnVO res = (ReturnVO) obj;
        // A missing result or any non-zero code leaves the default placeholder image in place.
        if (res == null || res.getCode() != 0) {
            return;
        }

        // The extra is taken as the local path of the downloaded file. The decode is sampled
        // toward 100 x 100 dp, so a large original is not loaded at full size.
        String picPath = (String) res.getExtra();
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(picPath,
            DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 100));
        int size = imageViewUtils.size();
        ImageViewUtil ivu = null;
        for (int i = 0; i < size; i++) {
            ivu = imageViewUtils.get(i);
            // Matched by file name because the cached file is named after picId. Every view whose
            // picId equals the file name gets the bitmap.
            if (new File(picPath).getName().equals(ivu.getPicId())) {
                ivu.getImageView().setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 添加图片，所有图片排成一行
     *
     * @param datas
     */
    public void addPic(List<CoursePic> datas){
        // datas must be non-null. An empty list creates no thumbnails, and getPictures then
        // returns at once.
        int size = datas.size();
        // Three columns share four gaps, one before each image and one after the last, so each gap
        // is the leftover width divided by four. With a 1080 px screen and a 300 px image, that is
        // (1080 - 900) / 4 = 45 px.
        int column = 3;
        // 图片的边长
        int imageSize = ScreenUtil.dpToPx(100);
        // 图片之间的间隔
        int leftMargin = (ScreenUtil.screenWith - column * imageSize) / 4;
        int topMargin = ScreenUtil.dpToPx(10);

        //先移除所有子视图，然后再添加
        picLayout.removeAllViews();
        // Cleared together with the views so that list index i lines up with datas.get(i) in the
        // loop below.
        imageViewUtils.clear();

        // 生成imageview
        ImageViewUtil ivu = null;
        getImageViews(size, imageSize, leftMargin, topMargin);

        // 设置相关内容
        for (int i = 0; i < size; i++) {
            ivu = imageViewUtils.get(i);
            ivu.setPicId(datas.get(i).getPicId());
            ivu.setContent(datas.get(i).getPicDesc());
            // Replaces the running-counter tag with the list index, which onClick uses as the
            // position the preview starts from.
            ivu.getImageView().setTag(i);
        }

        getPictures(imageViewUtils);
    }

    /**
     * Running counter used as the first tag of each created thumbnail. It keeps counting across
     * calls, and the callers then replace those tags with list indices.
     */
    int position = 0;
    /**
     * 一行的图片数量没有限制，所有图片排在同一行
     */
    private void getImageViews(int size, int imageSize , int leftMargin , int topMargin) {
        //以线性的方式按照单行进行排列
        picLayout.setOrientation(HORIZONTAL);
        // imageview
        RoundedImageView imageView = null;
        LinearLayout.LayoutParams ll = null;
        for (int n = 0; n < size; n++) {
            imageView = new RoundedImageView(context);
            imageView.setCornerRadius(R.dimen.round_rudias_5);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width is imageSize and height is about two thirds of it; for example, 300 px wide
            // gives (int) 198.0 = 198 px tall. CENTER_CROP makes the image fill that box.
            ll=new LayoutParams(imageSize, (int) (imageSize*0.66));
            ll.leftMargin = leftMargin;
            ll.topMargin = topMargin;
            // This placeholder stays visible until getPictures or handleDownloadPic sets a real
            // bitmap.
            imageView.setImageResource(R.drawable.common_default_data_pic);
            picLayout.addView(imageView, ll);
            //ImageViewUtil
            ImageViewUtil ivu = new ImageViewUtil();
            ivu.setImageView(imageView);
            imageView.setTag(position);
            imageView.setOnClickListener(this);
            imageViewUtils.add(ivu);
            position++;
        }
        //因为所有的图片均是在同一个视图中,因此在添加完之后，在最后必须一个右外边距，只要把最后一个进行处理即可
        if (ll != null) {
            // After the loop, ll still refers to the last image's params, which that view keeps,
            // so only the last image gets a right margin equal to the gaps. ll stays null when
            // size is 0.
            ll.rightMargin = leftMargin;
        }
    }

    /**
     * 添加图片到界面上
     *
     * @param datas
     */
    public void addImageView(List<CoursePic> datas) {
        // Null or empty input hides the whole section instead of leaving an empty white block.
        if (datas == null || datas.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        int size = datas.size();
        // 图片的边长
        int imageSize = ScreenUtil.dpToPx(100);
        // 每行图片数量
        int column = 3;
        // 图片之间的间隔
        int leftMargin = (ScreenUtil.screenWith - column * imageSize) / 4;
        int topMargin = ScreenUtil.dpToPx(10);

        // 行数
        int raw = size / column;
        // Full rows are built first, then one short row for the remainder. For example, 7 pictures
        // give 7 / 3 = 2 rows of three plus 7 % 3 = 1 more row holding one image.
        for (int i = 0; i < raw; i++) {
            getViews(column, imageSize, leftMargin, topMargin);
        }
        int mis = size % column;
        if (mis > 0) {
            getViews(mis, imageSize, leftMargin, topMargin);
        }

        // 设置相关内容
        ImageViewUtil ivu = null;
        for (int i = 0; i < size; i++) {
            ivu = imageViewUtils.get(i);
            ivu.setPicId(datas.get(i).getPicId());
            ivu.setContent(datas.get(i).getPicDesc());
            ivu.getImageView().setTag(i);
        }

        getPictures(imageViewUtils);
    }

    /**
     * 生成 imageview
     *
     * @param column
     * @param imageSize
     * @param leftMargin
     * @param topMargin
     */
    private void getViews(int column, int imageSize, int leftMargin, int topMargin) {
        // 一行的layout
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // imageview
        for (int n = 0; n < column; n++) {
            RoundedImageView imageView = new RoundedImageView(context);
            imageView.setCornerRadius(R.dimen.round_rudias_5);
            // Thumbnails here are square, unlike the two-thirds height that getImageViews uses.
            LinearLayout.LayoutParams ll=new LayoutParams(imageSize, imageSize);
            // The multiplication by 0 drops the first term, so every image in the row gets the
            // same left margin, leftMargin.
            ll.leftMargin = (leftMargin + imageSize) * 0 + leftMargin;
            ll.topMargin = topMargin;
            imageView.setImageResource(R.drawable.common_default_data_pic);
            layout.addView(imageView, ll);
            //ImageViewUtil
            ImageViewUtil ivu = new ImageViewUtil();
            ivu.setImageView(imageView);
            imageView.setTag(position);
            imageView.setOnClickListener(this);
            imageViewUtils.add(ivu);
            position++;
        }
        // Each row is added to this view itself, below the inflated root, not to picLayout.
        addView(layout);
    }

    /**
     * 获取本地图片，若没有则下载图片
     */
    private void getPictures(List<ImageViewUtil> datasList) {
        // A null or empty list leaves nothing to load.
        if (datasList == null || datasList.size() == 0) {
            return;
        }

		int size = datasList.size();
		ImageViewUtil ivu = null;

		for (int i = 0; i < size; i++) {
			ivu = datasList.get(i);
			String picId = ivu.getPicId();

			// Cached files are named by picId alone, and onClick later hands this same path to the
			// preview.
			File file = new File(Const.CACHE_PATH + "/" + picId);
			// A cached file is decoded right away, sampled toward 100 x 66 dp to match the
			// thumbnail's shape. Otherwise the id is queued for download, and the HandlerHolder
			// routes the result back as HANDLER_DOWNLOAD_PIC, so the placeholder stays until
			// handleDownloadPic runs.
			if (file.exists()) {
                // 获取本地图片
                Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 66));
                ivu.getImageView().setImageBitmap(bitmap);
			} else {
                // 下载图片
                workQueueStorage.addDoingDownloadFileUrl(new DownloadInfo(picId, "original"),
                        new HandlerHolder(handler, HANDLER_DOWNLOAD_PIC));
			}
		}
	}

	@Override
    public void onClick(View v) {
        // The tag is the list index set by addPic or addImageView.
        Object obj = v.getTag();

        // 弹出图片
        if (obj != null && obj instanceof Integer) {
            int pos = (Integer) obj;
            // Builds cache paths for every thumbnail, whether or not its file exists yet, plus
            // matching descriptions, so the preview can page through all of them starting at pos.
            ArrayList<String> imgs = new ArrayList<String>();
            ArrayList<String> contents = new ArrayList<String>();

            int size = imageViewUtils.size();
            String img;
            for (int i = 0; i < size; i++) {
                img = Const.CACHE_PATH + "/" + imageViewUtils.get(i).getPicId();
                imgs.add(img);
                contents.add(imageViewUtils.get(i).getContent());
                if (i == pos) {
                    pos = i;
                }
            }
            ImageExplorePreviewActivity.openThisActivity(context, imgs, pos, false,contents);
        }
    }

    /**
     * 每个 imageview 对应属性内容的类
     *
     * @ClassName: ImageViewUtil
     */
    public class ImageViewUtil {

        /**
         * Pairs one thumbnail with the picture id used for the cache lookup and download matching,
         * and with the description shown in the preview.
         */
        private ImageView imageView; // imageview
        private String picId; // 图片id
        private String content; // 描述

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }
}
