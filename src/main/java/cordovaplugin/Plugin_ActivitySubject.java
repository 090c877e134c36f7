/*
 * Cordova plugin with a single action, viewDetail, which opens an activity detail page for the id
 * in the first argument together with the current user id. Any other action returns false and
 * opens nothing.
 */
package cordovaplugin;

import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Function：活动专题相关
 */
public class Plugin_ActivitySubject extends CordovaPlugin {
	private static final String VIEWDETAIL = "viewDetail";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if (action.equals(VIEWDETAIL)) {
			openActivityDetail(args);
			result = true;
		}

		return result;
	}

	private void openActivityDetail(JSONArray args) throws JSONException {
		// The raw value is turned into a string with no comma split, so a number 15 becomes "15"
		// and "7,x" stays "7,x".
		String activityId = args.get(0).toString();
		HybridAppUtil.showActivityDetail(cordova.getActivity(),
				activityId, UserInfoUtil.getUserId());
	}
}
