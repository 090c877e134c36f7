/*
 * Shows the details of one organization, whose id comes from the launching intent's "orgId" extra.
 * onCreate reads that id, adds the list header views, creates a main-thread Handler, then requests
 * the organization info. Every server reply comes back to that Handler as a Message whose what
 * code picks the method that processes it. orgData, isFollowed and the selected state of the top
 * bar's right view hold the loaded, follow and collect status. The collect, follow and map actions
 * read and update this shared state.
 */
package com.syrotro.train.androidapp.ui.org;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.activity.AbstractActivity;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.OrgVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.MyMapActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.MyListScrollView;
import com.syrotro.train.androidapp.view.coursedetailview.OrderDialog;
import com.syrotro.train.androidapp.view.coursedetailview.OrderRemindUtil;
import com.syrotro.train.androidapp.view.coursedetailview.SpreadTextView;
import com.syrotro.train.androidapp.view.orgdetailview.OrgHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 机构
 */
public class OrgDetailActivity extends AbstractActivity implements
		View.OnClickListener {
	/**
	 * Request codes are passed with each async call and come back as Message.what. They must stay
	 * distinct because the handler switches on them.
	 */
	private final int GET_ORG_DETAIL_CODE = 1001;
	private final int COLLOCT_ORG_CODE = 1002;
	private final int CANCEL_COLLOCT_ORG_CODE = 1003;
	private final int FOLLOW_ORG_CODE = 1004;
	private final int CANCEL_FOLLOW_ORG_CODE = 1005;

	private TopView topView;
	private MyListScrollView orgListView;
	private Handler handler;
	private ICourseListBC courseListBC;

	private TextView leftView, midView, rightView;
	private OrgHeadView orgHeadView;
	/**
	 * Set from server data in setContent and after each follow or cancel-follow reply. followOrg
	 * uses it to choose between following and asking to unfollow.
	 */
	private boolean isFollowed;
	OrderRemindUtil orderRemindUtil;
	private SpreadTextView spreadTextView;
	private RelativeLayout orgAddrLayout;
	private TextView orgAddrTv;
	private TextView attetionTV;
	/**
	 * Stays null until a detail reply parses. While it is null, the collect and map clicks send
	 * nothing.
	 */
	private OrgVO orgData;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_detail_activity);

		// The order matters. orgId must be read before initView passes it to getOrgCourseList, and
		// the handler must exist before initData hands it to getOrgInfo.
		getIntentData();
		initView();
		initHandler();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("OrgDetailActivity", "onNewIntent");
		// setIntent makes getIntentData read the new intent's orgId. Only the organization info is
		// requested again; the header views built in initView are reused as they are.
		setIntent(intent);
		getIntentData();
		initData();
		super.onNewIntent(intent);
	}

	private void getIntentData() {
		this.orgId = getIntent().getStringExtra("orgId");
	}

	private void initView() {
		this.topView = (TopView) findViewById(R.id.top_view);
		leftView = this.topView.getLeftView();
		leftView.setOnClickListener(this);

		midView = this.topView.getMidView();
		midView.setText("机构详情");

		rightView = this.topView.getRightView();
		rightView.setBackgroundResource(R.drawable.org_conllection_bg);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(this);

		this.orgListView = (MyListScrollView) findViewById(R.id.org_xlistview);
		this.orgHeadView = new OrgHeadView(this);
		this.attetionTV = this.orgHeadView.getAttetionTv();
		this.attetionTV.setOnClickListener(this);
		// Headers go in this order: organization head, introduction, address row, then the course
		// title view. After that the list loads the courses for orgId.
		this.orgListView.addHeaderView(orgHeadView);

		this.spreadTextView = new SpreadTextView(this);
		this.spreadTextView.setBackgroundColor(Color.WHITE);
		this.spreadTextView.setDefaultLines(4);
		this.orgListView.addHeaderView(this.spreadTextView);

		this.orgAddrLayout = (RelativeLayout) View.inflate(context,
				R.layout.org_addr_layout, null);
		this.orgAddrLayout.setOnClickListener(this);
		orgAddrTv = (TextView) this.orgAddrLayout
				.findViewById(R.id.org_detail_addr);
		this.orgListView.addHeaderView(orgAddrLayout);

		TextView tv = (TextView) View.inflate(context,
				R.layout.org_course_textview, null);
		this.orgListView.addHeaderView(tv);
		this.orgListView.getOrgCourseList(this.orgId);
		// These are placeholder states until setContent applies the server values. setContent only
		// ever turns the activity entry on, never off.
		this.orgHeadView.setLookActionStatus(false);
		this.orgHeadView.setAttetionStatus(true);

		orderRemindUtil = new OrderRemindUtil(this.context);
		orderRemindUtil.setMsg("确认不再关注机构？");
		// On the confirm button, a progress dialog runs a Runnable that sends cancelFollowOrg with
		// CANCEL_FOLLOW_ORG_CODE. The remind dialog is closed on either button. The handler field
		// is read at click time, so it is already set by then.
		orderRemindUtil.setButtonOnClick(new OrderDialog.ButtonOnClick() {

			@Override
			public void onClick(View view) {
				int tag = (Integer) view.getTag();
				// tag 11 is the confirm button
				if (tag == 11) {
					MsgUtil.showProgressDialog(OrgDetailActivity.this.context,
							"处理中..", OrgDetailActivity.this.handler,
							 new Runnable() {
								
								@Override
								public void run() {
									TrainBCManager.getInstance().getMsgBC().cancelFollowOrg(UserInfoUtil.getUserId(), OrgDetailActivity.this.orgId, OrgDetailActivity.this.handler, CANCEL_FOLLOW_ORG_CODE);
								}
							});
					orderRemindUtil.cancel();
				} else {
					orderRemindUtil.cancel();
				}
			}
		});
	}

	private void initData() {
		// The proxied BC is built once and reused when onNewIntent reloads the data.
		if (courseListBC == null) {
			AccessServerBCProxy proxy = new AccessServerBCProxy(true);
			courseListBC = (ICourseListBC) proxy
					.getProxyInstance(new CourseListBC());
		}
		// With no logged-in user, the account id stays empty and the request is still sent.
		String accountId = "";
		TrainUserVO user = TrainApplication.getInstance().getUser_2();
		if (user != null) {
			accountId = user.getId();
		}
		this.courseListBC.getOrgInfo(accountId, orgId, this.handler,
				this.GET_ORG_DETAIL_CODE);
		// This dialog is closed by handleMessage, which dismisses the progress dialog on every
		// message it receives.
		MsgUtil.showProgressDialog(this.context, this.context.getResources()
				.getString(R.string.waiting), null, null);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is dismissed before dispatching, for any code. Codes that match no
				// case are ignored.
				MsgUtil.dismissProgressDialog();
				int what = msg.what;
				switch (what) {
				case GET_ORG_DETAIL_CODE:
					getOrgDetailProcess(msg);
					break;
				case COLLOCT_ORG_CODE:
					getCollectOrgProcess(msg);
					break;
				case CANCEL_COLLOCT_ORG_CODE:
					getCancelCollectOrgProcess(msg);
					break;
				case FOLLOW_ORG_CODE:
					handlerFollowOrgCallback(msg);
					break;
				case CANCEL_FOLLOW_ORG_CODE:
					handlerCancelFollowOrgCallback(msg);
					break;
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void handlerFollowOrgCallback(Message msg) {
		// resultValue is read as a String and shown as a toast. isFollowed becomes true without
		// the returned text being inspected.
		HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
		String rv = (String) result.get("resultValue");
		CommonUI.showToast(this.context, rv);
		isFollowed = true;
		this.orgHeadView.setAttetionStatus(isFollowed);
	}

	@SuppressWarnings("unchecked")
	private void handlerCancelFollowOrgCallback(Message msg) {
		// Mirrors the follow callback: the text is shown and isFollowed becomes false.
		HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
		String rv = (String) result.get("resultValue");
		CommonUI.showToast(this.context, rv);
		isFollowed = false;
		this.orgHeadView.setAttetionStatus(isFollowed);
	}

	@SuppressWarnings("unchecked")
	private void getCollectOrgProcess(Message msg) {
		HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) result.get("resultValue");
		// A null ReturnVO or a non-zero code counts as failure. On success, both orgData and
		// rightView are updated, so the next click on the right view sends the opposite request.
		if (rv == null || rv.getCode() != 0) {
			Toast.makeText(context, "收藏机构失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "收藏机构成功", Toast.LENGTH_SHORT).show();
			this.orgData.setCollected(true);
			rightView.setSelected(true);
		}
	}

	@SuppressWarnings("unchecked")
	private void getCancelCollectOrgProcess(Message msg) {
		HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) result.get("resultValue");
		// On failure, the same failure text is shown as for collecting.
		if (rv == null || rv.getCode() != 0) {
			Toast.makeText(context, "收藏机构失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "取消收藏机构成功", Toast.LENGTH_SHORT).show();
			this.orgData.setCollected(false);
			rightView.setSelected(false);
		}
	}

	@SuppressWarnings("unchecked")
	private void getOrgDetailProcess(Message msg) {
		HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
		ReturnVO rv = (ReturnVO) result.get("resultValue");
		// A missing reply or missing data returns quietly and leaves orgData as it was.
		if (rv == null || rv.getData() == null) {
			return;
		}
		String text = rv.getData().toString();
		// The data object is turned into a string and parsed into OrgVO with fastjson. orgData
		// takes the result even when it is null.
		OrgVO org = JSON.parseObject(text, OrgVO.class);
		this.orgData = org;
		if (org != null) {
			setContent(org);
		}
	}

	private void setContent(OrgVO data) {
		this.orgHeadView.setOrgName(data.getOrgName());
		this.orgHeadView.setOrgHeadView(data.getPicId());
		this.orgHeadView.setOrgId(orgId);
		// The follow state from the server replaces the placeholder set in initView.
		isFollowed = data.isFollowed();
		this.orgHeadView.setAttetionStatus(isFollowed);
		/* 是否有活动 */
		if (data.isHaveActivity()) {
			this.orgHeadView.setLookActionStatus(true);
		}

		String str = data.getIntroduction();
		// An empty or null introduction hides the expandable text view instead of showing it
		// blank.
		if (str == null || str.length() == 0) {
			this.spreadTextView.setVisibility(View.GONE);
		} else {
			this.spreadTextView.setText(data.getIntroduction());
		}
		this.orgAddrTv.setText(data.getAddress());
		// Only the collected state is applied here. A non-collected org leaves rightView's
		// selection as it already is.
		if (data.isCollected()) {
			this.rightView.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view identity, using the views kept in fields by initView.
		if (v.equals(this.rightView)) {
			collectionOnClick();
		} else if (v.equals(leftView)) {
			finish();
		} else if (v.equals(orgAddrLayout)) {
			/* 打开地图 */
			if (this.orgData != null) {
				// The map opens only once orgData has loaded. The analytics event below is logged
				// on every click of the address row.
				MyMapActivity.OpenActivity(context,
						this.orgData.getGisPosition().getLatitude(),
						this.orgData.getGisPosition().getLongitude());
			}
			TrainUmengUtils.onEvent(this.context,
					"JigouDetails_weizhixinxi");
			/* 关注或取消关注 */
		} else if (v.equals(attetionTV)) {
			followOrg();
		}

	}

	private void followOrg() {
		// If not followed and logged in, the follow request is sent through a progress dialog. If
		// not logged in, nothing happens. If already followed, cancelOrg shows the confirm dialog.
		if (!isFollowed) {
			if (UserInfoUtil.checkUserLogin()) {
				MsgUtil.showProgressDialog(OrgDetailActivity.this.context,
						"处理中..", OrgDetailActivity.this.handler,
						 new Runnable() {
							
							@Override
							public void run() {
								TrainBCManager.getInstance().getMsgBC().followOrg(UserInfoUtil.getUserId(), OrgDetailActivity.this.orgId, OrgDetailActivity.this.handler, FOLLOW_ORG_CODE);
							}
						});
				
			}
		} else {
			cancelOrg();
		}
	}

	private void cancelOrg() {
		// The else branch calls back into followOrg. Since isFollowed is false there, followOrg
		// takes its follow path and does not call cancelOrg again.
		if (isFollowed) {
			orderRemindUtil.show();
		} else {
			followOrg();
		}
	}

	/* 收藏机构请求 */
	private void collectionOnClick() {

		// Without a user, the login screen opens and no request is sent.
		if (TrainApplication.getInstance().getUser_2() == null) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		} else {
			TrainUserVO user = TrainApplication.getInstance().getUser_2();
			String accountId = user.getId();

			// When orgData is null, no request is sent and no progress dialog appears.
			if (orgData != null) {
				if (orgData.isCollected()) {
					// The cancel call takes a list of ids, so the single current id is wrapped in
					// one.
					List<String> orgIds = new ArrayList<String>();
					orgIds.add(orgId);
					TrainBCManager.getInstance().getOrgBC()
							.cancelCollectOrg(accountId, orgIds, handler,
									CANCEL_COLLOCT_ORG_CODE);
				} else {
					TrainBCManager.getInstance().getOrgBC()
							.collectOrg(accountId, orgId, handler, COLLOCT_ORG_CODE);
				}
				MsgUtil.showProgressDialog(context, context.getResources()
						.getString(R.string.waiting), null, null);
			}
		}

	}

	/**
	 * Puts the id under the "orgId" key, which getIntentData reads in onCreate and onNewIntent.
	 */
	public static void openThisActivity(Context context, String id) {
		Intent intent = new Intent();
		intent.putExtra("orgId", id);
		intent.setClass(context, OrgDetailActivity.class);
		context.startActivity(intent);
	}
}
