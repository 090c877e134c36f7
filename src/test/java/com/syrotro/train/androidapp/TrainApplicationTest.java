package com.syrotro.train.androidapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.train.androidapp.ui.TrainMainActivity;

/** The located city: the location stand-in's fix, the server's nearest city, the home tab. */
public class TrainApplicationTest extends AppTest {

	/** Makes the cities operating or not (nid 0: all); gives back the list to restore. */
	private static JSONArray setOperating(int nid, boolean operating) {
		JSONArray before = JSON.parseArray(server.store().list("cities").toJSONString());
		for (Object c : server.store().list("cities"))
			if (nid == 0 || ((JSONObject) c).getIntValue("nid") == nid)
				((JSONObject) c).put("operating", operating);
		return before;
	}

	private static void restore(JSONArray cities) {
		server.store().list("cities").clear();
		server.store().list("cities").addAll(cities);
	}

	/** Starts the program (not a first run) until the located city is stored; gives its nid. */
	public static int locatedCityAfterStart() {
		secondStart();
		waitFor("the located city", () -> !ConstantUtil.getString("localCity").isEmpty());
		return JSON.parseObject(ConstantUtil.getString("localCity")).getIntValue("nid");
	}

	@Test
	public void theNearestOperatingCityIsStoredAndShownOnTheHomeTab() {
		// the fix lies in 珠海; with 珠海 not operating the nearest operating city is 中山
		JSONArray cities = setOperating(69, false);
		try {
			assertEquals(70, locatedCityAfterStart());
			assertEquals("中山", JSON.parseObject(ConstantUtil.getString("useSelectCity")).getString("name"));
			TrainMainActivity main = next(TrainMainActivity.class);
			TextView city = main.findViewById(R.id.top_left_view);
			waitFor("the home tab's city", () -> "中山".equals(city.getText().toString()));
		} finally {
			restore(cities);
		}
	}

	@Test
	public void withoutAnAnswerTheDefaultCityIsStored() {
		JSONArray cities = setOperating(0, false);
		try {
			assertEquals(69, locatedCityAfterStart());
			assertEquals(69, RuntimeEnvironment.getApplication().getSharedPreferences("smartfast_constant",
					Context.MODE_PRIVATE).getInt("useSelectCityId", 0));
		} finally {
			restore(cities);
		}
	}
}
