package com.syrotro.train.androidapp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplicationTest;
import com.syrotro.train.androidapp.model.CityVO;

public class SelectCityActivityTest extends AppTest {

	static ListView list(SelectCityActivity a) {
		ListView list = a.findViewById(R.id.city_listView);
		waitFor("the city list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** The names of the cities in the list, in order (the header row left out). */
	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			sb.append(((CityVO) list.getAdapter().getItem(i)).getName()).append(' ');
		return sb.toString().trim();
	}

	public static void search(SelectCityActivity a, String text) {
		list(a);
		((EditText) a.findViewById(R.id.search_city)).setText(text);
	}

	/** Taps the city's row as the user would. */
	public static void pick(SelectCityActivity a, String name) {
		ListView list = list(a);
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			if (name.equals(((CityVO) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(null, i, i);
				return;
			}
		fail(name + " is not in the list");
	}

	@Test
	public void citiesAreFoundByNameOrByTheStartOfTheirPinyin() {
		TrainApplicationTest.locatedCityAfterStart();
		SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = list(a);
		// grouped by the first letter of their pinyin (长 reads zhang first), in the server's order within
		assertEquals("北京 广州 深圳 上海 珠海 中山 长沙", names(list));
		search(a, "海");
		assertEquals("上海 珠海", names(list));
		search(a, "sh");
		assertEquals("深圳 上海", names(list));
		search(a, "");
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	public void theLetterBarJumpsToTheFirstCityOfTheLetter() {
		TrainApplicationTest.locatedCityAfterStart();
		SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = list(a);
		View bar = a.findViewById(R.id.sidrbar);
		// "Z" is the 26th of the bar's 27 letters
		float y = bar.getHeight() * 25.5f / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// the list scrolls to the first "Z" city, the 5th; the list's header row comes first
		waitFor("the jump", () -> list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 5);
	}
}
