/*
 * Shows a search dialog for forum posts in which typing only updates the shared SubjectSearchVO;
 * the search button, the keyboard action key or a pull on the list sends that query through
 * loadData. Replies come back as SEARCHRESULT messages on handler, which replace datas on page 1
 * and append on later pages, then refresh the adapter and the result count. datas is the same list
 * the adapter shows and onItemClick reads, so a tapped row opens the post it displays.
 */
package com.syrotro.train.androidapp.ui.talk.renewal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.SearchEditText;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectSearchVO;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkSearchDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

	/**
	 * Message code passed to the search request and matched in handleMessage to recognise its
	 * reply.
	 */
	private static final int SEARCHRESULT = 1001;

	private TextView cancelTv;
	private Context mContext;
	private TextView searchNum;
	private SearchEditText mEdit;
	private PullToRefreshListView mListView;
	
	private Handler handler;
	private TalkListAdapter mListAdapter;
	/**
	 * Holds keyword, page number and page size between calls; the text watcher, the pull handlers
	 * and the editor listener all change it before loadData sends it.
	 */
	private SubjectSearchVO search;
	
	/**
	 * Backing list passed to mListAdapter in the constructor, so it must be changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private List<ForumSubjectVO> datas;
	
	public TalkSearchDialog(Context context) {
		super(context, R.style.dialog_no_title);
		setContentView(R.layout.talk_search_dialog);
		mContext = context;
		datas = new ArrayList<ForumSubjectVO>();
		search = new SubjectSearchVO();
		mListAdapter = new TalkListAdapter(mContext, datas);
		initView();
		initHandler();
	}

	private void initHandler() {
		handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Stops the pull spinner for every message, including failed replies, so a pull
				// never stays stuck in its loading state.
				mListView.onRefreshComplete();
				switch (msg.what) {
				case SEARCHRESULT:
					Map<String,Object> result = (Map<String, Object>) msg.obj;
					int requestStatusCode = (Integer) result.get("requestStatusCode");
					// Only status 0 touches the list; any other code leaves the current results
					// shown and just ends the refresh and progress dialog.
					if (requestStatusCode==0) {
						ReturnVO rv = (ReturnVO) result.get("resultValue");
						// Page 1 means a new search or a pull-down, so old results are dropped;
						// higher pages from a pull-up are appended below them.
						if (search.getPageNo() == 1) {
							datas.clear();
						}
						datas.addAll(
								JSON.parseArray(rv.getData().toString(), ForumSubjectVO.class));
						mListAdapter.notifyDataSetChanged();
						// Shows "found N related posts" using the server's total, not the number
						// of rows loaded so far.
						searchNum.setText("找到" + rv.getTotal()+"篇相关的帖子");
					}
					break;
				}
				// Dismissed for every message, matching the progress dialog shown when the search
				// button starts a load.
				MsgUtil.dismissProgressDialog();
			}
		};
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		searchNum = (TextView) findViewById(R.id.search_num);
		mEdit = (SearchEditText) findViewById(R.id.search_edit);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		cancelTv = (TextView) findViewById(R.id.search_cancel);
		cancelTv.setOnClickListener(this);
		mEdit.setOnEditorActionListener(new KeyEtActionListener());
		// Keeps the button label in step with the input: "search" while there is a non-blank
		// keyword, "cancel" when it is empty; onClick reads this label to decide what to do.
		mEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//搜索
				String keyword = s.toString().trim();
				if (keyword.length()!=0) {
					cancelTv.setText("搜索");
				} else {
					cancelTv.setText("取消");
				}
				// Any edit resets paging to page 1 of 10, so the next load replaces results
				// instead of appending to those of the old keyword.
				search.setPageSize(10);
				search.setPageNo(1);
				search.setKeyword(keyword);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			// The label text is the only state that chooses between closing the dialog and running
			// a search, so it must match the strings set in onTextChanged exactly.
			if (cancelTv.getText().toString().equals("取消")) {
				cancel();
			} else {
				MsgUtil.showProgressDialog(mContext, "请稍候..", null, null);
				loadData();
			}
			break;
		}
	}
	
	private void loadData(){
		// Returns at once; the result arrives later as a SEARCHRESULT message on handler.
		TrainBCManager.getInstance().getForumSubjectBC().getSubjectList(search, handler, SEARCHRESULT);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 so handleMessage clears the list before adding the fresh
		// results.
		search.setPageNo(1);
		loadData();
		setTimeRefreshed(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Works out the next page from the rows already in the adapter and the page size 10 used
		// in onTextChanged, so the reply is appended.
		search.setPageNo(TrainApplication.getInstance().getPageNo(mListAdapter.getCount(), 10));
		loadData();
		setTimeRefreshed(refreshView);
	}
	
	/**
	 * Stamps the pull header with the current date and time in abbreviated form as its
	 * last-updated label.
	 */
	private void setTimeRefreshed(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(mContext, TalkDetailActivity.class);
		// 传递帖子id
		intent.putExtra("subjectId", datas.get(arg2-1).getId());
		mContext.startActivity(intent);
	}
	
	private class KeyEtActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Acts only on key-down events; a null event or a key-up does nothing, so one key
			// press sends one search.
			if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
				String key = mEdit.getText().toString().trim();
				if (key==null || key.length()==0) {
					Toast.makeText(mContext, "请输入关键字搜索", Toast.LENGTH_SHORT).show();
				} else {
					// Unlike onClick, this path sets the keyword itself and starts from page 1
					// without showing the progress dialog.
					search.setPageNo(1);
					search.setKeyword(key);
					loadData();
					// Hides the soft keyboard after sending the search so the results list is
					// visible.
					InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);    
					inputmanger.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
				}
			}
			// Returning false lets the editor go on with its default handling of the action.
			return false;
		}
		
	}

}
