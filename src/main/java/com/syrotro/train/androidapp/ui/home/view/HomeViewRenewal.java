/*
 * Builds the home screen view and keeps it in step with the selected city, the user's babies and
 * the course categories. The constructor loads the city and wires the views, then starts the
 * category download and the recommendation request. Server replies arrive at the Handler, which
 * fills the list. Paging to another baby, one of the broadcasts, or a new city through upData
 * redraws the grid, the recommendations or both. Each of these reads the static mCity, and the
 * current pager page for the baby's age.
 */
package com.syrotro.train.androidapp.ui.home.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopViewRenewal;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.CourseNavigationVO;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.RecommendItem;
import com.syrotro.train.androidapp.ui.AllKindsActivity2;
import com.syrotro.train.androidapp.ui.CourseKindsActivity2;
import com.syrotro.train.androidapp.ui.CourseSearchActivity;
import com.syrotro.train.androidapp.ui.babyinfo.BabyUpdataReceiver;
import com.syrotro.train.androidapp.ui.home.SelectCityActivity;
import com.syrotro.train.androidapp.ui.home.activities.ActivityAndSubjectList;
import com.syrotro.train.androidapp.ui.home.adapter.HomeGridAdapter;
import com.syrotro.train.androidapp.ui.home.adapter.HomeListAdapter;
import com.syrotro.train.androidapp.ui.home.adapter.HomeViewpagerAdapter;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.GetCourseTypeUtil2;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 首页: city title bar, the babies' pager, the category grid and the recommendations of the
 * selected city. upData is static so that TrainMainActivity can hand on a new city; it reaches the
 * page built last. The constructor registers a receiver, so the owner must call
 * cancelBroadcastReceiver when done.
 */
public class HomeViewRenewal implements View.OnClickListener {

	/**
	 * Request codes that come back as msg.what, so the Handler knows whether a reply holds courses
	 * or organisations.
	 */
	private static final int GET_RECOMMEND = 1001;
	private static final int GET_RECOMMEND_ORG = 1002;
	/**
	 * TrainMainActivity.onActivityResult picks up the city by this result code.
	 */
	private static final int SELECT_REQUEST_CODE = 1004;

	/**
	 * Each constructor call overwrites this, and upData acts on whatever instance is stored here.
	 */
	private static HomeViewRenewal mHomeViewRenewal;
	/**
	 * Shared by every instance; upData replaces it.
	 */
	private static CityVO mCity;

	private Context mContext;
	private View mHomeView;
	public TopViewRenewal mTop;
	private HomeViewpager mViewPager;
	private GridView mGridView;
	private ListView mListView;
	private TextView mRecommendTitle;
	private List<RecommendItem> mDatas;
	private ICourseListBC courseListBC;
	private Handler handler;
	private BroadcastReceiver updateReceiver;

	public HomeViewRenewal(Context context) {
		mContext = context;
		mHomeViewRenewal = this;
		mDatas = new ArrayList<RecommendItem>();
		AccessServerBCProxy proxy = new AccessServerBCProxy(true);
		courseListBC = (ICourseListBC) proxy.getProxyInstance(new CourseListBC());
		// Order matters here. The city must exist before initData reads its name, the views before
		// setBabyPager fills mViewPager, and the handler before getRecommend passes it to the
		// course service.
		initCity();
		initView();
		initHandler();
		initBroadcastReceiver();
		setBabyPager();
		initData();
	}

	/**
	 * The city chosen or located last, or 珠海 when none is stored yet.
	 */
	private void initCity() {
		String cityString = ConstantUtil.getString("useSelectCity");
		// upData stores the city here as JSON, so a city picked earlier comes back on the next
		// start.
		if (cityString != null && !cityString.equals("")) {
			mCity = JSONObject.parseObject(cityString, CityVO.class);
		}
		// A nid of 0 counts as no stored city.
		if (mCity == null || mCity.getNid() == 0) {
			mCity = new CityVO();
			mCity.setName("珠海");
			mCity.setNid(69);
			mCity.setHasCourse(true);
			mCity.setOperating(true);
		}
	}

	private void initView() {
		mHomeView = LayoutInflater.from(mContext).inflate(R.layout.home_view_renewal_layout, null);
		mTop = (TopViewRenewal) mHomeView.findViewById(R.id.topView);
		mTop.getLeftView().setOnClickListener(this);
		TextView midView = mTop.getMidView();
		Drawable dra = mContext.getResources().getDrawable(R.drawable.search_icon);
		// setCompoundDrawables needs bounds, so the search icon gets its minimum size.
		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		midView.setCompoundDrawables(dra, null, null, null);
		midView.setBackgroundResource(R.drawable.search_bg);
		midView.setText("搜课程、机构");
		midView.setOnClickListener(this);
		// The message icon reflects the unread flag as it stands when the page is built.
		if (DataUserInfo.getIsUnread()) {
			mTop.getRightView().setImageResource(R.drawable.icon_msg_come);
		} else {
			mTop.getRightView().setImageResource(R.drawable.icon_msg_nil);
		}
		mTop.getRightView().setOnClickListener(this);
		mTop.registerboardcast();

		mViewPager = (HomeViewpager) mHomeView.findViewById(R.id.homeViewpager);
		// The grid and the course recommendations follow the age of the baby shown.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both calls read mViewPager.getCurrentItem, which here is already the new page.
				setGrid();
				getRecommend();
			}
		});
		mGridView = (GridView) mHomeView.findViewById(R.id.grid);
		mGridView.setOnItemClickListener(gridClick);
		mRecommendTitle = (TextView) mHomeView.findViewById(R.id.recommend_title);
		mListView = (ListView) mHomeView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecommendItem item = mDatas.get(position);
				if (item.getType() == RecommendItem.TYPE_COURSE) {
					HybridAppUtil.showCourseDetail(mContext, item.getId(), UserInfoUtil.getUserId());
				} else {
					HybridAppUtil.showOrgDetail(mContext, item.getId());
				}
				TrainUmengUtils.onEvent(mContext, TrainUmengUtils.HomePage_ClassList);
			}
		});
	}

	private void initHandler() {
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_RECOMMEND:
				case GET_RECOMMEND_ORG:
					// Both codes share this parsing. They differ only in the flag HomeListAdapter
					// gets, which is true for organisations.
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					// Status 0 only means the request went through; the ReturnVO code must also be
					// 0 and carry data. Status 0 with code 1 shows "数据获取失败", while any other
					// status shows "网络请求出错".
					int requestStatusCode = (Integer) result.get("requestStatusCode");
					if (requestStatusCode == 0) {
						JSONObject mData = (JSONObject) result.get("resultValue");
						ReturnVO rv = mData == null ? null : JSON.parseObject(mData.toString(), ReturnVO.class);
						if (rv != null && rv.getCode() == 0 && rv.getData() != null) {
							// mDatas is cleared and refilled in place because the list's click
							// listener reads this same object by position.
							mDatas.clear();
							mDatas.addAll(JSON.parseArray(rv.getData().toString(), RecommendItem.class));
							mListView.setAdapter(new HomeListAdapter(mContext, mDatas, msg.what == GET_RECOMMEND_ORG));
						} else {
							Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Categories arrive through GetCourseTypeUtil2's broadcast; a changed baby list or a login or
	 * logout rebuilds the babies' pages.
	 */
	private void initBroadcastReceiver() {
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (GetCourseTypeUtil2.COURSE_NAVIGATION_CHANGE.equals(action)) {
					setGrid();
				} else if (BabyUpdataReceiver.UPDATAACTION.equals(action)
						|| MineMain.UPDATE_USER.equals(intent.getStringExtra(MineMain.STRING_KEY))) {
					setBabyPager();
					setGrid();
					getRecommend();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(GetCourseTypeUtil2.COURSE_NAVIGATION_CHANGE);
		filter.addAction(BabyUpdataReceiver.UPDATAACTION);
		filter.addAction(MineMain.ACTION_MINE_MAIN);
		// Android 13 added the export flag for runtime receivers. RECEIVER_NOT_EXPORTED limits
		// this one to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(updateReceiver, filter);
		}
	}

	public void cancelBroadcastReceiver() {
		// Nulling the field makes a second call do nothing, because unregistering the same
		// receiver twice throws IllegalArgumentException.
		if (updateReceiver != null) {
			mContext.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	private void initData() {
		mTop.getLeftView().setText(mCity.getName());
		// The grid is not filled here. setGrid runs when the COURSE_NAVIGATION_CHANGE broadcast
		// arrives.
		GetCourseTypeUtil2.getInstance(mContext).getOrgTypeList(0, 100);
		getRecommend();
	}

	/**
	 * One page per baby of the logged-in user; otherwise one page asking to register or, when
	 * logged in, to add a baby.
	 */
	private void setBabyPager() {
		List<HomeViewPage> pages = new ArrayList<HomeViewPage>();
		if (hasBaby()) {
			// hasBaby has checked every link of this chain, so the loop sees a non-empty list.
			for (BabyInfoVO baby : UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList()) {
				pages.add(new HomeViewPage(mContext, baby));
			}
		} else {
			// The flag tells the single page whether a user is logged in.
			pages.add(new HomeViewPage(mContext, UserInfoUtil.getUser() != null));
		}
		// Pages follow the order of the baby list, so page i stands for baby i; getBabyAge and the
		// grid click rely on this.
		mViewPager.setAdapter(new HomeViewpagerAdapter(pages, mContext));
	}

	/**
	 * The menu starts with "全部", which the grid leaves out; early education comes second
	 * (CourseSelectView2) and is left out for a baby of 7 or more.
	 */
	private void setGrid() {
		CourseNavigationVO navigation = GetCourseTypeUtil2.getInstance(mContext).getCourseNavigation();
		if (navigation == null || navigation.getMenuCoursetTypeList() == null) {
			return;
		}
		List<CourseTypeVO> menu = navigation.getMenuCoursetTypeList();
		// Take the menu [全部, 早教, A, B]. A baby of 3 gets [早教, A, B], while a baby of 7 gets [A,
		// B]. The copy keeps the grid's list apart from the navigation's list.
		List<CourseTypeVO> gridDatas = new ArrayList<CourseTypeVO>(menu.subList(getBabyAge() >= 7 ? 2 : 1, menu.size()));
		mGridView.setAdapter(new HomeGridAdapter(mContext, gridDatas, mCity));
	}

	/**
	 * Courses where the city has them, else organisations.
	 */
	private void getRecommend() {
		AddressInfo address = AddressInfo.getInstance();
		// The city's hasCourse flag picks the title, the request and its code together.
		if (mCity.isHasCourse()) {
			mRecommendTitle.setText("推荐课程");
			// Course requests also send the user and the shown baby's age; organisation requests
			// send neither.
			courseListBC.getRecommend(mCity.getNid(), UserInfoUtil.getUserId(), address.getLongitude(),
					address.getLatitude(), getBabyAge(), handler, GET_RECOMMEND);
		} else {
			mRecommendTitle.setText("推荐机构");
			courseListBC.getRecommendOrg(mCity.getNid(), address.getLongitude(), address.getLatitude(), handler,
					GET_RECOMMEND_ORG);
		}
	}

	private boolean hasBaby() {
		return UserInfoUtil.getUser() != null
				&& UserInfoUtil.getUser().getTrainParentsUser() != null
				&& UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList() != null
				&& UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList().size() > 0;
	}

	/**
	 * Age of the baby on the page shown, 0 when there is none.
	 */
	private double getBabyAge() {
		if (!hasBaby()) {
			return 0;
		}
		// The current pager page doubles as the baby index, so the second page reads the second
		// baby's birthday.
		return getAge(UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList()
				.get(mViewPager.getCurrentItem()).getBirthday());
	}

	AdapterView.OnItemClickListener gridClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// These two cells are checked before the adapter lookup. Cell 7 always opens
			// AllKindsActivity2, and cell 0 opens ActivityAndSubjectList only when the city is
			// operating.
			if (position == 7) {
				intent.setClass(mContext, AllKindsActivity2.class);
				TrainUmengUtils.onEvent(mContext, TrainUmengUtils.HomePage_QBFL);
			} else if (position == 0 && mCity.isOperating()) {
				intent.setClass(mContext, ActivityAndSubjectList.class);
				TrainUmengUtils.onEvent(mContext, TrainUmengUtils.HomePage_JQHD);
			} else {
				CourseTypeVO courseType = (CourseTypeVO) parent.getAdapter().getItem(position);
				intent.setClass(mContext, CourseKindsActivity2.class);
				// The category's place in the menu (see setGrid); in an operating city the activity
				// cell already shifts it by one. CourseKindsActivity2 adds one back for a baby of 7 or more.
				intent.putExtra("index", mCity.isOperating() ? position : position + 1);
				intent.putExtra("courseTypeId", courseType.getId());
				intent.putExtra("courseTypeName", courseType.getCourseTypeName());
				// The "baby" extra is sent only when babies exist, and it is the current page,
				// which equals the baby's index.
				if (hasBaby()) {
					intent.putExtra("baby", mViewPager.getCurrentItem());
				}
			}
			mContext.startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_view:
			// mContext must be an Activity here, so that the chosen city comes back through that
			// Activity's onActivityResult.
			Intent cityIntent = new Intent(mContext, SelectCityActivity.class);
			((Activity) mContext).startActivityForResult(cityIntent, SELECT_REQUEST_CODE);
			TrainUmengUtils.onEvent(mContext, TrainUmengUtils.HomePage_LocationButton);
			break;
		case R.id.top_mid_view:
			Intent searchIntent = new Intent(mContext, CourseSearchActivity.class);
			// The search opens for the selected city's nid.
			searchIntent.putExtra("cityNId", mCity.getNid());
			mContext.startActivity(searchIntent);
			TrainUmengUtils.onEvent(mContext, TrainUmengUtils.HomePage_Search);
			break;
		case R.id.top_right_view:
			MineMain.openMyMessage(mContext);
			break;
		default:
			break;
		}
	}

	public View getHome() {
		return mHomeView;
	}

	/**
	 * Shows the given city (located, or picked in SelectCityActivity) and keeps it as the selected
	 * city, which GetCourseTypeUtil2 and the category lists read.
	 */
	public static void upData(CityVO city) {
		// Both keys are written so that initCity and other readers find this city after a restart.
		ConstantUtil.writeString("useSelectCity", JSON.toJSONString(city));
		ConstantUtil.writeInt("useSelectCityId", city.getNid());
		mCity = city;
		// A page must already have been built, since this calls initData on the last one created.
		mHomeViewRenewal.initData();
	}

	/**
	 * Age in years from a birthday written "yyyy-M" (BabyInfoAddEditDialog), counted in whole
	 * months: born 2014-3, in 2016-9 gives 2.5. 0 when the birthday can't be read.
	 */
	public static double getAge(String birthday) {
		Calendar birth = Calendar.getInstance();
		try {
			// SimpleDateFormat ignores pattern width when it parses numbers, so "2014-3" reads as
			// March 2014 just as "2014-03" does.
			birth.setTime(new SimpleDateFormat("yyyy-MM").parse(birthday));
		} catch (ParseException e) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		// For a birth in 2014-3 and a current date of 2016-9: (2016 - 2014) * 12 + 8 - 2 = 30
		// months, and 30 / 12.0 = 2.5. Calendar's zero-based months cancel out in the difference,
		// and days are ignored.
		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		return months / 12.0;
	}
}
