/*
 * Builds the location prompt activity and waits until it finishes by itself, then checks that the
 * located street address and city were stored in the shared AddressInfo singleton.
 */
package com.syrotro.train.androidapp;

import static org.junit.Assert.assertEquals;

import com.syrotro.train.androidapp.model.AddressInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationActivityTest extends AppTest {

	@Test
	public void locatesAndCloses() {
		LocationActivity prompt = Robolectric.buildActivity(LocationActivity.class).setup().get();
		waitFor("the address", () -> prompt.isFinishing());
		assertEquals("珠海市香洲区凤凰北路", AddressInfo.getInstance().getAddr());
		assertEquals("珠海市", AddressInfo.getInstance().getCityName());
	}
}
