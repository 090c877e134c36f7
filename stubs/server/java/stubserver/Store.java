package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data, in memory: the collections of seed.json by name (lists as JSONArrays, single
 * records such as "version" as JSONObjects), and the uploaded files. The "collects" {accountId,
 * type, targetId} keep what each account collected, of every type. The objects handed out are
 * the live ones; the server runs its handlers under this store's lock, and these methods take it
 * too, so tests may change the data while the app calls.
 */
public class Store {

	private static final Pattern TRAILING_NUMBER = Pattern.compile("^(.*?)(\\d+)$");

	private final JSONObject data;
	private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

	Store(JSONObject data) {
		this.data = data;
	}

	/** The data of the resource /seed.json. */
	static Store fromSeed() {
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			if (in == null)
				throw new IllegalStateException("/seed.json is not on the class path");
			return new Store(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The named list; an empty one is made when the seed has none. */
	public synchronized JSONArray list(String name) {
		JSONArray list = data.getJSONArray(name);
		if (list == null)
			data.put(name, list = new JSONArray());
		return list;
	}

	/** The named single record, e.g. "version". */
	public synchronized JSONObject object(String name) {
		JSONObject object = data.getJSONObject(name);
		if (object == null)
			data.put(name, object = new JSONObject(true));
		return object;
	}

	/** The item of the list whose "id" is id, or null. */
	public synchronized JSONObject find(String list, String id) {
		return findBy(list, "id", id);
	}

	/** The first item of the list whose field equals value (compared as text), or null. */
	public synchronized JSONObject findBy(String list, String field, Object value) {
		return value == null ? null : first(list, item -> Objects.equals(item.getString(field), String.valueOf(value)));
	}

	/** The first item of the list that matches, or null. */
	public synchronized JSONObject first(String list, Predicate<JSONObject> test) {
		for (int i = 0; i < list(list).size(); i++) {
			JSONObject item = list(list).getJSONObject(i);
			if (test.test(item))
				return item;
		}
		return null;
	}

	/** The items of the list that match, in the list's order. */
	public synchronized List<JSONObject> filter(String list, Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < list(list).size(); i++) {
			JSONObject item = list(list).getJSONObject(i);
			if (test.test(item))
				found.add(item);
		}
		return found;
	}

	/** Adds the item to the list, giving it the next "id" when it has none; returns it. */
	public synchronized JSONObject add(String list, JSONObject item) {
		if (item.getString("id") == null || item.getString("id").isEmpty())
			item.put("id", nextId(list));
		list(list).add(item);
		return item;
	}

	/** Removes the items that match; returns how many went. */
	public synchronized int remove(String list, Predicate<JSONObject> test) {
		int removed = 0;
		for (Iterator<Object> it = list(list).iterator(); it.hasNext();) {
			if (test.test((JSONObject) it.next())) {
				it.remove();
				removed++;
			}
		}
		return removed;
	}

	/**
	 * The next id of the list, numbered on from its ids: "s5" gives "s6"; an empty list gives
	 * "<list>-1".
	 */
	public synchronized String nextId(String list) {
		String prefix = null;
		long max = 0;
		for (int i = 0; i < list(list).size(); i++) {
			String id = list(list).getJSONObject(i).getString("id");
			Matcher m = id == null ? null : TRAILING_NUMBER.matcher(id);
			if (m != null && m.matches()) {
				if (prefix == null)
					prefix = m.group(1);
				if (prefix.equals(m.group(1)))
					max = Math.max(max, Long.parseLong(m.group(2)));
			}
		}
		return (prefix == null ? list + "-" : prefix) + (max + 1);
	}

	/**
	 * Whether the account collected the item of the type ("course", "org", "activity", "topic" or
	 * "subject").
	 */
	public synchronized boolean collected(String accountId, String type, String targetId) {
		return first("collects", c -> isCollect(c, accountId, type) && Objects.equals(targetId, c.getString("targetId"))) != null;
	}

	/** The account collects the item of the type, once. */
	public synchronized void collect(String accountId, String type, String targetId) {
		if (!collected(accountId, type, targetId))
			add("collects", new JSONObject(true).fluentPut("accountId", accountId).fluentPut("type", type).fluentPut("targetId", targetId));
	}

	/** The ids of the items of the type that the account collected, the last collected first. */
	public synchronized List<String> collectedIds(String accountId, String type) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject collect : filter("collects", c -> isCollect(c, accountId, type)))
			ids.add(0, collect.getString("targetId"));
		return ids;
	}

	/** The account's collects of the type whose item is among ids go; returns how many went. */
	public synchronized int uncollect(String accountId, String type, List<String> ids) {
		return remove("collects", c -> isCollect(c, accountId, type) && ids.contains(c.getString("targetId")));
	}

	private static boolean isCollect(JSONObject collect, String accountId, String type) {
		return Objects.equals(accountId, collect.getString("accountId")) && type.equals(collect.getString("type"));
	}

	/** Keeps an uploaded file; returns its id, which downloadPic.json and the others serve. */
	public synchronized String putFile(String name, String contentType, byte[] bytes) {
		String id = "f" + (files.size() + 1);
		files.put(id, new StoredFile(id, name, contentType, bytes));
		return id;
	}

	/** The uploaded file, or null. */
	public synchronized StoredFile file(String id) {
		return files.get(id);
	}

	/** A deep copy, to answer with derived fields added without touching the data. */
	public static JSONObject copy(JSONObject item) {
		return JSON.parseObject(JSON.toJSONString(item, SerializerFeature.DisableCircularReferenceDetect), Feature.OrderedField);
	}

	public static final class StoredFile {
		public final String id;
		public final String name;
		public final String contentType;
		public final byte[] bytes;

		StoredFile(String id, String name, String contentType, byte[] bytes) {
			this.id = id;
			this.name = name;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}
}
