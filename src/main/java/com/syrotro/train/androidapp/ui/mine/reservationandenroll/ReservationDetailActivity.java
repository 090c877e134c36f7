/*
 * Shows the details of one course booking, looked up by an id passed in the launching Intent.
 * onCreate reads that id, binds the views, builds a Handler, then opens a progress dialog with a
 * Runnable that asks the course-list business component for the booking. The result comes back as
 * a Message to the Handler, which closes the dialog and fills the views from the returned booking
 * object. That object stays in a field, and the click handler reads course, organization and phone
 * values from it to open other screens or a call dialog.
 */
package com.syrotro.train.androidapp.ui.mine.reservationandenroll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.vo_version_2_0.BookingCourseVO;
import com.syrotro.train.androidapp.ui.CourseCommentActivity;
import com.syrotro.train.androidapp.ui.OnlineConsultActivity;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.ui.org.OrgDetailActivity;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.Map;

/**
 * description : 预约课程详情
 */
public class ReservationDetailActivity extends TrainBaseActivity implements
		View.OnClickListener {

	/**
	 * Message what code passed with the request; the Handler uses it to route the reply to
	 * handlerGetReservationDetailCallBack.
	 */
	private static final int HANDLERWHAT_GET_RESERVATIONDETAIL = 1001;

	/**
	 * Intent extra key, shared by openThisActivity (writer) and getIntentData (reader).
	 */
	private static final String BOOKING_ID = "bookingId";

	String bookingId;

	TopView topView;
	TextView orderPriceTV;
	TextView codeTV;
	TextView timeTV;

	LinearLayout LLagency;
	TextView AgencyTV;
	TextView AddressTV;

	LinearLayout LLcourse;
	TextView nameTV;
	ImageView picImg;
	TextView orginPriceTV;
	TextView ageTV;
	TextView nowPriceTV;

	TextView askOnlineTV;
	TextView callAgencyTV;
	TextView commentTV;

	Handler handler;
	/**
	 * Set only by handlerGetReservationDetailCallBack; every branch of onClick except back reads
	 * ids or the phone number from it.
	 */
	BookingCourseVO bookingCourseVO;

	TrainPictureDownLoader trainPictureDownLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_reversation_detail);
		getIntentData();
		initViews();
		// The request passes the handler field, so the Handler is built here, before the progress
		// dialog's Runnable starts the request.
		initHandler();
		MsgUtil.showProgressDialog(context, "请稍候..", null, new Runnable() {
			@Override
			public void run() {
				getReversationDetail();
			}
		});
	}

	private void getIntentData() {
		bookingId = getIntent().getStringExtra(BOOKING_ID);
		// A null or empty id shows a toast and finishes the activity.
		if (StringUtil.isEmptyString(bookingId)) {
			CommonUI.showToast(context, "未找到该课程，获取数据失败");
			finish();
		}
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("预约详情");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		orderPriceTV = (TextView) findViewById(R.id.order_price);
		codeTV = (TextView) findViewById(R.id.code);
		timeTV = (TextView) findViewById(R.id.time);
		LLagency = (LinearLayout) findViewById(R.id.agency);
		LLagency.setOnClickListener(this);
		AgencyTV = (TextView) findViewById(R.id.agency_text);
		AddressTV = (TextView) findViewById(R.id.address);
		LLcourse = (LinearLayout) findViewById(R.id.ll_course);
		LLcourse.setOnClickListener(this);
		nameTV = (TextView) findViewById(R.id.name);
		picImg = (ImageView) findViewById(R.id.pic);
		orginPriceTV = (TextView) findViewById(R.id.orgin_price);
		// setFlags replaces all paint flags with anti-aliasing plus strike-through, so the
		// original price shows crossed out next to the discounted one.
		orginPriceTV.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		ageTV = (TextView) findViewById(R.id.age);
		nowPriceTV = (TextView) findViewById(R.id.now_price);

		askOnlineTV = (TextView) findViewById(R.id.ask_online);
		askOnlineTV.setOnClickListener(this);
		callAgencyTV = (TextView) findViewById(R.id.call_agency);
		callAgencyTV.setOnClickListener(this);
		commentTV = (TextView) findViewById(R.id.comment);
		commentTV.setOnClickListener(this);

		// Used by setValueToControllers to load the course picture into picImg.
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}

	private void getReversationDetail() {
		// The reply arrives later on the handler, tagged with HANDLERWHAT_GET_RESERVATIONDETAIL.
		TrainBCManager.getInstance().getCourseListBC()
				.getBookingCourseInfo(bookingId, UserInfoUtil.getUserId(),
						handler, HANDLERWHAT_GET_RESERVATIONDETAIL);

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed before the switch, so it closes for any what code, not
				// only the known one.
				MsgUtil.dismissProgressDialog();
				switch (msg.what) {
				case HANDLERWHAT_GET_RESERVATIONDETAIL:
					handlerGetReservationDetailCallBack(msg);
					break;

				default:
					break;
				}
			}
		};
	}

	private void handlerGetReservationDetailCallBack(Message msg) {
		// msg.obj is cast to a map, and the booking is read from its "resultValue" entry.
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		bookingCourseVO = (BookingCourseVO) map
				.get("resultValue");
		setValueToControllers(bookingCourseVO);
	}

	private void setValueToControllers(BookingCourseVO bookingCourseVO) {
		TVUtils.setValue(orderPriceTV, bookingCourseVO.getBookingDiscountStr());
		// Code and time get a fixed label prefix; the other fields are shown as returned.
		TVUtils.setValue(codeTV, "预约码："+bookingCourseVO.getBookingCode());
		TVUtils.setValue(timeTV, "预约时间："+bookingCourseVO.getBookingTime());
		TVUtils.setValue(AgencyTV, bookingCourseVO.getOrgName());
		TVUtils.setValue(AddressTV, bookingCourseVO.getAddress());
		TVUtils.setValue(nameTV, bookingCourseVO.getCourseName());
		TVUtils.setValue(ageTV, bookingCourseVO.getTrainObject());
		TVUtils.setValue(orginPriceTV, bookingCourseVO.getCoursePriceStr());
		TVUtils.setValue(nowPriceTV, bookingCourseVO.getCourseDiscountStr());
		// The request carries the course picture id plus default and error picture ids for
		// TrainPictureDownLoader.
		trainPictureDownLoader.getPicDownLoad(picImg, new DownloadInfo(
				bookingCourseVO.getCoursePicId(),
				"original",
				DownloadInfo.DEFAULT_PIC_ID, DownloadInfo.ERROR_PIC_ID));
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; top_leftbutton closes the screen.
		switch (v.getId()) {
		case R.id.comment:
			CourseCommentActivity.openThisActivity(context,
					bookingCourseVO.getCourseId());
			break;
		case R.id.ll_course:
			TrainCourseDetailActivity.openThisActivity(context,
					bookingCourseVO.getCourseId());
			break;
		case R.id.agency:
			OrgDetailActivity.openThisActivity(context,
					bookingCourseVO.getOrgId());
			break;
		case R.id.ask_online:
			OnlineConsultActivity.openThisActivity(context,
					bookingCourseVO.getCourseId());
			break;
		case R.id.call_agency:
			// The dialog is given the organization's mobile number from the loaded booking.
			CallPhoneDialog dialog = new CallPhoneDialog(this);
			dialog.setPhoneNum(bookingCourseVO.getOrgMobilePhone());
			dialog.show();
			break;
		case R.id.top_leftbutton:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Entry point: puts the booking id under BOOKING_ID, the key getIntentData reads.
	 */
	public static void openThisActivity(Context context, String bookingId) {
		Intent intent = new Intent(context, ReservationDetailActivity.class);
		intent.putExtra(BOOKING_ID, bookingId);
		context.startActivity(intent);
	}

}
