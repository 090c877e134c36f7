/*
 * Builds the forum topic list view in one of three scopes: all topics, one course's topics
 * (courseId/courseName), or one user's own topics (user). Each constructor sets its scope fields,
 * then builds the query, the views and the reply handler, and only then calls loadData, because
 * the request needs both the query and the handler. Pull-down, pull-up and the sort popup all
 * change the shared search object and call loadData again. Replies arrive on the handler, which
 * fills the adapter and then ends the refresh and the progress dialog. getMainView hands the
 * inflated layout to the caller, which shows it.
 */
package com.syrotro.train.androidapp.ui.talk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.adapter.TalkMainListAdapter;
import com.syrotro.train.androidapp.adapter.TalkTopOrderbyAdapter;
import com.syrotro.train.androidapp.bc.IForumSubjectBC;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectSearchVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.UserInfoVO;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.PopupWindowUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class TalkMain implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	View mainView;
	LayoutInflater mInflater;
	TopView topView;
	private TextView leftView, midView, rightView;
	PullToRefreshListView listView;
	TalkMainListAdapter adapter;
	LinearLayout ll_user;
	ImageView head_pic;
	TextView name, babyinfo,arrow;
	Context context;
	/**
	 * Shared query state, read again when a reply arrives, so the page number in effect at that
	 * moment decides whether the list is cleared or appended to.
	 */
	SubjectSearchVO search;
	Handler handler;
	/**
	 * Message code passed with every request and matched in the handler to route the reply.
	 */
	final int GET_SUBJECT_LIST = 101;
	Dialog dialog;
	UserInfoVO user;
	PopupWindowUtil popUtil;
	PopupWindow popWindow;
	
	String courseId;
	String courseName;
	
	IForumSubjectBC forumSubjectBC;

	public TalkMain(Context context) {
		this.context = context;
		popUtil = new PopupWindowUtil(context);
		initSearch();
		initView();
		initHandler();
		loadData();
	}
	/**
	 * Personal-page scope: the header shows this user and the list holds their own topics.
	 * setIsShowCreate must follow initView, because the adapter is created there.
	 */
	public TalkMain(Context context, Dialog dialog, UserInfoVO user) {
		this.context = context;
		this.dialog = dialog;
		this.user = user;
		popUtil = new PopupWindowUtil(context);
		initSearch();
		initView();
		adapter.setIsShowCreate(true);
		initHandler();
		loadData();
		

	}
	
	/**
	 * Course scope: courseId must be set before initSearch, which copies it into the query. The
	 * progress dialog shown after loadData is closed by the handler when the reply arrives.
	 */
	public TalkMain(Context context, Dialog dialog, String courseId, String courseName) {
		this.context = context;
		this.courseId = courseId;
		this.courseName = courseName;
		this.dialog = dialog;
		this.popUtil = new PopupWindowUtil(context);
		initSearch();
		initView();
		initHandler();
		loadData();
		MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
	}
	/**
	 * Does nothing for the type "家长", so the text set in initView stays.
	 */
	public void setCreateUserTypeName(String typeName) {
		if(babyinfo!=null&&!typeName.equals("家长")){
			babyinfo.setText(typeName);
		}
	}

	private void initHandler() {
		handler = new Handler(){

			// Every message, whatever its code, ends the pull-to-refresh animation and closes the
			// progress dialog, so both stop even for replies with no matching case.
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				listView.onRefreshComplete();
				switch (msg.what) {
				case GET_SUBJECT_LIST:
					dispatchGetSubjectList(msg);
					break;

				default:
					break;
				}
				MsgUtil.dismissProgressDialog();
			}
			
		};
	}
	
	/**
	 * Page 1 of 10 items. courseId stays null unless the course constructor set it before this
	 * call.
	 */
	public void initSearch() {
		search = new SubjectSearchVO();
		search.setCourseId(courseId);
		search.setPageNo(1);
		search.setPageSize(10);
		//默认按照最后回复排序
		search.setSortType(1);
	}

	/**
	 * Without a user, the shared query goes out as is, with its course and sort. With a user, only
	 * its page number and size are passed, so the sort type does not reach the personal list.
	 */
	public void loadData() {
		if(user==null){
			TrainBCManager.getInstance().getForumSubjectBC().getSubjectList(search, handler, GET_SUBJECT_LIST);
		}else{
			TrainBCManager.getInstance().getForumSubjectBC().getMySubjectList(user.getUserId(), true, search.getPageNo(), search.getPageSize(), "", handler, GET_SUBJECT_LIST);
		}
	}


	private void initView() {
		mainView = LayoutInflater.from(context).inflate(R.layout.talk_main_view, null);
		
		initTopView();

		ll_user = (LinearLayout) mainView.findViewById(R.id.ll_user);
		ll_user.setOnClickListener(this);
		head_pic = (ImageView) mainView.findViewById(R.id.head_pic);
		name = (TextView) mainView.findViewById(R.id.name);
		babyinfo = (TextView) mainView.findViewById(R.id.babyinfo);
		arrow = (TextView) mainView.findViewById(R.id.arrow);
		// The header row is filled only in personal scope. A baby record takes precedence over the
		// account type for the badge text.
		if (user != null) {
			ll_user.setVisibility(View.VISIBLE);
			name.setText(user.getNickName());			
			if(user.getBabay()!=null)
			{
				babyinfo.setText(user.getBabay().getDescription());				
				Drawable sexImg;
				// Sex 1 picks the boy icon; any other value picks the girl icon.
				if(user.getBabay().getSex() == 1)
				{
					sexImg=context.getResources().getDrawable(R.drawable.baby_sex_boy);
				}
				else
				{
					sexImg=context.getResources().getDrawable(R.drawable.baby_sex_girl);
				}
				// Bounds must be set before setCompoundDrawables, which draws the drawable at its
				// own bounds.
				sexImg.setBounds(0, 0, sexImg.getMinimumWidth(), sexImg.getMinimumHeight());
				babyinfo.setCompoundDrawables(null, null, sexImg, null);
			}
			else
			{
				String userType = user.getAccountTypeName();
				// Organization accounts show the arrow, matching onClick, which opens the org
				// detail only for this type. Types other than organization and admin keep the
				// layout's default badge text.
				if(userType.equals("机构"))
				{
					babyinfo.setText("机构");	
					arrow.setVisibility(View.VISIBLE);
				}
				else if(userType.equals("管理员"))
				{
					babyinfo.setText("官方");	
				}
			}
			DownloadInfo downHead = new DownloadInfo(user.getHeadPicId(), "original", DownloadInfo.DEFAULT_USERHEAD, DownloadInfo.DEFAULT_USERHEAD);
			TrainPictureDownLoader trainPictureDownLoader=new TrainPictureDownLoader(context);
			trainPictureDownLoader.getPicDownLoad(head_pic, downHead);
		}
		
		listView = (PullToRefreshListView) mainView.findViewById(R.id.talk_listview);
		adapter = new TalkMainListAdapter(context);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		
		EmptyView emptyView = new EmptyView(context,"暂无任何帖子");
		listView.setEmptyView(emptyView);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(context, TalkDetailActivity.class);
				// List positions are offset by one from the adapter data: position 1 maps to data
				// index 0.
				intent.putExtra("subjectId", adapter.getData().get(position-1).getId());
				context.startActivity(intent);
			}
		});
	}
	private void initTopView() {
		topView = (TopView) mainView.findViewById(R.id.top_view);
		leftView = topView.getLeftView();
		// The left button is shown only in course or user scope, whose constructors both take the
		// dialog that onClick dismisses with it.
		if (courseId == null && user == null) {
			leftView.setVisibility(View.GONE);
		} else {
			leftView.setVisibility(View.VISIBLE);
		}
		leftView.setOnClickListener(this);
		

		rightView = topView.getRightView();
		rightView.setVisibility(View.VISIBLE);
		rightView.setBackgroundResource(R.drawable.talk_publish_img);
		rightView.setOnClickListener(this);

		midView = topView.getMidView();
		if (courseName != null) {
			// Long titles are cut: a 12-character name shows its first 9 characters plus "..".
			if(courseName.length()>9){
				midView.setText(courseName.substring(0, 9)+"..");
			}else
				midView.setText(courseName);
		}else{
		// Only the default all-topics title gets the sort icon and the click listener that opens
		// the sort popup.
		midView.setText("说说 ");
		Drawable drawable = context.getResources().getDrawable(R.drawable.talk_main_title_img);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		midView.setCompoundDrawables(null, null, drawable, null);
		midView.setOnClickListener(this);
		}
		// Personal scope overrides the title set above, removes the sort trigger and hides the
		// publish button.
		if(user!=null){
			midView.setText("个人主页");
			midView.setOnClickListener(null);
			midView.setCompoundDrawables(null, null,null, null);
			rightView.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	private void dispatchGetSubjectList(Message msg) {
		// The reply payload is a map whose "resultValue" entry holds the result. A null result or
		// null data leaves the list unchanged.
		ReturnVO rv = ((Map<String, ReturnVO>) msg.obj).get("resultValue");
		if (rv != null && rv.getData() != null) {
			// Page 1 replaces the list and later pages append to it. The page number comes from
			// search at reply time.
			if (search.getPageNo() == 1) {
				adapter.clear();
			}
			adapter.addData(search.getPageNo(), JSON.parseArray(rv.getData().toString(), ForumSubjectVO.class));
		}
	}

	public View getMainView() {
		return mainView;
	}

	public void onClick(View v) {
		// The left button appears only in scopes whose constructors received a dialog.
		if(v.equals(leftView)){
			dialog.dismiss();
		}
		if (v.equals(midView)) {//排序
			// The label order must match itemClick's positions: 0 last reply (sort 1), 1 newest
			// (sort 0), 2 featured (sort 2). The current sort type is passed to the adapter.
			List<String> strList=new ArrayList<String>();
			strList.add("最后回复");
			strList.add("最新发布");
			strList.add("精华帖");
			TalkTopOrderbyAdapter obAdapter=new TalkTopOrderbyAdapter(context, strList,search.getSortType());
			popWindow = popUtil.getPopupWindow(obAdapter, itemClick, false);
			// Shifted left by half the title's width.
			popWindow.showAsDropDown(midView,0 - midView.getWidth()/ 2, 0);
		} else if(v.equals(rightView)){//发表说说
			// Publishing requires login. In course scope, the editor receives the course id and
			// name.
			if(UserInfoUtil.checkUserLogin()){
			Intent intent = new Intent(context, TalkTopicEditActivity.class);
			if (courseId != null) {
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseName", courseName);
			}
			context.startActivity(intent);
			TrainUmengUtils.onEvent(context, "Shuoshuo_Fatie");
			}
		} else if(v.equals(ll_user) && user.getAccountTypeName().equals("机构")){
			HybridAppUtil.showOrgDetail(context, user.getOrgId());
		}
		

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1, so the reply clears the list.
		search.setPageNo(1);
		loadData();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page number is derived from the count of loaded topics and the page size 10,
		// which matches initSearch's size.
		search.setPageNo(TrainApplication.getInstance().getPageNo(adapter.getData().size(), 10));
		loadData();
		setTimeRefreshed(refreshView);

	}
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		// Sets the last-updated label to the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

	}
	/**
	 * Sort popup choices: each resets to page 1 and reloads with the new sort type. Only "last
	 * reply" hides the creator info. The progress dialog shown after each request is closed by the
	 * handler.
	 */
	AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				search.setPageNo(1);
				search.setSortType(1);
				adapter.setIsShowCreate(false);
				loadData();
				TrainUmengUtils.onEvent(context, "Shuoshuo_Zuihouhuifu");
				MsgUtil.showProgressDialog(context, "请稍候..", handler,null);
				break;
			case 1:
				search.setPageNo(1);
				search.setSortType(0);
				adapter.setIsShowCreate(true);
				loadData();
				TrainUmengUtils.onEvent(context, "Shuoshuo_Zuxinfabu");
				MsgUtil.showProgressDialog(context, "请稍候..", handler,null);
				break;
			case 2:
				search.setPageNo(1);
				search.setSortType(2);
				adapter.setIsShowCreate(true);
				loadData();
				TrainUmengUtils.onEvent(context, "Shuoshuo_Jinghuatie");
				MsgUtil.showProgressDialog(context, "请稍候..", handler,null);
				break;

			default:
				break;
			}
			// The popup is dismissed for any position, including positions outside the three
			// choices.
			popWindow.dismiss();
			
		}
	};

}
