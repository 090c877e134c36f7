/*
 * Shows a list of courses filtered by course type, sub-type, age range and sort order, and lets
 * the user change those filters in place. Intent extras and the selected baby's age build a
 * Conditions object. A tab bar (CourseKindsBarView) opens a drop-down selector (CourseSelectView),
 * whose callback replaces that object and reloads the list in MyListScrollView. The last known
 * coordinates are kept so that a location refresh or a returned address reloads the list only when
 * the position really moved. getIntentData must run before initView, and the views' receivers are
 * released in onDestroy.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.ui.home.view.HomeViewRenewal;
import com.syrotro.train.androidapp.ui.mine.message.MyMsgActivity;
import com.syrotro.train.androidapp.utils.Conditions;
import com.syrotro.train.androidapp.utils.GetCourseTypeUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.CourseKindsBarView;
import com.syrotro.train.androidapp.view.LocationRefreshView;
import com.syrotro.train.androidapp.view.MyListScrollView;
import com.syrotro.train.androidapp.view.homeview.CourseSelectView;

public class CourseKindsActivity extends TrainBaseActivity implements
		OnClickListener {

	private TopView topView;
	private TextView leftView;
	private TextView midView;
	private TextView rightView;
	/**
	 * Coordinates used for the most recent load. They are compared with == against AddressInfo, so
	 * any change in either value triggers a reload.
	 */
	private double lastLatitude;
	private double lastLongitude;
	/**
	 * Tab position from the intent, default 0. It is passed to the selector unchanged or reduced
	 * by one, depending on the baby's age.
	 */
	private int index;
	/**
	 * -1 means no baby was chosen; otherwise it indexes the parent's baby list.
	 */
	private int babyPosition = -1;
	private LocationRefreshView locationView;
	private MyListScrollView myScrollView;
	private String courseTypeId;
	private String courseTypeName;
	private String subCourseTypeId;
	private ICourseListBC courseListBC;
	private CourseKindsBarView courseKindsBarView;
	private CourseSelectView courseSelectView;
	private Handler handler;
	/**
	 * The current filter. The selector callback swaps in a whole new instance rather than editing
	 * this one.
	 */
	private Conditions conditions;
	private GetCourseTypeUtil getCourseTypeUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_kinds_activity);
		// Must come first, because initView reads babyPosition, index and the course type fields
		// set here.
		getIntentData();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Both views registered receivers, so they are released before the activity is torn down.
		courseSelectView.unregisterReceiver();
		locationView.unRegisterReceiver();
		super.onDestroy();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		babyPosition = intent.getIntExtra("baby", -1);
		index = intent.getIntExtra("index", 0);
		courseTypeId = intent.getStringExtra("courseTypeId");
		courseTypeName = intent.getStringExtra("courseTypeName");
		subCourseTypeId = intent.getStringExtra("subCourseTypeId");
	}

	private void initView() {
		lastLongitude = AddressInfo.getInstance().getLongitude();
		lastLatitude = AddressInfo.getInstance().getLatitude();
		conditions = new Conditions();
		conditions.setId(courseTypeId);
		conditions.setCourseTypeName(courseTypeName);
		// Without a baby, the filter covers ages 0 to 100 under a catch-all label.
		if (babyPosition == -1) {
			conditions.setMaxAge(100.0);
			conditions.setMinAge(0.0);
			conditions.setAgeText("年龄不限");
		} else {
			if (UserInfoUtil.getUser().getTrainParentsUser().getBabyInfoList() != null) {
				BabyInfoVO selectBaby = UserInfoUtil.getUser()
						.getTrainParentsUser().getBabyInfoList()
						.get(babyPosition);
				double babyAge = HomeViewRenewal.getAge(selectBaby.getBirthday());
				// The one course type name checked here gets the finer bands under three years;
				// every other type gets three-year bands.
				if (courseTypeName.equals("亲子早教")) {
					setBabyFiltrate(babyAge);
				} else {
					setFiltrate(babyAge);
				}
			}
		}
		conditions.setSubId(subCourseTypeId);
		// Sort type 1 is shown by the callback with the first order label; any other value shows
		// the second.
		conditions.setOderType(1);
		topView = (TopView) findViewById(R.id.top_view);
		leftView = topView.getLeftView();
		leftView.setOnClickListener(this);
		midView = topView.getMidView();
		midView.setText(courseTypeName);
		rightView = topView.getRightView();
		rightView.setBackgroundResource(R.drawable.icon_msg_nil);
		rightView.setOnClickListener(this);
		locationView = (LocationRefreshView) findViewById(R.id.location_view);
		// The reload is skipped when neither coordinate changed since the last load.
		locationView
				.setOnRefresh(new LocationRefreshView.OnRefreshLocation() {
					@Override
					public void onRefresh() {
						AddressInfo address = AddressInfo.getInstance();
						if (address.getLatitude() == lastLatitude
								&& address.getLongitude() == lastLongitude) {
							return;
						}
						lastLatitude = address.getLatitude();
						lastLongitude = address.getLongitude();
						getClassCourseList(conditions);
					}
				});
		// Must run before the selector callback can fire, since that callback writes to
		// courseKindsBarView. It also reads conditions' age text, so the conditions must be built
		// first.
		initHeadView();
		courseSelectView = (CourseSelectView) findViewById(R.id.course_select_view);
		// 弹出层点击
		courseSelectView.setOnClickListener(this);

		// A baby aged 7 or more keeps the given index; otherwise, or with no baby, the selector
		// gets index - 1. For example, index 2 with a 5-year-old gives 1.
		if (UserInfoUtil.getUser() != null
				&& UserInfoUtil.getUser().getTrainParentsUser()
						.getBabyInfoList() != null
				&& UserInfoUtil.getUser().getTrainParentsUser()
						.getBabyInfoList().size() > 0 && babyPosition > -1) {
			BabyInfoVO selectBaby = UserInfoUtil.getUser()
					.getTrainParentsUser().getBabyInfoList()
					.get(babyPosition);
			if (HomeViewRenewal.getAge(selectBaby.getBirthday()) >= 7) {
				courseSelectView.initView(this, index, conditions);
			} else {
				courseSelectView.initView(this, index - 1, conditions);
			}
		} else {
			courseSelectView.initView(this, index - 1, conditions);
		}

		// If only the name changed, both bars show the new name and age, and the method stops
		// before reloading. Otherwise it stores the new type id, sets the order label, reloads,
		// closes the selector and marks tab 3. When asked, it also refetches the type list for the
		// new age range.
		courseSelectView
				.setGetDateListener(new CourseSelectView.OnGetDatasListener() {
					@Override
					public void getDatas(Conditions condition) {
						conditions = condition;
						courseTypeName = conditions.getCourseTypeName();
						courseKindsBarView.setCourseTypeName(courseTypeName);
						midView.setText(courseTypeName);
						courseKindsBarView
								.setAge(conditions.getAgeText());
						if (!conditions.isOnlyChangeName()) {
							courseTypeId = conditions.getId();
						} else {
							return;
						}
						if(conditions.getOderType() == 1){
							courseKindsBarView.setOrderType("离我最近");
						}else{
							courseKindsBarView.setOrderType("人气最旺");
						}
						getClassCourseList(conditions);
						courseSelectView.setVisibility(View.GONE);
						courseKindsBarView.setTableSelected(3);
						if(conditions.isRefreshNav()){
							getCourseTypeUtil.getClassTypeList(conditions.getMinAge(), conditions.getMaxAge());
						}
					}
				});

		myScrollView = (MyListScrollView) findViewById(R.id.course_kinds_listview);
		// myScrollView was assigned just above and is needed here. This is the first load of the
		// list.
		getClassCourseList(conditions);
		getCourseTypeUtil = GetCourseTypeUtil.getInstance(context);
		// Fetches the course types for the starting age range.
		getCourseTypeUtil.getClassTypeList(conditions.getMinAge(), conditions.getMaxAge());

	}

	/**
	 * Maps an age in years to a three-year band. Both ends are inclusive and the first match wins,
	 * so age 3 gets 0-3 and age 7.5 gets 6-9. A negative age matches no branch and leaves the age
	 * fields unset.
	 */
	private void setFiltrate(double babyAge){
		if (babyAge >= 0 && babyAge <= 3) {
			conditions.setMaxAge(3.0);
			conditions.setMinAge(0.0);
			conditions.setAgeText("0-3岁");
		} else if (babyAge >= 3 && babyAge <= 6) {
			conditions.setMaxAge(6.0);
			conditions.setMinAge(3.0);
			conditions.setAgeText("3-6岁");
		} else if (babyAge >= 6 && babyAge <= 9) {
			conditions.setMaxAge(9.0);
			conditions.setMinAge(6.0);
			conditions.setAgeText("6-9岁");
		} else if (babyAge >= 9 && babyAge <= 12) {
			conditions.setMaxAge(12.0);
			conditions.setMinAge(9.0);
			conditions.setAgeText("9-12岁");
		} else if (babyAge >= 12) {
			conditions.setMaxAge(100.0);
			conditions.setMinAge(12.0);
			conditions.setAgeText("12岁以上");
		}
	}

	/**
	 * One-year bands below three, then 3 to 100. For example, 1.5 gives the 1-2 band and exactly 1
	 * gives the 0-1 band. A negative age sets nothing.
	 */
	private void setBabyFiltrate(double babyAge){
		if (babyAge >= 0 && babyAge <= 1) {
			conditions.setMaxAge(1.0);
			conditions.setMinAge(0.0);
			conditions.setAgeText("0-12个月");
		} else if (babyAge >= 1 && babyAge <= 2) {
			conditions.setMaxAge(2.0);
			conditions.setMinAge(1.0);
			conditions.setAgeText("12-24个月");
		} else if (babyAge >= 2 && babyAge <= 3) {
			conditions.setMaxAge(3.0);
			conditions.setMinAge(2.0);
			conditions.setAgeText("2-3岁");
		} else if (babyAge >= 3) {
			conditions.setMaxAge(100.0);
			conditions.setMinAge(3.0);
			conditions.setAgeText("3岁以上");
		}
	}

	/**
	 * The type id comes from the field, which the callback updates only on a full filter change.
	 * The sub-type, age range and order come from the argument.
	 */
	private void getClassCourseList(Conditions conditions) {
		myScrollView.getClassCourseList(courseTypeId, conditions.getSubId(),
				conditions.getMinAge(), conditions.getMaxAge(), conditions.getOderType());
	}

	private void initHeadView() {
		courseKindsBarView = (CourseKindsBarView) findViewById(R.id.course_kinds_bar);

		// 第1个table
		courseKindsBarView.setTableOnClick(new OnClickListener() {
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

		// 第2个table
		courseKindsBarView.setTableOnClick(new OnClickListener() {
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

		// 第3个table
		courseKindsBarView.setTableOnClick(new OnClickListener() {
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
		// Initial bar labels come from the conditions built in initView.
		courseKindsBarView.setAge(conditions.getAgeText());
		courseKindsBarView.setCourseTypeName(courseTypeName);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 returns from address selection. When either coordinate changes, the label
		// updates and the list reloads. super runs exactly once on every path.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			AddressInfo address = AddressInfo.getInstance();
			if (address.getLatitude() == lastLatitude
					&& address.getLongitude() == lastLongitude) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			lastLatitude = address.getLatitude();
			lastLongitude = address.getLongitude();
			// The location label shows the address held by the application, not the one in
			// AddressInfo.
			locationView.selectAddress(TrainApplication.getInstance().address
					.getAddr());
			getClassCourseList(conditions);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The left top button acts like back, so an open selector closes first. The right button
		// opens messages only after a login check and logs an analytics event.
		if (v.equals(leftView)) {
			onBackPressed();
		} else if (v.equals(rightView)) {
			if (UserInfoUtil.checkUserLogin()) {
				Intent msgIntent = new Intent(context, MyMsgActivity.class);
				startActivity(msgIntent);
				TrainUmengUtils.onEvent(context, "HomePage_News");
			}
			return;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open selector and clears the tab highlight instead of leaving the screen.
		if (courseSelectView.getVisibility() == View.VISIBLE) {
			courseSelectView.setVisibility(View.GONE);
			courseKindsBarView.setTableSelected(-1);
		} else {
			finish();
		}
	}

	/**
	 * Looks up a string resource by id through the activity's resources.
	 */
	private String getResString(int id) {
		return getResources().getString(id);
	}

}
