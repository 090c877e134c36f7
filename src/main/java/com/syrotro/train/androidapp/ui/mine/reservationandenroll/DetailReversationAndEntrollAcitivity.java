/*
 * Shows the detail of one reservation or enrollment, passed in by intent extras, and then loads
 * either a course or an activity from the back end, chosen by the ItemType extra. onCreate reads
 * the extras, binds the shared views, builds the Handler, then shows one of the two layouts and
 * starts the matching request. The request posts its reply to the Handler under GETCOURSEDETAIL or
 * GETACTIVITYDETAIL, and the matching handler method fills the views or closes the screen. The
 * loaded course object is kept in a field, because the click handler later reads its organisation
 * id, course id and phone number.
 */
package com.syrotro.train.androidapp.ui.mine.reservationandenroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.ReservationAndEnrollActivityDetailVO;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.ui.mine.message.ChatOnlineActivity;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;

import java.util.Map;

/**
 * Two layouts share one screen: the course card with organisation address and chat row, or the
 * activity card with those rows hidden.
 */
public class DetailReversationAndEntrollAcitivity extends Activity implements View.OnClickListener {

	/**
	 * Message codes under which the business layer posts its replies to the Handler; each selects
	 * a branch in handleMessage.
	 */
	private static final int GETCOURSEDETAIL = 17;
	private static final int GETACTIVITYDETAIL = 18;

	private LinearLayout CouresLayout;
	private LinearLayout ActivityLayout;
	private RelativeLayout AddressLayout;
	private LinearLayout ArrowLayout;
	private TextView Comment;

	private TextView tv_NickName;
	private TextView tv_Phone;
	private TextView tv_Baby;
	private TextView tv_Time;
	private TopView topView;

	private String NickName;
	private String Time;
	private String PhoneNumber;
	private String BabyContent;

	private TextView state;
	private String ItemID;
	private TextView tv_CourseName;
	private TextView tv_DiscountPrice;
	private TextView tv_Price;
	private TextView tv_Tager;
	private TextView OrgName;
	private TextView OrgAddress;
	/**
	 * Set only from a loaded course; the phone-chat button passes it to the call dialog.
	 */
	private String OrgPhoneNumber;
	private LinearLayout onlineChatLayout;
	private TextView PhoneChat;
	private TextView OnlineChat;
	private TextView tv_OrgTag;
	private RatingBar CourseRate;
	/**
	 * Expected to be "activity" or a course type; only the exact string "activity" selects the
	 * activity path.
	 */
	private String ItemType;
	/**
	 * Kept so the anonymous click listeners and handler code can pass this Activity as a Context.
	 */
	Context mcontext = this;

	private RoundedImageView CourseImage;
	/**
	 * Created in onCreate before any reply arrives, since both reply handlers load images through
	 * it.
	 */
	TrainPictureDownLoader loader;
	private TextView tv_activityName;
	private TextView tv_activityTarget;
	private TextView tv_activityAddress;
	private TextView tv_activityTime;
	private RoundedImageView ActivityImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_detail_reversation_and_entroll_acitivity);
		
		loader = new TrainPictureDownLoader(this);
		
		// Extras are read first, because initView writes NickName, PhoneNumber, BabyContent and
		// Time into labels. The Handler is built before either request, because the request is
		// given it. ItemType must be present, since equals is called on it.
		GetIntenteData();
		initView();
		initHandler();
		if (ItemType.equals("activity")) {
			initActivityLayout();
			getActivityDetail();
		} else {
			initCourseLayout();
			getCourseDetail();
		}

	}

	/**
	 * Binds the views both paths share. The four info labels show a fixed prefix plus the extra; a
	 * missing extra is shown as "null" by string concatenation.
	 */
	private void initView() {
		initTopView();
		tv_NickName = (TextView) findViewById(R.id.detaillReversationAndEnrollNickName);
		tv_Phone = (TextView) findViewById(R.id.detaillReversationAndEnrollPhone);
		tv_Baby = (TextView) findViewById(R.id.detaillReversationAndEnrollBaby);
		tv_Time = (TextView) findViewById(R.id.detaillReversationAndEnrollTime);
		tv_NickName.setText("昵称:" + NickName);
		tv_Phone.setText("手机:" + PhoneNumber);
		tv_Baby.setText("宝贝:" + BabyContent);
		tv_Time.setText("时间:" + Time);
		CouresLayout = (LinearLayout) findViewById(R.id.CourseLayout);
		ActivityLayout = (LinearLayout) findViewById(R.id.ActivityLayout);
		AddressLayout = (RelativeLayout) findViewById(R.id.AddressLayout);
		onlineChatLayout = (LinearLayout) findViewById(R.id.onlinechatlayout);
		CouresLayout.setOnClickListener(this);
		PhoneChat = (TextView) findViewById(R.id.phonechat);
		PhoneChat.setOnClickListener(this);
		OnlineChat = (TextView) findViewById(R.id.onlinechat);
		OnlineChat.setOnClickListener(this);
		ArrowLayout = (LinearLayout) findViewById(R.id.ArrowLayout);
		Comment = (TextView) findViewById(R.id.Comment);
	}
	
	/**
	 * The right icon reflects the unread-message flag at creation time. The broadcast registration
	 * here is undone in onDestroy.
	 */
	private void initTopView() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getLeftView().setOnClickListener(this);
		topView.getMidView().setText("预约详情");
		if (DataUserInfo.getIsUnread()) {
			topView.getRightView().setBackgroundResource(R.drawable.icon_msg_come);
		} else {
			topView.getRightView().setBackgroundResource(R.drawable.icon_msg_nil);
		}
		topView.getRightView().setOnClickListener(this);
		topView.registerboardcast();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initTopView before the Activity is torn down.
		topView.unregisterboardcast();
		super.onDestroy();
	}

	private Handler handler;
	/**
	 * Filled by the reply handlers; null until a successful reply.
	 */
	ReservationAndEnrollActivityDetailVO ActivityDetailVO;
	CourseVO CourseDetailVO;

	/**
	 * Replies are routed by msg.what; unknown codes are ignored. The progress dialog is dismissed
	 * once here, before either request shows a new one.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case GETCOURSEDETAIL:
					handlerGetCourseDetail(msg);
					break;
				case GETACTIVITYDETAIL:
					handlerGetActivityDetail(msg);
					break;
				default:
					break;

				}
				super.handleMessage(msg);
			}

		};
		MsgUtil.dismissProgressDialog();
	}

	/**
	 * Keys must match the ones OpenThisActivity writes, including the mixed-case "BaByContent".
	 */
	private void GetIntenteData() {
		Intent it = getIntent();
		ItemID = it.getStringExtra("ItemId");
		ItemType = it.getStringExtra("ItemType");
		NickName = it.getStringExtra("NickName");
		BabyContent = it.getStringExtra("BaByContent");
		PhoneNumber = it.getStringExtra("PhoneNumber");
		Time = it.getStringExtra("Time");

	}

	/**
	 * Shows the course card and binds its views. Only this path makes the organisation address
	 * clickable.
	 */
	private void initCourseLayout() {
		CouresLayout.setVisibility(View.VISIBLE);
		CourseImage = (RoundedImageView) findViewById(R.id.course_pic);
		tv_CourseName = (TextView) findViewById(R.id.course_title);
		tv_DiscountPrice = (TextView) findViewById(R.id.course_des_price);
		tv_Price = (TextView) findViewById(R.id.course_price);
		CourseRate = (RatingBar) findViewById(R.id.course_rate);
		tv_Tager = (TextView) findViewById(R.id.course_for_target);
		tv_OrgTag = (TextView) findViewById(R.id.course_org_tag);
		OrgName = (TextView) findViewById(R.id.organizationName);
		OrgAddress = (TextView) findViewById(R.id.organizationAddress);
		OrgAddress.setOnClickListener(this);
	}

	/**
	 * Shows the activity card, sets the fixed success text, and hides the arrow, address and chat
	 * rows, which are used only on the course path. The comment button passes flag 0 for an
	 * activity, while the course path passes 1.
	 */
	private void initActivityLayout() {
		ActivityLayout.setVisibility(View.VISIBLE);
		ActivityLayout.setOnClickListener(this);
		state = (TextView) findViewById(R.id.detaillReversationAndEnrollStateText);
		state.setText("已报名成功！");
		tv_activityName = (TextView) findViewById(R.id.activity_title);
		tv_activityTarget = (TextView) findViewById(R.id.activity_target);
		tv_activityTime = (TextView) findViewById(R.id.activity_time);
		tv_activityAddress = (TextView) findViewById(R.id.activity_address);
		ActivityImage = (RoundedImageView) findViewById(R.id.activity_pic);
		ArrowLayout.setVisibility(View.GONE);
		AddressLayout.setVisibility(View.GONE);
		onlineChatLayout.setVisibility(View.GONE);
		Comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TrainCourseDetailCommentCreateActivity.openThisActivity(mcontext, ActivityDetailVO.getId(), 0);
			}
		});
	}

	/**
	 * Shows a progress dialog tied to the Handler, then asks the business layer for the activity;
	 * the reply comes back as a GETACTIVITYDETAIL message.
	 */
	private void getActivityDetail() {
		MsgUtil.showProgressDialog(this, "活动详情数据获取中..", handler, null);
		TrainBCManager.getInstance().getReservationAndEnrollBC()
				.getActivityDetailVO(ItemID, handler, GETACTIVITYDETAIL);
	}

	/**
	 * Same flow as getActivityDetail, for a course, replying under GETCOURSEDETAIL.
	 */
	private void getCourseDetail() {
		MsgUtil.showProgressDialog(this, "课程详情数据获取中...", handler, null);
		TrainBCManager.getInstance().getReservationAndEnrollBC()
				.getCourseDetailVO(ItemID, handler, GETCOURSEDETAIL);
	}

	/**
	 * The reply's obj is a Map whose "resultValue" entry holds the course. If it is missing, a
	 * toast is shown and the screen closes; the progress dialog is dismissed either way.
	 */
	@SuppressWarnings("unchecked")
	private void handlerGetCourseDetail(Message msg) {
		CourseDetailVO = ((Map<String, CourseVO>) msg.obj).get("resultValue");

		if (CourseDetailVO != null) {
			tv_CourseName.setText(CourseDetailVO.getCourseName());
			// Prices are numbers made into text by appending an empty string.
			tv_DiscountPrice.setText(CourseDetailVO.getPriceDiscount() + "");
			tv_Price.setText(CourseDetailVO.getPrice() + "");
			tv_Tager.setText(CourseDetailVO.getTrainObject());
			OrgName.setText(CourseDetailVO.getOrgName());
			OrgAddress.setText(CourseDetailVO.getOrgAddress());
			// The rating arrives as a string and must parse as a float, for example "4.5" gives
			// four and a half stars.
			CourseRate.setRating(Float.parseFloat(CourseDetailVO.getStarStr()));
			OrgPhoneNumber = CourseDetailVO.getOrgMobilePhone();
			loader.getHeadPicDownLoad(CourseImage, CourseDetailVO.getCoursePicId(),
					loader.default_pic_id, loader.error_pic_id);
			// The comment listener is set only after the course loads, because it needs the course
			// id.
			Comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrainCourseDetailCommentCreateActivity.openThisActivity(mcontext, CourseDetailVO.getCId(), 1);
				}
			});
			// The organisation tag is shown only for approved organisations; otherwise it keeps
			// its layout visibility.
			if (CourseDetailVO.isApproveMark())
				tv_OrgTag.setVisibility(View.VISIBLE);
		} else {
			CommonUI.showToast(mcontext, "获取详情失败！");
			finish();
		}
		MsgUtil.dismissProgressDialog();
	}

	/**
	 * Same reply shape as the course handler; the activity object is stored for the comment
	 * button.
	 */
	@SuppressWarnings("unchecked")
	private void handlerGetActivityDetail(Message msg) {
		ActivityDetailVO = ((Map<String, ReservationAndEnrollActivityDetailVO>) msg.obj)
				.get("resultValue");
		if (ActivityDetailVO != null) {
			tv_activityName.setText(ActivityDetailVO.getActivityTypeName());
			tv_activityTarget.setText(ActivityDetailVO.getActivityPerson());
			tv_activityTime.setText(ActivityDetailVO.getActivityBeginTime());
			tv_activityAddress.setText(ActivityDetailVO.getActivityAddress());
			loader.getHeadPicDownLoad(ActivityImage, ActivityDetailVO.getPicId(),
					loader.default_pic_id, loader.error_pic_id);
		} else {
			CommonUI.showToast(mcontext, "获取详情失败！");
			finish();
		}
		MsgUtil.dismissProgressDialog();
	}

	/**
	 * Builds the launch intent with the extra keys that GetIntenteData reads back. itemType
	 * "activity" selects the activity layout.
	 */
	public static void OpenThisActivity(Context context, String ItemId, String itemType, String NickName,
			String PhoneNumber, String BabyContent, String Time) {
		Intent intent = new Intent();
		intent.setClass(context, DetailReversationAndEntrollAcitivity.class);
		intent.putExtra("ItemId", ItemId);
		intent.putExtra("NickName", NickName);
		intent.putExtra("PhoneNumber", PhoneNumber);
		intent.putExtra("BaByContent", BabyContent);
		intent.putExtra("Time", Time);
		intent.putExtra("ItemType", itemType);
		context.startActivity(intent);
	}

	/**
	 * The organisation-address and online-chat cases read CourseDetailVO, and the phone case reads
	 * OrgPhoneNumber; all three are set only by a loaded course.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CourseLayout:
			// Opens the item's detail page using the user id from UserInfoUtil.
			HybridAppUtil.showCourseDetail(this, ItemID, UserInfoUtil.getUserId());
			break;
		case R.id.ActivityLayout:
			HybridAppUtil.showActivityDetail(this, ItemID, UserInfoUtil.getUserId());
			break;
		case R.id.organizationAddress:
			HybridAppUtil.showOrgDetail(this, CourseDetailVO.getOrgId());
			break;
		case R.id.onlinechat:
			ChatOnlineActivity.openThisActivity(mcontext, CourseDetailVO.getCId(),
					CourseDetailVO.getOrgId(), CourseDetailVO.getOrgName(), null, null);
			break;
		case R.id.phonechat:
			CallPhoneDialog dialog = new CallPhoneDialog(mcontext);
			dialog.setPhoneNum(OrgPhoneNumber);
			dialog.show();
			break;
		case R.id.top_leftbutton:
			finish();
			break;
		case R.id.top_rightbutton:
			MineMain.openMyMessage(this);
			break;
		default:
			break;
		}

	}
}
