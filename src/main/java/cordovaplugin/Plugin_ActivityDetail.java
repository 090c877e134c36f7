/*
 * Cordova plugin that turns calls from an activity detail web page into native screens: the
 * comment editor, sign-up, the comment list, a call dialog, the lottery page and course detail.
 * execute logs the action and each argument, stores the callback context in a static field, and
 * then dispatches on the action name. For comment and order, the steps run at once when
 * UserInfoUtil.checkUserLogin returns true; the listener passed to it holds a copy of the same
 * steps in loginAfter. callBackSuccess later completes whichever callback context was stored last.
 */
package cordovaplugin;

import android.content.Intent;
import android.util.Log;

import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.train.androidapp.ui.SubjectCommentActivity;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.ui.home.activities.signup.ActivitySignUpActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.lottery.LotteryActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Plugin_ActivityDetail extends CordovaPlugin {
	public final static String ACTION_COMMENT = "comment";

	public final static String ACTION_ORDER = "order";

	public final static String ACTION_MORE_COMMENT = "more_comment";

	public final static String ACTION_CONSULT = "consult";

	public final static String ACTION_SCRATCH = "scratch";

	public final static String ACTION_COURSE = "course";

	/**
	 * Static, so it is shared by every instance; each execute overwrites it, and callBackSuccess
	 * answers only the most recent call.
	 */
	public static CallbackContext callbackContext;

	@Override
	public boolean execute(String action, final JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Every known action reports true. An unknown action returns false.
		boolean result = true;
		Log.i("action", action);
		// Each argument is read as a string only for logging; a missing index makes getString
		// throw before any dispatch.
		for (int i = 0; i < args.length(); i++) {
			Log.i("JSONArray", args.getString(i).toString());
		}
		// Stored before dispatch so that a later callBackSuccess answers this call rather than an
		// older one.
		Plugin_ActivityDetail.callbackContext = callbackContext;
		if (action.equals(ACTION_COMMENT)) {
			openCommentView(args);
		} else if (action.equals(ACTION_ORDER)) {
			order(args);
		} else {
			// These actions are handled and report true; anything else reports false
			if (action.equals(ACTION_MORE_COMMENT)) {
				seeMoreComments(args);
			} else if (action.equals(ACTION_CONSULT)) {
				phoneConsult(args);
			} else if (action.equals(ACTION_SCRATCH)) {
				openScratch(args);
			} else if (action.equals(ACTION_COURSE)) {
				openCourse(args);
			} else {
				result = false;
			}
		}

		return result;
	}

	private void openCommentView(final JSONArray args) throws JSONException {
		// The first argument may hold comma-separated parts, and only the first is used: "12,abc"
		// gives "12". A string with no comma is used whole, and an empty string gives "".
		final String[] items = args.getString(0).split(",");
		final String topicId = items[0];
		// When the check returns true, the editor opens here; loginAfter builds the same intent
		// with the same "topicId" extra.
		if (UserInfoUtil
				.checkUserLogin(new LoginActivity.loginAfterListener() {

					@Override
					public void loginAfter() {
						final Intent intent = new Intent();
						intent.putExtra("topicId", topicId);
						intent.setClass(cordova.getActivity(),
								TrainCourseDetailCommentCreateActivity.class);
						TrainUmengUtils
								.onEvent(cordova.getActivity(),
										"Activity_Comment");
						cordova.getActivity().startActivity(intent);
					}
				})) {
			final Intent intent = new Intent();
			intent.putExtra("topicId", topicId);
			intent.setClass(cordova.getActivity(),
					TrainCourseDetailCommentCreateActivity.class);
			TrainUmengUtils.onEvent(cordova.getActivity(),
					"Activity_Comment");
			cordova.getActivity().startActivity(intent);
		}
	}

	private void order(final JSONArray args) throws JSONException {
		if (UserInfoUtil
				.checkUserLogin(new LoginActivity.loginAfterListener() {

					@Override
					public void loginAfter() {
						// loginAfter cannot throw JSONException, so a bad argument there is caught
						// and shown as a toast instead.
						try {
							String activityName = args.getString(0);
							String activityId = args.getString(1);
							ActivitySignUpActivity.openThisActivity(
									cordova.getActivity(), activityId,
									activityName);
							TrainUmengUtils.onEvent(cordova.getActivity(),
									"Activity_Signup");
						} catch (JSONException e) {
							CommonUI.showToast(cordova.getActivity(), "请重新打开");
							e.printStackTrace();
						}
					}
				})) {
			// Arguments are name at index 0 and id at index 1, but openThisActivity takes them in
			// the order id, name.
			String activityName = args.getString(0);
			String activityId = args.getString(1);
			ActivitySignUpActivity.openThisActivity(cordova.getActivity(),
					activityId, activityName);
			TrainUmengUtils.onEvent(cordova.getActivity(),
					"Activity_Signup");
		}
	}

	private void seeMoreComments(final JSONArray args) throws JSONException {
		final String[] items = args.getString(0).split(",");
		final String topicId = items[0];
		SubjectCommentActivity.openThisActivity(cordova.getActivity(), topicId);
		TrainUmengUtils.onEvent(cordova.getActivity(),
				"Activity_MoreComment");
	}

	private void phoneConsult(final JSONArray args) throws JSONException {
		// The event is logged before the phone check, so it is counted even when no dialog opens.
		TrainUmengUtils.onEvent(cordova.getActivity(),
				"Activity_Contact");
		// Argument order is phone number at index 0, then contact name at index 1.
		String phone = args.getString(0);
		String linkman = args.getString(1);

		// An empty phone number shows a toast instead of the dialog.
		if (!phone.equals("")) {
			CallPhoneDialog dialog = new CallPhoneDialog(cordova.getActivity());
			dialog.setLinkMan(linkman);
			dialog.setPhoneNum(phone);
			dialog.show();
		} else {
			CommonUI.showToast(cordova.getActivity(), "对不起，暂时没有咨询电话~");
		}
	}

	private void openScratch(final JSONArray args) throws JSONException {
		// Only the part before the first comma is taken as the activity id, as in openCommentView.
		final String[] items = args.getString(0).split(",");
		final String activityId = items[0];
		LotteryActivity.openThisActivity(cordova.getActivity(), activityId);
		TrainUmengUtils.onEvent(cordova.getActivity(),
				"Activity_Guajiang");
	}

	private void openCourse(final JSONArray args) throws JSONException {
		final String[] items = args.getString(0).split(",");
		final String courseId = items[0];
		// The course id from the first comma part is passed on together with the current user id.
		HybridAppUtil
				.showCourseDetail(cordova.getActivity(), courseId, UserInfoUtil.getUserId());
	}

	public static void callBackSuccess() {
		// Does nothing until some execute has stored a callback context.
		if (callbackContext != null) {
			callbackContext.success();
		}
	}
}
