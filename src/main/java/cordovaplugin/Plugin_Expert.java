package cordovaplugin;

import android.content.Context;

import com.syrotro.train.androidapp.utils.HybridAppUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Plugin_Expert extends CordovaPlugin {
	public final static String ACTION_EXPERTVIEW = "expertView";
	Context context;
	/**
	 * Static: holds the context of the most recent execute call, which callBackSuccess answers.
	 */
	static CallbackContext callbackContext;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		
		context = cordova.getActivity();
		Plugin_Expert.callbackContext = callbackContext;
		boolean result = true;
		if (action.equals(ACTION_EXPERTVIEW)) {
			openOtherExpert(args);
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Args are [shareContent, memberId, age]. The third must be a numeric string, or parseDouble
	 * throws NumberFormatException.
	 */
	private void openOtherExpert(JSONArray args) throws JSONException {
		String memberId = "";
		String mShareContent = "";
		String mString1 = args.getString(0);
		String mString2 = args.getString(1);
		String mString3=args.getString(2);
		double mAge =Double.parseDouble(mString3);
		memberId = mString2;
		mShareContent = mString1;

		HybridAppUtil.showExpert(context, mAge,memberId, mShareContent);
	}
	public static void callBackSuccess(){
		if (callbackContext != null) {
			callbackContext.success();
		}
	}
}
