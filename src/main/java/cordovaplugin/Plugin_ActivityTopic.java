/*
 * Cordova plugin with one action, viewDetail, which opens an activity detail page with the current
 * user id. Any other action returns false.
 */
package cordovaplugin;

import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * @Function：活动杂志相关
 *
 */
public class Plugin_ActivityTopic extends CordovaPlugin {
    /** 打开活动详情页面 */
    public final static String ACTION_VIEW_DETAIL = "viewDetail";

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        boolean result = true;
        // The action name must match exactly; matching is case-sensitive.
        if (action.equals(ACTION_VIEW_DETAIL)) {
            openActivityDetail(args);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Only the part before the first comma is used: "7,x" gives "7".
     */
    private void openActivityDetail(JSONArray args) throws JSONException {
        // An empty args array makes getString throw JSONException, which leaves execute without
        // opening anything.
        String firstArg = args.getString(0);
        String[] items = firstArg.split(",");
        String activityId = items[0];
        HybridAppUtil.showActivityDetail(cordova.getActivity(), activityId, UserInfoUtil.getUserId());
    }

}
