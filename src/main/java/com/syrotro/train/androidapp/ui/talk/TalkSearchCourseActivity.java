/*
 * Lets the user search courses by keyword and returns the chosen course's id and title to the
 * caller as the activity result. Each edit of the search box builds a fresh query object through
 * initSearch and sends it with getData; pull-down and pull-up reuse that object with a changed
 * page number. getData wraps each request in a reply handler that remembers which query it sent.
 * Replies to a query already replaced by newer typing are dropped instead of overwriting the list.
 * Current replies pass to the shared handler, which fills courseList and ends the refresh and
 * progress dialog.
 */
package com.syrotro.train.androidapp.ui.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.CourseListViewAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.CourseSearch;
import com.syrotro.train.androidapp.model.CourseSearchTypeEnum;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.GetCourseItemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索课程
 */
public class TalkSearchCourseActivity extends TrainBaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	EditText search_edt;
	TextView cancel_txt;

	/**
	 * Replaced by a new object on every text change. getData compares object identity against it
	 * to detect stale replies.
	 */
	CourseSearch courseSearch;
	Handler handler;
	private  List<CourseItem> courseList =new ArrayList<CourseItem>();
	PullToRefreshListView course_listview;
	private CourseListViewAdapter adapter;
	final int GET_COURSE_LIST = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_search_course_activity);
		// The handler must exist before getData runs. initView must also run first, because it
		// creates search_edt, which initSearch reads, and the query that getData sends.
		initHandler();
		initView();
		getData();
	}

	/**
	 * Always requests page 1 of 10 hot courses near the stored location, using the device id and
	 * the trimmed text of the search box.
	 */
	public void initSearch() {
		courseSearch = new CourseSearch();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		courseSearch.setAccountID(deviceId);
		courseSearch.setPageSize(10);
		courseSearch.setPageNo(1);
		courseSearch.setSearchType(CourseSearchTypeEnum.hotCourse.getValue());
		courseSearch.setLatitude(AddressInfo.getInstance().getLatitude());
		courseSearch.setLongitude(AddressInfo.getInstance().getLongitude());
		courseSearch.setKeyword(search_edt.getText().toString().trim());
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				// Every message ends the refresh and closes the progress dialog, whatever its
				// code.
				super.dispatchMessage(msg);
				course_listview.onRefreshComplete();
				switch (msg.what) {
				case GET_COURSE_LIST:
					dispatchGetCourseList(msg);
					break;

				default:
					break;
				}
				MsgUtil.dismissProgressDialog();
			}

		};
	}
	private void getData() {
		// Captured for each request. Example: typing "ab" sends one query for "a" and one for
		// "ab". If the "a" reply arrives after the second initSearch, sent no longer equals
		// courseSearch, so its results are skipped.
		final CourseSearch sent = courseSearch;
		Handler reply = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what == GET_COURSE_LIST && sent != courseSearch) {
					// A reply for a search that has since been replaced only ends the refresh.
					course_listview.onRefreshComplete();
					MsgUtil.dismissProgressDialog();
					return;
				}
				// Replies to the current query go through the shared handler, which updates the
				// list.
				handler.dispatchMessage(msg);
			}

		};
		TrainBCManager.getInstance().getCourseListBC().getCourseList(courseSearch, reply, GET_COURSE_LIST);
		MsgUtil.showProgressDialog(context, "请稍候..", handler,null);
	}

	private void initView() {
		search_edt = (EditText) findViewById(R.id.search_edt);
		search_edt.addTextChangedListener(new KeyEtTextWatcher());
		
		cancel_txt = (TextView) findViewById(R.id.cancel_txt);
		cancel_txt.setOnClickListener(this);
		
		
		initSearch();
		
		course_listview = (PullToRefreshListView) findViewById(R.id.course_listview);
		course_listview.setMode(PullToRefreshBase.Mode.BOTH);
		course_listview.setOnRefreshListener(this);
		// The adapter shares courseList, so changes to the list show after notifyDataSetChanged.
		adapter = new CourseListViewAdapter(context, courseList, false);
		course_listview.setAdapter(adapter);
		course_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one: position 1 is courseList index 0. The result
				// extras use the same keys that TalkMain passes to the topic editor.
				CourseItem course=courseList.get(position-1);
				Intent intent = new Intent();
				intent.putExtra("courseId", course.getCId());
				intent.putExtra("courseName", course.getTitle());
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	@SuppressWarnings("unchecked")
	private void dispatchGetCourseList(Message msg) {
		// The payload map's "resultValue" entry holds the courses. A null entry leaves the list
		// untouched.
		List<CourseVO> rv = ((Map<String, List<CourseVO>>) msg.obj).get("resultValue");
		if (rv != null) {
			// Page 1 clears the list first, so an empty first page leaves it empty. Later pages
			// append.
			if (courseSearch.getPageNo() == 1) {
				courseList.clear();
			}
			if(rv.size()>0){
			courseList.addAll(GetCourseItemUtil.courseVOToCourseItem(rv));
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		if (v.equals(cancel_txt)) {
			finish();
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		courseSearch.setPageNo(1);
		getData();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Changes the page on the same query object, so its reply passes getData's staleness
		// check.
		courseSearch.setPageNo(courseSearch.getPageNo() + 1);
		getData();
		setTimeRefreshed(refreshView);

	}
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

	}
	private class KeyEtTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Each change passes the new keyword to the adapter, rebuilds the query at page 1 and
			// fetches again.
			if(s!=null)
			{
				String text=s.toString();
				adapter.setKeyWord(text);
				initSearch();
				getData();
			}
		}
	}
}
