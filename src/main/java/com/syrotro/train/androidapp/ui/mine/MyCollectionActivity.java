/*
 * Shows the user's saved courses, activities, organisations and forum posts as four pages of a
 * ViewPager, each a pull-to-refresh list with its own adapter and page counter. Each load or
 * delete call hands a TrainBCManager business object the shared handler and a what code, and the
 * reply comes back as a Message whose obj map carries a "resultValue". The handler's dispatch
 * methods then fill or trim the matching adapter and end that list's refresh. Page 0 (courses)
 * loads in onCreate, and every other page loads the first time it is selected while empty. The
 * right-hand top button's text doubles as the edit-mode flag: edit mode shows checkboxes on the
 * current page plus the delete bar, and a back press or a page change leaves it.
 */
package com.syrotro.train.androidapp.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.CourseListViewAdapter;
import com.syrotro.train.androidapp.adapter.MyCollectionCourseAdatper;
import com.syrotro.train.androidapp.adapter.TalkMainListAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.AddressInfo;
import com.syrotro.train.androidapp.model.CourseSearch;
import com.syrotro.train.androidapp.model.CourseSearchTypeEnum;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.ui.home.activities.ActivityAdapter;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.GetCourseItemUtil;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
* @ClassName MyCollectionActivity 
* @Description 我的收藏
 */
public class MyCollectionActivity extends TrainBaseActivity implements View.OnClickListener {
	//ViewPager
	ViewPager viewPager;
	/**
	 * Pages in ViewPager order: course (view1), activity (view4), organisation (view2), post
	 * (view3); the page index is the same value kept in currIndex.
	 */
	List<View> views;
	View view1;
	View view2;
	View view3;
	View view4;
	/**
	 * Bulk delete bar, shown only while edit mode is on; clicking it deletes the checked rows of
	 * the current page.
	 */
	LinearLayout ll_del;
	
	//Head Title
	TopView topView;
	
	//Text Title
	TextView textView1;
	/**
	 * Tab titles; textView1 to textView4 select pages 0 to 3.
	 */
	TextView textView2;
	TextView textView3;
	TextView textView4;

	/**
	 * Underlines under the tab titles; chageTab keeps only the current tab's underline visible.
	 */
	View text1line;
	View text2line;
	View text3line;
	View text4line;

	//current Tab Index
	int currIndex = 0;

	/**
	 * Page numbers for the post, organisation and activity lists, starting at 1; the course list
	 * keeps its page number inside courseSearch instead.
	 */
	int talkPageNo = 1;
	int orgPageNo = 1;
	int ActivityPageNo = 1;

	// talk list page
	PullToRefreshListView talkListView;
	// course list page
	PullToRefreshListView courseListView;
	// org list page
	PullToRefreshListView orgListView;
	// activity list page
	PullToRefreshListView activityListView;
	
	//CourseListViewAdapter
	CourseListViewAdapter orgAdapter;
	//MyCollectionCourseAdatper
	MyCollectionCourseAdatper courseAdapter;
	//TalkMainListAdapter
	TalkMainListAdapter talkAdapter;
	//ActivityAdapter
	ActivityAdapter activityAdapter;
	
	// handler msg
	Handler handler;
	// search content
	CourseSearch courseSearch;

	/**
	 * Message what codes given to the business objects and switched on in the handler, so these
	 * eight must stay distinct from each other.
	 */
	final int GET_COURSE_LIST = 101;
	final int GET_ORG_LIST = 102;
	final int GET_SUBJECT_LIST = 103;
	final int GET_ACTIVITY_LIST = 17;

	final int CANCEL_COLLECT_MYACTIVITY = 18;
	final int CANCEL_COLLECT_MYCOURSE = 104;
	final int CANCEL_COLLECT_ORG = 105;
	final int DELETE_MY_COLLECT_SUBJECT = 106;

	/**
	 * Request codes for startActivityForResult, checked in onActivityResult.
	 */
	final int OPEN_COURSE_DETAIL = 107;
	final int OPEN_ORG_DETAIL = 108;
	final int OPEN_TALK_DETAIL = 109;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_my_collection);
		
		// The handler must exist before any request is sent, and the pages and adapters must exist
		// before loadCourse, because the reply writes into courseAdapter; initSearch builds the
		// courseSearch that loadCourse sends.
		initTopView();
		initHandler();
		InitTextView();
		InitViewPager();

		initSearch();
		loadCourse();
		// This dialog closes when the handler processes any reply.
		MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
	}

	private void initHandler() {
		// Created in onCreate, so replies are handled on the main thread; after routing by what
		// (unknown codes are ignored) it dismisses the progress dialog in every case, success or
		// failure.
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

				switch (msg.what) {
				case CANCEL_COLLECT_MYCOURSE:
					dispatchCancelCollectMycourse(msg);
					break;
				case GET_COURSE_LIST:
					dispatchGetCourseList(msg);
					break;
				case CANCEL_COLLECT_ORG:
					dispatchCancelCollectOrg(msg);
					break;
				case GET_ORG_LIST:
					dispatchGetOrgList(msg);
					break;
				case DELETE_MY_COLLECT_SUBJECT:
					dispatchDeleteMyCollectSubject(msg);
					break;
				case GET_SUBJECT_LIST:
					dispatchGetSubjectList(msg);
					break;
				case GET_ACTIVITY_LIST:
					dispatchGetActivityList(msg);
					break;
				case CANCEL_COLLECT_MYACTIVITY:
					dispatchDeleteMyCollectActivity(msg);
					break;
				default:
					break;
				}
				MsgUtil.dismissProgressDialog();
			}
		};
	}

	/**
	 * Both top buttons and the delete bar go to this activity's onClick; the right text starts as
	 * 编辑 (edit) and switches to 取消 (cancel) in edit mode.
	 */
	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getRightView().setText("编辑");
		topView.getRightView().setVisibility(View.VISIBLE);
		topView.getRightView().setOnClickListener(this);
		topView.getMidView().setText("我的收藏");
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		ll_del.setOnClickListener(this);
	}

	/**
	 * InitViewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.mine_my_collection_page1, null);
		view2 = inflater.inflate(R.layout.mine_my_collection_page2, null);
		view3 = inflater.inflate(R.layout.mine_my_collection_page3, null);
		view4 = inflater.inflate(R.layout.mine_my_collection_page4, null);

		// Each init looks up its list inside its page view, so all four pages must be inflated
		// first.
		initActivityList();
		initCourseList();
		initOrgList();
		initTalkList();

		// The order of adding fixes the page indexes: 0 courses, 1 activities, 2 organisations, 3
		// posts, matching the currIndex branches elsewhere.
		views.add(view1);
		views.add(view4);
		views.add(view2);
		views.add(view3);
		Log.i(UserInfoUtil.getUserId() + "", UserInfoUtil.getUserId() + "11");
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so no selection callback fires for the
		// first page; onCreate loads the courses directly instead.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initActivityList() {
		activityListView = (PullToRefreshListView) view4.findViewById(R.id.my_collection_listview4);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		activityListView.setMode(PullToRefreshBase.Mode.BOTH);
		activityAdapter = new ActivityAdapter(context);
		EmptyView emptyView = new EmptyView(context, "你没有收藏任何活动");
		activityListView.setEmptyView(emptyView);
		activityListView.setAdapter(activityAdapter);

		activityListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ActivityPageNo = 1;
				loadActivity();
				setTimeRefreshed(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The activity page just counts up; if the reply has no list,
				// dispatchGetActivityList steps it back. For example, at page 3 a pull-up sets 4,
				// and an empty reply returns it to 3, so the next pull retries page 4.
				ActivityPageNo +=1;
				loadActivity();
				setTimeRefreshed(refreshView);
			}
		});

		activityListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked list position is one higher than the adapter index, so one is
				// subtracted before reading the data.
				ActivityVO vo = activityAdapter.getData().get(position - 1);
				// Type 0 opens the activity detail, type 1 opens its topic link; any other type
				// does nothing.
				if (vo.getType() == 0) {
					HybridAppUtil.showActivityDetail(context, vo.getId(), UserInfoUtil.getUserId());
				} else if (vo.getType() == 1) {
					HybridAppUtil.showAcitivtySubject(context, vo.getTopicLink(), vo.getId());
				}
			}

		});
		//取消收藏
		activityListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏活动？",new SimpleDiloag.DialogSimpleInterface() {
					@Override
					public void buttonCallBack(int type) {
						// Only type 0 sends the request; any other button value just closes the
						// prompt.
						if(type == 0){
							List<String> activityids = new ArrayList<>();
							activityids.add(activityAdapter.getData().get(position-1).getId());
							// Marks this id as checked in the adapter's map before the request;
							// the success handler then calls removeSelectedItems.
							activityAdapter.getIsCheckMap().put(activityAdapter.getData().get(position-1).getId(), true);
							TrainBCManager.getInstance().getSubjectActivityBC().DelectMyCollectionActivity(UserInfoUtil.getUserId(), activityids, handler, CANCEL_COLLECT_MYACTIVITY);
							MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
						}
					}
				});
				return true;
			}
		});

	}
	private void initCourseList(){
		courseListView = (PullToRefreshListView) view1.findViewById(R.id.my_collection_listview1);
		courseListView.setMode(PullToRefreshBase.Mode.BOTH);
		courseAdapter = new MyCollectionCourseAdatper(context,new ArrayList<CourseItem>());
		courseListView.setAdapter(courseAdapter);
		EmptyView emptyView = new EmptyView(context, "你没有收藏任何课程");
		courseListView.setEmptyView(emptyView);
		
		courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				courseSearch.setPageNo(1);
				loadCourse();
				setTimeRefreshed(refreshView);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is worked out by TrainApplication.getPageNo from the number of
				// rows already shown and the page size 10, not by adding one to a counter.
				courseSearch.setPageNo(TrainApplication.getInstance().getPageNo(courseAdapter.getData().size(), 10));
				loadCourse();
				setTimeRefreshed(refreshView);
			}
		});

		// A visible checkbox means edit mode, so the click toggles the row's selection instead of
		// opening the course detail.
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox ckb = (CheckBox) view.findViewById(R.id.my_course_ckb);
				if(ckb.getVisibility() == View.VISIBLE){
					ckb.setChecked(!ckb.isChecked());
				}else{
					HybridAppUtil.showCourseDetail(context, courseAdapter.getData().get(position - 1).getCId(), UserInfoUtil.getUserId());
				}
				
				
			}});
		courseListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏课程？",new SimpleDiloag.DialogSimpleInterface() {
					
					@Override
					public void buttonCallBack(int type) {
						if(type == 0){
							List<String> ids = new ArrayList<>();
							ids.add(courseAdapter.getData().get(position-1).getCId());
							courseAdapter.getIsCheckMap().put(courseAdapter.getData().get(position-1).getCId(), true);
							TrainBCManager.getInstance().getCourseListBC().cancelCollectMyCourse(UserInfoUtil.getUserId(), ids, handler, CANCEL_COLLECT_MYCOURSE);
							MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
						}
					}
				});
				return true;
			}
		});
		
	}
	
	private void initOrgList(){

		orgListView = (PullToRefreshListView) view2.findViewById(R.id.my_collection_listview2);
		orgListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Organisations share the course row adapter; dispatchGetOrgList converts each reply into
		// CourseItem rows for it.
		orgAdapter = new CourseListViewAdapter(context, new ArrayList());
		orgListView.setAdapter(orgAdapter);
		EmptyView emptyView = new EmptyView(context, "你没有收藏任何机构");
		orgListView.setEmptyView(emptyView);
		
		orgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				orgPageNo = 1;
				loadOrg();
				setTimeRefreshed(refreshView);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same derivation as the course list: rows already shown and page size 10 give the
				// page to request.
				orgPageNo = TrainApplication.getInstance().getPageNo(orgAdapter.getData().size(), 10);
				loadOrg();
				setTimeRefreshed(refreshView);
			}
		});

		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox ckb = (CheckBox) view.findViewById(R.id.my_course_ckb);
				if(ckb.getVisibility() == View.VISIBLE){
					ckb.setChecked(!ckb.isChecked());
				}else{
					HybridAppUtil.showOrgDetail(context, orgAdapter.getData().get(position-1).getCId());
				}
				
				
			}});
		
		orgListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏机构？",new SimpleDiloag.DialogSimpleInterface() {
					
					@Override
					public void buttonCallBack(int type) {
						if(type == 0){
							List<String> ids = new ArrayList<>();
							ids.add(orgAdapter.getData().get(position-1).getCId());
							orgAdapter.getIsCheckMap().put(orgAdapter.getData().get(position-1).getCId(), true);
							TrainBCManager.getInstance().getOrgBC().cancelCollectOrg(UserInfoUtil.getUserId(), ids, handler, CANCEL_COLLECT_ORG);
							MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
						}
					}
				});
				return true;
			}
		});
	}
	
	private void initTalkList(){

		talkListView = (PullToRefreshListView) view3.findViewById(R.id.my_collection_listview3);
		talkListView.setMode(PullToRefreshBase.Mode.BOTH);
		talkAdapter = new TalkMainListAdapter(context);
		talkAdapter.setIsShowCreate(false);
		talkListView.setAdapter(talkAdapter);
		EmptyView emptyView = new EmptyView(context, "你没有收藏任何帖子");
		talkListView.setEmptyView(emptyView);
		talkListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				talkPageNo = 1;
				loadTalk();
				setTimeRefreshed(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				talkPageNo = TrainApplication.getInstance().getPageNo(talkAdapter.getData().size(), 10);
				loadTalk();
				setTimeRefreshed(refreshView);

			}
		});

		talkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				CheckBox ckb = (CheckBox) view.findViewById(R.id.talk_delete_ckb);
				if(ckb.getVisibility() == View.VISIBLE){
					ckb.setChecked(!ckb.isChecked());
				}else{
					Intent intent = new Intent(context, TalkDetailActivity.class);
					intent.putExtra("subjectId", talkAdapter.getData().get(position - 1).getId());
					// Started for a result so that onActivityResult reloads the posts from page 1
					// when the detail screen closes.
					startActivityForResult(intent, OPEN_TALK_DETAIL);
				}
			}});
		talkListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏帖子？",new SimpleDiloag.DialogSimpleInterface() {
					
					@Override
					public void buttonCallBack(int type) {
						if(type == 0){
							List<String> ids = new ArrayList<>();
							// Reads the row through getItem rather than getData, with the same
							// minus-one offset as the other lists.
							ids.add(talkAdapter.getItem(position -1)
									.getId());
							talkAdapter.getIsCheckMap().put(talkAdapter.getItem(position -1).getId(), true);
							TrainBCManager.getInstance().getForumSubjectBC().deleteMyCollectSubject(UserInfoUtil.getUserId(), ids, handler, DELETE_MY_COLLECT_SUBJECT);
							MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
						}
					}
				});
				return true;
			}
		});
	}

	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);


		// The index passed here is a page index; selecting the page runs MyOnPageChangeListener,
		// which recolours the titles.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));

		text1line = findViewById(R.id.text1_line);
		text2line = findViewById(R.id.text2_line);
		text3line = findViewById(R.id.text3_line);
		text4line = findViewById(R.id.text4_line);
	}
	
	public void initSearch() {
		// Course requests carry this object instead of separate arguments: account, page size 10,
		// page 1, the collected-course search type and the current location; only pageNo changes
		// after this.
		courseSearch = new CourseSearch();
		courseSearch.setAccountID(UserInfoUtil.getUserId());

		courseSearch.setPageSize(10);
		courseSearch.setPageNo(1);

		courseSearch.setSearchType(CourseSearchTypeEnum.collectCourse.getValue());
		courseSearch.setLatitude(AddressInfo.getInstance().getLatitude());
		courseSearch.setLongitude(AddressInfo.getInstance().getLongitude());
	}
	
	/**
	 * 课程收藏List
	 */
	private void loadCourse() {
		TrainBCManager.getInstance().getCourseListBC().getCollectionCourseList(courseSearch, handler, GET_COURSE_LIST);
	}
	/**
	 * 活动收藏List
	 */
	private void loadActivity(){
		TrainBCManager.getInstance().getSubjectActivityBC().MyCollectionActivityList(UserInfoUtil.getUserId(), ActivityPageNo, 10, handler, GET_ACTIVITY_LIST);
	}
	/**
	 * 机构收藏List
	 */
	private void loadOrg() {
		// Organisation requests also send the current longitude and latitude, with a page size of
		// 10.
		TrainBCManager.getInstance().getOrgBC().getMyCollectOrg(UserInfoUtil.getUserId(), orgPageNo, 10, AddressInfo.getInstance().getLongitude(), AddressInfo.getInstance().getLatitude(), handler, GET_ORG_LIST);
	}
	/**
	 * 社区收藏List
	 */
	private void loadTalk() {
		// Turns off selection on the post list before it reloads.
		talkAdapter.setShowCheck(false);
		TrainBCManager.getInstance().getForumSubjectBC().getMyCollectSubjectList(UserInfoUtil.getUserId(), talkPageNo, 10, handler, GET_SUBJECT_LIST);
	}
	
	/**
	 * Page 1 clears the adapter first and later pages append through addData; a null list empties
	 * the view. onRefreshComplete runs in every case, so the pull indicator always stops.
	 */
	private void dispatchGetCourseList(Message msg) {

		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		List<CourseItem> rv = (List<CourseItem>) map.get("resultValue");
		if (rv != null) {
			if (courseSearch.getPageNo() == 1)
				courseAdapter.clear();
			courseAdapter.addData(courseSearch.getPageNo(), rv);
			
		} else {
			courseAdapter.clear();
			courseAdapter.notifyDataSetChanged();
		}
		courseListView.onRefreshComplete();
	
		
	}
	
	/**
	 * Same rules as the course reply, using orgPageNo; SearchCourseVO rows are converted before
	 * they are added.
	 */
	private void dispatchGetOrgList(Message msg) {

		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		List<SearchCourseVO> rv = (List<SearchCourseVO>) map.get("resultValue");
		if (rv != null) {
			if (orgPageNo == 1)
				orgAdapter.clear();
			
			orgAdapter.addData(orgPageNo, GetCourseItemUtil.searchCourseVOToCourseItem(rv));
			
		} else {
			orgAdapter.clear();
			orgAdapter.notifyDataSetChanged();
		}
		orgListView.onRefreshComplete();
	
		
	}
	
	/**
	 * The reply's data is turned back into text and parsed with fastjson into ForumSubjectVO
	 * objects; a missing reply or missing data empties the post list.
	 */
	private void dispatchGetSubjectList(Message msg) {

		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if(rv != null && rv.getData() != null){
			if(talkPageNo == 1)talkAdapter.clear();
			talkAdapter.addData(talkPageNo, JSON.parseArray(rv.getData().toString(), ForumSubjectVO.class));
		}else{
			talkAdapter.clear();
			talkAdapter.notifyDataSetChanged();
		}
		talkListView.onRefreshComplete();
	
		
	}

	/**
	 * Page 1 replaces the rows through clear and setData, and later pages append and notify. A
	 * null list leaves the shown rows alone and only steps the page counter back, never below 1.
	 */
	private void dispatchGetActivityList(Message msg) {

		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		List<ActivityVO> dataList = (List<ActivityVO>) map.get("resultValue");
		if (dataList != null) {
			if(ActivityPageNo != 1){
				activityAdapter.addData(dataList);
				activityAdapter.notifyDataSetChanged();
			}else{
				activityAdapter.clear();
				activityAdapter.setData(dataList);
			}
		} else if (ActivityPageNo > 1) {
			ActivityPageNo -= 1;
		}
		activityListView.onRefreshComplete();
	}
	
	/**
	 * A ReturnVO code of 0 means success: the marked rows are removed, edit mode ends and a toast
	 * confirms. Any other result changes nothing and shows no message, although the handler still
	 * closes the dialog.
	 */
	private void dispatchCancelCollectMycourse(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if(rv != null && rv.getCode() == 0){
			courseAdapter.removeSelectedItems();
			courseAdapter.setShowCheck(false);
			ll_del.setVisibility(View.GONE);
			topView.getRightView().setText("编辑");
			CommonUI.showToast(context, "删除成功");
		}
	
	}
	
	private void dispatchCancelCollectOrg(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if(rv != null && rv.getCode() == 0){
			orgAdapter.removeSelectedItems();
			orgAdapter.setShowCheck(false);
			ll_del.setVisibility(View.GONE);
			topView.getRightView().setText("编辑");
			CommonUI.showToast(context, "删除成功");
		}
	
	}
	
	
	private void dispatchDeleteMyCollectSubject(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if(rv != null && rv.getCode() == 0){
			talkAdapter.removeSelectedItems();
			talkAdapter.setShowCheck(false);
			ll_del.setVisibility(View.GONE);
			topView.getRightView().setText("编辑");
			CommonUI.showToast(context, "删除成功");
		}
	
	}

	/**
	 * Unlike the other three delete handlers, this one also shows a failure toast when the code is
	 * not 0.
	 */
	private void dispatchDeleteMyCollectActivity(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if(rv != null && rv.getCode() == 0){
			activityAdapter.removeSelectedItems();
			activityAdapter.setShowCheck(false);
			ll_del.setVisibility(View.GONE);
			topView.getRightView().setText("编辑");
			CommonUI.showToast(context, "删除成功");
		}else{
			CommonUI.showToast(context, "删除失败");
		}

	}
	/**
	 * Reloads the matching list from page 1 whenever one of these request codes returns, whatever
	 * the resultCode, and updates that list's last-updated label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 查看课程详情之后，返回刷新课程列表
		if (requestCode == OPEN_COURSE_DETAIL) {
			courseSearch.setPageNo(1);
			loadCourse();
			setTimeRefreshed(courseListView);
		} else if (requestCode == OPEN_ORG_DETAIL) {
			orgPageNo = 1;
			loadOrg();
			setTimeRefreshed(orgListView);
		} else if (requestCode == OPEN_TALK_DETAIL) {
			talkPageNo = 1;
			loadTalk();
			setTimeRefreshed(talkListView);
		}

	}
	
	/**
	 * Colours the title for currIndex red and shows only its underline; titles 1 to 4 match
	 * indexes 0 to 3.
	 */
	private void chageTab() {
		if (currIndex == 0) {
			textView1.setTextColor(getResources().getColor(R.color.train_sub_red));
			textView4.setTextColor(getResources().getColor(R.color.text_color_black));
			textView2.setTextColor(getResources().getColor(R.color.text_color_black));
			textView3.setTextColor(getResources().getColor(R.color.text_color_black));
			
			text1line.setVisibility(View.VISIBLE);
			text4line.setVisibility(View.INVISIBLE);
			text2line.setVisibility(View.INVISIBLE);
			text3line.setVisibility(View.INVISIBLE);
		} else if (currIndex == 1) {
			textView1.setTextColor(getResources().getColor(R.color.text_color_black));
			textView4.setTextColor(getResources().getColor(R.color.text_color_black));
			textView2.setTextColor(getResources().getColor(R.color.train_sub_red));
			textView3.setTextColor(getResources().getColor(R.color.text_color_black));
			
			text1line.setVisibility(View.INVISIBLE);
			text4line.setVisibility(View.INVISIBLE);
			text2line.setVisibility(View.VISIBLE);
			text3line.setVisibility(View.INVISIBLE);
		} else if (currIndex == 2) {
			textView1.setTextColor(getResources().getColor(R.color.text_color_black));
			textView4.setTextColor(getResources().getColor(R.color.text_color_black));
			textView2.setTextColor(getResources().getColor(R.color.text_color_black));
			textView3.setTextColor(getResources().getColor(R.color.train_sub_red));
			
			text1line.setVisibility(View.INVISIBLE);
			text4line.setVisibility(View.INVISIBLE);
			text2line.setVisibility(View.INVISIBLE);
			text3line.setVisibility(View.VISIBLE);
		} else if (currIndex == 3) {
			textView1.setTextColor(getResources().getColor(R.color.text_color_black));
			textView2.setTextColor(getResources().getColor(R.color.text_color_black));
			textView3.setTextColor(getResources().getColor(R.color.text_color_black));
			textView4.setTextColor(getResources().getColor(R.color.train_sub_red));
			
			text1line.setVisibility(View.INVISIBLE);
			text4line.setVisibility(View.VISIBLE);
			text2line.setVisibility(View.INVISIBLE);
			text3line.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stores the page index for one tab title; a click only moves the pager to that page.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	

	// set refreshed time
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		// 更新最近更新时间
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		// 设置最近更新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Any page change ends edit mode on all four lists and resets the button, so
			// selections never carry across pages.
			currIndex = arg0;
			ll_del.setVisibility(View.GONE);
			topView.getRightView().setText("编辑");
			courseAdapter.setShowCheck(false);
			orgAdapter.setShowCheck(false);
			talkAdapter.setShowCheck(false);
			activityAdapter.setShowCheck(false);
			chageTab();
			// Loads a page only while its adapter is empty, so returning to a filled page keeps
			// its rows. For example, the first swipe to page 1 sends loadActivity with
			// ActivityPageNo still 1.
			if(currIndex == 0 && courseAdapter.getData().size() < 1){
				loadCourse();
				MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
			}else if(currIndex == 1 && activityAdapter.getData().size() < 1){
				loadActivity();
				MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
			}else if(currIndex == 2 && orgAdapter.getData().size() < 1){
				loadOrg();
				MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
			}else if(currIndex == 3 && talkAdapter.getData().size() < 1){
				loadTalk();
				MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
			}
		}

	}

	/**
	 * Serves the four prebuilt page views. instantiateItem adds the same view each time and
	 * destroyItem only detaches it, so a page keeps its list and adapter while it is off screen.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object is the view itself, so an identity check is enough.
			return arg0 == arg1;
		}
	}

	@Override
	public void onBackPressed() {
		// A right button reading 取消 (cancel) means edit mode is on; back then only leaves edit
		// mode instead of closing the screen.
		if(topView.getRightView().getText().equals("取消")){
			ll_del.setVisibility(View.GONE);
			topView.getRightView().setText("编辑");
			courseAdapter.setShowCheck(false);
			orgAdapter.setShowCheck(false);
			talkAdapter.setShowCheck(false);
			activityAdapter.setShowCheck(false);
		}else{
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		if(v.equals(topView.getLeftView())){
			finish();
		}else if(v.equals(topView.getRightView())){
			// Stays false when the current page has no rows, so the button returns to 编辑 and the
			// delete bar hides.
			boolean isShowCheck = false;
			if(currIndex == 0 && courseAdapter.getData().size() > 0){
				courseAdapter.setShowCheck(!courseAdapter.getShowCheck());
				isShowCheck = courseAdapter.getShowCheck();
			}else if(currIndex == 2 && orgAdapter.getData().size() > 0){
				orgAdapter.setShowCheck(!orgAdapter.getShowCheck());
				isShowCheck = orgAdapter.getShowCheck();
			}if(currIndex == 3 && talkAdapter.getData().size() > 0){
				talkAdapter.setShowCheck(!talkAdapter.getShowCheck());
				isShowCheck = talkAdapter.getShowCheck();
			}else  if(currIndex == 1 && activityAdapter.getData().size() > 0){
				activityAdapter.setShowCheck(!activityAdapter.getShowCheck());
				isShowCheck = activityAdapter.getShowCheck();
			}
			if(isShowCheck){
				topView.getRightView().setText("取消");
				ll_del.setVisibility(View.VISIBLE);
			}else{
				topView.getRightView().setText("编辑");
				ll_del.setVisibility(View.GONE);
			}
		}else if(v.equals(ll_del)){
			if(currIndex == 0){
				// Collects the ids of checked rows; an empty list only shows a toast, while a
				// non-empty one asks for confirmation before the request is sent.
				final List<String> courseIds = courseAdapter.getSelectItemsId();
				if(courseIds.size() < 1){
					CommonUI.showToast(context, "没选中任何课程");
				}else{
					SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏课程？",new SimpleDiloag.DialogSimpleInterface() {
						
						@Override
						public void buttonCallBack(int type) {
							if(type == 0){
								TrainBCManager.getInstance().getCourseListBC().cancelCollectMyCourse(UserInfoUtil.getUserId(), courseIds, handler, CANCEL_COLLECT_MYCOURSE);
								MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
							}
						}
					});
				}
			}else if(currIndex == 2){
				// Same flow for organisations, using the CANCEL_COLLECT_ORG reply code.
				final List<String> orgIds = orgAdapter.getSelectItemsId();
				if(orgIds.size() < 1){
					CommonUI.showToast(context, "没选中任何机构");
				}else{
					SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏机构？",new SimpleDiloag.DialogSimpleInterface() {
						
						@Override
						public void buttonCallBack(int type) {
							if(type == 0){
								TrainBCManager.getInstance().getOrgBC().cancelCollectOrg(UserInfoUtil.getUserId(), orgIds, handler, CANCEL_COLLECT_ORG);
								MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
							}
						}
					});
				}
			}else if(currIndex == 3){
				// Same flow for posts; the reply is handled by dispatchDeleteMyCollectSubject.
				final List<String> subjectIds = talkAdapter.getSelectItemsId();
				if(subjectIds.size() < 1){
					CommonUI.showToast(context, "没选中任何帖子");
				}else{
					SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏帖子？",new SimpleDiloag.DialogSimpleInterface() {
						
						@Override
						public void buttonCallBack(int type) {
							if(type == 0){
								TrainBCManager.getInstance().getForumSubjectBC().deleteMyCollectSubject(UserInfoUtil.getUserId(), subjectIds, handler, DELETE_MY_COLLECT_SUBJECT);
								MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
							}
						}
					});
				}
			}else if(currIndex == 1){
				// Same flow for activities; the reply handler shows a toast on failure as well as
				// on success.
				final List<String> activityids = activityAdapter.getSelectItemsId();
				if(activityids.size() < 1){
					CommonUI.showToast(context, "没选中任何活动");
				}else{
					SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除收藏活动？",new SimpleDiloag.DialogSimpleInterface() {
						
						@Override
						public void buttonCallBack(int type) {
							if(type == 0){
								TrainBCManager.getInstance().getSubjectActivityBC().DelectMyCollectionActivity(UserInfoUtil.getUserId(), activityids, handler, CANCEL_COLLECT_MYACTIVITY);
								MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
							}
						}
					});
				}

			}
		}
	}
}
