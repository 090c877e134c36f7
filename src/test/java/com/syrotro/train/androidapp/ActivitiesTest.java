/*
 * Robolectric tests that drive the activity screens against the stub server's store. They cover
 * the activity and topic lists opened from the findings tab, the hybrid activity and topic pages,
 * whose plugin actions are run with exec, and collecting, signing up, the comment list and the
 * older native detail and comment screens. Tests that add or remove store records clear them first
 * or in a finally block, so the seed data that other tests read stays as it was. The helpers at
 * the end check which activity was started and open an activity page the way the program does,
 * waiting until its detail has loaded.
 */
package com.syrotro.train.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.train.androidapp.cordovaactivities.ActivityDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.ActivitySubjectCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.ui.SignUpSucceed;
import com.syrotro.train.androidapp.ui.SubjectCommentActivity;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.ui.findings.ActivityDetailActivity;
import com.syrotro.train.androidapp.ui.home.activities.ActivityAndSubjectList;
import com.syrotro.train.androidapp.ui.home.activities.comment.ActivityCommentActivity;
import com.syrotro.train.androidapp.ui.home.activities.signup.ActivitySignUpActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.lottery.LotteryActivity;
import com.syrotro.train.androidapp.utils.HybridAppUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.coursedetailview.CallPhoneDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.Store;

/**
  * Activities and topics: the list, the hybrid activity and topic pages with their
 * plugins, collecting, signing up, the comments, and the old native screens.
 */
public class ActivitiesTest extends AppTest {

	@Test
	public void findingsActivitiesEntryListsTopicsAndActivities() {
		FindingsTest.findingsTab().findViewById(R.id.findings_activityList).performClick();
		ActivityAndSubjectList list = next(ActivityAndSubjectList.class);
		View root = list.getWindow().getDecorView();
		ListView topics = (ListView) list.findViewById(R.id.subject_list), activities = (ListView) list.findViewById(R.id.activity_list);
		// The seed data gives two topics and three activities. getChildCount is waited for as
		// well, because performItemClick below needs the third row to exist as a laid-out child
		// view.
		waitFor("topics and activities", () -> topics.getCount() == 2 && activities.getCount() == 3 && activities.getChildCount() == 3);
		assertTrue(texts(root).contains("寒假兴趣班专题"));
		assertTrue(texts(root).contains("冬季户外运动日"));
		// Position 2 is the third row, which the assertions show is activity a1. The URL ends with
		// an empty userId because this test logs no one in.
		activities.performItemClick(activities.getChildAt(2), 2, 2);
		Intent opened = started();
		assertEquals(ActivityDetailCordovaActivity.class.getName(), component(opened));
		assertEquals("a1", opened.getStringExtra("activityId"));
		assertTrue(opened.getStringExtra("url").endsWith("/ftrain/activityDetail.do?action=index&activityId=a1&userId="));
	}

	@Test
	public void activityListPagesOnPullUp() {
		// Ten copies of a3 with later begin times make thirteen activities, so the list needs a
		// second page. Going by the assertions, the latest begin time comes first, so 户外活动10 leads
		// the first page of ten and the seed's 新春亲子绘画大赛 ends the second page at index 12.
		for (int i = 1; i <= 10; i++) {
			JSONObject extra = Store.copy(server.store().find("activities", "a3"));
			extra.put("id", "page-" + i);
			extra.put("name", "户外活动" + i);
			extra.put("activityBeginTime", "2027-03-" + (10 + i) + " 09:00:00");
			server.store().add("activities", extra);
		}
		try {
			ActivityAndSubjectList list = Robolectric.buildActivity(ActivityAndSubjectList.class).setup().get();
			ListView activities = (ListView) list.findViewById(R.id.activity_list);
			waitFor("the first page", () -> activities.getCount() == 10);
			assertEquals("户外活动10", ((ActivityVO) activities.getItemAtPosition(0)).getName());
			// Pulling up asks for the next page. A count of thirteen shows the three remaining
			// rows were appended rather than replacing the list.
			pullUp(list.findViewById(R.id.pulltorefreshscrollview));
			waitFor("the second page", () -> activities.getCount() == 13);
			assertEquals("新春亲子绘画大赛", ((ActivityVO) activities.getItemAtPosition(12)).getName());
		} finally {
			// The page- records are removed even when an assertion fails, so later tests still see
			// only the seed's three activities.
			server.store().remove("activities", a -> a.getString("id").startsWith("page-"));
		}
	}

	@Test
	public void activityPageLoadsAndCollectsAfterLogin() throws Exception {
		// u3 is the account of 13700000000. Its collects are cleared so the count of one below is
		// not thrown off by an earlier test.
		server.store().remove("collects", c -> "u3".equals(c.getString("accountId")));
		ActivityDetailCordovaActivity page = activityPage("a2");
		assertTrue(read(loadedUrl(page)).contains("<h1>周末亲子音乐会</h1>"));
		page.findViewById(R.id.top_collect).performClick();
		assertEquals("请先登录", toast());
		// Collecting without a login shows a toast and opens the login screen. After logging in
		// there, the collect goes through with no second tap.
		submitLogin(next(LoginActivity.class), "13700000000");
		waitForToast("收藏成功~");
		assertEquals(1, server.store().filter("collects", c -> "u3".equals(c.getString("accountId"))
				&& "activity".equals(c.getString("type")) && "a2".equals(c.getString("targetId"))).size());
		// A second tap takes the collect back and removes the stored record.
		page.findViewById(R.id.top_collect).performClick();
		waitForToast("已取消收藏~");
		assertTrue(server.store().filter("collects", c -> "u3".equals(c.getString("accountId"))).isEmpty());
	}

	@Test
	public void activityPageActionsOpenTheirScreens() throws Exception {
		login("13800000000");
		ActivityDetailCordovaActivity page = activityPage("a1");
		// exec runs a plugin action with JSON arguments, as the page's script would. Each action
		// is checked by the screen it starts and the extra that screen receives.
		exec(page, "Plugin_ActivityDetail", "comment", "[\"a1\"]");
		assertEquals("a1", started(TrainCourseDetailCommentCreateActivity.class).getStringExtra("topicId"));
		exec(page, "Plugin_ActivityDetail", "order", "[\"新春亲子绘画大赛\",\"a1\"]");
		assertEquals("新春亲子绘画大赛", started(ActivitySignUpActivity.class).getStringExtra("activityName"));
		exec(page, "Plugin_ActivityDetail", "more_comment", "[\"a1\"]");
		assertEquals("a1", started(SubjectCommentActivity.class).getStringExtra("topicId"));
		exec(page, "Plugin_ActivityDetail", "scratch", "[\"a1\"]");
		assertEquals("a1", started(LotteryActivity.class).getStringExtra("activityId"));
		exec(page, "Plugin_ActivityDetail", "course", "[\"c1\"]");
		assertEquals("c1", started(CourseDetailCordovaActivity.class).getStringExtra("courseId"));
		// An empty phone number gives a toast rather than the call dialog; a real number opens
		// CallPhoneDialog.
		exec(page, "Plugin_ActivityDetail", "consult", "[\"\",\"王老师\"]");
		assertEquals("对不起，暂时没有咨询电话~", toast());
		exec(page, "Plugin_ActivityDetail", "consult", "[\"07561234567\",\"王老师\"]");
		assertTrue(ShadowDialog.getLatestDialog() instanceof CallPhoneDialog);
	}

	@Test
	public void topicPageOpensItsActivitiesAndCollects() throws Exception {
		login("13700000000");
		// The clearing comes after the login, so the collect made below is the only one u3 has and
		// findBy returns it.
		server.store().remove("collects", c -> "u3".equals(c.getString("accountId")));
		ActivityAndSubjectList list = Robolectric.buildActivity(ActivityAndSubjectList.class).setup().get();
		ListView topics = (ListView) list.findViewById(R.id.subject_list);
		waitFor("the topics", () -> topics.getCount() == 2);
		// Row 1 is the second topic, whose page lists 冬季户外运动日.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		ActivitySubjectCordovaActivity page = next(ActivitySubjectCordovaActivity.class);
		String url = loadedUrl(page);
		assertTrue(read(url).contains("冬季户外运动日"));
		exec(page, "Plugin_ActivitySubject", "viewDetail", "[\"a3\"]");
		assertEquals("a3", started(ActivityDetailCordovaActivity.class).getStringExtra("activityId"));
		// The same action is reached under two plugin names, once with a bare id and once with a
		// number after a comma. Both must open the detail page of a3.
		exec(page, "Plugin_ActivityTopic", "viewDetail", "[\"a3,2\"]");
		assertEquals("a3", started(ActivityDetailCordovaActivity.class).getStringExtra("activityId"));
		// Sharing and collecting need the topic detail that the page loads into activityTopicVO,
		// which is read here by reflection.
		waitFor("the topic detail", () -> getField(page, "activityTopicVO") != null);
		page.findViewById(R.id.top_share).performClick();
		// The share call is read from the OnekeyShare log. The regex keeps the value of the url
		// key up to the next comma or brace, and that URL must serve the topic page.
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.replaceAll("(?s).*[{ ]url=([^,}]*).*", "$1");
		assertTrue(shared, read(shared).contains("冬季户外运动日"));
		page.findViewById(R.id.top_collect).performClick();
		waitForToast("收藏成功~");
		// The collect is stored against the topic's id, tp2, not against one of its activities.
		assertEquals("tp2", server.store().findBy("collects", "accountId", "u3").getString("targetId"));
	}

	@Test
	public void signUpFromTheActivityPageStoresTheSignUp() throws Exception {
		// u3's earlier sign-ups are removed so that findBy below finds this one.
		server.store().remove("signUps", s -> "u3".equals(s.getString("accountId")));
		login("13700000000");
		exec(activityPage("a3"), "Plugin_ActivityDetail", "order", "[\"冬季户外运动日\",\"a3\"]");
		ActivitySignUpActivity signUp = next(ActivitySignUpActivity.class);
		// The account's nickname is on the screen, but the typed name must be the one stored.
		assertTrue(texts(signUp.getWindow().getDecorView()).contains("乐乐妈"));
		// the name can be typed, as an account without a nick name must
		((EditText) signUp.findViewById(R.id.name)).setText("小明爸爸");
		((EditText) signUp.findViewById(R.id.num_parents)).setText("1");
		((EditText) signUp.findViewById(R.id.num_babies)).setText("2");
		signUp.findViewById(R.id.confirm).performClick();
		// A successful sign-up finishes the screen, shows 我已报名 and starts SignUpSucceed with Type
		// 活动.
		waitFor("the sign-up", () -> signUp.isFinishing());
		assertEquals("我已报名", toast());
		assertEquals("活动", next(SignUpSucceed.class).getIntent().getStringExtra("Type"));
		JSONObject stored = server.store().findBy("signUps", "accountId", "u3");
		assertEquals("a3", stored.getString("activityId"));
		// childNum comes from num_babies, here 2.
		assertEquals(2, stored.getIntValue("childNum"));
		assertEquals("小明爸爸", stored.getString("nickName"));
	}

	@Test
	public void signUpRefusesNoOneAndASecondSignUp() {
		login("13800000000");
		ActivitySignUpActivity signUp = Robolectric.buildActivity(ActivitySignUpActivity.class,
				new Intent().putExtra("activityId", "a2").putExtra("activityName", "周末亲子音乐会")).setup().get();
		((EditText) signUp.findViewById(R.id.num_parents)).setText("0");
		((EditText) signUp.findViewById(R.id.num_babies)).setText("0");
		signUp.findViewById(R.id.confirm).performClick();
		// Zero people are refused at once: the toast is checked straight after the click, with no
		// wait.
		assertEquals("报名人数不能为0", toast());
		((EditText) signUp.findViewById(R.id.num_parents)).setText("1");
		signUp.findViewById(R.id.confirm).performClick();
		// With one parent the request is sent, but u1 already has a seed sign-up for a2. The
		// server refuses it, so the screen stays open, nothing is started and the store still
		// holds one sign-up.
		waitForToast("您已报名该活动");
		assertFalse(signUp.isFinishing());
		assertNull(started());
		assertEquals(1, server.store().filter("signUps", s -> "u1".equals(s.getString("accountId"))
				&& "a2".equals(s.getString("activityId"))).size());
	}

	@Test
	public void commentsOfAnActivityAndTheWriteButton() {
		login("13800000000");
		SubjectCommentActivity.openThisActivity(host(), "a1");
		SubjectCommentActivity comments = laidOut(SubjectCommentActivity.class);
		View root = comments.getWindow().getDecorView();
		// The comments of a1 include one by 乐乐妈. The write button must open the editor for the
		// same topic id.
		waitFor("the comments", () -> texts(root).contains("去年参加过，活动组织得很好！"));
		assertTrue(texts(root).contains("乐乐妈"));
		comments.findViewById(R.id.commentBtn).performClick();
		assertEquals("a1", next(TrainCourseDetailCommentCreateActivity.class).getIntent().getStringExtra("topicId"));
	}

	@Test
	public void oldNativeActivityPageAndCommentScreenOpen() {
		ActivityDetailActivity.openThisActivity(host(), "a1");
		View detail = next(ActivityDetailActivity.class).getWindow().getDecorView();
		// No one is logged in here; the texts checked come from the seed record of a1.
		waitFor("the activity", () -> texts(detail).contains("新春亲子绘画大赛"));
		assertTrue(texts(detail).contains("七彩画室"));
		assertTrue(texts(detail).contains("主办方提供"));
		ActivityCommentActivity.openThisActivity(host());
		ActivityCommentActivity comment = next(ActivityCommentActivity.class);
		GridView grid = comment.findViewById(R.id.gridview);
		// Before any picture is chosen, the grid holds one cell, and tapping it opens the picker
		// with max_count 6.
		waitFor("the picture grid", () -> grid.getCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent picker = shadowOf(comment).getNextStartedActivity();
		assertEquals(ImageExploreMainActivity.class.getName(), component(picker));
		assertEquals(6, picker.getIntExtra("max_count", 0));
	}

	/** An activity without custom attributes opens, and its sign-up takes the account's name. */
	@Test
	public void oldNativeActivityPageWithoutAttributesSignsUp() {
		// The case under test is a copy of a3 without customAttMap. A fresh id leaves a3 itself
		// unchanged for other tests.
		JSONObject plain = Store.copy(server.store().find("activities", "a3"));
		plain.put("id", "plain");
		plain.remove("customAttMap");
		server.store().add("activities", plain);
		server.store().remove("signUps", s -> "u3".equals(s.getString("accountId")));
		try {
			login("13700000000");
			ActivityDetailActivity.openThisActivity(host(), "plain");
			ActivityDetailActivity page = next(ActivityDetailActivity.class);
			waitFor("the activity", () -> texts(page.getWindow().getDecorView()).contains("冬季户外运动日"));
			page.findViewById(R.id.sign_btn).performClick();
			// The sign button opens a dialog whose phone_call button confirms the sign-up; the
			// button's text then changes to 已报名.
			ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
			waitFor("the sign-up", () -> "已报名".equals(((TextView) page.findViewById(R.id.sign_btn)).getText().toString()));
			// No name is typed on this path, so the stored nickName is the account's own.
			assertEquals("乐乐妈", server.store().findBy("signUps", "accountId", "u3").getString("nickName"));
		} finally {
			// Both the activity and any sign-up for it are removed, even on failure, so other
			// tests' counts hold.
			server.store().remove("activities", a -> "plain".equals(a.getString("id")));
			server.store().remove("signUps", s -> "plain".equals(s.getString("activityId")));
		}
	}

	/** A sign-up that asks for a login first reloads the activity, which shows its rows once. */
	@Test
	public void oldNativeActivityPageAfterTheLoginOfASignUp() {
		ActivityDetailActivity.openThisActivity(host(), "a1");
		ActivityDetailActivity page = next(ActivityDetailActivity.class);
		waitFor("the activity", () -> texts(page.getWindow().getDecorView()).contains("新春亲子绘画大赛"));
		ViewGroup rows = page.findViewById(R.id.container_part1);
		// This is the row count before the login; reloading after it must not add the rows a
		// second time.
		int shown = rows.getChildCount();
		Object before = getField(page, "activityDetailVO");
		page.findViewById(R.id.sign_btn).performClick();
		LoginActivity login = next(LoginActivity.class);
		submitLogin(login, "13700000000");
		// The login screen's result is handed back to the page, which is what triggers the reload.
		returnResult(page, login);
		// The comparison is by reference, so only a newly fetched detail object ends the wait.
		waitFor("the reload", () -> getField(page, "activityDetailVO") != before);
		assertEquals(shown, rows.getChildCount());
	}

	/** The intent of the activity the program started last, which must be of the class. */
	static Intent started(Class<?> type) {
		Intent intent = started();
		// A missing intent is compared as null, so the assertion names the expected class instead
		// of failing with a NullPointerException.
		assertEquals(type.getName(), intent == null ? null : component(intent));
		return intent;
	}

	/** The activity page as the program opens it. */
	static ActivityDetailCordovaActivity activityPage(String activityId) {
		// The static detail is cleared first so the wait cannot pass on one left by an earlier
		// test. The id check also rejects a detail loaded for another activity.
		ActivityDetailCordovaActivity.activityDetailVO = null;
		// The current user's id is passed, so the page opens for whoever is logged in at this
		// point.
		HybridAppUtil.showActivityDetail(host(), activityId, UserInfoUtil.getUserId());
		ActivityDetailCordovaActivity page = next(ActivityDetailCordovaActivity.class);
		waitFor("the activity detail", () -> ActivityDetailCordovaActivity.activityDetailVO != null
				&& activityId.equals(ActivityDetailCordovaActivity.activityDetailVO.getId()));
		return page;
	}
}
