/*
 * Cordova plugin for an organisation page with three actions: the organisation's activity list, a
 * map at given coordinates, and a course detail page. Each reads the first argument, or for the
 * map the first two. Any other action returns false.
 */
package cordovaplugin;

import com.syrotro.train.androidapp.ui.MyMapActivity;
import com.syrotro.train.androidapp.ui.org.OrgActionListActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * @Function：机构相关
 *
 */
public class Plugin_OrgDetail extends CordovaPlugin {
    /** 打开机构活动 */
    public final static String ACTION_ACTIVITY = "activity";
    /** 打开机构课程 */
    public final static String ACTION_COURSE = "course";
    /** 打开地址 */
    public final static String ACTION_ADDRESS = "address";

    /**
     * Stored per instance on each execute.
     */
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        boolean result = true;
        if (action.equals(ACTION_ACTIVITY)) {
            openActivities(args);
        } else if (action.equals(ACTION_ADDRESS)) {
            openAddress(args);
        } else if (action.equals(ACTION_COURSE)) {
            openCourse(args);
        } else {
            result = false;
        }

        return result;
    }

    private void openActivities(JSONArray args) throws JSONException {
        String firstArg = args.getString(0);
        String[] items = firstArg.split(",");
        // Only the part before the first comma is taken as the organisation id: "9,x" gives "9".
        String orgId = items[0];
        if (orgId != null) {
            OrgActionListActivity.OpenThisActivity(cordova.getActivity(), orgId);
        }
    }

    private void openAddress(JSONArray args) throws JSONException {
        // Latitude is at index 0 and longitude at index 1; both numbers and numeric strings work,
        // so 31.2 and "31.2" both give 31.2, while text that is not a number throws
        // NumberFormatException.
        Double latitude = Double.valueOf(args.get(0).toString());
        Double longitude = Double.valueOf(args.get(1).toString());
        MyMapActivity.OpenActivity(cordova.getActivity(), latitude, longitude);
        // The analytics event is logged only after the map screen has been started.
        TrainUmengUtils.onEvent(cordova.getActivity(),
                "JigouDetails_weizhixinxi");
    }

    private void openCourse(JSONArray args) throws JSONException {
        String firstArg = args.getString(0);
        String[] items = firstArg.split(",");
        // The course id is the first comma part, passed on together with the current user id.
        String courseId = items[0];
        HybridAppUtil.showCourseDetail(cordova.getActivity(), courseId, UserInfoUtil.getUserId());
    }
}
