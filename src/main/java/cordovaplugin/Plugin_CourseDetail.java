/*
 * Cordova plugin that turns calls from a course detail web page into native screens: organisation
 * detail, the review list, online chat, a call dialog, sign-up and the comment editor. execute
 * stores the current activity in context and the callback context in a static field, and then
 * dispatches on the action name. Consult, order and comment are gated through
 * UserInfoUtil.checkUserLogin, with the same steps copied into the loginAfter listener.
 * onActivityResult handles two request codes: after a login result it closes the course page and
 * reopens it with the courseId that openOrder saved, and after an order result it completes the
 * stored callback.
 */
package cordovaplugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.ui.CourseCommentActivity;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.ui.babyinfo.SignUpSelectBabyActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.message.ChatOnlineActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;
import com.syrotro.train.androidapp.view.coursedetailview.OrderRemindUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bridge for the course detail page. The org, consult, contact, appraisal, order and comment
 * actions return true.
 */
public class Plugin_CourseDetail extends CordovaPlugin {

	/** 留下评论 */
	public final static String ACTION_COMMENT = "comment";

	/** 打开机构详情 */
	public final static String ACTION_ORG = "org";

	public final static String ACTION_APPRAISAL = "appraisal";

	public final static String ACTION_CONSULT = "consult";

	public final static String ACTION_CONTACT = "contact";

	
	public final static String ACTION_ORDER = "order";

	/**
	 * Set on every execute and read by the helper methods and onActivityResult, so it is null
	 * before the first call.
	 */
	Context context;

	/**
	 * On a result with this code, onActivityResult closes the page and reopens the course stored
	 * in courseId.
	 */
	private static final int REQUESTCODE_DO_LOGIN = 1000;

	/**
	 * Written only by openOrder and read by onActivityResult for the login code, so it holds the
	 * id from the most recent order call.
	 */
	String courseId;

	/**
	 * On a result with this code, onActivityResult calls callBackSuccess.
	 */
	public static final int GET_ORDER_CODE = 1001;
	
	OrderRemindUtil orderRemindUtil;

	/**
	 * Static and overwritten on every execute, so callBackSuccess answers only the latest call
	 * made on any instance.
	 */
	public static CallbackContext callbackContext;
	
	public static boolean isRefresh = false;
	
	@Override
	public boolean execute(String action, final JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		// Must be assigned before dispatch because every helper passes context to the screens it
		// opens.
		context = cordova.getActivity();

		Plugin_CourseDetail.callbackContext = callbackContext;
		Log.i("action", action + "   action");
		for (int i = 0; i < args.length(); i++) {
			Log.i("JSONArray", args.getString(i).toString());
		}

		if (action.equals(ACTION_ORG)) {
			openOrgDetail(args);
			result = true;
		} else if (action.equals(ACTION_APPRAISAL)) {
			openAppraisal(args);
		} else if (action.equals(ACTION_CONSULT)) {
			openConsult(args);
			result = true;
		} else if (action.equals(ACTION_CONTACT)) {
			openContact(args);
			result = true;
		} else if (action.equals(ACTION_ORDER)) {
			openOrder(args);
		} else if (action.equals(ACTION_COMMENT)) {
			openCommentView(args);
		} else {
			result = false;
		}
		return result;
	}

	private void openCommentView(final JSONArray args) throws JSONException {
		// Only the first comma-separated part is used: "42,x" gives course id "42".
		final String[] items = args.getString(0).split(",");
		final String courseId = items[0];
		// When the check returns true, the editor opens here; loginAfter builds the same intent
		// with the extra "courseId".
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {

			@Override
			public void loginAfter() {
				final Intent intent = new Intent();
				intent.putExtra("courseId", courseId);
				intent.setClass(cordova.getActivity(),
						TrainCourseDetailCommentCreateActivity.class);
				TrainUmengUtils.onEvent(cordova.getActivity(),
						"ClassDetails_Comment");
				cordova.getActivity().startActivity(intent);
			}
		})) {
			final Intent intent = new Intent();
			intent.putExtra("courseId", courseId);
			intent.setClass(cordova.getActivity(),
					TrainCourseDetailCommentCreateActivity.class);
			TrainUmengUtils.onEvent(cordova.getActivity(),
					"ClassDetails_Comment");
			cordova.getActivity().startActivity(intent);
		}
	}

	private void openOrgDetail(JSONArray args) throws JSONException {
		String firstArg = args.getString(0);
		String[] items = firstArg.split(",");
		String orgId = items[0];
		HybridAppUtil.showOrgDetail(context,
				orgId);
		TrainUmengUtils.onEvent(context,
				"ClassDetails_Jigoumingcheng");
	}

	private void openAppraisal(JSONArray args) throws JSONException {
		String firstArg = args.getString(0);
		String[] items = firstArg.split(",");
		String courseId = items[0];
		CourseCommentActivity.openThisActivity(context, courseId);
		// This uses the same event name as the comment action, so both are counted under one
		// analytics key.
		TrainUmengUtils.onEvent(context,
				"ClassDetails_Comment");
	}

	private void openConsult(final JSONArray args) throws JSONException {
		if (UserInfoUtil
				.checkUserLogin(new LoginActivity.loginAfterListener() {

					@Override
					public void loginAfter() {
						try {
							// Argument order is course id, organisation id and organisation name
							// at indexes 0 to 2, none split on commas; a JSONException here
							// becomes a toast because loginAfter cannot throw it.
							String courseId = args.getString(0);
							String orgId = args.getString(1);
							String orgName = args.getString(2);
							ChatOnlineActivity.openThisActivity(context,
									courseId, orgId, orgName, null, null);
							TrainUmengUtils.onEvent(context,
									"ClassDetails_Zixun");
						} catch (JSONException e) {
							CommonUI.showToast(context, "请重新打开");
							e.printStackTrace();
						}
					}
				})) {
			// The same three arguments are read directly here, so a missing one throws out of
			// execute.
			String courseId = args.getString(0);
			String orgId = args.getString(1);
			String orgName = args.getString(2);
			ChatOnlineActivity.openThisActivity(context,
					courseId, orgId, orgName, null, null);
			TrainUmengUtils.onEvent(context,
					"ClassDetails_Zixun");
		}
	}

	private void openContact(JSONArray args) throws JSONException {
		String firstArg = args.getString(0);
		String[] items = firstArg.split(",");
		// The phone is the first comma part; the event is logged even when the phone is empty, and
		// the dialog gets no contact name.
		String phone = items[0];
		TrainUmengUtils.onEvent(context,
				"ClassDetails_Lianxi");
		if (!phone.equals("")) {
			CallPhoneDialog callPhoneDialog = new CallPhoneDialog(context);
			callPhoneDialog.setPhoneNum(phone);
			callPhoneDialog.show();
		} else {
			CommonUI.showToast(cordova.getActivity(), "对不起，暂时没有咨询电话~");
		}
	}

	private void openOrder(final JSONArray args) throws JSONException {
		String firstArg = args.getString(0);
		String[] items = firstArg.split(",");
		// Saved in the field before the login check so onActivityResult can reopen this course
		// after a login result.
		courseId = items[0];
		if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {

			@Override
			public void loginAfter() {
				// Sign-up reads the name and id from the static
				// CourseDetailCordovaActivity.courseVO, not from args, so courseVO must already be
				// set.
				SignUpSelectBabyActivity.OpenThisActivity(context,
						CourseDetailCordovaActivity.courseVO.getCourseName(),
						CourseDetailCordovaActivity.courseVO.getCId());
				TrainUmengUtils
						.onEvent(context,
								"ClassDetails_MakeAppointmentButton");
			}
		})) {
			SignUpSelectBabyActivity.OpenThisActivity(context,
					CourseDetailCordovaActivity.courseVO.getCourseName(),
					CourseDetailCordovaActivity.courseVO.getCId());
			
			TrainUmengUtils
					.onEvent(context,
							"ClassDetails_MakeAppointmentButton");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_DO_LOGIN:
			CourseDetailCordovaActivity
					.closeCordovaActivity(context);
			HybridAppUtil
					.showCourseDetail(context, courseId, UserInfoUtil.getUserId());
			break;
			
		case GET_ORDER_CODE:
			
			callBackSuccess();
			break;
		default:
			break;
		}
		// The parent handler runs after the switch for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void callBackSuccess() {
		if (callbackContext != null) {
			callbackContext.success();
		}
	}
}
