/*
 * Pull-to-refresh course list that loads pages of courses from a proxied course BC and shows an
 * empty-state header when nothing is loaded. A caller first picks a mode with one of the
 * get...List methods. That method fills the shared courseSearch, sets type and calls freshList,
 * and getData sends the request with a request code. handleMessage receives each reply, clears the
 * busy flag and routes it to a result method. The result methods append or replace datas, roll
 * back the page number on failure, and toggle the empty header. Pull gestures stay inert until a
 * mode has been chosen (isStart) and while a request is pending (isInGetData).
 */
package com.syrotro.train.androidapp.view.homeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotro.common.view.listview.XListView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ClientExceptionUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TimeUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.adapter.CourseListViewAdapter;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.CourseSearch;
import com.syrotro.train.androidapp.model.CourseSearchTypeEnum;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.ui.org.OrgDetailActivity;
import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.GetCourseItemUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCourseListView extends XListView {
	/**
	 * Backing list shared with the adapter; the result methods mutate it and then call
	 * notifyDataSetChanged.
	 */
	private List<CourseItem> datas;
	private CourseListViewAdapter adapter;
	private Context context;
	/**
	 * Used as msg.what so handleMessage can tell which BC call a reply belongs to.
	 */
	private final int GET_COURSE_LIST_CODE = 1001;
	private final int GET_SEARCH_LIST_CODE = 1002;

	private ICourseListBC courseListBC;
	private Handler handler;
	/**
	 * A CourseSearchTypeEnum value set by the get...List methods. It picks the BC call in getData
	 * and the empty-state text.
	 */
	private int type;
	private LinearLayout noDataLayout;
	/**
	 * Keeps the empty header from being added or removed twice.
	 */
	private boolean isAddedNoDataView = false;
	private CourseSearch courseSearch;

	public MyCourseListView(Context context) {
		super(context);
		this.context = context;
		initHandler();
		initData();

	}

	public MyCourseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHandler();
		initData();
	}

	public MyCourseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initHandler();
		initData();
	}

	private void initData() {
		if (courseListBC == null) {
			AccessServerBCProxy bcProxy = new AccessServerBCProxy(true);
			courseListBC = (ICourseListBC) bcProxy
					.getProxyInstance(new CourseListBC());
		}

		datas = new ArrayList<CourseItem>();
		adapter = new CourseListViewAdapter(context, datas);
		setAdapter(adapter);
		setOnItemClickListener(onItemClickListener);
		setXListViewListener(xListViewListener);
		this.setPullLoadEnable(true);

		courseSearch = new CourseSearch();
		// Uses the logged-in user's id as the account, or the device id from TelephonyManager when
		// no user is set.
		TrainUserVO trainUserVO = TrainApplication.getInstance().getUser_2();
		String userId = null;
		if (trainUserVO != null) {
			userId = trainUserVO.getId();
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			userId = tm.getDeviceId();
		}
		courseSearch.setAccountID(userId);
		// Defaults: page 1 of 10 items, age range 0 to 100, empty course type, order type 1.
		courseSearch.setPageSize(10);
		courseSearch.setPageNo(1);
		courseSearch.setCourseTypeId("");
		courseSearch.setOrderType(1);
		courseSearch.setAgeMax(100);
		courseSearch.setAgeMin(0);
		setPos();
		noDataLayout = new EmptyView(context, null);
		// The view is not laid out during construction, so getHeight is normally 0 here;
		// addNoDataView recomputes the padding later.
		noDataLayout.setPadding(0, this.getHeight() / 5, 0, 0);
		// 去掉分割线
		this.setDivider(null);
	}

	/**
	 * Copies the current coordinates from AddressInfo; callers can repeat this before a new query
	 * to search around a newer position.
	 */
	public void setPos() {
		courseSearch.setLatitude(AddressInfo.getInstance().getLatitude());
		courseSearch.setLongitude(AddressInfo.getInstance().getLongitude());
	}

	/**
	 * Four list types go to getCourseList and searching goes to searchCourseList; any other type
	 * sends no request.
	 */
	private void getData() {
		if (type == CourseSearchTypeEnum.guestYourLike.getValue()
				|| type == CourseSearchTypeEnum.classCourse.getValue()
				|| type == CourseSearchTypeEnum.recommendCourse.getValue()
				|| type == CourseSearchTypeEnum.orgCourseList.getValue()) {
			courseListBC.getCourseList(courseSearch, handler, GET_COURSE_LIST_CODE);
		} else if (type == CourseSearchTypeEnum.searchCourseList.getValue()) {
			courseListBC.searchCourseList(courseSearch, handler, GET_SEARCH_LIST_CODE);
		}
	}

	private void initHandler() {
		handler = new Handler() {
			// Every reply, whatever its outcome, first ends the busy state, stops both pull
			// indicators and dismisses the progress dialog.
			public void handleMessage(android.os.Message msg) {
				int requestCode = msg.what;
				isInGetData = false;
				stopLoadMore();
				stopRefresh();
				setRefreshTime(TimeUtil.getNowCurrentTime());
				MsgUtil.dismissProgressDialog();
				switch (requestCode) {
				case GET_COURSE_LIST_CODE:
					getCourseListRequest(msg);
					break;
				case GET_SEARCH_LIST_CODE:
					getSearchListRequest(msg);
					break;
				default:
					break;
				}
			}
		};
	}

	private void getSearchListRequest(Message msg) {
		@SuppressWarnings("unchecked")
		Map<String, Object> result = (Map<String, Object>) msg.obj;
		@SuppressWarnings("unchecked")
		List<SearchCourseVO> courses = (List<SearchCourseVO>) result
				.get("resultValue");
		// A null list after a load-more rolls pageNo back, so the next pull asks for the same page
		// again. A non-zero status shows the error; zero shows a no-data toast.
		if (courses == null) {
			isRefresh = false;
			if (isLoadMore) {
				isLoadMore = false;
				courseSearch.decPageNo();
			}

			int requestStatusCode = (Integer) result.get("requestStatusCode");
			if (requestStatusCode != 0) {
				ClientExceptionUtil.showDataLoadException(context, result);
			} else {
				Toast.makeText(context, getResString(R.string.no_data),
						Toast.LENGTH_SHORT).show();
			}
			showNoDataOrNot();
		} else {
			List<CourseItem> tempList = GetCourseItemUtil
					.searchCourseVOToCourseItem(courses);
			// On refresh the list is cleared first, so page 1 replaces the old rows instead of
			// appending. An empty page 1 still notifies the adapter so the cleared list is drawn.
			if (isRefresh) {
				isRefresh = false;
				datas.clear();

				if (tempList == null || tempList.size() == 0) {
					Toast.makeText(context, getResString(R.string.no_data),
							Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					showNoDataOrNot();
					return;
				}

			}

			if (isLoadMore) {
				isLoadMore = false;
				// An empty load-more page undoes addPageNo. For example, if page 3 comes back
				// empty, pageNo returns to 2 and the next pull requests 3 again.
				if (tempList == null || tempList.size() == 0) {
					courseSearch.decPageNo();
					Toast.makeText(context,
							getResString(R.string.no_more_course),
							Toast.LENGTH_SHORT).show();
					showNoDataOrNot();
					return;
				}
			}

			datas.addAll(tempList);
			adapter.notifyDataSetChanged();
			showNoDataOrNot();
			setRefreshTime(TimeUtil.getNowCurrentTime());
		}
	}

	/**
	 * Mirrors getSearchListRequest but converts CourseVO items. A null list with status 0 reports
	 * no more courses instead of no data.
	 */
	private void getCourseListRequest(Message msg) {
		@SuppressWarnings("unchecked")
		Map<String, Object> result = (Map<String, Object>) msg.obj;
		@SuppressWarnings("unchecked")
		List<CourseVO> courses = (List<CourseVO>) result.get("resultValue");
		if (courses == null) {
			isRefresh = false;
			if (isLoadMore) {
				isLoadMore = false;
				courseSearch.decPageNo();
			}

			int requestStatusCode = (Integer) result.get("requestStatusCode");
			if (requestStatusCode != 0) {
				ClientExceptionUtil.showDataLoadException(context, result);
			} else {
				Toast.makeText(context,
						getResString(R.string.no_more_course),
						Toast.LENGTH_SHORT).show();
			}
			showNoDataOrNot();
		} else {
			List<CourseItem> tempList = GetCourseItemUtil
					.courseVOToCourseItem(courses);
			if (isRefresh) {
				isRefresh = false;
				datas.clear();

				if (tempList == null || tempList.size() == 0) {
					Toast.makeText(context, "没有相关课程", Toast.LENGTH_SHORT)
							.show();
					adapter.notifyDataSetChanged();
					showNoDataOrNot();
					return;
				}

			}

			if (isLoadMore) {
				isLoadMore = false;
				if (tempList == null || tempList.size() == 0) {
					courseSearch.decPageNo();
					Toast.makeText(context,
							getResString(R.string.no_more_course),
							Toast.LENGTH_SHORT).show();
					showNoDataOrNot();
					return;
				}
			}

			datas.addAll(tempList);
			adapter.notifyDataSetChanged();
			showNoDataOrNot();
			setRefreshTime(TimeUtil.getNowCurrentTime());
		}
	}

	/**
	 * Resets to page 1 and sets the refresh and busy flags before the request, so the reply
	 * replaces datas and pulls are ignored until it arrives.
	 */
	private void freshList() {
		courseSearch.setPageNo(1);
		isRefresh = true;
		isInGetData = true;
		getData();
	}

	public void getSearchList(String key) {
		// Enables pull gestures. The progress dialog shown afterwards is dismissed by
		// handleMessage.
		isStart = true;
		courseSearch.setKeyword(key);
		adapter.setKeyWord(key);
		type = CourseSearchTypeEnum.searchCourseList.getValue();
		courseSearch.setSearchType(type);
		freshList();
		MsgUtil.showProgressDialog(context, getResString(R.string.waiting),
				null, null);
	}

	public void getClassCourseList(String mainCourseType, String subCourseType,
			double ageMin, double ageMax, int orderType) {
		isStart = true;
		// courseSearch is reused across modes, so fields from an earlier mode, such as a keyword,
		// stay set unless a later method overwrites them.
		courseSearch.setCourseTypeId(mainCourseType);
		courseSearch.setSubCourseTypeId(subCourseType);
		type = CourseSearchTypeEnum.classCourse.getValue();
		courseSearch.setSearchType(type);

		courseSearch.setOrderType(orderType);
		courseSearch.setAgeMax(ageMax);
		courseSearch.setAgeMin(ageMin);
		freshList();
		MsgUtil.showProgressDialog(context, getResString(R.string.waiting),
				null, null);
	}
	
	public void getTypeCourseList(String mainCourseType, double userAge) {
		isStart = true;
		courseSearch.setCourseTypeId(mainCourseType);
		courseSearch.setRecommendAge(userAge);
		type = CourseSearchTypeEnum.recommendCourse.getValue();
		courseSearch.setSearchType(type);
		freshList();
		MsgUtil.showProgressDialog(context, getResString(R.string.waiting),
				null, null);
	}
	
	public void getGuestYourLikeList() {
		isStart = true;
		type = CourseSearchTypeEnum.guestYourLike.getValue();
		courseSearch.setSearchType(type);
		freshList();
		MsgUtil.showProgressDialog(context, getResString(R.string.waiting),
				null, null);
	}
	
	public void getOrgCourseList(String orgId) {
		isStart = true;
		type = CourseSearchTypeEnum.orgCourseList.getValue();
		courseSearch.setSearchType(type);
		courseSearch.setCourseOrgId(orgId);
		freshList();
		MsgUtil.showProgressDialog(context, getResString(R.string.waiting),
				null, null);
	}

	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// position counts header rows, so it is mapped through the parent's adapter, whose
				// item is cast to an Integer index into datas. Any exception, such as from a
				// header click, ends the handler without navigating.
				position = (Integer) parent.getAdapter().getItem(position);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			CourseItem cv = datas.get(position);
			String courseId = cv.getCId();
			// 1: 课程, 0: 机构
			if (cv.getType() == 1) {
				TrainCourseDetailActivity.openThisActivity(context, courseId);
			} else if (cv.getType() == 0) {
				OrgDetailActivity.openThisActivity(context, courseId);
			}

			// 统计课程点击率
			TrainUmengUtils.onEvent(context, "HomePage_ClassList");

		}
	};

	/**
	 * isInGetData is true from issuing a request until its reply; isLoadMore and isRefresh record
	 * which kind of request is pending.
	 */
	private boolean isInGetData = false;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;

	IXListViewListener xListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			// Ignored while a request is pending or before any get...List call. refreshListener
			// fires only for user pulls, not for programmatic reloads.
			if (isInGetData || !isStart) {
				stopRefresh();
				return;
			}

			freshList();
			if (refreshListener != null)
				refreshListener.onRefresh();
		}

		@Override
		public void onLoadMore() {
			if (isInGetData || !isStart) {
				stopLoadMore();
				return;
			}

			// The page number advances before the request; the result methods step it back when
			// the page fails or is empty.
			courseSearch.addPageNo();
			isLoadMore = true;
			isInGetData = true;
			getData();
		}
	};
	private RefreshListener refreshListener;
	private boolean isStart = false;

	private void showNoDataOrNot() {
		if (datas != null && datas.size() > 0) {
			removeNoDataView();
		} else {
			addNoDataView();
		}
	}

	/**
	 * The message depends on type. Top padding is a fifth of the current height, e.g. 200 px for a
	 * 1000 px list, and the view is added as a header so the list can still be pulled.
	 */
	private void addNoDataView() {
		if (isAddedNoDataView) {
			return;
		}

		isAddedNoDataView = true;
		TextView textViewDesc = (TextView) noDataLayout
				.findViewById(R.id.train_course_detail_page_nodata_desc);
		if (type == CourseSearchTypeEnum.searchCourseList.getValue()) {
			textViewDesc.setText(R.string.no_data);
		} else {
			textViewDesc.setText(R.string.no_course);
		}

		noDataLayout.setPadding(0, this.getHeight() / 5, 0, 0);
		this.addHeaderView(noDataLayout);
	}

	private void removeNoDataView() {
		if (!isAddedNoDataView) {
			return;
		}
		isAddedNoDataView = false;

		this.removeHeaderView(noDataLayout);
	}

	private String getResString(int stringId) {
		return context.getResources().getString(stringId);
	}

	public interface RefreshListener {
		void onRefresh();
	}
	
	public RefreshListener getRefreshListener() {
		return refreshListener;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
}
