/*
 * Checks the place search page. Opened without a name, it lists places around the located address.
 * A typed key searches the city, and picking a row stores it in `AddressInfo` and finishes with
 * `RESULT_OK`. Opened with a "name" extra, it searches near the stored position and keeps an empty
 * result.
 */
package com.syrotro.train.androidapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.AddressInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PoiSearchActivityTest extends AppTest {

	@Test
	public void searchesPlacesAroundTheLocatedAddressAndInItsCity() {
		// No "name" extra, so the page starts from the located address.
		PoiSearchActivity poi = Robolectric.buildActivity(PoiSearchActivity.class).setup().get();
		ListView list = (ListView) poi.findViewById(R.id.search_list);
		// the located address (stubs/sdk location.properties): the places found around it, with their addresses
		waitFor("the places nearby", () -> texts(list).contains("凤凰北路少儿游泳馆\n珠海市香洲区凤凰北路1230号\n"));

		((EditText) poi.findViewById(R.id.searchkey)).setText("图书馆");
		// A typed key searches places in the city instead of nearby.
		poi.findViewById(R.id.search_btn).performClick();
		waitFor("the city's places", () -> texts(list).startsWith("珠海市图书馆\n"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("珠海市图书馆", AddressInfo.getInstance().getAddr());
		// Delta 0 asks for exactly the latitude of the picked place.
		assertEquals(22.2640, AddressInfo.getInstance().getLatitude(), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(poi).getResultCode());
		assertTrue(poi.isFinishing());
	}

	@Test
	public void searchesNearbyByNameAndKeepsAnEmptyResult() {
		// the position that the start located and stored
		AddressInfo here = AddressInfo.getInstance();
		// `saveAddressInfo` stores this position so the page opened with a name searches around
		// it.
		here.setCityName("珠海市");
		here.setLatitude(22.2755);
		here.setLongitude(113.5700);
		AddressInfo.saveAddressInfo(here);
		PoiSearchActivity poi = open("游泳馆");
		ListView list = (ListView) poi.findViewById(R.id.search_list);
		waitFor("the pool", () -> texts(list).contains("凤凰北路少儿游泳馆\n"));

		poi = open("火星基地");
		// Lets one second of posted main-thread work run. The list must still be empty, and the
		// progress bar still showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((ListView) poi.findViewById(R.id.search_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, poi.findViewById(R.id.header_progressbar).getVisibility());
		// Clicking search here gives the "请输入位置" toast and no search.
		poi.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入位置", toast());
	}

	private static PoiSearchActivity open(String name) {
		return Robolectric.buildActivity(PoiSearchActivity.class, new Intent().putExtra("name", name)).setup().get();
	}
}
