package com.syrotro.train.androidapp;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Config;

/**
 * Helpers of the tests of the personal area: the rows of its lists and the seed's unread messages.
 * The screen is tall, so that the lists show all their rows.
 */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class LoggedInTest extends AppTest {

	/** Waits for the list to show the text in its rows. */
	protected static void waitForRow(ListView list, String text) {
		waitFor(text, () -> texts(list).contains(text));
	}

	/** Taps the row of the list (position 0 is the pull-down header). */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/** The shown row of the list whose texts contain the text. */
	protected static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the row that shows the text. */
	protected static void tapRow(ListView list, String text) {
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	protected static void longPressRow(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list,
				list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/**
	 * The unread messages of u1 as seeded (other tests read them): a chat line from o2, a talk
	 * reply and the three system notices.
	 */
	protected static void unreadAsSeeded() {
		server.store().find("chats", "ch2").put("read", false);
		server.store().find("messages", "m1").put("read", false);
		server.store().remove("sysMsgReads", r -> "u1".equals(r.getString("accountId")));
	}

	protected static JSONObject record(Object... fields) {
		JSONObject item = new JSONObject(true);
		for (int i = 0; i < fields.length; i += 2)
			item.put((String) fields[i], fields[i + 1]);
		return item;
	}
}
