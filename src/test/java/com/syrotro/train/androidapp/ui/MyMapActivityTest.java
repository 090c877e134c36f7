/*
 * Checks that the org page's address plugin call opens the map screen on that point and shows the
 * org's street address under the title 地址信息.
 */
package com.syrotro.train.androidapp.ui;

import static com.syrotro.train.androidapp.cordovaactivities.OrgDetailCordovaActivityTest.openOrgPage;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;

import org.junit.Test;

public class MyMapActivityTest extends AppTest {

	@Test
	public void showsTheOrgAddressOnTheMap() throws Exception {
		// Arguments are the latitude, then the longitude, as a JSON array.
		exec(openOrgPage("o1"), "Plugin_OrgDetail", "address", "[22.2768, 113.5712]");
		MyMapActivity map = next(MyMapActivity.class);
		View mapView = map.findViewById(R.id.map_View);
		waitFor("the address", () -> texts(mapView).contains("珠海市香洲区凤凰北路1230号"));
		assertTrue(texts(map.getWindow().getDecorView()).startsWith("地址信息\n"));
	}
}
