/*
 * Shows training organisations for one course type as a paged pull-to-refresh list, with a filter
 * panel that opens from a tab bar. Intent extras fill a shared Conditions object. getOrgList sends
 * those conditions, with the selected city and the stored location, to the course list business
 * component. The reply arrives on the Handler built in initHandler, which fills the adapter.
 * pageNo is shared: getOrgList asks for pageNo or pageNo+1, and the handler resets or advances it
 * only when a page returns items. Applying a filter replaces the shared conditions and reloads
 * from the first page.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.RecommendItem;
import com.syrotro.train.androidapp.ui.home.adapter.OrgListAdapter;
import com.syrotro.train.androidapp.ui.home.view.HomeViewRenewal;
import com.syrotro.train.androidapp.ui.mine.message.MyMsgActivity;
import com.syrotro.train.androidapp.utils.Conditions;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.GetCourseTypeUtil2;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.CourseKindsBarView;
import com.syrotro.train.androidapp.view.homeview.CourseSelectView2;

import java.util.List;
import java.util.Map;

public class CourseKindsActivity2 extends TrainBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private String courseTypeId;
	private String courseTypeName;

	private TextView leftView;
	private TextView midView;
	private TextView rightView;
	private TopView topView;

	private CourseKindsBarView courseKindsBarView;

	private PullToRefreshListView mListView;

	private OrgListAdapter mAdapter;

	private CourseSelectView2 courseSelectView;

	private ICourseListBC courseListBC;

	private Handler handler;

	/**
	 * Used both as the request code passed to the business component and as the msg.what the
	 * handler switches on; GET_ORG_LIST replaces the list, GET_ORG_MORE_LIST loads the next page.
	 */
	private final static int GET_ORG_LIST = 1000;
	private final static int GET_ORG_MORE_LIST = 1001;

	/**
	 * Number of the last page the list holds, starting at 1; only the handler and
	 * onPullDownToRefresh change it.
	 */
	private int pageNo = 1;

	private double lastLongitude, lastLatitude;

	/**
	 * Starting position handed to the filter panel, reduced by one unless the chosen child is
	 * seven or older.
	 */
	private int index;

	private Conditions conditions;

	private String subCourseTypeId;

	/**
	 * Position in the user's baby list; -1, the default, means no child was chosen and the age
	 * filter covers everything.
	 */
	private int babyPosition = -1;
	
	private GetCourseTypeUtil2 getCourseTypeUtil ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_kinds_activity2);

		getIntentData();
		initHeadView();
		initView();
		initHandler();
		initPullRefreshListView();
		getOrgList(conditions, GET_ORG_LIST);

	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver registration done in initView and inside the filter panel before the
		// activity is torn down.
		courseSelectView.unregisterReceiver();
		topView.unregisterboardcast();
		super.onDestroy();
	}

	private void getIntentData() {
		Intent intent = this.getIntent();
		babyPosition = intent.getIntExtra("baby", -1);
		index = intent.getIntExtra("index", 0);
		courseTypeId = intent.getStringExtra("courseTypeId");
		courseTypeName = intent.getStringExtra("courseTypeName");
		subCourseTypeId = intent.getStringExtra("subCourseTypeId");

	}

	private void initView() {

		// The location is read once here, and every later page request reuses these values.
		lastLongitude = AddressInfo.getInstance().getLongitude();
		lastLatitude = AddressInfo.getInstance().getLatitude();

		conditions = new Conditions();
		conditions.setId(courseTypeId);

		conditions.setCourseTypeName(courseTypeName);
		// With no child chosen, the age range is opened to 0–100 with its matching label;
		// otherwise the ages keep whatever Conditions starts with.
		if (babyPosition == -1) {
			conditions.setMaxAge(100);
			conditions.setMinAge(0);
			conditions.setAgeText("年龄不限");
		}
		conditions.setSubId(subCourseTypeId);
		conditions.setOderType(1);

		topView = (TopView) findViewById(R.id.top_view);

		leftView = topView.getLeftView();
		leftView.setOnClickListener(this);
		midView = topView.getMidView();
		midView.setText(courseTypeName);

		rightView = topView.getRightView();
		// The message icon reflects the unread flag at creation time; topView's broadcast
		// registration below is undone in onDestroy.
		if (DataUserInfo.getIsUnread())
			rightView.setBackgroundResource(R.drawable.icon_msg_come);
		else
			rightView.setBackgroundResource(R.drawable.icon_msg_nil);
		rightView.setOnClickListener(this);
		topView.registerboardcast();

		courseSelectView = (CourseSelectView2) findViewById(R.id.course_select_view);

		courseSelectView.setOnClickListener(this);

		// The start index depends on the chosen child's age from its birthday, e.g. index 3 gives
		// 3 for a child aged 7 or older and 2 for a younger child, no chosen child or no logged-in
		// user.
		if (UserInfoUtil.getUser() != null
				&& UserInfoUtil.getUser().getTrainParentsUser()
						.getBabyInfoList() != null
				&& UserInfoUtil.getUser().getTrainParentsUser()
						.getBabyInfoList().size() > 0 && babyPosition > -1) {

			if (HomeViewRenewal.getAge(UserInfoUtil.getUser()
					.getTrainParentsUser().getBabyInfoList().get(babyPosition)
					.getBirthday()) >= 7) {
				courseSelectView.initView(this, index, conditions);
			}

			else {
				courseSelectView.initView(this, index - 1, conditions);
			}

		} else {

			courseSelectView.initView(this, index - 1, conditions);

		}

		courseSelectView
				.setGetDateListener(new CourseSelectView2.OnGetDatasListener() {

					@Override
					public void getDatas(Conditions conditions) {

						// The panel's conditions replace the activity's own, so later
						// pull-to-refresh requests use the new filter.
						CourseKindsActivity2.this.conditions = conditions;
						courseTypeName=conditions.getCourseTypeName();
						
						courseKindsBarView
								.setCourseTypeName(courseTypeName);
						midView.setText(courseTypeName);
						courseKindsBarView.setAge(conditions.getAgeText());
						
						
						// When only the name changed, the title and bar are updated but nothing is
						// reloaded; otherwise the list is refetched from the first page and the
						// panel is closed.
						if (!conditions.isOnlyChangeName()) {
							
							courseTypeId=conditions.getId();
							
							// Order type 1 is labelled as nearest-first and any other value as
							// most popular.
							if (conditions.getOderType() == 1)
								courseKindsBarView.setOrderType("离我最近");
							else
								courseKindsBarView.setOrderType("人气最旺");
							// The dialog opened here is closed by the handler's dispatchMessage
							// when the reply arrives.
							MsgUtil.showProgressDialog(context,
									getString(R.string.waiting), null, null);
							getOrgList(conditions, GET_ORG_LIST);
							courseSelectView.setVisibility(View.GONE);
							courseKindsBarView.setTableSelected(3);

							if (conditions.isRefreshNav()) {
								// The course type navigation is refetched for the new age bounds
								// only when the conditions ask for it.
								getCourseTypeUtil.getOrgTypeList(conditions.getMinAge(), conditions.getMaxAge());
							}
						}
						
						
					}
				});
		
		getOrgList(conditions, GET_ORG_LIST);
		// getCourseTypeUtil is set only here, after the listener that uses it is registered, so
		// the listener depends on initView having finished.
		getCourseTypeUtil = GetCourseTypeUtil2.getInstance(context);
		getCourseTypeUtil.getOrgTypeList(conditions.getMinAge(), conditions.getMaxAge());

	}

	private void setFiltrate(double babyAge) {

		if (babyAge >= 0 && babyAge <= 3) {
			conditions.setMaxAge(3);
			conditions.setMinAge(0);
			conditions.setAgeText("0-3岁");
		} else if (babyAge >= 3 && babyAge <= 6) {
			conditions.setMaxAge(6);
			conditions.setMinAge(3);
			conditions.setAgeText("3-6岁");
		} else if (babyAge >= 6 && babyAge <= 9) {
			conditions.setMaxAge(9);
			conditions.setMinAge(6);
			conditions.setAgeText("6-9岁");
		} else if (babyAge >= 9 && babyAge <= 12) {
			conditions.setMaxAge(12);
			conditions.setMinAge(9);
			conditions.setAgeText("9-12岁");
		} else if (babyAge >= 12) {
			conditions.setMaxAge(100);
			conditions.setMinAge(12);
			conditions.setAgeText("12岁以上");
		}

	}

	private void initHeadView() {
		courseKindsBarView = (CourseKindsBarView) findViewById(R.id.course_kinds_bar);
		courseKindsBarView.setAgetTableGone();
		// Each of the three tab handlers follows the same steps: a hidden panel is shown with that
		// tab selected; tapping the tab the open panel already shows hides it and clears the bar
		// with -1; otherwise the panel switches to that tab. For example, with the panel hidden on
		// tab 1, tapping tab 0 shows it and then the last check moves it to tab 0.
		courseKindsBarView.setTableOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (courseSelectView.getVisibility() != View.VISIBLE) {
					courseSelectView.setVisibility(View.VISIBLE);
					courseKindsBarView.setTableSelected(0);
				} else if (courseSelectView.getCurrent() == 0) {
					courseSelectView.setVisibility(View.GONE);
					courseKindsBarView.setTableSelected(-1);
				}

				if (courseSelectView.getCurrent() != 0) {
					courseSelectView.setTableSelected(0);
					courseKindsBarView.setTableSelected(0);
				}

			}
		}, 0);

		courseKindsBarView.setTableOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (courseSelectView.getVisibility() != View.VISIBLE) {
					courseSelectView.setVisibility(View.VISIBLE);
					courseSelectView.setTableSelected(1);
					courseKindsBarView.setTableSelected(1);
				} else if (courseSelectView.getCurrent() == 1) {
					courseSelectView.setVisibility(View.GONE);
					courseKindsBarView.setTableSelected(-1);
				}

				if (courseSelectView.getCurrent() != 1) {
					courseSelectView.setTableSelected(1);
					courseKindsBarView.setTableSelected(1);
				}

			}
		}, 1);

		courseKindsBarView.setTableOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (courseSelectView.getVisibility() != View.VISIBLE) {
					courseSelectView.setVisibility(View.VISIBLE);
					courseSelectView.setTableSelected(2);
					courseKindsBarView.setTableSelected(2);
				} else if (courseSelectView.getCurrent() == 2) {
					courseSelectView.setVisibility(View.GONE);
					courseKindsBarView.setTableSelected(-1);
				}

				if (courseSelectView.getCurrent() != 2) {
					courseSelectView.setTableSelected(2);
					courseKindsBarView.setTableSelected(2);
				}

			}
		}, 2);

		courseKindsBarView.setCourseTypeName(courseTypeName);

	}

	@Override
	public void onClick(View v) {

		// Back arrow goes through onBackPressed, so an open filter panel is closed before the
		// screen is left.
		if (v.equals(leftView)) {
			onBackPressed();

		} else if (v.equals(rightView)) {
			// The message screen opens only for a logged-in user, and an analytics event is sent
			// with it.
			if (UserInfoUtil.checkUserLogin()) {
				Intent msgIntent = new Intent(context, MyMsgActivity.class);
				startActivity(msgIntent);
				TrainUmengUtils.onEvent(context, "HomePage_News");
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides an open filter panel and clears the tab selection; a
		// second one finishes.
		if (courseSelectView.getVisibility() == View.VISIBLE) {
			courseSelectView.setVisibility(View.GONE);
			courseKindsBarView.setTableSelected(-1);
		} else {
			this.finish();
		}
	}

	public void initPullRefreshListView() {

		mAdapter = new OrgListAdapter(this);
		mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
		// the two callbacks at the end of the class handle them.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the list's header view shifts item positions by one
				if (mAdapter.getItem(arg2 - 1) != null
						&& ((RecommendItem) mAdapter.getItem(arg2 - 1)).getId() != null)
					HybridAppUtil.showOrgDetail(CourseKindsActivity2.this,
							((RecommendItem) mAdapter.getItem(arg2 - 1)).getId());
				else
					CommonUI.showToast(CourseKindsActivity2.this, "未能找到该机构的信息");
			}
		});

	}

	private void getOrgList(Conditions conditions, int event) {
		// The selected city is stored as JSON under "useSelectCity"; without it no request can be
		// built, so the user is told to pick a city and the screen closes.
		String cityString = ConstantUtil
				.getString("useSelectCity", "");
		// Works on a copy so that pageNo only moves once the handler sees a non-empty page, e.g.
		// with pageNo 2 a load-more asks for page 3, and pageNo becomes 3 only if items come back.
		int pageNoTemp = pageNo;
		if (event == GET_ORG_MORE_LIST) {
			pageNoTemp++;
		}
		if (cityString != null && !cityString.equals("")) {
			CityVO city = JSONObject.parseObject(cityString, CityVO.class);
			// Each request asks for 10 items and sends the order type as a string; the reply comes
			// back on handler tagged with event.
			TrainBCManager
					.getInstance()
					.getCourseListBC()
					.getQuery(city.getNid(), lastLongitude, lastLatitude,
							conditions.getId(), conditions.getSubId(),
							conditions.getOderType() + "", pageNoTemp, 10,
							handler, event);
		} else {
			CommonUI.showToast(context, "获能获取当前城市信息，请重新选择城市");
			finish();
		}

	}

	private void initHandler() {
		handler = new Handler() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void dispatchMessage(Message msg) {
				// Every reply closes the progress dialog, including codes the switch ignores.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case GET_ORG_LIST: {
					// The list is cleared before the result is checked, so an empty or missing
					// "resultValue" leaves it empty; msg.obj must be a Map.
					mAdapter.removeAll();
					setTimeRefreshed(mListView);
					mListView.onRefreshComplete();
					List<RecommendItem> searchOrgVOList = (List<RecommendItem>) ((Map) msg.obj)
							.get("resultValue");
					if (searchOrgVOList != null && searchOrgVOList.size() > 0) {
						mAdapter.setData(searchOrgVOList);
						pageNo = 1;
					}
					break;
				}
				case GET_ORG_MORE_LIST: {
					setTimeRefreshed(mListView);
					mListView.onRefreshComplete();
					List<RecommendItem> searchOrgVOList = (List<RecommendItem>) ((Map) msg.obj)
							.get("resultValue");
					// An empty next page leaves pageNo unchanged, so the next pull-up asks for the
					// same page again.
					if (searchOrgVOList != null && searchOrgVOList.size() > 0) {
						pageNo++;
						mAdapter.setData(searchOrgVOList);
					}
					break;
				}

				default:
					break;
				}

			}
		};
	}

	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		// Labels the pull header with the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting before the request makes a pull-down always ask for page 1.
		pageNo = 1;
		getOrgList(conditions, GET_ORG_LIST);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getOrgList(conditions, GET_ORG_MORE_LIST);
	}
}
