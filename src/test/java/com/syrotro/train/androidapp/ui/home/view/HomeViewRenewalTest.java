/*
 * Checks the home tab of the main screen against the test server. With a restored login, the tab
 * shows the baby card, the category grid, the recommended courses and the city name. After the
 * city is changed through SelectCityActivity, the tab shows the new city and, because that city
 * has no courses, recommended organisations instead. The city test joins the two screens by hand:
 * it opens the picker, searches, taps a row and then hands the picker's result back to the main
 * activity.
 */
package com.syrotro.train.androidapp.ui.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplicationTest;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.home.SelectCityActivity;
import com.syrotro.train.androidapp.ui.home.SelectCityActivityTest;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.bc.UserBC;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.alibaba.fastjson.JSON;

import static org.robolectric.Shadows.shadowOf;

public class HomeViewRenewalTest extends AppTest {

	@Test
	public void homeTabShowsTheBabiesTheCategoriesAndTheCitysRecommendations() {
		// logged in as the splash restores a login: the server's answer to userLogin
		ReturnVO login = new UserBC().userLogin("13800000000", "254a4a79ca1f096b3712674ad1bdebda", null, 0);
		// The login answer's data is parsed into TrainUserVO and stored with UserInfoUtil before
		// main() builds the activity, so the screen starts logged in.
		UserInfoUtil.setUser(JSON.parseObject(login.getData().toString(), TrainUserVO.class));
		TrainMainActivity main = main();
		View home = main.findViewById(R.id.body);

		waitFor("the baby card", () -> texts(home).contains("豆豆"));
		GridView grid = main.findViewById(R.id.grid);
		waitFor("the categories", () -> grid.getAdapter() != null && texts(grid).contains("绘画"));
		waitFor("the recommended courses", () -> texts(home).contains("推荐课程") && texts(home).contains("¥"));
		// The top-left label holds the current city's name.
		assertEquals("珠海", ((TextView) main.findViewById(R.id.top_left_view)).getText().toString());
	}

	@Test
	public void aCityPickedInTheCityListReloadsTheHomeTab() {
		TrainApplicationTest.locatedCityAfterStart();
		TrainMainActivity main = main();
		main.findViewById(R.id.top_left_view).performClick();
		SelectCityActivity cities = next(SelectCityActivity.class);
		// The pinyin search narrows the list first, so pick walks only the filtered rows.
		SelectCityActivityTest.search(cities, "zhongshan");
		SelectCityActivityTest.pick(cities, "中山");

		// The picked city reaches the main screen only when the picker's result is delivered back,
		// so every check below comes after this call.
		returnResult(main, cities);
		View home = main.findViewById(R.id.body);
		assertEquals("中山", ((TextView) main.findViewById(R.id.top_left_view)).getText().toString());
		// 中山 has no courses: its organisations are recommended instead
		assertTrue(texts(home).contains("推荐机构"));
		// The picker's result intent carries the chosen CityVO under the selectCity extra, and its
		// nid must be 70.
		assertEquals(70, ((CityVO) shadowOf(cities).getResultIntent().getSerializableExtra("selectCity")).getNid());
	}
}
