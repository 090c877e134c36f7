/*
 * Tests the organisation page: opening it through the same helper the list rows use, and toggling
 * its collect button, which swaps the button's background. It also covers logging in first when
 * logged out, sharing without the organisation's picture, and the page's course action. Collect
 * counts read the shared store, counting only collects of type org.
 */
package com.syrotro.train.androidapp.cordovaactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.HybridAppUtil;

import java.io.File;

import org.junit.Test;

public class OrgDetailCordovaActivityTest extends AppTest {

	@Test
	public void showsTheOrgPageAndCollectsIt() throws Exception {
		login("13800000000");
		OrgDetailCordovaActivity page = openOrgPage("o3");
		assertTrue(read(loadedUrl(page)).contains("智慧树早教中心"));
		// u1 collected o3 (seed): the collect button shows it once getOrgInfo answers
		waitFor("the collected mark", () -> collectIcon(page) == R.drawable.icon_store_collect);
		page.findViewById(R.id.top_collect).performClick();
		waitForToast("已取消收藏~");
		assertEquals(R.drawable.icon_store, collectIcon(page));
		assertEquals(0, collects("u1", "o3"));
		page.findViewById(R.id.top_collect).performClick();
		waitForToast("收藏成功~");
		assertEquals(1, collects("u1", "o3"));

		// without the org's picture on the phone, the share carries the app's logo, saved in the
		// app's cache folder (another test's pictures may have downloaded pic-o3 by now)
		new File(Const.HEAD_PATH + "pic-o3").delete();
		// The logo is deleted too, so its existence afterwards proves the share wrote it.
		new File(Const.CACHE_PATH, "app_logo.png").delete();
		page.findViewById(R.id.top_share).performClick();
		assertTrue(new File(Const.CACHE_PATH, "app_logo.png").exists());
	}

	@Test
	public void collectWhenLoggedOutLogsInFirst() throws Exception {
		OrgDetailCordovaActivity page = openOrgPage("o1");
		page.findViewById(R.id.top_collect).performClick();
		assertEquals("请先登录", toast());
		// The collect is removed in finally so that a failed assertion does not leave u3's collect
		// for the other tests.
		try {
			submitLogin(next(LoginActivity.class), "13700000000");
			waitForToast("收藏成功~");
			assertEquals(1, collects("u3", "o1"));
		} finally {
			server.store().remove("collects", c -> "u3".equals(c.getString("accountId")) && "o1".equals(c.getString("targetId")));
		}
	}

	@Test
	public void pageCourseActionOpensTheCourse() throws Exception {
		OrgDetailCordovaActivity page = openOrgPage("o1");
		// The argument joins a course id and a name with a comma; the page opens the course page
		// for that id.
		exec(page, "Plugin_OrgDetail", "course", "[\"c1,少儿创意绘画\"]");
		CourseDetailCordovaActivity course = next(CourseDetailCordovaActivity.class);
		assertTrue(loadedUrl(course).contains("courseId=c1&"));
	}

	/** The org page as the program opens it from a list row. */
	public static OrgDetailCordovaActivity openOrgPage(String orgId) {
		HybridAppUtil.showOrgDetail(host(), orgId);
		return next(OrgDetailCordovaActivity.class);
	}

	private static int collectIcon(OrgDetailCordovaActivity page) {
		return shadowOf(page.findViewById(R.id.top_collect).getBackground()).getCreatedFromResId();
	}

	private static int collects(String accountId, String orgId) {
		// Only collects of type org are counted, so a course collect with the same target id is
		// not.
		return server.store().filter("collects", c -> "org".equals(c.getString("type"))
				&& accountId.equals(c.getString("accountId")) && orgId.equals(c.getString("targetId"))).size();
	}
}
