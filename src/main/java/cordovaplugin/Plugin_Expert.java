/*
 * Cordova plugin with one action, expertView, which opens an expert page from share text, a member
 * id and an age. execute stores the activity and a static callback context, which callBackSuccess
 * later completes.
 */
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

	private void openOtherExpert(JSONArray args) throws JSONException {
		// Argument order is share content, member id and age text at indexes 0 to 2.
		String shareContent = args.getString(0);
		String memberId = args.getString(1);
		String ageText=args.getString(2);
		// "3.5" becomes 3.5; non-numeric text throws NumberFormatException, not JSONException.
		double age =Double.parseDouble(ageText);

		// Age goes before the member id in the argument order of showExpert.
		HybridAppUtil.showExpert(context, age,memberId, shareContent);
	}
	public static void callBackSuccess(){
		if (callbackContext != null) {
			callbackContext.success();
		}
	}
}
