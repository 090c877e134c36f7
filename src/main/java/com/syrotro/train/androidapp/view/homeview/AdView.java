/*
 * Home-page advertisement carousel. At construction it sizes the carousel and its placeholder
 * image to a fixed aspect ratio, builds the click handling and the reply handler, and then asks
 * the server for the active ad places. The reply is parsed into ADUtil entries, which set the
 * carousel page count and drive the image downloads. The same entries decide which screen a tapped
 * page opens. If the list comes back empty, the carousel is hidden and the default image is shown.
 */
package com.syrotro.train.androidapp.view.homeview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.syrotro.common.view.carousel.CarouselView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ClientExceptionUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.AdPlaceVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.ui.findings.ActivityDetailActivity;
import com.syrotro.train.androidapp.ui.lottery.LotteryActivity;
import com.syrotro.train.androidapp.ui.org.OrgDetailActivity;
import com.syrotro.train.androidapp.utils.ADUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdView extends RelativeLayout {

	private Context context;

	private ICourseListBC courseListBC;
	private Handler handler;

	private TrainPictureDownLoader trainPictureDownLoader;
	private List<ADUtil> adDatas;
	private CarouselView carouselView;
	private ImageView defaultImage;
	private RelativeLayout adLayout;

	/**
	 * Only GET_AD_LIST_CODE and SEND_AD_REQUEST are handled by the handler.
	 */
	private final int GET_COURSE_LIST_CODE = 1001;
	private final int GET_AD_LIST_CODE = 1002;
	private final int SEND_AD_REQUEST = 1003;
	private final int AD_HEIGHT = 210;
	private final int AD_WIDTH = 640;
	private boolean isSuccess = false;
	private boolean isAdInit = true;
	/**
	 * Indices of pages whose image failed to load; MyImageListener adds to it.
	 */
	private List<Integer> loadFailAds = new ArrayList<Integer>();

	public AdView(Context context) {
		super(context);
		initView(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		// Keeps a 640:210 ratio with the screen width. For example, a width of 1080 gives
		// 1080*210/640 = 354 after integer division.
		int height = ScreenUtil.screenWith * AD_HEIGHT / AD_WIDTH;
		adLayout = (RelativeLayout) View.inflate(context, R.layout.carousel, this);
		carouselView = (CarouselView) adLayout.findViewById(R.id.ad_images_view);
		RelativeLayout.LayoutParams lp = (LayoutParams) carouselView.getLayoutParams();
		lp.height = height;

		defaultImage = (ImageView) adLayout.findViewById(R.id.ad_default_image);
		RelativeLayout.LayoutParams lp1 = (LayoutParams) defaultImage.getLayoutParams();
		lp1.height = height;
		trainPictureDownLoader = new TrainPictureDownLoader(context);
		// Must run before initHanlder and initData. initData sends the request right away, and the
		// handler and click listener it relies on have to exist by then.
		initAdOnClickLestener();
		initHanlder();
		initData();

	}

	private void initData() {
		if (courseListBC == null) {
			AccessServerBCProxy proxy = new AccessServerBCProxy(true);
			courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
		}
		getAdList();
	}

	public void getAdList() {
		// The reply arrives later on the handler as a GET_AD_LIST_CODE message.
		courseListBC.getEffectiveAdplace(handler, GET_AD_LIST_CODE);
	}

	private void initHanlder() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				if (GET_AD_LIST_CODE == what) {
					dispatchGetADList(msg);
				} else if (SEND_AD_REQUEST == what) {
					// A SEND_AD_REQUEST message simply repeats the request.
					getAdList();
				}
			}

		};
	}

	private void dispatchGetADList(Message msg) {
		// With a null ReturnVO, "requestStatusCode" is unboxed directly, so that key must be
		// present. A status of 0 shows nothing, and any other status is reported through
		// ClientExceptionUtil.
		Map<String, Object> result = (Map) msg.obj;
		ReturnVO rv = (ReturnVO) result.get("resultValue");
		if (rv != null) {
			Object obj = rv.getData();
			if (obj == null) {
				// A reply with no data shows the get_ad_fail toast and leaves the current carousel
				// unchanged.
				Toast.makeText(context, getResString(R.string.get_ad_fail), Toast.LENGTH_SHORT).show();
			} else {
				String text = rv.getData().toString();
				List<AdPlaceVO> adList = JSON.parseArray(text, AdPlaceVO.class);
				initADView(adList);
			}
		} else {
			int requestStatusCode = (Integer) result.get("requestStatusCode");
			if (requestStatusCode != 0) {
				ClientExceptionUtil.showDataLoadException(context, result);
			}
		}
	}

	private CarouselView.CarouselOnClickListener viewOnClickListener;

	private void initAdOnClickLestener() {
		viewOnClickListener = new CarouselView.CarouselOnClickListener() {
			@Override
			public void onClick(View v, int position) {
				// Position indexes adDatas, which stays aligned with the carousel pages because
				// initADView builds both from the same list.
				int type = adDatas.get(position).getType();
				String id = adDatas.get(position).getCourseId();
				// Type 0 opens course detail, 1 opens the organization, 2 opens the activity
				// detail, and 3 opens the lottery with the id as "activityId". Other types open
				// nothing, but the tracking event below still fires.
				if (type == 0) {
					TrainCourseDetailActivity.openThisActivity(AdView.this.context, id);
				} else if (type == 2) {
					ActivityDetailActivity.openThisActivity(AdView.this.context, id);
				} else if (type == 1) {
					OrgDetailActivity.openThisActivity(AdView.this.context, id);
				} else if (type == 3) {
					Intent intent = new Intent();
					intent.putExtra("activityId",id);
					intent.setClass(AdView.this.context, LotteryActivity.class);
					AdView.this.context.startActivity(intent);
				}
				TrainUmengUtils.onEvent(AdView.this.context, "HomePage_ad");
			}

		};
	}

	private void initADView(List<AdPlaceVO> adList) {
		if (adList != null && adList.size() > 0) {
			if (adDatas == null) {
				adDatas = new ArrayList<ADUtil>();
			}
			// The list is reused and cleared, so each reply replaces the earlier ads instead of
			// adding to them.
			adDatas.clear();
			for (AdPlaceVO ad : adList) {
				// The ad's context id is passed for both id arguments.
				ADUtil au = new ADUtil(ad.getPicId(), ad.getContextId(), ad.getContextId(), ad.getType());
				adDatas.add(au);
			}

			carouselView.setVisibility(View.VISIBLE);
			// Page count must be set before setAD, which reads the page views from
			// carouselView.getViewList().
			carouselView.initView(context, adDatas.size());
			carouselView.setCarouselOnClickListener(viewOnClickListener);
			setAD();
		} else {
			carouselView.setVisibility(View.GONE);
			// Shows the fallback image when the list is null or empty.
			adLayout.findViewById(R.id.ad_default_image).setVisibility(View.VISIBLE);

		}

	}

	private void setAD() {
		List<View> views = carouselView.getViewList();
		if (isAdInit) {
			for (int i = 0; i < views.size(); i++) {
				// Page i gets the image of adDatas.get(i), with ad_default as both placeholder and
				// error image.
				ImageView view = (ImageView) views.get(i);
				DownloadInfo downInfo = new DownloadInfo(adDatas.get(i).getPicId(), "original",
						R.drawable.ad_default, R.drawable.ad_default);

				trainPictureDownLoader.getPicDownLoad(view, downInfo);
			}

		}
	};

	private String getResString(int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Volley image callback that shows the default image at once. It swaps in the bitmap once one
	 * is delivered, or records its index in loadFailAds and shows the error image.
	 */
	class MyImageListener implements ImageLoader.ImageListener {
		private int index = 0;
		private int errorDrawable;
		private ImageView imageView;

		public MyImageListener(int index, ImageView imageView, int defaultImageResId, int errorImageResId) {
			this.index = index;
			this.imageView = imageView;
			this.errorDrawable = errorImageResId;
			imageView.setImageResource(defaultImageResId);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			loadFailAds.add(index);
			imageView.setImageResource(errorDrawable);
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response.getBitmap() != null) {
				imageView.setImageBitmap(response.getBitmap());
			}
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

}
