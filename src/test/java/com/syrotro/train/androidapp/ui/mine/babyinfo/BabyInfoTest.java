/*
 * Covers adding, editing and deleting babies, both from the home card and from the Mine tab's baby
 * screen, and checks how the babies reach the test server. Robolectric only records started
 * services, so runSyncService takes the intent that the main screen recorded and creates
 * BabyUpdataService by hand; serverBabies then reads the stored account to see the result of the
 * sync. fill enters a baby the way a user does, and babyScreen opens the baby list and waits for
 * it to load. The list ends with an add row after the babies, so its count is one more than the
 * number of babies.
 */
package com.syrotro.train.androidapp.ui.mine.babyinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.syrotro.train.androidapp.AccountAppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.ui.TrainMainActivity;
import com.syrotro.train.androidapp.ui.babyinfo.BabyUpdataService;
import com.syrotro.train.androidapp.utils.DataBabyUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BabyInfoTest extends AccountAppTest {

	/**
	 * The baby-info service that the main screen started, as the system runs it: the intent that
	 * TrainMainActivity recorded resolves to it through the manifest.
	 */
	private static void runSyncService() {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService removes and returns the oldest recorded intent, so it is taken
		// once, right after main() has started the activity.
		Intent intent = shadowOf(app).getNextStartedService();
		// Resolving through the package manager checks that the intent reaches the service
		// declared in the manifest, not only a class name.
		assertEquals(BabyUpdataService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		// create() runs only onCreate; onStartCommand is not called.
		Robolectric.buildService(BabyUpdataService.class, intent).create();
	}

	/** Fills the baby dialog as the user does: name, birthday from the date picker, sex. */
	private static void fill(Dialog baby, String name, int sex) {
		type(baby.findViewById(R.id.baby_name), name);
		// Focusing the birthday field opens a DatePickerDialog, which then becomes the latest
		// dialog.
		baby.findViewById(R.id.baby_downdropday).requestFocus();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so year 2021 with month 4 is May, and the field shows
		// 2021-5 with no zero padding.
		picker.updateDate(2021, 4, 1);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2021-5", text(baby.getWindow().getDecorView(), R.id.baby_downdropday));
		baby.findViewById(sex).performClick();
	}

	private static JSONArray serverBabies(String phone) {
		// The stored account keeps its babies under trainParentsUser.babyInfoList.
		return stored(phone).getJSONObject("trainParentsUser").getJSONArray("babyInfoList");
	}

	private static BabyInfoActivity babyScreen(TrainMainActivity main) {
		tab(main, 3);
		click(main, R.id.ll_baby_info);
		BabyInfoActivity screen = next(BabyInfoActivity.class);
		// A count above 1 means at least one baby besides the add row, so this helper only suits
		// accounts that already have babies.
		waitFor("the baby list", () -> ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount() > 1);
		return screen;
	}

	/** A parent without babies adds one from the home card; the card then shows it. */
	@Test
	public void babyAddedFromTheHomeCard() {
		parent("13600000121");
		login("13600000121");
		TrainMainActivity main = main();
		runSyncService();
		// With no babies, the home card's button offers to complete the baby information.
		assertEquals("马上完善", text(main.getWindow().getDecorView(), R.id.more_btn));
		click(main, R.id.more_btn);
		Dialog baby = ShadowDialog.getLatestDialog();
		fill(baby, "小宝", R.id.rb_male);
		baby.findViewById(R.id.commit).performClick();
		assertEquals("保存成功", toast());
		// The save toast appears first and the server copy arrives later, so the test waits on its
		// size.
		waitFor("the sync", () -> serverBabies("13600000121").size() == 1);
		assertEquals("小宝", serverBabies("13600000121").getJSONObject(0).getString("nickName"));
		// Sex 1 goes with rb_male; the baby added with rb_female in the next test is stored with
		// 0.
		assertEquals(1, serverBabies("13600000121").getJSONObject(0).getIntValue("sex"));
		waitFor("the baby's card", () -> texts(main.getWindow().getDecorView()).contains("小宝"));
	}

	/** Mine's "宝贝信息": edit a baby, add one with an uploaded picture. */
	@Test
	public void babiesAreEditedAndAdded() throws Exception {
		parent("13600000122", "大宝", "2018-03", "二宝", "2022-06");
		login("13600000122");
		BabyInfoActivity screen = babyScreen(main());
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Position 0 is the first baby and opens the edit dialog already filled; with two babies,
		// position 2 is the add row.
		list.performItemClick(null, 0, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("大宝", text(edit.getWindow().getDecorView(), R.id.baby_name));
		assertTrue(texts(edit.getWindow().getDecorView()).contains("修改"));
		type(edit.findViewById(R.id.baby_name), "大宝贝");
		// The edit dialog saves from its top-right button, while the add dialog saves from commit.
		edit.findViewById(R.id.top_rightbutton).performClick();
		assertEquals("保存成功", toast());
		list.performItemClick(null, 2, 2);
		Dialog add = ShadowDialog.getLatestDialog();
		fill(add, "三宝", R.id.rb_female);
		pickPhoto(add.findViewById(R.id.head_pic), screen);
		add.findViewById(R.id.commit).performClick();
		// Four rows means three babies plus the add row.
		waitFor("the new baby", () -> list.getAdapter().getCount() == 4);
		List<BabyInfoVO> babies = DataBabyUtil.getLocalBabyInfoList();
		assertEquals("大宝贝", babies.get(0).getNickName());
		assertEquals("三宝", babies.get(2).getNickName());
		assertEquals(0, babies.get(2).getSex());
		// The uploaded picture's id must resolve to a file stored on the server.
		assertNotNull(server.store().file(babies.get(2).getHeadPicId()));
		assertTrue(texts(screen.getWindow().getDecorView()).contains("三宝"));
	}

	/** Name, birthday and sex are asked for in turn; deleting asks first; the add row stays. */
	@Test
	public void babyFormAndDeleteRules() {
		parent("13600000124", "大宝", "2018-03");
		login("13600000124");
		BabyInfoActivity screen = babyScreen(main());
		ListView list = (ListView) screen.findViewById(R.id.listview);
		list.performItemClick(null, 1, 1);
		Dialog add = ShadowDialog.getLatestDialog();
		// Empty fields are asked for in order, one commit each, and the dialog stays open through
		// every refusal.
		add.findViewById(R.id.commit).performClick();
		assertEquals("宝贝的昵称是？", toast());
		type(add.findViewById(R.id.baby_name), "二宝");
		add.findViewById(R.id.commit).performClick();
		assertEquals("宝贝的生日是？", toast());
		// Typing the birthday straight into the field also passes the check, without going through
		// the picker.
		type(add.findViewById(R.id.baby_downdropday), "2022-6");
		add.findViewById(R.id.commit).performClick();
		assertEquals("宝贝的性别是？", toast());
		assertTrue(add.isShowing());
		// A long press on the add row, position 1 here, opens nothing, so the latest dialog is
		// still the add dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertSame(add, ShadowDialog.getLatestDialog());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要删除这条宝贝记录？", shadowOf(ask).getMessage().toString());
		// Declining the confirmation leaves the single baby in local storage.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, DataBabyUtil.getLocalBabyInfoList().size());
	}

	/** Deleting babies reaches the server through the main screen's service. */
	@Test
	public void babyListIsSyncedToTheServer() {
		parent("13600000123", "大宝", "2018-03", "二宝", "2022-06");
		login("13600000123");
		TrainMainActivity main = main();
		runSyncService();
		BabyInfoActivity screen = babyScreen(main);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The deletion is made locally, and the service started by the main screen carries it to
		// the server, which is polled until one baby is left.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor("the sync", () -> serverBabies("13600000123").size() == 1);
		assertEquals("二宝", serverBabies("13600000123").getJSONObject(0).getString("nickName"));
		waitFor("the list", () -> list.getAdapter().getCount() == 2);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor("the sync", () -> serverBabies("13600000123").isEmpty());
		// Once the last baby is deleted, the account's masterBabyId is also cleared.
		assertEquals("", stored("13600000123").getJSONObject("trainParentsUser").getString("masterBabyId"));
		tab(main, 0);
		// Back on the home tab, the card offers again to complete the baby information.
		waitFor("the home card", () -> texts(main.getWindow().getDecorView()).contains("马上完善"));
	}
}
