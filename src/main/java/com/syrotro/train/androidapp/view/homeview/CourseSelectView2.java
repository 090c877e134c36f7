/*
 * Drop-down filter panel for course lists. It holds three prebuilt pages and shows one at a time:
 * a two-column category picker, an age list and a two-row sort list. initView must run first: it
 * builds the pages, fills them from the navigation data held by GetCourseTypeUtil2, and registers
 * a receiver that refills them whenever that data changes. unregisterReceiver has to be called
 * later on the same context. setTableSelected then swaps the chosen page in at a fixed height, and
 * each list click writes into the shared Conditions passed to initView and, when a listener is
 * set, hands it to OnGetDatasListener.getDatas.
 */
package com.syrotro.train.androidapp.view.homeview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syrotro.common.view.listview.XListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.adapter.LeftListViewAdapter2;
import com.syrotro.train.androidapp.adapter.OrderAdapter;
import com.syrotro.train.androidapp.adapter.RightListViewAdapter2;
import com.syrotro.train.androidapp.adapter.TextAdapter;
import com.syrotro.train.androidapp.model.AgeVO;
import com.syrotro.train.androidapp.model.CourseNavigationVO;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.utils.Conditions;
import com.syrotro.train.androidapp.utils.GetCourseTypeUtil2;
import com.syrotro.train.androidapp.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectView2 extends LinearLayout implements View.OnClickListener {
	private Context context;
	private XListView leftListView;
	private XListView rightListView;
	private LeftListViewAdapter2 leftAdapter;
	private RightListViewAdapter2 rightAdapter;
	private TextAdapter ageAdapter;
	private List<AgeVO> ageList;
	private List<View> pagerViews;
	private CourseNavigationVO courseNavigetion;
	/**
	 * Position in leftDatas of the current category. It also picks the age list (1 means the
	 * zhaojiao list) and the highlighted left row.
	 */
	private int typeIndex;
	/**
	 * Page shown by setTableSelected: 0 categories, 1 ages, 2 order; -1 until a page is chosen.
	 */
	private int current = -1;
	XListView listView;
	XListView listView1;
	private List<String> orderList;
	private List<CourseTypeVO> leftDatas;
	private List<CourseTypeVO> rightDatas;
	private BroadcastReceiver broadcastReceiver;
	private OnGetDatasListener getDataListener;
	private ChangeTitleListener changeTitleListener;
	private Conditions conditions;

	/**
	 * Both constructors only call super; nothing here is usable until initView has run.
	 */
	public CourseSelectView2(Context context, int index) {
		super(context);
	}

	public CourseSelectView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private final String TAG = "CourseSelectView";

	public void initView(Context context, int index, Conditions conditions) {
		this.context = context;
		current = -1;
		// Caller index 0 maps to left entry 1, so entry 0 is reached only by clicking it; e.g.
		// index 2 selects typeIndex 3.
		this.typeIndex = index + 1;
		initViewPager(current, typeIndex, conditions);
		setData();
		// Registered after the first setData so later navigation changes refill the lists; if data
		// was missing, the receiver's call also closes the waiting dialog.
		registerBroadcast();

	}

	@SuppressLint("NewApi")
	private void initViewPager(int currIndex, int index, Conditions conditions) {
		this.conditions = conditions;
		// Inflated straight into this view; setTableSelected later removes it along with every
		// other child.
		LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.course_select_view_layout, this);
		// Lets a tap on the panel itself, outside the list rows, close it through onClick.
		setOnClickListener(this);
		pagerViews = new ArrayList<View>();
		LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.course_kinds_pager_item1, null);
		leftListView = (XListView) ll.findViewById(R.id.kinds_left_listview);
		rightListView = (XListView) ll.findViewById(R.id.kinds_right_listview);
		leftListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rightListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Pull-to-refresh and load-more are turned off on every list, since they are filled only
		// from navigation data.
		setXListViewRefreshEnable(leftListView, false);
		setXListViewRefreshEnable(rightListView, false);
		// The adapters keep these list objects, so updates clear and refill them in place and then
		// call notifyDataSetChanged rather than replacing them.
		leftDatas = new ArrayList<CourseTypeVO>();
		leftAdapter = new LeftListViewAdapter2(context, leftDatas);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(new LeftListViewItemOnClick());
		rightDatas = new ArrayList<CourseTypeVO>();
		rightAdapter = new RightListViewAdapter2(context, rightDatas);
		rightListView.setAdapter(rightAdapter);
		rightListView.setOnItemClickListener(new RightListViewItemOnClick());
		// Page 0 of pagerViews; the age list becomes page 1 and the order list page 2, matching
		// the indices setTableSelected takes.
		pagerViews.add(ll);

		ageList = new ArrayList<AgeVO>();
		LinearLayout view = (LinearLayout) View.inflate(context, R.layout.xlistview_layout, null);
		listView = (XListView) view.findViewById(R.id.xlistview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		setXListViewRefreshEnable(listView, false);
		ageAdapter = new TextAdapter(context, ageList);
		listView.setAdapter(ageAdapter);
		listView.setOnItemClickListener(new AgeListViewInItemOnClick());
		pagerViews.add(view);

		orderList = new ArrayList<String>();
		// Rows 0 and 1 map to ORDER_TYPE_NEAR_BY and ORDER_TYPE_POP in OrderOnClickListener.
		orderList.add("离我最近");
		orderList.add("人气最高");
		LinearLayout view1 = (LinearLayout) View.inflate(context, R.layout.xlistview_layout, null);
		listView1 = (XListView) view1.findViewById(R.id.xlistview);
		listView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView1.setAdapter(new OrderAdapter(context, orderList));
		listView1.setOnItemClickListener(new OrderOnClickListener());
		pagerViews.add(view1);
		setXListViewRefreshEnable(listView1, false);
	}

	/**
	 * Refills the left, right and age lists from the cached navigation; when it is not there yet,
	 * a waiting dialog is shown instead, and the next call from the broadcast dismisses it first.
	 */
	private void setData() {
		MsgUtil.dismissProgressDialog();
		GetCourseTypeUtil2 getCourseTypeUtil = GetCourseTypeUtil2.getInstance(context);
		courseNavigetion = getCourseTypeUtil.getCourseNavigation();
		if (courseNavigetion != null && courseNavigetion.getMenuCoursetTypeList() != null) {
			leftDatas.clear();
			leftDatas.addAll(courseNavigetion.getMenuCoursetTypeList());
			leftAdapter.notifyDataSetChanged();
			// typeIndex must be a valid index into the menu list or get throws; a null sublist
			// leaves the right list as it was and only logs.
			if (leftDatas != null && leftDatas.get(typeIndex).getSubList() != null) {
				rightDatas.clear();
				rightDatas.addAll(leftDatas.get(typeIndex).getSubList());
				rightAdapter.notifyDataSetChanged();
			} else {
				Log.e(TAG, "list is null !");
				if (leftDatas.get(typeIndex).getSubList() == null) {
					Log.e(TAG, "sublist is null");
				}
			}
			if (courseNavigetion.getCourseAgeList() != null) {
				// Category 1 uses the zhaojiao age list and every other category the course age
				// list, both only when getCourseAgeList is non-null.
				if (typeIndex != 1) {
					ageList.clear();
					ageList.addAll(courseNavigetion.getCourseAgeList());
					ageAdapter.notifyDataSetChanged();
				} else {
					ageList.clear();
					ageList.addAll(courseNavigetion.getZhaojiaoAgeList());
					ageAdapter.notifyDataSetChanged();
				}
			}

		} else {
			Log.e(TAG, "courseNavigetion is null");
			MsgUtil.showProgressDialog(context, context.getResources().getString(R.string.waiting), null, null);
		}
	}

	/**
	 * The receiver reruns setData on each COURSE_NAVIGATION_CHANGE broadcast and stays registered
	 * until unregisterReceiver is called.
	 */
	private void registerBroadcast() {
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setData();
			}
		};
		IntentFilter filter = new IntentFilter(GetCourseTypeUtil2.COURSE_NAVIGATION_CHANGE);
		context.registerReceiver(broadcastReceiver, filter);
	}

	public void unregisterReceiver() {
		context.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Entry 0 sets the category in conditions with an empty sub id, empties the right list and
	 * queries at once. Any other entry only becomes the current category, swapping the age and
	 * right lists and moving the highlight; no query runs until a right-hand row is picked.
	 */
	private class LeftListViewItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's item is cast to Integer and that value, not the raw row position,
			// indexes leftDatas.
			int index = (Integer) parent.getAdapter().getItem(position);
			typeIndex = index;
			CourseTypeVO data = leftDatas.get(index);
			if (index == 0) {
				conditions.setId(data.getId());
				conditions.setSubId("");
				conditions.setCourseTypeName(data.getCourseTypeName());
				conditions.setRefreshNav(true);
				rightDatas.clear();
				rightAdapter.notifyDataSetChanged();
				if (getDataListener != null) {
					conditions.setOnlyChangeName(false);
					getDataListener.getDatas(conditions);
				}
			} else {
				ageList.clear();
				if (courseNavigetion.getCourseAgeList() != null) {
					// Entry 1 gets the zhaojiao age list; e.g. clicking entry 3 loads the course
					// age list.
					ageList.addAll(index != 1 ? courseNavigetion.getCourseAgeList() : courseNavigetion.getZhaojiaoAgeList());
				}
				ageAdapter.notifyDataSetChanged();
				leftAdapter.setSelection(index);
				leftAdapter.notifyDataSetChanged();
				rightDatas.clear();
				List<CourseTypeVO> datas = leftDatas.get(index).getSubList();
				if (datas != null) {
					rightDatas.addAll(datas);
				}
				rightAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Row 0 selects the whole current category: the sub id is empty and the name comes from
	 * leftDatas at typeIndex. Any other row becomes the sub id while row 0's id is used as the
	 * main id, so row 0 must carry the parent category's id.
	 */
	private class RightListViewItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int index = (Integer) parent.getAdapter().getItem(position);
			CourseTypeVO data = rightDatas.get(index);
			// Overwritten below when row 0 is picked.
			conditions.setCourseTypeName(data.getCourseTypeName());
			if (index == 0) {
				conditions.setSubId("");
				conditions.setCourseTypeName(leftDatas.get(typeIndex).getCourseTypeName());
				conditions.setId(data.getId());
			} else {
				conditions.setSubId(data.getId());
				conditions.setId(rightDatas.get(0).getId());
			}
			// refreshNav is false for right-hand and sort picks, true for left entry 0 and age
			// picks.
			conditions.setRefreshNav(false);
			if (getDataListener != null) {
				conditions.setOnlyChangeName(false);
				getDataListener.getDatas(conditions);
			}

		}
	}

	/**
	 * Copies the picked row's age range and label into conditions; the index comes from the
	 * adapter item, as in the other lists.
	 */
	private class AgeListViewInItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int index = (Integer) parent.getAdapter().getItem(position);
			AgeVO data = ageList.get(index);
			conditions.setMaxAge(data.getAgeMax());
			conditions.setMinAge(data.getAgeMin());
			conditions.setAgeText(data.getText());
			conditions.setRefreshNav(true);
			if (getDataListener != null) {
				conditions.setOnlyChangeName(false);
				getDataListener.getDatas(conditions);
			}
		}
	}

	private class OrderOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int index = (Integer) parent.getAdapter().getItem(position);
			// An index other than 0 or 1 keeps the previous order type but still sends a query.
			if (index == 0) {
				conditions.setOderType(ORDER_TYPE_NEAR_BY);
			} else if (index == 1) {
				conditions.setOderType(ORDER_TYPE_POP);
			}
			conditions.setRefreshNav(false);
			if (getDataListener != null) {
				conditions.setOnlyChangeName(false);
				getDataListener.getDatas(conditions);
			}
		}
	}

	/**
	 * Order codes written into conditions by OrderOnClickListener for rows 0 and 1.
	 */
	public static final int ORDER_TYPE_NEAR_BY = 1;
	public static final int ORDER_TYPE_POP = 3;
	private int orderType = ORDER_TYPE_NEAR_BY;// 1是最近，3是最热

	private class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.e("", "arg0: " + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * Shows page currIndex, which must be 0 to 2 since pagerViews holds three, as the only child
	 * at a page-specific height; e.g. 1 gives 270dp, or 225dp when typeIndex is 1.
	 */
	public void setTableSelected(int currIndex) {
		setCurrent(currIndex);
		int height = 100;

		if (current == 0) {
			height = ScreenUtil.dpToPx(385);
		} else if (current == 1) {
			height = ScreenUtil.dpToPx(270);
			if (typeIndex == 1) {
				height = ScreenUtil.dpToPx(225);
			}
		} else if (current == 2) {
			height = ScreenUtil.dpToPx(90);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		// Removes every child, including the layout inflated in initViewPager, so only the chosen
		// page is shown.
		removeAllViews();
		addView(pagerViews.get(currIndex), lp);
		// Re-highlights the current category each time a page is shown.
		leftAdapter.setSelection(typeIndex);
		leftAdapter.notifyDataSetChanged();
		if (current == 1) {
			ageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pages are the views themselves: instantiateItem adds and returns the view, so
	 * isViewFromObject is an identity check.
	 */
	private class TabPagerAdapter extends PagerAdapter {
		List<View> views;

		public TabPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

	}

	/**
	 * Applies one flag to both pull-to-load and pull-to-refresh.
	 */
	private void setXListViewRefreshEnable(XListView listView, boolean flag) {
		listView.setPullLoadEnable(flag);
		listView.setPullRefreshEnable(flag);
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the panel itself hide it; taps on list rows go to the item listeners
		// instead.
		if (v.equals(this)) {
			this.setVisibility(View.GONE);
		}

	}

	public OnGetDatasListener getGetDateListener() {
		return getDataListener;
	}

	public void setGetDateListener(OnGetDatasListener getDateListener) {
		this.getDataListener = getDateListener;
	}

	/**
	 * Receives the same Conditions object after each filter choice, so values set by earlier
	 * choices are still in it.
	 */
	public interface OnGetDatasListener {
		public void getDatas(Conditions conditions);
	}

	public interface ChangeTitleListener {
		public void changeTitle(String title);
	}

	public ChangeTitleListener getChangeTitleListener() {
		return changeTitleListener;
	}

	public void setChangeTitleListener(ChangeTitleListener changeTitleListener) {
		this.changeTitleListener = changeTitleListener;
	}

	public void setCurrent(int cur) {
		current = cur;
	}

	public int getCurrent() {
		return current;
	}
}
