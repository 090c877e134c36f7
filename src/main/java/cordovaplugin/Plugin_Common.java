/*
 * Cordova plugin with one action, showImg, which opens a full-screen image viewer over a list of
 * picture ids at a chosen starting position. Any other action returns false.
 */
package cordovaplugin;

import com.alibaba.fastjson.JSON;
import com.syrotro.train.androidapp.customview.netimageexplore.NetImageExplorer;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Function：公共接口相关
 * 
 */
public class Plugin_Common extends CordovaPlugin {

	CallbackContext callbackContext;

	/** 查看大图 */
	public final static String ACTION_SHOW_IMG = "showImg";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.callbackContext = callbackContext;
		if (action.equals(ACTION_SHOW_IMG)) {
			showImg(args);
		} else {
			result = false;
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private void showImg(JSONArray args) throws JSONException {
		Object picIdSobj = args.get(0);
		// The first argument holds a JSON array of strings: ["a","b"] gives a list of two ids.
		List<String> picIds = JSON.parseArray(picIdSobj.toString(),
				String.class);
		// The second argument must be a JSON integer; a string such as "2" would fail this cast
		// with a ClassCastException.
		int index = (Integer) args.get(1);
		// The cast works only if the list fastjson returns is an ArrayList; otherwise it throws
		// ClassCastException.
		NetImageExplorer.openThisActivity(cordova.getActivity(),
				(ArrayList<String>) picIds, index);
	}
}
