/*
 * Builds the account screen from the mine_layout view tree, which callers take through getMainView
 * rather than from this layout itself. The constructor wires every row and the top bar to one
 * click listener, fills the header from the stored user, registers a receiver for ACTION_MINE_MAIN
 * broadcasts and asks for the unread message count. Most rows go through
 * UserInfoUtil.checkUserLogin with a callback that holds the same steps, so an action runs at once
 * for a logged-in user or goes with the login flow. Broadcasts either redraw the header or push
 * the local baby list to the server, and isUpdate keeps only one such upload in flight. The owner
 * must call cancelBroadcastReceiver to release the receiver registered on the context.
 */
package com.syrotro.train.androidapp.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.OrgEnterActivity;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.login.ResetPasswordActivity;
import com.syrotro.train.androidapp.ui.mine.babyinfo.BabyInfoActivity;
import com.syrotro.train.androidapp.ui.mine.message.MyMsgActivity;
import com.syrotro.train.androidapp.ui.mine.reservationandenroll.MyReservationAndEnrollActivity;
import com.syrotro.train.androidapp.ui.mine.settings.AboutUsDialog;
import com.syrotro.train.androidapp.ui.mine.settings.UserFeedBackDialog;
import com.syrotro.train.androidapp.ui.mine.userinfo.UserInfoActivity;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;

public class MineMain extends LinearLayout implements View.OnClickListener, LoginActivity.loginAfterListener {

	/**
	 * Message what used when the unread-count reply is posted to handler.
	 */
	private final static int HANDLERWHAT_GETNEWMSG = 1001;

	private static final int REQUESTCODE_LOGIN = 1001;
	/**** 更新BROADCAST ****/
	UpdateBroadcastReceiver updateBroadcastReceiver;
	/**
	 * Extra key whose value picks what the receiver refreshes: UPDATE_USER redraws the header,
	 * UPDATE_BABY_LIST uploads the baby list.
	 */
	public static final String STRING_KEY = "string_key";
	public static final String UPDATE_USER = "update_user";
	public static final String UPDATE_BABY_LIST = "update_baby_list";
	/**
	 * The only action the receiver's filter accepts; senders must set it and put one of the values
	 * above under STRING_KEY, or the broadcast is ignored.
	 */
	public static final String ACTION_MINE_MAIN = "action_mine_main";

	Context context;
	LayoutInflater inflater;
	CircleImageView headPic;

	TextView userNameTV;
	TextView notLoginTV;

	LinearLayout LLuser;
	LinearLayout LLbabyInfo;
	LinearLayout LLMyReservationAndSignUp;
	LinearLayout LLCollection;
	LinearLayout LLOrganization;
	LinearLayout LLChangePassword;
	LinearLayout LLMySuggest;
	LinearLayout LLAboutUs;

	View mainView;
	public TopView topView;

	RelativeLayout redPoint;
	TextView redPointTV;

	TrainPictureDownLoader trainPictureDownLoader;

	/**
	 * Target for the unread-count reply; nothing here assigns it, so it stays null until a caller
	 * sets it, and getMainView asks for the count again only once it is non-null.
	 */
	public Handler handler;

	public MineMain(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);

		// Inflated without a parent, so the tree is not added to this LinearLayout; getMainView
		// hands it to whoever displays it.
		mainView = inflater.inflate(R.layout.mine_layout, null);

		trainPictureDownLoader = new TrainPictureDownLoader(context);
		// initViews must run before initUserInfo, which writes into headPic, userNameTV and
		// notLoginTV as looked up there.
		initViews();
		initUserInfo();
		initBroadcastReceiver();

		getUnReadMsg();
	}

	private void initBroadcastReceiver() {
		this.updateBroadcastReceiver = new UpdateBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_MINE_MAIN);
		// The receiver stays registered on context until cancelBroadcastReceiver is called; each
		// MineMain built registers its own.
		context.registerReceiver(this.updateBroadcastReceiver, intentFilter);
	}

	public void cancelBroadcastReceiver() {
		// The null check and the reset below make a second call a no-op instead of unregistering a
		// receiver that is no longer registered, which Android rejects with an exception.
		if (this.updateBroadcastReceiver != null) {
			context.unregisterReceiver(this.updateBroadcastReceiver);
			this.updateBroadcastReceiver = null;
		}
	}

	private void initViews() {
		topView = (TopView) mainView.findViewById(R.id.top_view);
		topView.getMidView().setText("我的");

		topView.getRightView().setVisibility(View.VISIBLE);

		// The message icon reflects the stored unread flag only when the view is built; this
		// method does not change it later.
		if (DataUserInfo.getIsUnread()) {
			topView.getRightView().setBackgroundResource(R.drawable.icon_msg_come);
		} else {
			topView.getRightView().setBackgroundResource(R.drawable.icon_msg_nil);
		}

		topView.getRightView().setOnClickListener(this);

		topView.registerboardcast();

		LLuser = (LinearLayout) mainView.findViewById(R.id.ll_user);
		LLbabyInfo = (LinearLayout) mainView.findViewById(R.id.ll_baby_info);
		LLMyReservationAndSignUp = (LinearLayout) mainView.findViewById(R.id.ll_my_reversationandsignup);
		LLCollection = (LinearLayout) mainView.findViewById(R.id.ll_my_collection);
		LLOrganization = (LinearLayout) mainView.findViewById(R.id.ll_my_organization);
		LLChangePassword = (LinearLayout) mainView.findViewById(R.id.ll_my_changepassword);
		LLMySuggest = (LinearLayout) mainView.findViewById(R.id.ll_my_suggest);
		LLAboutUs = (LinearLayout) mainView.findViewById(R.id.ll_my_aboutus);

		LLuser.setOnClickListener(this);
		LLbabyInfo.setOnClickListener(this);
		LLMyReservationAndSignUp.setOnClickListener(this);
		LLCollection.setOnClickListener(this);
		LLOrganization.setOnClickListener(this);
		LLMySuggest.setOnClickListener(this);
		LLChangePassword.setOnClickListener(this);
		LLAboutUs.setOnClickListener(this);

		headPic = (CircleImageView) mainView.findViewById(R.id.head_pic);
		userNameTV = (TextView) mainView.findViewById(R.id.name);

		notLoginTV = (TextView) mainView.findViewById(R.id.not_login);
	}

	private void initUserInfo() {
		TrainUserVO userVO = UserInfoUtil.getUser();

		// No stored user: the name field shows "登录", the head shows the default image and the
		// not-logged-in hint is visible.
		if (userVO == null) {
			TVUtils.setValue(userNameTV, "登录");
			headPic.setImageResource(DownloadInfo.DEFAULT_BIGUSERHEAD);
			notLoginTV.setVisibility(View.VISIBLE);
		} else {
			trainPictureDownLoader.getPicDownLoad(headPic,
					new DownloadInfo(userVO.getTrainParentsUser().getHeadPicId(), "original",
							DownloadInfo.DEFAULT_BIGUSERHEAD, DownloadInfo.DEFAULT_BIGUSERHEAD));
			// Only null falls back to the phone number; an empty nickname is shown as empty text.
			if (userVO.getTrainParentsUser().getNickName() != null)
				TVUtils.setValue(userNameTV, userVO.getTrainParentsUser().getNickName());
			else
				TVUtils.setValue(userNameTV, userVO.getTrainParentsUser().getPhoneNum());

			notLoginTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves all rows and the top bar's right button; each case is chosen by view
		// id, and any other id does nothing.
		switch (v.getId()) {
		case R.id.ll_user:
			llUserClick();
			break;
		case R.id.ll_baby_info:
			llBabyInfoClick();
			break;
		case R.id.ll_my_reversationandsignup:
			llReversationClick();
			break;
		case R.id.ll_my_collection:
			llMyCollection();
			break;
		case R.id.ll_my_organization:
			llMyOrgnizationClick();
			break;
		case R.id.ll_my_suggest:
			openFeedBackDialog();
			break;
		case R.id.ll_my_changepassword:
			openPasswordEditActivity();
			break;
		case R.id.ll_my_aboutus:
			new AboutUsDialog(context).show();
			TrainUmengUtils.onEvent(context, "My_AboutUs");
			break;
		case R.id.top_rightbutton:
			openMyMessage(context);
			TrainUmengUtils.onEvent(context, "HomePage_News");
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the check without a callback, so when the user is not logged in nothing opens after
	 * login.
	 */
	private void llUserClick() {
		if (UserInfoUtil.checkUserLogin()) {
			UserInfoActivity.openThisActivity(context);
		}
	}

	private void llBabyInfoClick() {
		// checkUserLogin returns true for a logged-in user and the steps run at once; the callback
		// carries the same steps for the path where it returns false.
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
			@Override
			public void loginAfter() {
				BabyInfoActivity.openThisActivity(context);
				TrainUmengUtils.onEvent(context, "My_CreatNewBB");
			}
		})) {
			BabyInfoActivity.openThisActivity(context);
			TrainUmengUtils.onEvent(context, "My_CreatNewBB");
		}
	}

	private void llReversationClick() {
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
			@Override
			public void loginAfter() {
				MyReservationAndEnrollActivity.openThisAcitivity(context);
				TrainUmengUtils.onEvent(context, "My_MyAppointment");
			}
		})) {
			MyReservationAndEnrollActivity.openThisAcitivity(context);
			TrainUmengUtils.onEvent(context, "My_MyAppointment");
		}
	}

	/**
	 * Opens without any login check.
	 */
	private void llMyOrgnizationClick() {
		OrgEnterActivity.openThisActivity(getContext());
	}

	private void llMyCollection() {
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
			@Override
			public void loginAfter() {
				Intent intent = new Intent(context, MyCollectionActivity.class);
				context.startActivity(intent);
				TrainUmengUtils.onEvent(context, "My_MyCollection");
			}
		})) {
			Intent intent = new Intent(context, MyCollectionActivity.class);
			context.startActivity(intent);
			TrainUmengUtils.onEvent(context, "My_MyCollection");
		}
	}

	private void openFeedBackDialog() {
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
			@Override
			public void loginAfter() {
				new UserFeedBackDialog(context).show();
				TrainUmengUtils.onEvent(context, "My_Feedback");
			}
		})) {
			new UserFeedBackDialog(context).show();
			TrainUmengUtils.onEvent(context, "My_Feedback");
		}
	}

	private void openPasswordEditActivity() {
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
			@Override
			public void loginAfter() {
				ResetPasswordActivity.openThisActivity(context);
				TrainUmengUtils.onEvent(context, "My_Password");
			}
		})) {
			ResetPasswordActivity.openThisActivity(context);
			TrainUmengUtils.onEvent(context, "My_Password");
		}
	}

	/**
	 * Static so other screens can open the message list with their own context; the parameter is
	 * final because the anonymous callback captures it.
	 */
	public static void openMyMessage(final Context context) {
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
			@Override
			public void loginAfter() {
				Intent intent = new Intent(context, MyMsgActivity.class);
				context.startActivity(intent);
				TrainUmengUtils.onEvent(context, "HomePage_News");
			}
		})) {
			Intent intent = new Intent(context, MyMsgActivity.class);
			context.startActivity(intent);
			TrainUmengUtils.onEvent(context, "HomePage_News");
		}
	}

	/**
	 * No request is made without a user id; the reply is posted to handler with
	 * HANDLERWHAT_GETNEWMSG.
	 */
	public void getUnReadMsg() {
		String userId = UserInfoUtil.getUserId();
		if (!StringUtil.isEmptyString(userId)) {
			TrainBCManager.getInstance().getMsgBC().getNoReadMessageNum(userId, handler, HANDLERWHAT_GETNEWMSG);
		}
	}

	public View getMainView() {
		if (handler != null) {
			getUnReadMsg();
		}
		return mainView;
	}

	/**
	 * Registered through the plain registerReceiver call, so onReceive runs on the main thread, as
	 * does updateHander when the view is built there; isUpdate and updateUserVO are thus read and
	 * written on one thread.
	 */
	private class UpdateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_MINE_MAIN.equals(action)) {
				if (intent.getStringExtra(STRING_KEY) != null) {
					if (UPDATE_BABY_LIST.equals(intent.getStringExtra(STRING_KEY))) {// 更新个人信息
						// While an upload waits for its reply, further UPDATE_BABY_LIST broadcasts
						// are dropped: two in a row send one request, and the later change is sent
						// only when a broadcast arrives after the reply.
						if (!isUpdate) {
							List<BabyInfoVO> babyInfoList = DataBabyUtil.getLocalBabyInfoList();
							updateUserVO = UserInfoUtil.getUser();
							// The baby list read from local storage replaces the one on the
							// current user before the user is serialized with fastjson, saved
							// locally and sent.
							updateUserVO.getTrainParentsUser().setBabyInfoList(babyInfoList);
							String userObjectString = JSON.toJSONString(updateUserVO);
							DataUserInfo.SetUserInfo(getContext(), userObjectString);
							// The reply comes back to updateHander with what 1001, matching
							// HANDLERWHAT_UPDATE_USERINFO.
							TrainBCManager.getInstance().getUserBC().editUserInfo(userObjectString, updateHander, 1001);
							isUpdate = true;
						}
					} else if (UPDATE_USER.equals(intent.getStringExtra(STRING_KEY))) {// 更新头像，姓名
						initUserInfo();
					}
				}
			}
		}

		private static final int HANDLERWHAT_UPDATE_USERINFO = 1001;

		/**
		 * Created with the receiver, so it is bound to the looper of the thread that built
		 * MineMain.
		 */
		Handler updateHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLERWHAT_UPDATE_USERINFO:
					// Stores the uploaded user object and clears isUpdate so the next baby-list
					// broadcast can start a new upload; any other what leaves isUpdate set.
					UserInfoUtil.setUser(updateUserVO);
					isUpdate = false;
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Login callback of this class: opens the message list and logs the same event as
	 * openMyMessage.
	 */
	@Override
	public void loginAfter() {
		Intent intent = new Intent(context, MyMsgActivity.class);
		context.startActivity(intent);
		TrainUmengUtils.onEvent(context, "HomePage_News");
	}

	/**
	 * Set while a baby-list upload waits for its reply; shared by the receiver and updateHander.
	 */
	boolean isUpdate = false;

	/**
	 * User object sent in the pending upload, kept so the reply handler can store that same
	 * object.
	 */
	TrainUserVO updateUserVO;
}
