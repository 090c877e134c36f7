/*
 * Drives the course page and what it leads to (collect, booking, calls, organisation and chat,
 * reviews), the expert page and the older native course page, against the shared server store.
 * Most tests log in, then open the page through open(), which waits until the page's static
 * courseVO holds the course. They then fire page actions with exec() as the web page would, and
 * follow each started activity with next() or by handing results back. Assertions read both the
 * screens and the store's records. Tests that add collects, bookings or reviews, or a question
 * message, remove them at the end so the seed stays as the other tests expect.
 */
package com.syrotro.train.androidapp.cordovaactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;

import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.train.androidapp.ui.CourseCommentActivity;
import com.syrotro.train.androidapp.ui.OnlineConsultActivity;
import com.syrotro.train.androidapp.ui.TrainCourseDetailActivity;
import com.syrotro.train.androidapp.ui.SignUpSucceed;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.babyinfo.SignUpSelectBabyActivity;
import com.syrotro.train.androidapp.ui.mine.message.ChatOnlineActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

/**
  * The course page and what it leads to, and the expert page. Each test takes back
 * what it stored: the other tests share the server.
 */
public class CourseDetailTest extends AppTest {

	@Test
	public void coursePageFromTheHomeList() throws Exception {
		TrainMainActivity main = main();
		ListView list = main.findViewById(R.id.listView);
		// The home list fills asynchronously; its first row opens course c5.
		waitFor("the recommended courses", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		CourseDetailCordovaActivity page = next(CourseDetailCordovaActivity.class);
		String url = loadedUrl(page);
		// Logged out, the user id is empty, so the URL ends with "userId=".
		assertTrue(url, url.endsWith("/ftrain/courseDetail.do?action=index&courseId=c5&userId="));
		assertTrue(read(url).contains("<h1>亲子早教课</h1>"));
		// courseVO is filled by a request of its own after the page loads, so the test waits for
		// it before reading the organisation name.
		waitFor("the course", () -> loaded("c5"));
		assertEquals("智慧树早教中心", CourseDetailCordovaActivity.courseVO.getOrgName());
		// The top left button finishes the page.
		page.findViewById(R.id.top_leftbutton).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aCourseThatFailsToLoadClosesThePage() {
		// When the c99 course fails to load, the page finishes itself and toasts the request
		// failure.
		HybridAppUtil.showCourseDetail(host(), "c99", "");
		CourseDetailCordovaActivity page = next(CourseDetailCordovaActivity.class);
		waitFor("the page to close", () -> page.isFinishing());
		assertEquals("网络请求失败，请重新加载", toast());
	}

	@Test
	public void collectAndUncollect() throws Exception {
		login("13800000000");
		CourseDetailCordovaActivity page = open("c2");
		// The same button toggles: the first tap stores one collect for u1 and c2 and the second
		// removes it, each confirmed by its toast before the count is read.
		page.findViewById(R.id.top_collect).performClick();
		waitForToast("收藏成功~");
		assertEquals(1, collects("u1", "c2"));
		page.findViewById(R.id.top_collect).performClick();
		waitForToast("已取消收藏~");
		assertEquals(0, collects("u1", "c2"));
	}

	@Test
	public void collectWhenLoggedOutLogsInFirst() throws Exception {
		CourseDetailCordovaActivity page = open("c4");
		// Logged out, the tap toasts a request to log in and opens the login; once u3 is logged
		// in, the page carries out the collect, which the test then removes.
		page.findViewById(R.id.top_collect).performClick();
		assertEquals("请先登录", toast());
		submitLogin(next(LoginActivity.class), "13700000000");
		waitFor("the collect after the login", () -> collects("u3", "c4") == 1);
		server.store().remove("collects", c -> "u3".equals(c.getString("accountId")) && "c4".equals(c.getString("targetId")));
	}

	@Test
	public void bookForTwoBabies() throws Exception {
		login("13800000000");
		CourseDetailCordovaActivity page = open("c6");
		// Runs the page's order action with the course id as JSON arguments, as the web page
		// would.
		exec(page, "order", "[\"c6\"]");
		SignUpSelectBabyActivity select = next(SignUpSelectBabyActivity.class);
		ListView babies = select.findViewById(R.id.lv_SelectBaby);
		waitFor("the babies", () -> texts(babies).contains("豆豆") && texts(babies).contains("果果"));
		// Tapping a row's content layout selects that baby; both of u1's babies are selected, in
		// list order.
		babies.getChildAt(0).findViewById(R.id.content_layout).performClick();
		babies.getChildAt(1).findViewById(R.id.content_layout).performClick();
		select.findViewById(R.id.commit).performClick();
		waitFor("the booking", () -> select.isFinishing());
		SignUpSucceed done = next(SignUpSucceed.class);
		assertTrue(texts(done.getWindow().getDecorView()).contains("客服人员会在24小时内与您确认报名事宜。"));
		// The booking stores the account and both baby ids in selection order; it is removed
		// afterwards so other booking tests are not affected.
		JSONObject booking = server.store().filter("bookings", b -> "c6".equals(b.getString("courseId"))).get(0);
		assertEquals("u1", booking.getString("accountId"));
		assertEquals(Arrays.asList("b1", "b2"), booking.getJSONArray("babyIds"));
		server.store().remove("bookings", b -> b == booking);
	}

	@Test
	public void bookingRules() {
		login("13800000000");
		SignUpSelectBabyActivity.OpenThisActivity(host(), "钢琴启蒙", "c3");
		SignUpSelectBabyActivity select = next(SignUpSelectBabyActivity.class);
		ListView babies = select.findViewById(R.id.lv_SelectBaby);
		waitFor("the babies", () -> babies.getChildCount() == 3);
		// Committing with nothing selected only toasts the at-least-one rule.
		select.findViewById(R.id.commit).performClick();
		assertEquals("必须至少选择一个宝贝！", toast());
		// Selecting the second baby and committing is refused as a repeat booking of c3, so the
		// store still holds one c3 booking.
		babies.getChildAt(1).findViewById(R.id.content_layout).performClick();
		select.findViewById(R.id.commit).performClick();
		waitForToast("您已预约本课程，不能重复预约！");
		assertEquals(1, server.store().filter("bookings", b -> "c3".equals(b.getString("courseId"))).size());
	}

	@Test
	public void callTheOrganisation() throws Exception {
		CourseDetailCordovaActivity page = open("c7");
		// The contact action shows a dialog with the number; its call button starts a dial intent
		// with the hyphen removed from the number.
		exec(page, "contact", "[\"0756-2130003\"]");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("0756-2130003"));
		dialog.findViewById(R.id.phone_call).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:07562130003", dial.getDataString());
		// An empty number gives a toast instead of the dialog.
		exec(page, "contact", "[\"\"]");
		assertEquals("对不起，暂时没有咨询电话~", toast());
	}

	@Test
	public void pageActionsOpenTheOrganisationAndTheChat() throws Exception {
		login("13800000000");
		CourseDetailCordovaActivity page = open("c3");
		// The org action opens o2's page; the consult action, given course, org and org name,
		// starts the chat with the org and course ids as extras.
		exec(page, "org", "[\"o2\"]");
		OrgDetailCordovaActivity org = next(OrgDetailCordovaActivity.class);
		assertTrue(loadedUrl(org).contains("orgDetail.do?action=index&orgId=o2"));
		exec(page, "consult", "[\"c3\",\"o2\",\"小小音乐家艺术中心\"]");
		Intent chat = started();
		assertEquals(ChatOnlineActivity.class.getName(), component(chat));
		assertEquals("o2", chat.getStringExtra("orgId"));
		assertEquals("c3", chat.getStringExtra("courseId"));
	}

	@Test
	public void readTheReviews() throws Exception {
		CourseDetailCordovaActivity page = open("c1");
		exec(page, "appraisal", "[\"c1\"]");
		CourseCommentActivity reviews = laidOut(CourseCommentActivity.class);
		waitFor("the reviews", () -> texts(reviews.getWindow().getDecorView()).contains("2人评价"));
		String shown = texts(reviews.getWindow().getDecorView());
		// The order is checked, not only the presence: the first reviewer's name, time and text
		// must come before the second reviewer's name.
		assertTrue(shown, shown.indexOf("豆豆妈\n2026-12-02 20:10:00\n小班教学，作品进步明显。") < shown.indexOf("乐乐妈"));
		// Logged out, the write button stays hidden.
		assertFalse(reviews.findViewById(R.id.top_rightbutton).isShown());
	}

	@Test
	public void writeFromTheReviewsOfABookedCourse() {
		login("13800000000");
		CourseCommentActivity.openThisActivity(host(), "c3");
		CourseCommentActivity reviews = laidOut(CourseCommentActivity.class);
		View write = reviews.findViewById(R.id.top_rightbutton);
		// For u1, who has booked c3, the write button shows once the page has loaded.
		waitFor("the write button", () -> write.isShown());
		write.performClick();
		// The write screen is started for a result, so the test builds it from that intent and
		// hands its result back; the reviews then reload and show the new one, with a count of 1.
		Intent writeIntent = shadowOf(reviews).getNextStartedActivityForResult().intent;
		TrainCourseDetailCommentCreateActivity create = Robolectric.buildActivity(TrainCourseDetailCommentCreateActivity.class, writeIntent).setup().get();
		((EditText) create.findViewById(R.id.train_course_detail_comment_create_desc)).setText("老师讲得很清楚");
		create.findViewById(R.id.top_rightbutton).performClick();
		waitFor("the review", () -> create.isFinishing());
		returnResult(reviews, create);
		waitFor("the new review", () -> texts(reviews.getWindow().getDecorView()).contains("1人评价\n豆豆妈"));
		assertTrue(texts(reviews.getWindow().getDecorView()).contains("老师讲得很清楚"));
		server.store().remove("reviews", r -> "c3".equals(r.getString("topicId")));
	}

	@Test
	public void reviewsComeTenAPage() throws Exception {
		// Seeds twelve reviews of c9 on different days; a page holds ten, so the first load shows
		// 10, one pull-up adds the other 2, and another pull-up toasts that there is no more.
		for (int i = 1; i <= 12; i++)
			server.store().add("reviews", new JSONObject().fluentPut("topicId", "c9").fluentPut("userId", "u3")
					.fluentPut("content", "评价" + i).fluentPut("createTime", String.format("2026-10-%02d 10:00:00", i)));
		CourseCommentActivity.openThisActivity(host(), "c9");
		CourseCommentActivity reviews = laidOut(CourseCommentActivity.class);
		PullToRefreshListView pull = reviews.findViewById(R.id.comment_listview);
		waitFor("the first page", () -> rows(pull) == 10);
		pullUp(pull);
		waitFor("the second page", () -> rows(pull) == 12);
		pullUp(pull);
		waitForToast("没有更多数据");
		assertEquals(12, rows(pull));
		server.store().remove("reviews", r -> "c9".equals(r.getString("topicId")));
	}

	@Test
	public void writeAReviewWithAPhoto() throws Exception {
		login("13800000000");
		CourseDetailCordovaActivity page = open("c8");
		exec(page, "comment", "[\"c8\"]");
		TrainCourseDetailCommentCreateActivity write = next(TrainCourseDetailCommentCreateActivity.class);
		GridView photos = write.findViewById(R.id.train_course_detail_comment_create_preview);
		// The grid starts with a single cell; tapping it starts the photo picker for a result,
		// with a maximum of six photos.
		waitFor("the photo grid", () -> photos.getChildCount() == 1);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(6, pick.getIntExtra("max_count", 0));
		File photo = File.createTempFile("photo", ".png");
		// A real 16x16 PNG is written so the upload has bytes, and it is handed back under result
		// code 1002 in the "selected" list, as the picker does.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(write).receiveResult(pick, 1002, new Intent().putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList(photo.getPath()))));
		((EditText) write.findViewById(R.id.train_course_detail_comment_create_desc)).setText("书法老师很认真");
		write.findViewById(R.id.top_rightbutton).performClick();
		waitFor("the review", () -> write.isFinishing());
		assertEquals("评论成功~", toast());
		JSONObject review = server.store().findBy("reviews", "content", "书法老师很认真");
		assertEquals("c8", review.getString("topicId"));
		assertEquals("u1", review.getString("userId"));
		// The review keeps one picture id, and the store holds a non-empty file under that id.
		assertEquals(1, review.getJSONArray("picIdList").size());
		assertTrue(server.store().file(review.getJSONArray("picIdList").getString(0)).bytes.length > 0);
		server.store().remove("reviews", r -> r == review);
	}

	@Test
	public void reviewRules() {
		login("13800000000");
		// Opens the write screen directly for topic a3; an empty text only toasts, and once text
		// is set the review is stored under a3.
		TrainCourseDetailCommentCreateActivity.openThisActivity(host(), "a3", 0);
		TrainCourseDetailCommentCreateActivity write = next(TrainCourseDetailCommentCreateActivity.class);
		write.findViewById(R.id.top_rightbutton).performClick();
		assertEquals("评论描述不能为空", toast());
		((EditText) write.findViewById(R.id.train_course_detail_comment_create_desc)).setText("活动很好玩");
		write.findViewById(R.id.top_rightbutton).performClick();
		waitFor("the review", () -> write.isFinishing());
		assertEquals("a3", server.store().findBy("reviews", "content", "活动很好玩").getString("topicId"));
		server.store().remove("reviews", r -> "活动很好玩".equals(r.getString("content")));
	}

	/** The rows of the list's adapter, headers and footers left out. */
	static int rows(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// getCount includes header and footer views, so they are subtracted, e.g. a getCount of 12
		// with one header and one footer gives 10 rows; with no adapter yet, the count is 0.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void expertSaysOnTheBabyCard() throws Exception {
		login("13800000000");
		TrainMainActivity main = main();
		ViewGroup pager = main.findViewById(R.id.homeViewpager);
		// The card is found by viewpoint v3's summary read from the store, so the check follows
		// the seed rather than a fixed text.
		String summary = server.store().find("viewpoints", "v3").getString("summary");
		waitFor("the expert summary", () -> texts(pager).contains(summary));
		View card = null;
		// The pager holds several cards; the loop keeps the one showing the summary, which the
		// wait above ensures exists.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains(summary))
				card = pager.getChildAt(i);
		}
		card.findViewById(R.id.more_btn).performClick();
		ExpertCordovaActivity expert = next(ExpertCordovaActivity.class);
		String url = loadedUrl(expert);
		// The URL carries the viewpoint id and the baby's age, which starts with 4.
		assertTrue(url, url.contains("/expert.do?action=index&id=v3&age=4."));
		assertTrue(read(url).contains("兴趣从玩开始"));
		// The expert page's expertView action takes a summary, a viewpoint id and an age, and
		// opens another expert page for v4.
		exec(expert, "Plugin_Expert", "expertView", "[\"" + summary + "\",\"v4\",\"7.0\"]");
		ExpertCordovaActivity other = next(ExpertCordovaActivity.class);
		assertTrue(read(loadedUrl(other)).contains("培养专注与坚持"));
	}

	@Test
	public void olderNativeCoursePage() throws Exception {
		login("13700000000");
		TrainCourseDetailActivity.openThisActivity(host(), "c9");
		TrainCourseDetailActivity page = next(TrainCourseDetailActivity.class);
		View shown = page.getWindow().getDecorView();
		// The native page fills in from a request, so the test waits for both the course name and
		// the organisation name.
		waitFor("the course", () -> texts(shown).contains("围棋启蒙") && texts(shown).contains("翰墨书法棋院"));
		ViewGroup teachers = page.findViewById(R.id.teachers_container);
		// Tapping the first teacher shows that teacher's description.
		teachers.getChildAt(0).performClick();
		waitFor("the teacher", () -> texts(shown).contains("书法家协会会员，业余五段棋手。"));
		// Booking opens a confirm dialog; its phone_call button confirms, and a second dialog then
		// shows the booking code, which must match the code the server stored for u3.
		page.findViewById(R.id.course_order).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.phone_call).performClick();
		waitFor("the booking code", () -> ShadowDialog.getLatestDialog() != confirm
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约码："));
		JSONObject booking = server.store().findBy("bookings", "courseId", "c9");
		assertEquals("u3", booking.getString("accountId"));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约码：" + booking.getString("bookingCode")));
		// Afterwards the page marks the course as booked.
		assertTrue(texts(shown).contains("已预约"));
		server.store().remove("bookings", b -> b == booking);
	}

	@Test
	public void courseQuestions() throws Exception {
		login("13700000000");
		TrainCourseDetailActivity.openThisActivity(host(), "c3");
		TrainCourseDetailActivity page = next(TrainCourseDetailActivity.class);
		waitFor("the course", () -> texts(page.getWindow().getDecorView()).contains("钢琴启蒙"));
		// The consult button opens the course's questions, listing both the question and its
		// answer.
		page.findViewById(R.id.course_consult).performClick();
		OnlineConsultActivity questions = next(OnlineConsultActivity.class);
		View shown = questions.getWindow().getDecorView();
		waitFor("the questions", () -> texts(shown).contains("钢琴启蒙可以插班吗？") && texts(shown).contains("可以的，下周一开始有新班。"));
		// The top right button opens an ask dialog; sending stores the question as a message for
		// u3 and the organisation o2, and the dialog shows success.
		questions.findViewById(R.id.top_rightbutton).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.create_consult)).setText("周末有班吗？");
		ask.findViewById(R.id.top_rightbutton).performClick();
		waitFor("the answer", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发表成功！"));
		JSONObject asked = server.store().findBy("messages", "counselTitle", "周末有班吗？");
		assertEquals("u3", asked.getString("accountId"));
		assertEquals("o2", asked.getString("orgId"));
		server.store().remove("messages", m -> m == asked);
	}

	/** The course page as the program opens it from a list row. */
	static CourseDetailCordovaActivity open(String courseId) {
		// Passes the current user id, empty when logged out, as list rows do; the action handlers
		// read courseVO, so the wait covers it.
		HybridAppUtil.showCourseDetail(host(), courseId, UserInfoUtil.getUserId());
		CourseDetailCordovaActivity page = next(CourseDetailCordovaActivity.class);
		waitFor("the course", () -> loaded(courseId));
		return page;
	}

	/** Whether the course page has the course, which it keeps for the page's actions. */
	static boolean loaded(String courseId) {
		// courseVO is static and outlives pages and tests, so the id must match; being non-null is
		// not enough.
		return CourseDetailCordovaActivity.courseVO != null && courseId.equals(CourseDetailCordovaActivity.courseVO.getCId());
	}

	static int collects(String accountId, String courseId) {
		// Counts collects by account and target id only, with no type filter.
		return server.store().filter("collects", c -> accountId.equals(c.getString("accountId")) && courseId.equals(c.getString("targetId"))).size();
	}

	/** Runs the page's call of a Plugin_CourseDetail action, as cordova.exec does. */
	static void exec(Activity page, String action, String args) {
		// Every course action goes to the Plugin_CourseDetail plugin.
		exec(page, "Plugin_CourseDetail", action, args);
	}
}
