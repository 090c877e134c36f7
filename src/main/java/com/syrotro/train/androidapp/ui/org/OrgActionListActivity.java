/*
 * Shows an organisation's activities in a pull-to-refresh list, loaded ten per page. orgId comes
 * from the launch intent. getLatestActivities requests page pageNo through ISubjectActivityBC and
 * shows a progress dialog. The Handler receives the reply, ends the refresh, and passes the list
 * to getOrgActionsProcess, which replaces or appends rows and advances pageNo. isInGetData stops
 * pull gestures from starting overlapping requests, and isNoMore stops paging after a short page.
 */
package com.syrotro.train.androidapp.ui.org;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.MyLinearLayoutForListView;
import com.syrotro.pulltorefresh.MyPullScrollView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.TimeUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.OrgActionAdapter;
import com.syrotro.train.androidapp.bc.ISubjectActivityBC;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;

import java.util.List;
import java.util.Map;

/**
 * 机构活动列表界面Activity
 */
public class OrgActionListActivity extends TrainBaseActivity implements  View.OnClickListener{

		private TopView topView;
		private TextView leftView;
		private TextView midView;
		private TextView rightView;
		private MyPullScrollView myPullScrollView;
		private Handler handler;
		private ISubjectActivityBC subjectActivityBC;
		private PullToRefreshScrollView ps;
		private String orgId;
		/**
		 * The next page to request. It starts at 1 and is advanced only after a full page arrives.
		 */
		private int pageNo = 1;
		private boolean isNoMore = false;
		private boolean isInGetData = false;
		/**
		 * The what code the request is tagged with and the Handler matches on.
		 */
		private final int GET_ORG_ACTION_CODE = 1001;
		
		private List<ActivityVO> datas;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.org_action_list_activity);
			// Order matters: orgId must be read before the request, and initView must run before
			// the handler because the handler uses ps. The handler must exist before
			// getLatestActivities passes it to the request.
			getIntentData();
			initView();
			initHandler();
			getLatestActivities();
		}
		
		
		
		@Override
		protected void onNewIntent(Intent intent) {
			Log.e("OrgActionListActivity","onNewIntent");
			// setIntent lets getIntentData read the new extras. Paging is reset so the new
			// organisation's page 1 replaces the list.
			setIntent(intent);
			getIntentData();
			pageNo = 1;
			isNoMore = false;
			getLatestActivities();
			super.onNewIntent(intent);
		}



		private void getIntentData(){
			orgId = getIntent().getStringExtra("orgId");
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		/**
		 * 初始化view
		 */
		private void initView() {
			topView = (TopView)findViewById(R.id.top_view);
			leftView = topView.getLeftView();
			leftView.setOnClickListener(this);
			midView = topView.getMidView();
			midView.setText("机构活动");
			myPullScrollView = (MyPullScrollView)findViewById(R.id.org_action_listview);
			myPullScrollView.setAdapter(new OrgActionAdapter(context));
			ps = myPullScrollView.getPullToRefreshScrollView();
			BasePullToRefreshStyle
			.setDefaultPullToRefreshScrollViewStyle(ps);
			ps.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// A pull while a request is running only ends the refresh animation.
					if (isInGetData) {
						ps.onRefreshComplete();
					} else {
						isInGetData = true;
						// Going back to page 1 makes the result replace the list instead of
						// appending to it.
						pageNo = 1;
						getLatestActivities();
					}
				}
				
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					if (isInGetData) {
						ps.onRefreshComplete();
					} else {
						// After a short page, pulling up only shows a toast.
						if (isNoMore) {
							CommonUI.showToast(context, "已无更多数据");
							ps.onRefreshComplete();
						} else {
							getLatestActivities();
						}
					}
				}
			});
			
			myPullScrollView.setItemClickListener(new MyLinearLayoutForListView.ListItemClickListener() {
				
				@Override
				public void onItemClick(View v, int position, Object data) {
					// Each row's data is an ActivityVO. Its id and the current user id open the
					// detail view.
					HybridAppUtil.showActivityDetail(context, ((ActivityVO)data).getId(), UserInfoUtil.getUserId());
				}
			});
		}
		
		/**
		 * 获取机构活动列表
		 */
		private void getLatestActivities() {
			// Set before the request so gestures stay blocked until the Handler clears the flag.
			isInGetData = true;
			if (subjectActivityBC == null) {
				subjectActivityBC = TrainBCManager.getInstance().getSubjectActivityBC();
			}
			// The page size of 10 must match the size check in getOrgActionsProcess.
			subjectActivityBC.getOrgActivityVOList(orgId, pageNo, 10, handler, GET_ORG_ACTION_CODE);
			MsgUtil.showProgressDialog(context,
					context.getString(R.string.waiting), null, null);
		}

		private void initHandler() {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Every message resets the dialog, the flag and the refresh state, whatever
					// its what code.
					MsgUtil.dismissProgressDialog();
					isInGetData = false;
					ps.onRefreshComplete();
					setRefreshTime(TimeUtil.getNowCurrentTime());
					switch (msg.what) {
					case GET_ORG_ACTION_CODE:
						getOrgActionsProcess(msg);
						break;
					default:
						break;
					}
				}
			};
		}
		
		private void setRefreshTime(String time) {
			ps.getLoadingLayoutProxy().setLastUpdatedLabel(time);
		}
		
		/**
		 * 处理获取到的机构活动列表
		 * @param msg
		 */
		@SuppressWarnings("unchecked")
		private void getOrgActionsProcess(Message msg) {
			// Expects msg.obj to be a Map holding the list under "resultValue".
			List<ActivityVO> dataList = (List<ActivityVO>)((Map<Object, Object>)msg.obj).get("resultValue");
			// When ListUtils.isNull is true for the result, the rows, pageNo and isNoMore are left
			// unchanged.
			if (!ListUtils.isNull(dataList)) {
				// Page 1 replaces the rows, and later pages are appended.
				if (pageNo <= 1) {
					myPullScrollView.setDatas(dataList);
				} else {
					myPullScrollView.addDatas(dataList);
				}
				// For example, 10 rows on page 1 move pageNo to 2, while 7 rows set isNoMore and
				// leave pageNo as it is.
				if (dataList.size() < 10) {
					isNoMore = true;
				} else {
					isNoMore = false;
					pageNo++;
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Only the top bar's left view is handled; it closes the screen.
			if (v.equals(leftView)) {
				finish();
			}
		}

		/**
		 * 打开该Activity
		 * @param context
		 * @param orgId 机构Id
		 */
		public static void OpenThisActivity(Context context,String orgId) {
			Intent intent = new Intent();
			intent.setClass(context, OrgActionListActivity.class);
			// getIntentData reads this extra.
			intent.putExtra("orgId", orgId);
			context.startActivity(intent);
		}
}
