/*
 * Walks the course browsing screens against the stub server's data. Each test opens a screen and
 * taps a grid or list item, then takes the started activity with `next()`. It waits with `texts()`
 * until the rows show the expected names. The tests cover the newer category pages, the search
 * page reached from the home title bar, the older category pages and the older `HomeView` with its
 * ads.
 */
package com.syrotro.train.androidapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.syrotro.common.view.carousel.CarouselView;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.view.homeview.HomeView;

/** Categories, search and the older home screen. */
public class CourseBrowseTest extends AppTest {

	@Test
	public void allCategoriesFromTheHomeGrid() {
		TrainMainActivity main = main();
		GridView grid = main.findViewById(R.id.grid);
		waitFor("the home grid", () -> grid.getAdapter() != null);
		// `getView(7, null, grid)` builds the view for position 7 directly, so the click does not
		// depend on the grid having laid out eight children.
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		AllKindsActivity2 all = next(AllKindsActivity2.class);
		GridView subs = all.findViewById(R.id.right);
		// `texts()` ends each label with a newline, so `equals` checks the exact list of
		// sub-categories and its order.
		waitFor("the sub-categories", () -> texts(subs).equals("亲子早教\n感统训练\n"));
		ListView kinds = all.findViewById(R.id.leftList);
		// Left row 2 is 绘画 and row 4 is 舞蹈. Each click replaces the right-hand grid.
		kinds.performItemClick(kinds.getChildAt(2), 2, 2);
		waitFor("the sub-categories of 绘画", () -> texts(subs).equals("儿童画\n素描\n"));
		kinds.performItemClick(kinds.getChildAt(4), 4, 4);
		waitFor("the sub-categories of 舞蹈", () -> texts(subs).equals("芭蕾\n街舞\n"));
		// Sub-category 1 of 舞蹈 is 街舞, which opens the org list filtered to it.
		subs.performItemClick(subs.getChildAt(1), 1, 1);
		CourseKindsActivity2 dance = next(CourseKindsActivity2.class);
		ListView orgs = list(dance, R.id.listview);
		waitFor("the street dance orgs", () -> texts(orgs).contains("飞鱼运动馆"));
		// Only street dance orgs are listed; the category's music org is left out.
		assertFalse(texts(orgs).contains("小小音乐家艺术中心"));
		// The filter panel opens on the current category, so it lists 舞蹈's sub-categories.
		dance.findViewById(R.id.course_kinds_item).performClick();
		View right = dance.findViewById(R.id.kinds_right_listview);
		waitFor("the panel on 舞蹈", () -> texts(right).contains("芭蕾"));
	}

	@Test
	public void searchFromTheHomeTitleBar() {
		TrainMainActivity main = main();
		main.findViewById(R.id.top_mid_view).performClick();
		CourseSearchActivity search = next(CourseSearchActivity.class);
		View shown = search.getWindow().getDecorView();
		ViewGroup rows = search.findViewById(R.id.my_listview);
		((EditText) search.findViewById(R.id.course_search_key)).setText("画");
		// Clicking `cancel_search` runs the search for the typed key.
		search.findViewById(R.id.cancel_search).performClick();
		waitFor("the results", () -> rows.getChildCount() == 3);
		assertTrue(texts(rows).contains("少儿创意绘画") && texts(rows).contains("趣味手工折纸") && texts(rows).contains("七彩画室"));
		((EditText) search.findViewById(R.id.course_search_key)).setText("魔术");
		search.findViewById(R.id.cancel_search).performClick();
		waitFor("the empty view", () -> texts(shown).contains("没有搜索到相关内容"));
		// A search with no results clears the rows of the previous search instead of keeping them.
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void olderCategoriesToTheCoursesOfASubCategory() {
		// Built with no intent extras; the sub-category grid still fills with two items.
		AllKindsActivity all = Robolectric.buildActivity(AllKindsActivity.class).setup().get();
		GridView subs = all.findViewById(R.id.right);
		waitFor("the sub-categories", () -> subs.getChildCount() == 2);
		subs.performItemClick(subs.getChildAt(1), 1, 1);
		CourseKindsActivity kinds = next(CourseKindsActivity.class);
		ViewGroup rows = kinds.findViewById(R.id.my_listview);
		waitFor("the courses", () -> rows.getChildCount() == 1);
		// A row shows the course name, then its age range on the next line.
		assertTrue(texts(rows).contains("感统训练\n1-3岁宝宝"));
	}

	@Test
	public void oldHomeScreenWithItsAds() {
		Activity screen = host();
		// The older home screen is a plain view, shown here as the content of the host activity.
		HomeView home = new HomeView(screen);
		screen.setContentView(home);
		CarouselView ads = home.findViewById(R.id.ad_images_view);
		waitFor("the categories, ads and liked courses", () -> texts(home).contains("益智类")
				&& texts(home).contains("亲子早教课") && ads.getViewList().size() == 4);
		ads.getViewList().get(0).performClick();
		// The ad opens the course detail with a plain start, not for a result, carrying the course
		// id.
		Intent course = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrainCourseDetailActivity.class.getName(), component(course));
		assertEquals("c1", course.getStringExtra("courseId"));
		home.findViewById(R.id.course_type2).performClick();
		CourseKindsActivity kinds = next(CourseKindsActivity.class);
		waitFor("the courses of 绘画", () -> texts(kinds.findViewById(R.id.my_listview)).contains("少儿创意绘画"));
	}
}
