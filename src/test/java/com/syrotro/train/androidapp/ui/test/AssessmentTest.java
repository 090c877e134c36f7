/*
 * Walks the interest assessment under Robolectric against the stub server, whose store holds
 * questions, assessment records and courses. Each test reaches a screen through a click or a
 * static openThisActivity call. It takes the started activity with next, then polls with waitFor
 * until the window text shows what loads asynchronously. Some tests set BabyAgeUtil's static
 * fields by hand, because the baby list and interest-area screens set them in a full run. A test
 * that removes store data puts it back in a finally block, so later tests see the full seed.
 */
package com.syrotro.train.androidapp.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.model.test.Question;
import com.syrotro.train.androidapp.ui.babyinfo.SearchSelectBabyActivity;
import com.syrotro.train.androidapp.ui.test.util.BabyAgeUtil;
import com.syrotro.train.androidapp.ui.test.util.network.TrainNetWorkUtils;
import com.syrotro.train.androidapp.utils.DataBabyUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The interest assessment (兴趣探索): baby, interest area, questionnaire, result and courses. */
public class AssessmentTest extends AppTest {

	/**
	 * courseTypeId values as they appear in the store's questions and in the testTypeId of
	 * assessment records.
	 */
	private static final String PAINTING = "f836b9ecM8e3fM4adcM846fMfd1fc1f0f7de";
	private static final String MUSIC = "649216eaMd409M4d8aMac79Mfbfaea5eaa4d";
	private static final String SPORT = "0fdf4dadMc410M4bf3Ma040M17b86eddaecb";

	@Test
	public void findingsTabChoosesABabyAndOpensTheInterestAreas() {
		// Tab 1 of the main screen holds the start button that leads to choosing a baby.
		tab(main(), 1).findViewById(R.id.findings_startsearch).performClick();
		SearchSelectBabyActivity select = next(SearchSelectBabyActivity.class);

		// no baby yet: the screen offers to create one inline
		waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Accepting the offer opens the add-baby dialog, which addBaby fills in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Born six years before the current year, so the flow leaves BabyAgeUtil.babyAge at "6",
		// as asserted at the end.
		addBaby("小明", Calendar.getInstance().get(Calendar.YEAR) - 6);
		waitFor("the baby listed", () -> texts(select.getWindow().getDecorView()).contains("小明"));

		select.findViewById(R.id.commit).performClick();
		TrainTestStartActivity start = next(TrainTestStartActivity.class);
		// The start page gets the store's count of assessment records as its KEY extra, as a
		// string.
		assertEquals(String.valueOf(server.store().list("assessRecords").size()), start.getIntent().getStringExtra("KEY"));
		TrainCourseTypeActivity types = next(TrainCourseTypeActivity.class);
		GridView grid = (GridView) types.findViewById(R.id.test_type_gv);
		waitFor("the grid", () -> grid.getChildCount() > 0);
		// The adapter holds 8 interest areas, while the grid may create views only for the visible
		// ones.
		assertEquals(8, grid.getAdapter().getCount());
		String shown = texts(types.getWindow().getDecorView());
		assertTrue(shown, shown.contains("兴趣类型") && shown.contains("绘画") && shown.contains("音乐"));
		// The flow leaves the age in a static field, where later screens read it.
		assertEquals("6", BabyAgeUtil.babyAge);
	}

	@Test
	public void anInterestAreaOpensItsQuestionnaire() {
		GridView grid = interestAreas(host());
		// Item 0 is the area whose questionnaire starts with the paper-and-pen question.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		TrainTestPageNoFragmentActivity page = next(TrainTestPageNoFragmentActivity.class);
		String shown = texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("孩子拿到纸和笔时会怎样？") && shown.contains("马上画个不停") && shown.contains("不感兴趣"));
		// That area has two questions, and picking it sets the static course code the result
		// screen uses.
		assertEquals(2, page.getQuestions().size());
		assertEquals("tj_huihua", BabyAgeUtil.tjCourseCode);
	}

	@Test
	public void anAreaWithoutQuestionsSaysSo() {
		// Keep a copy of the sport questions so the finally block can put them back for later
		// tests.
		List<JSONObject> sport = server.store().filter("questions", q -> SPORT.equals(q.getString("courseTypeId")));
		server.store().remove("questions", q -> SPORT.equals(q.getString("courseTypeId")));
		try {
			GridView grid = interestAreas(host());
			// Position 5 is the area whose questions were just removed; the view is null because
			// only the position matters here.
			grid.performItemClick(null, 5, 5);
			waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "暂无课程".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			// Only the message shows; no questionnaire is started.
			assertEquals(null, started());
		} finally {
			// Put the removed questions back so later tests find the sport area as seeded.
			server.store().list("questions").addAll(sport);
		}
	}

	@Test
	public void answersArePagedAndTheTotalSubmitted() {
		View page = questionnaire(PAINTING);
		// The painting questionnaire shows its picture area.
		assertTrue(page.findViewById(R.id.test_page_iv_rl).isShown());
		// Answering moves straight on to the next question, with no separate next button.
		answer(page, R.id.test_page_rb_result1);
		assertTrue(texts(page).contains("孩子喜欢给图画涂颜色吗？"));
		// Answering the last question submits and opens the result: result1 then result2 gives 90
		// in all.
		answer(page, R.id.test_page_rb_result2);

		TrainTestResultActivity result = next(TrainTestResultActivity.class);
		waitFor("the score", () -> texts(result.getWindow().getDecorView()).contains("90"));
		assertTrue(texts(result.getWindow().getDecorView()).contains("很强的热情"));
		JSONArray records = server.store().list("assessRecords");
		// The record just submitted is the last one in the list.
		assertEquals(90, records.getJSONObject(records.size() - 1).getIntValue("score"));
		assertEquals(PAINTING, records.getJSONObject(records.size() - 1).getString("testTypeId"));
	}

	@Test
	public void aReansweredQuestionCountsOnceAndSeventyAsksToPlayAgain() {
		View page = questionnaire(PAINTING);
		answer(page, R.id.test_page_rb_result1);
		// leftbutton goes back one question.
		page.findViewById(R.id.leftbutton).performClick();
		assertTrue(texts(page).contains("孩子拿到纸和笔时会怎样？"));
		// This replaces the first answer. The total is 70 = result3 + result2, so result3 scores
		// 20 less than result1, and the replaced answer is not added again.
		answer(page, R.id.test_page_rb_result3);
		answer(page, R.id.test_page_rb_result2);

		TrainTestResultActivity result = next(TrainTestResultActivity.class);
		waitFor("the score", () -> texts(result.getWindow().getDecorView()).contains("70"));
		String shown = texts(result.getWindow().getDecorView());
		// At 70 the result offers to play again rather than to test again. At 90 the other tests
		// see "重新测试".
		assertTrue(shown, shown.contains("再玩一次") && !shown.contains("重新测试"));
		JSONArray records = server.store().list("assessRecords");
		assertEquals(70, records.getJSONObject(records.size() - 1).getIntValue("score"));
	}

	@Test
	public void backOnTheSecondQuestionShowsTheFirst() {
		View page = questionnaire(PAINTING);
		answer(page, R.id.test_page_rb_result1);
		// A down and an up event, as a real key press sends; idle then runs what the press posted.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(page).contains("孩子拿到纸和笔时会怎样？"));
		// Back on the second question stays in the activity instead of finishing it.
		assertFalse(((Activity) page.findViewById(R.id.test_page_rb_result1).getContext()).isFinishing());
	}

	@Test
	public void theQuestionsAudioIsFetchedAndPlayed() throws Exception {
		// a phone with room in its storage: the picture queue writes only then
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Removing any earlier copy means the file read below can only come from this run's
		// download.
		File cached = TrainNetWorkUtils.getAttrFile("voice-q3.mp3");
		cached.delete();
		View page = questionnaire(MUSIC);
		ViewGroup player = (ViewGroup) page.findViewById(R.id.test_page_music_rl);
		// Wait until the player has views and the queue reports no downloads in progress (null).
		waitFor("the player", () -> player.getChildCount() > 0
				&& TrainApplication.getInstance().getWorkQueueStorage().getDoingDownloadFileUrls() == null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(player), player.isShown() && texts(player).contains("暂停"));
		// the tone that the server made for the id, as decoded bytes
		assertEquals("RIFF", new String(Arrays.copyOf(Files.readAllBytes(cached.toPath()), 4), StandardCharsets.US_ASCII));
	}

	@Test
	public void theResultRecommendsCoursesOfTheAreaForTheBabysAge() {
		// as the baby list and the interest areas set them
		BabyAgeUtil.babyAge = "6";
		BabyAgeUtil.tjCourseCode = "tj_huihua";
		// Score 90, the result text and the area type, as the questionnaire passes them.
		TrainTestResultActivity.openThisActivity(host(), 90, "很有兴趣", PAINTING);
		TrainTestResultActivity result = next(TrainTestResultActivity.class);
		waitFor("the score", () -> texts(result.getWindow().getDecorView()).contains("90"));
		String shown = texts(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("很有兴趣") && shown.contains("查看课程") && shown.contains("重新测试"));

		// At this score the button opens the recommended courses; at 60 it goes back to choosing a
		// baby.
		result.findViewById(R.id.test_result_look_class).performClick();
		RecommendCourseListActivity courses = next(RecommendCourseListActivity.class);
		waitFor("the courses", () -> texts(courses.getWindow().getDecorView()).contains("少儿创意绘画"));
		// Only courses of the painting area for the baby's age are listed; a course of another
		// area is left out.
		assertFalse(texts(courses.getWindow().getDecorView()).contains("趣味手工折纸"));
	}

	@Test
	public void playAgainGoesBackToChoosingABaby() {
		// The selection screen is built first, so the test can check that play again finishes all
		// three screens in the stack.
		SearchSelectBabyActivity select = Robolectric.buildActivity(SearchSelectBabyActivity.class).setup().get();
		TrainCourseTypeActivity.openThisActivity(select, TrainCourseType.getData_returnLocalData());
		TrainCourseTypeActivity types = next(TrainCourseTypeActivity.class);
		TrainTestResultActivity.openThisActivity(types, 60, "", PAINTING);
		TrainTestResultActivity result = next(TrainTestResultActivity.class);
		waitFor("the result", () -> texts(result.getWindow().getDecorView()).contains("再玩一次"));

		// The same button, labelled "再玩一次" at 60, finishes the result, types and selection screens
		// and opens a new selection.
		result.findViewById(R.id.test_result_look_class).performClick();
		assertTrue(result.isFinishing() && types.isFinishing() && select.isFinishing());
		next(SearchSelectBabyActivity.class);
	}

	@Test
	public void babiesAreAddedAndDeletedInline() {
		BabyInfoVO first = new BabyInfoVO();
		first.setId("x1");
		first.setNickName("豆豆");
		first.setBirthday("2020-06");
		// One unlogged baby is seeded; the list shows its row plus an add row, hence 2 children.
		DataBabyUtil.setUnLoginBabyInfoList(new ArrayList<BabyInfoVO>(Arrays.asList(first)));
		SearchSelectBabyActivity select = Robolectric.buildActivity(SearchSelectBabyActivity.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_SelectBaby);
		waitFor("the list", () -> list.getChildCount() == 2);

		// the last row adds a baby
		list.getChildAt(1).findViewById(R.id.civ_item_Babyheadview).performClick();
		addBaby("果果", 2022);
		waitFor("two babies", () -> texts(list).contains("豆豆") && texts(list).contains("果果"));

		// A long press on the first row asks to delete that baby, and the positive button
		// confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("one baby", () -> !texts(list).contains("豆豆") && texts(list).contains("果果"));
		// Only the added baby is left in the local list.
		assertEquals(1, DataBabyUtil.getLocalBabyInfoList().size());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The delete ends with a NOTIFY_SERVICE broadcast, the last one sent.
		assertEquals("NOTIFY_SERVICE", sent.get(sent.size() - 1).getAction());
	}

	/** The interest areas as the start page opens them. */
	private static GridView interestAreas(Activity from) {
		TrainCourseTypeActivity.openThisActivity(from, TrainCourseType.getData_returnLocalData());
		TrainCourseTypeActivity types = next(TrainCourseTypeActivity.class);
		GridView grid = (GridView) types.findViewById(R.id.test_type_gv);
		// Waiting for children lets callers click with getChildAt.
		waitFor("the grid", () -> grid.getChildCount() > 0);
		return grid;
	}

	/** The questionnaire of the type, opened with the questions that getQuestionList answers. */
	private static View questionnaire(String typeId) {
		// The JSON round trip turns the store's JSONObjects into Question objects, filtered to the
		// one type.
		List<Question> questions = JSON.parseArray(JSON.toJSONString(server.store().filter("questions",
				q -> typeId.equals(q.getString("courseTypeId")))), Question.class);
		TrainTestPageNoFragmentActivity.openThisActivity(host(), questions, null);
		return next(TrainTestPageNoFragmentActivity.class).getWindow().getDecorView();
	}

	private static void answer(View page, int button) {
		page.findViewById(button).performClick();
		// idle runs what the click posted, such as the move to the next page or the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills and saves the baby dialog that is showing. */
	private static void addBaby(String name, int birthYear) {
		// idle first so that the dialog opened by the last click is the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.baby_name)).setText(name);
		((EditText) add.findViewById(R.id.baby_downdropday)).setText(birthYear + "-3");
		((RadioButton) add.findViewById(R.id.rb_male)).performClick();
		add.findViewById(R.id.commit).performClick();
		// A successful save ends with this toast.
		assertEquals("保存成功", toast());
	}
}
