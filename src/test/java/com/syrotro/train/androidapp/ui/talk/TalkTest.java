/*
 * Exercises the talk feature end to end against the fake server: the new talk tab's lists and
 * search, the post detail page with its replies, the editor, praise, collect and report, and the
 * older TalkMain list shown inside a dialog. Actions that need an account, tried while logged out,
 * open LoginActivity. loginHere completes that login, and the test then checks that the pending
 * action resumed. Results are read back from the views through texts and titles, and from the
 * store. Posts added for a test are removed in @After or in finally blocks, so the seed counts
 * that other tests assert stay valid.
 */
package com.syrotro.train.androidapp.ui.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.OrgDetailCordovaActivity;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExploreMainActivity;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.talk.renewal.TalkReply;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The talk tab: lists, search, a post and its replies, writing, replying, praise, collect, report. */
public class TalkTest extends AppTest {

	/**
	 * Phone of the seeded parent u1, used for every login here.
	 */
	private static final String PARENT = "13800000000";

	/** Logs in on the login screen that the program started, as the user does. */
	private static void loginHere() {
		// Valid only after an action has started LoginActivity; next fails otherwise.
		submitLogin(next(LoginActivity.class), PARENT);
	}

	private static void loginFirst() {
		// Starts the login screen directly, so the test begins logged in before opening any page.
		LoginActivity.doLogin(true);
		loginHere();
	}

	/** The post as startDetail opens it, once shown. */
	private static TalkDetailActivity detail(String subjectId) {
		Intent intent = new Intent().putExtra("subjectId", subjectId);
		TalkDetailActivity detail = Robolectric.buildActivity(TalkDetailActivity.class, intent).setup().get();
		// The post loads asynchronously, so the detail is returned only once its title has text.
		waitFor("the post", () -> texts(detail.findViewById(R.id.detail_title)).length() > 0);
		return detail;
	}

	private static View replyRow(TalkDetailActivity detail, int index) {
		// Counts the rows laid out so far, so the requested index exists before the row is read.
		waitFor("the replies", () -> detail.myPullScrollView.getMyListView().getChildCount() > index);
		return detail.myPullScrollView.getMyListView().getChildAt(index);
	}

	/** The titles of the list's posts, in order. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Skips header and footer views so that only posts are read; the cast fits only lists
		// whose items are ForumSubjectVO.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			titles.add(((ForumSubjectVO) list.getItemAtPosition(i)).getTitle());
		return titles;
	}

	private static JSONObject stored(String list, String id) {
		return server.store().find(list, id);
	}

	@Test
	public void talkTabListsRecommendedNewestAndByTagAndCountsTheView() {
		// Tab index 2 is the talk tab.
		TrainMainActivity main = tab(main(), 2);
		ListView posts = list(main, R.id.talk_listview);
		waitFor("recommended posts", () -> titles(posts).size() > 0);
		assertEquals(Arrays.asList("1岁宝宝上早教课有必要吗？", "孩子学画画，几岁开始比较好？"), titles(posts));
		main.findViewById(R.id.new_talk).performClick();
		waitFor("newest posts", () -> titles(posts).contains("冬天上游泳课会不会感冒？"));
		assertTrue(titles(posts).indexOf("冬天上游泳课会不会感冒？") < titles(posts).indexOf("新春亲子绘画大赛报名开始啦"));
		GridView tags = (GridView) main.findViewById(R.id.simple_tag);
		assertEquals("早教", ((CheckBox) tags.getChildAt(3).findViewById(R.id.tag_text)).getText());
		// Position 3 of the tag grid is 早教; filtering by it leaves one post, shown with its 置顶
		// marker.
		tags.performItemClick(tags.getChildAt(3), 3, 3);
		waitFor("the posts of the tag", () -> titles(posts).size() == 1);
		assertTrue(texts(posts).startsWith("置顶\n1岁宝宝上早教课有必要吗？\n乐乐妈\n2026-11-28 21:05:00\n"));

		// The detail page counts one more view than the store held before it opened. If the store
		// held 41, the expected line is "\n42\n"; the surrounding line breaks stop it from
		// matching part of another number.
		String views = "\n" + (stored("subjects", "s3").getIntValue("viewCount") + 1) + "\n";
		posts.performItemClick(posts.getChildAt(1), 1, 1);
		TalkDetailActivity detail = next(TalkDetailActivity.class);
		waitFor("the post", () -> ("\n" + texts(detail.findViewById(R.id.detail_viewCount))).equals(views));
		// The list keeps the old count until the detail page returns its result.
		assertFalse(texts(posts).contains(views));
		detail.onBackPressed();
		returnResult(main, detail);
		assertTrue(texts(posts).contains(views));
	}

	@Test
	public void searchFindsPostsByKeywordAndPagesByTen() {
		// The ten added posts plus two seed posts that mention 画室 make the twelve results expected
		// below.
		addOldPosts("旧帖画室", 10);
		TrainMainActivity main = tab(main(), 2);
		main.findViewById(R.id.top_mid_view).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_edit)).setText("画室");
		TextView button = (TextView) search.findViewById(R.id.search_cancel);
		assertEquals("搜索", button.getText());
		button.performClick();
		// search_num is read as one line, so the whole sentence, count included, must match.
		waitFor("the results", () -> texts(search.findViewById(R.id.search_num)).equals("找到12篇相关的帖子\n"));
		ListView results = list(search.getWindow().getDecorView(), R.id.listView);
		assertTrue(texts(results).startsWith("新春亲子绘画大赛报名开始啦\n"));
		pullUp(search.findViewById(R.id.listView));
		waitFor("page 2", () -> titles(results).size() == 12);
		// The oldest added post, 旧帖画室1, is expected as the twelfth and last result.
		assertEquals("旧帖画室1", titles(results).get(11));
		results.performItemClick(results.getChildAt(1), 1, 1);
		assertEquals("s4", next(TalkDetailActivity.class).getIntent().getStringExtra("subjectId"));
	}

	/** Adds posts of u3 titled title1, title2..., older than the seed's (title1 the oldest). */
	private static void addOldPosts(String title, int count) {
		for (int i = 1; i <= count; i++) {
			JSONObject post = new JSONObject();
			post.put("createUserId", "u3");
			post.put("title", title + i);
			// Day 10 + i, so the posts get days 11 to 10 + count and title1 is the oldest; a count
			// above 21 would produce days that do not exist.
			post.put("createTime", "2026-10-" + (10 + i) + " 10:00:00");
			server.store().add("subjects", post);
		}
	}

	/** The posts that addOldPosts added go with the test. */
	@After
	public void dropOldPosts() {
		// Matches both prefixes addOldPosts is called with, 旧帖画室 and 旧帖, so each test's added
		// posts go.
		server.store().remove("subjects", s -> s.getString("title").startsWith("旧帖"));
	}

	@Test
	public void postShowsEmoticonsCourseLinksAndReplies() {
		TalkDetailActivity detail = detail("s1");
		TextView body = (TextView) ((ViewGroup) detail.findViewById(R.id.detail_content)).getChildAt(0);
		Spanned text = (Spanned) body.getText();
		// The seed body of s1 holds one emoticon, rendered as an ImageSpan, and one course
		// mention, rendered as a ClickableSpan.
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals("#少儿创意绘画#", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		assertEquals("乐乐妈\n乐乐 6岁\n", texts((View) detail.findViewById(R.id.detail_createUserName).getParent()));
		// Row 1 is the second-floor reply, which quotes the first one, hence both texts in one
		// row.
		assertTrue(texts(replyRow(detail, 1)).startsWith("七彩画室王老师\n机构\n板凳\n豆豆妈\n沙发\n我家4岁开始的，先从兴趣出发。\n4-8岁都适合，欢迎来试听。\n"));
		detail.findViewById(R.id.share).performClick();
		links[0].onClick(body);
		assertEquals(CourseDetailCordovaActivity.class.getName(), component(started()));
	}

	@Test
	public void writePostUploadsThePictureThenSavesThePost() throws Exception {
		TrainMainActivity main = tab(main(), 2);
		// Waits for the tags so that the editor is opened after the tab has loaded.
		waitFor("the tags", () -> ((GridView) main.findViewById(R.id.simple_tag)).getChildCount() == 4);
		// Pressed while logged out, this opens login first; the editor appears after loginHere.
		main.findViewById(R.id.top_left_view).performClick();
		loginHere();
		TalkTopicEditActivity edit = next(TalkTopicEditActivity.class);
		((EditText) edit.findViewById(R.id.topic_title)).setText("宝宝学游泳的经验");
		ViewGroup parts = (ViewGroup) edit.findViewById(R.id.content_layout);
		((EditText) parts.getChildAt(2).findViewById(R.id.talk_content)).setText("四岁开始学游泳很合适");
		GridView tags = (GridView) edit.findViewById(R.id.talk_tag);
		tags.performItemClick(tags.getChildAt(0), 0, 0);

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "swim.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes fixed bytes to a cache file, so the picker result names a file that exists
			// and can be uploaded.
			out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		}
		edit.findViewById(R.id.talk_topic_photo).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(ImageExploreMainActivity.class.getName(), component(pick));
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(picture.getPath());
		// The editor reads picked paths from the "selected" extra of the result for request code
		// 1002.
		shadowOf(edit).receiveResult(pick, 1002, new Intent().putStringArrayListExtra("selected", selected));

		edit.findViewById(R.id.top_rightbutton).performClick();
		waitForToast("发表成功");
		JSONObject post = server.store().findBy("subjects", "title", "宝宝学游泳的经验");
		assertEquals("[\"tag1\"]", post.getJSONArray("tags").toJSONString());
		assertEquals("四岁开始学游泳很合适", post.getJSONArray("parts").getJSONObject(0).getString("body"));
		// The picture is the second part of the post, and its body is the uploaded file's id, the
		// same id listed in picIdList.
		String pictureId = post.getJSONArray("parts").getJSONObject(1).getString("body");
		assertEquals(pictureId, post.getJSONArray("picIdList").getString(0));
		// A non-empty stored file shows the upload finished before the post was saved.
		assertTrue(server.store().file(pictureId).bytes.length > 0);
		// Removed by identity, so only this post goes.
		server.store().remove("subjects", s -> s == post);
	}

	@Test
	public void replyToAReplyReloadsTheReplies() {
		loginFirst();
		TalkDetailActivity detail = detail("s1");
		replyRow(detail, 0).findViewById(R.id.reply_btn_reply).performClick();
		TalkReply reply = next(TalkReply.class);
		((EditText) reply.findViewById(R.id.topic_content)).setText("谢谢分享，我们也试试");
		reply.findViewById(R.id.top_rightbutton).performClick();
		waitForToast("发表成功");
		// Hands the reply screen's result back to the detail page, which then reloads its replies.
		returnResult(detail, reply);
		assertEquals("3\n", texts(detail.findViewById(R.id.detail_replyCount)));
		assertTrue(texts(replyRow(detail, 2)).contains("地板\n豆豆妈\n沙发\n我家4岁开始的，先从兴趣出发。\n谢谢分享，我们也试试\n"));
		// The new third floor points to sr1, the reply in row 0 that was answered.
		assertEquals("sr1", server.store().findBy("replies", "floorNum", 3).getString("parentReplyId"));
	}

	@Test
	public void praiseAReplyAndTakeItBack() {
		loginFirst();
		TalkDetailActivity detail = detail("s3");
		TextView praise = (TextView) replyRow(detail, 0).findViewById(R.id.reply_btn_praise);
		praise.performClick();
		waitFor("the praise", () -> praise.getText().toString().equals("7"));
		praise.performClick();
		waitFor("the praise taken back", () -> praise.getText().toString().equals("6"));
		// Praise and take-back leave the stored count where it began, at 6.
		assertEquals(6, stored("replies", "sr3").getIntValue("praiseCount"));
	}

	@Test
	public void pickACourseToMentionInTheTitle() {
		TalkTopicEditActivity edit = Robolectric.buildActivity(TalkTopicEditActivity.class).setup().get();
		EditText title = (EditText) edit.findViewById(R.id.topic_title);
		// The title has focus, so the picked course is written into the title as a #name# mention.
		title.requestFocus();
		edit.findViewById(R.id.talk_topic_course).performClick();
		TalkSearchCourseActivity search = next(TalkSearchCourseActivity.class);
		ListView courses = list(search, R.id.course_listview);
		// Waits for the hot courses before typing, so the later count of 2 reflects the keyword
		// search.
		waitFor("hot courses", () -> courses.getAdapter().getCount() > 2);
		((EditText) search.findViewById(R.id.search_edt)).setText("绘画");
		waitFor("the courses of the keyword", () -> courses.getCount() == 2 && texts(courses).contains("少儿创意绘画"));
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		returnResult(edit, search);
		assertEquals("#少儿创意绘画#", title.getText().toString());
	}

	@Test
	public void authorPopupListsTheAuthorsPostsAndOpensTheOrg() {
		TalkDetailActivity detail = detail("s4");
		// The author of s4 is an organisation, so the popup's user row opens the org's page.
		detail.findViewById(R.id.detail_userHead).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		ListView posts = list(popup.getWindow().getDecorView(), R.id.talk_listview);
		waitFor("the author's posts", () -> titles(posts).contains("新春亲子绘画大赛报名开始啦"));
		assertTrue(titles(posts).contains("孩子学画画，几岁开始比较好？"));
		assertEquals("七彩画室王老师\n机构\n>\n", texts(popup.findViewById(R.id.ll_user)));
		popup.findViewById(R.id.ll_user).performClick();
		assertEquals(OrgDetailCordovaActivity.class.getName(), component(started()));
	}

	@Test
	public void oldTalkTabAndCoursePostsOpenWithTheirData() {
		Activity host = main();
		// TalkMain's view needs a window to lay out its rows, hence shown; this list is sorted by
		// last reply.
		ListView latest = shown(host, new TalkMain(host).getMainView());
		waitFor("posts by last reply", () -> titles(latest).contains("冬天上游泳课会不会感冒？"));
		assertTrue(titles(latest).indexOf("冬天上游泳课会不会感冒？") < titles(latest).indexOf("分享：七彩画室试听课体验"));
		// The constructor with a course id and name lists only posts about that course.
		ListView course = shown(host, new TalkMain(host, new Dialog(host), "c1", "少儿创意绘画").getMainView());
		waitFor("the course's posts", () -> titles(course).size() == 2);
		assertTrue(titles(course).contains("分享：七彩画室试听课体验"));
	}

	/** The old list shows a post's praises, and follows a praise on the post's page. */
	@Test
	public void oldTalkListShowsThePraisesOfAPost() {
		loginFirst();
		Activity host = host();
		ListView course = shown(host, new TalkMain(host, new Dialog(host), "c1", "少儿创意绘画").getMainView());
		// The list stays shown in its dialog while a separate detail page changes the praise, and
		// its row must follow: 9, then 10, then 9.
		waitFor("the course's posts", () -> "9".equals(praises(course, "分享：七彩画室试听课体验")));
		TextView praise = (TextView) detail("s2").findViewById(R.id.detail_btn_praise);
		praise.performClick();
		waitFor("the praise in the list", () -> "10".equals(praises(course, "分享：七彩画室试听课体验")));
		praise.performClick();
		waitFor("the praise taken back", () -> "9".equals(praises(course, "分享：七彩画室试听课体验")));
	}

	/** The praise label of the post's row in the old list. */
	private static String praises(ListView list, String title) {
		// Looks only at laid-out rows and returns null when the post is not among them, so waitFor
		// keeps polling.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i).findViewById(R.id.talk_title);
			if (row != null && row.getText().toString().equals(title))
				return ((TextView) list.getChildAt(i).findViewById(R.id.talk_praise)).getText().toString();
		}
		return null;
	}

	/** A post that names a course with "[" in its name shows in the course's posts, the name coloured. */
	@Test
	public void coursePostsShowACourseNameWithABracket() {
		// The course name contains "[" to check that the name is found literally in the title.
		JSONObject course = server.store().add("courses", new JSONObject().fluentPut("courseName", "绘画[初级"));
		JSONObject post = server.store().add("subjects", new JSONObject().fluentPut("createUserId", "u3").fluentPut("title", "#绘画[初级#几岁能学")
				.fluentPut("courseIds", Arrays.asList(course.getString("id"))).fluentPut("parts", Arrays.asList(new JSONObject().fluentPut("type", "txt").fluentPut("body", "想学绘画")))
				.fluentPut("createTime", "2026-10-01 10:00:00"));
		try {
			Activity host = host();
			ListView posts = shown(host, new TalkMain(host, new Dialog(host), course.getString("id"), "绘画[初级").getMainView());
			waitFor("the course's post", () -> texts(posts).contains("#绘画[初级#几岁能学"));
			Spanned title = (Spanned) ((TextView) posts.findViewById(R.id.talk_title)).getText();
			// The first colour span must end right after the closing #, so the whole mention,
			// bracket included, is coloured.
			assertEquals("#绘画[初级#", title.subSequence(0, title.getSpanEnd(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0])).toString());
		} finally {
			server.store().remove("courses", c -> c == course);
			server.store().remove("subjects", s -> s == post);
		}
	}

	/** The list of the view, shown in a dialog. */
	private static ListView shown(Activity host, View view) {
		Dialog dialog = new Dialog(host);
		dialog.setContentView(view);
		// The dialog gives the view a window, without which the list creates no rows to read.
		dialog.show();
		return list(view, R.id.talk_listview);
	}

	@Test
	public void titleRulesStopThePostBeforeTheServer() {
		TalkTopicEditActivity edit = Robolectric.buildActivity(TalkTopicEditActivity.class).setup().get();
		GridView tags = (GridView) edit.findViewById(R.id.talk_tag);
		// The editor's grid has five tags, one more than the talk tab shows.
		waitFor("the tags", () -> tags.getChildCount() == 5);
		EditText title = (EditText) edit.findViewById(R.id.topic_title);
		View publish = edit.findViewById(R.id.top_rightbutton);
		// Each check below must stop the post with a toast before any request; the unchanged count
		// at the end proves nothing was stored.
		int posts = server.store().list("subjects").size();
		publish.performClick();
		assertEquals("标题还空着哎~补上吧!", toast());
		// Three characters, one short of the minimum of four that 学游泳吗 meets.
		title.setText("学游泳");
		publish.performClick();
		assertEquals("你的标题过短，应大于等于4个字", toast());
		title.setText("学游泳吗");
		publish.performClick();
		assertEquals("请选择标签", toast());
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		((EditText) ((ViewGroup) edit.findViewById(R.id.content_layout)).getChildAt(2).findViewById(R.id.talk_content)).setText("短");
		publish.performClick();
		assertEquals("内容过短,请大于等于4个字!", toast());
		assertEquals(posts, server.store().list("subjects").size());
	}

	@Test
	public void draftIsKeptWhenTheEditorCloses() {
		ActivityController<TalkTopicEditActivity> first = Robolectric.buildActivity(TalkTopicEditActivity.class).setup();
		((EditText) first.get().findViewById(R.id.topic_title)).setText("还没写完的帖子");
		((EditText) ((ViewGroup) first.get().findViewById(R.id.content_layout)).getChildAt(2).findViewById(R.id.talk_content)).setText("草稿里的正文");
		first.get().findViewById(R.id.top_leftbutton).performClick();
		// The draft is saved while the editor closes, confirmed by the 已保存 toast after destroy.
		first.pause().stop().destroy();
		assertEquals("已保存", toast());
		TalkTopicEditActivity second = Robolectric.buildActivity(TalkTopicEditActivity.class).setup().get();
		assertEquals("还没写完的帖子", ((EditText) second.findViewById(R.id.topic_title)).getText().toString());
		ViewGroup parts = (ViewGroup) second.findViewById(R.id.content_layout);
		// A restored draft is read from the last part of content_layout, not from index 2 as in a
		// fresh editor.
		assertEquals("草稿里的正文", ((EditText) parts.getChildAt(parts.getChildCount() - 1).findViewById(R.id.talk_content)).getText().toString());
	}

	@Test
	public void praiseStateIsKeptAndBroadcast() {
		loginFirst();
		TalkDetailActivity detail = detail("s5");
		TextView praise = (TextView) detail.findViewById(R.id.detail_btn_praise);
		praise.performClick();
		// s5 starts at 2 praises.
		waitFor("the praise", () -> praise.getText().toString().equals("3"));
		Intent change = lastBroadcast("SUBJECT_PRAISE_CHANGE");
		assertTrue(change.getBooleanExtra("isPraise", false));
		assertEquals("3", change.getStringExtra("praiseCount"));
		// The praise state is kept locally under the key user id plus post id, here u1s5.
		assertTrue(ConstantUtil.getString("praise_map").contains("\"u1s5\":true"));

		// A fresh detail page reads that kept state, so its click takes the praise back instead of
		// adding another.
		TextView again = (TextView) detail("s5").findViewById(R.id.detail_btn_praise);
		again.performClick();
		waitFor("the praise taken back", () -> again.getText().toString().equals("2"));
		assertFalse(lastBroadcast("SUBJECT_PRAISE_CHANGE").getBooleanExtra("isPraise", true));
		assertEquals(2, stored("subjects", "s5").getIntValue("praiseCount"));
	}

	private static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Walks backwards so the most recent broadcast with that action is returned, or null when
		// there is none.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction()))
				return sent.get(i);
		}
		return null;
	}

	@Test
	public void collectAfterLoginThenUncollect() {
		TalkDetailActivity detail = detail("s1");
		// Pressed while logged out it opens login, and the collect completes after login without a
		// second click.
		detail.findViewById(R.id.collect).performClick();
		loginHere();
		waitForToast("收藏成功~");
		assertEquals(1, server.store().filter("collects", c -> "s1".equals(c.getString("targetId"))).size());
		detail.findViewById(R.id.collect).performClick();
		waitForToast("已取消收藏~");
		assertTrue(server.store().filter("collects", c -> "s1".equals(c.getString("targetId"))).isEmpty());
	}

	@Test
	public void reportAfterLoginOnlyOnce() {
		TalkDetailActivity detail = detail("s4");
		detail.findViewById(R.id.report).performClick();
		settle();
		// Reporting while logged out must not reach the server before login.
		assertEquals(0, stored("subjects", "s4").getIntValue("complaintCount"));
		loginHere();
		waitForToast("举报成功");
		detail.findViewById(R.id.report).performClick();
		// The second report is refused, and the count stays at 1.
		assertEquals("已经举报过了", toast());
		assertEquals(1, stored("subjects", "s4").getIntValue("complaintCount"));
	}

	@Test
	public void aboutMeNeedsLogin() {
		TrainMainActivity main = tab(main(), 2);
		ListView posts = list(main, R.id.talk_listview);
		waitFor("recommended posts", () -> posts.getAdapter().getCount() > 0);
		main.findViewById(R.id.aboutme_talk).performClick();
		assertEquals("请先登录", toast());
		// Logged out, the list is emptied down to its header.
		assertEquals(0, posts.getAdapter().getCount() - posts.getHeaderViewsCount());
		loginHere();
		waitFor("my posts", () -> titles(posts).contains("分享：七彩画室试听课体验"));
		// Only posts by u1 are listed, so the organisation's post is absent.
		assertFalse(titles(posts).contains("新春亲子绘画大赛报名开始啦"));
	}

	@Test
	public void newestPagesByTen() {
		addOldPosts("旧帖", 8);
		TrainMainActivity main = tab(main(), 2);
		ListView posts = list(main, R.id.talk_listview);
		waitFor("the recommended posts", () -> posts.getAdapter().getCount() > posts.getHeaderViewsCount());
		main.findViewById(R.id.new_talk).performClick();
		waitFor("page 1", () -> posts.getAdapter().getCount() - posts.getHeaderViewsCount() == 10);
		pullUp(main.findViewById(R.id.talk_listview));
		// The eight added posts on top of the seed's newest posts make 13 rows over two pages of
		// ten.
		waitFor("page 2", () -> posts.getAdapter().getCount() - posts.getHeaderViewsCount() == 13);
		// The oldest added post, 旧帖1, is expected at adapter position 13.
		assertEquals("旧帖1", ((ForumSubjectVO) posts.getItemAtPosition(13)).getTitle());
	}

	@Test
	public void missingPostOffersReload() {
		// s404 is not in the store, so loading fails and the page offers its no-data view with
		// reload.
		Intent intent = new Intent().putExtra("subjectId", "s404");
		TalkDetailActivity detail = Robolectric.buildActivity(TalkDetailActivity.class, intent).setup().get();
		waitForToast("加载失败");
		assertTrue(detail.findViewById(R.id.nodata_lly).isShown());
	}
}
