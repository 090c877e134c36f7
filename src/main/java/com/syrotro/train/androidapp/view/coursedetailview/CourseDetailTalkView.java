/*
 * Shows up to three forum topics linked to a course and stays hidden until a request returns at
 * least one. initSearch must run before loadData, because loadData sends the search built there to
 * the forum subject component together with this view's handler. The reply arrives as a
 * GET_SUBJECT_LIST message, is parsed from JSON and fed to the adapter. Tapping a row opens that
 * topic's detail screen, and the "more" link opens the full topic list in a dialog.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.control.MyListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.adapter.TalkMainListAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectSearchVO;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.ui.talk.TalkMain;

import java.util.List;
import java.util.Map;

public class CourseDetailTalkView extends LinearLayout implements OnClickListener {

	final int GET_SUBJECT_LIST = 101;
	
	private Context context;
	
	private TextView moreTalkTv;
	
	private SubjectSearchVO search;
	
	private Handler handler;
	
	private MyListView listView;
	
	private TalkMainListAdapter adapter;
	
	private String courseId;
	
	private String courseName;
	
	public CourseDetailTalkView(Context context) {
		super(context);
		
		initView(context);
	}
	
	public CourseDetailTalkView(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		
		LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.course_detail_talk_view_layout, this);
		// Hidden from the start, so a null result or an empty list leaves no blank section.
		setVisibility(View.GONE);
		
		moreTalkTv = (TextView) ll.findViewById(R.id.course_topic_more);
		moreTalkTv.setOnClickListener(this);
		
		listView = (MyListView) ll.findViewById(R.id.talk_list);
		adapter = new TalkMainListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CourseDetailTalkView.this.context, TalkDetailActivity.class);
				// position indexes the adapter's data directly, so the row order must match
				// adapter.getData().
				intent.putExtra("subjectId", adapter.getData().get(position).getId());
				CourseDetailTalkView.this.context.startActivity(intent);
			}
		});
		
		initHandler();
	}

	/**
	 * 初始化查询条件
	 * 
	 */
	public void initSearch(String courseId, String courseName){
		this.courseId = courseId;
		this.courseName = courseName;
		// Page 1 with size 3 asks for the first three topics of the course; sort type 0 is passed
		// through unchanged.
		search = new SubjectSearchVO();
		search.setPageNo(1);
		search.setPageSize(3);
		search.setSortType(0);
		search.setCourseId(courseId);
	}
	
	/**
	 * 加载相关话题数据
	 * 
	 */
	public void loadData(){
		TrainBCManager.getInstance().getForumSubjectBC().getSubjectList(search, handler, GET_SUBJECT_LIST);
	}
	
	
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				// 消除等待框
				MsgUtil.dismissProgressDialog();
				switch(msg.what){
				case GET_SUBJECT_LIST:
					dispatchGetSubjectList(msg);
					break;	
				}
			}
	
		};
	}
	
	private void dispatchGetSubjectList(Message msg) {
		// msg.obj is expected to be a map holding the result under "resultValue"; a null result or
		// null data changes nothing.
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) map.get("resultValue");
		if (rv != null && rv.getData() != null) {
			// On page 1 the old rows are cleared before adding, so a reload replaces the list. If
			// that page has no topics, the list ends up empty but the view is not hidden again.
			if (search.getPageNo() == 1) {
				adapter.clear();
			}  
			List<ForumSubjectVO> list = JSON.parseArray(rv.getData().toString(), ForumSubjectVO.class);
			if (list != null && list.size() > 0) {
				this.setVisibility(View.VISIBLE);
				adapter.addData(search.getPageNo(),list);
			} 
		} 
		
	}

	@Override
	public void onClick(View v) {
		if(v.equals(moreTalkTv)){
			//弹出更多相关话题
			Dialog dialog = new Dialog(context, R.style.dialog_no_title);
			TalkMain talkMain = new TalkMain(context, dialog, this.courseId, this.courseName);
	        dialog.setContentView(talkMain.getMainView());
	        dialog.show();
		}
	}
	
	/**
	 * 操作完成后反注册
	 */
	public void unregisterReciever(){
		adapter.unregisterReceiver();
	}

}
