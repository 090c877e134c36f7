package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.forum.subjectService (ForumSubjectBC): the talk "subjects", their "replies" and
 * the "forumTags". A subject keeps its author (createUserId), tag ids and course ids; its reply
 * count and last reply time come from its replies.
 */
final class ForumApi {

	private static final String PATH = "com.syrotro.forum.subjectService/";

	private final Store store;

	ForumApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "listSortedTags.json", this::listSortedTags);
		server.on(PATH + "getSubjectList.json", this::getSubjectList);
		server.on(PATH + "getMySubjectList.json", this::getMySubjectList);
		server.on(PATH + "getMyCollectSubjectList.json", this::getMyCollectSubjectList);
		server.on(PATH + "deleteMyCollectSubject.json", this::deleteMyCollectSubject);
	}

	/** F10: the subjects that accountId collected, last collected first, paged. */
	private Response getMyCollectSubjectList(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return StubServer.fail("请先登录");
		List<JSONObject> subjects = new ArrayList<JSONObject>();
		for (JSONObject collect : store.filter("collects",
				c -> "subject".equals(c.getString("type")) && accountId.equals(c.getString("accountId")))) {
			JSONObject subject = store.find("subjects", collect.getString("targetId"));
			if (subject != null)
				subjects.add(0, subject);
		}
		return answer(subjects, req);
	}

	/** F11: accountId and subjectIds[]; the account's collects of those subjects go. */
	private Response deleteMyCollectSubject(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("subjectIds[]");
		if (accountId == null || ids.isEmpty())
			return StubServer.fail("请选择要取消收藏的帖子");
		store.remove("collects", c -> "subject".equals(c.getString("type")) && accountId.equals(c.getString("accountId"))
				&& ids.contains(c.getString("targetId")));
		return ok(null).msg("取消收藏成功");
	}

	/** F14: the tags {id, name} in their sort order. */
	private Response listSortedTags(Request req) {
		List<JSONObject> tags = store.filter("forumTags", t -> true);
		tags.sort(Comparator.comparingInt(t -> t.getIntValue("sort")));
		JSONArray data = new JSONArray();
		for (JSONObject tag : tags) {
			JSONObject vo = new JSONObject(true);
			vo.put("id", tag.getString("id"));
			vo.put("name", tag.getString("name"));
			data.add(vo);
		}
		return ok(data);
	}

	/**
	 * F1: SubjectSearchVO as the JSON body. Filters by tag, keyword (title or text), courseId and
	 * createUserId; sortType 0 newest, 1 last replied, 2 the top and good ones (top first).
	 */
	private Response getSubjectList(Request req) {
		String tag = req.param("tag", ""), keyword = req.param("keyword", "");
		String courseId = req.param("courseId", ""), createUserId = req.param("createUserId", "");
		int sortType = req.intParam("sortType", 0);
		List<JSONObject> subjects = store.filter("subjects", s -> (tag.isEmpty() || has(s, "tags", tag))
				&& (keyword.isEmpty() || text(s).contains(keyword))
				&& (courseId.isEmpty() || has(s, "courseIds", courseId))
				&& (createUserId.isEmpty() || createUserId.equals(s.getString("createUserId")))
				&& (sortType != 2 || s.getBooleanValue("top") || s.getBooleanValue("good")));
		Comparator<JSONObject> newest = Comparator.comparing((JSONObject s) -> s.getString("createTime")).reversed();
		if (sortType == 1)
			subjects.sort(Comparator.comparing(this::lastActive).reversed());
		else if (sortType == 2)
			subjects.sort(Comparator.comparing((JSONObject s) -> !s.getBooleanValue("top")).thenComparing(newest));
		else
			subjects.sort(newest);
		return answer(subjects, req);
	}

	/**
	 * F12: the subjects of accountId (else the session's) - those it wrote when isSubject, plus
	 * those it replied to when withReply - of the tag when one is given, last active first.
	 */
	private Response getMySubjectList(Request req) {
		String accountId = req.account("accountId");
		String tag = req.param("tag", "");
		boolean isSubject = req.boolParam("isSubject", true), withReply = req.boolParam("withReply", false);
		if (accountId == null)
			return StubServer.fail("请先登录");
		List<JSONObject> subjects = store.filter("subjects", s -> (tag.isEmpty() || has(s, "tags", tag))
				&& ((isSubject && accountId.equals(s.getString("createUserId")))
						|| ((withReply || !isSubject) && !store.filter("replies", r -> s.getString("id").equals(r.getString("subjectId"))
								&& accountId.equals(r.getString("accountId"))).isEmpty())));
		subjects.sort(Comparator.comparing(this::lastActive).reversed());
		return answer(subjects, req);
	}

	private Response answer(List<JSONObject> subjects, Request req) {
		JSONArray rows = new JSONArray();
		for (Object s : page(subjects, req.intParam("pageNo", 1), req.intParam("pageSize", 10)))
			rows.add(subjectVO((JSONObject) s));
		return ok(rows, subjects.size());
	}

	/** A subject as ForumSubjectVO. */
	private JSONObject subjectVO(JSONObject subject) {
		JSONObject vo = Store.copy(subject);
		List<JSONObject> replies = replies(subject);
		vo.put("createUserName", UserApi.nickName(store, subject.getString("createUserId")));
		vo.put("replyCount", replies.size());
		vo.put("lastReplyTime", replies.isEmpty() ? "" : replies.get(replies.size() - 1).getString("replyTime"));
		JSONArray courses = new JSONArray();
		JSONArray courseIds = subject.getJSONArray("courseIds");
		for (int i = 0; courseIds != null && i < courseIds.size(); i++) {
			JSONObject course = store.find("courses", courseIds.getString(i));
			if (course != null) {
				JSONObject ref = new JSONObject(true);
				ref.put("courseId", course.getString("id"));
				ref.put("courseName", course.getString("courseName"));
				courses.add(ref);
			}
		}
		vo.put("courseList", courses);
		return vo;
	}

	/** The subject's replies, oldest first. */
	private List<JSONObject> replies(JSONObject subject) {
		List<JSONObject> replies = store.filter("replies", r -> subject.getString("id").equals(r.getString("subjectId")));
		replies.sort(Comparator.comparing((JSONObject r) -> r.getString("replyTime")));
		return replies;
	}

	private String lastActive(JSONObject subject) {
		List<JSONObject> replies = replies(subject);
		return replies.isEmpty() ? subject.getString("createTime") : replies.get(replies.size() - 1).getString("replyTime");
	}

	private static boolean has(JSONObject item, String list, String value) {
		JSONArray values = item.getJSONArray(list);
		return values != null && values.contains(value);
	}

	/** The title and the text parts. */
	private static String text(JSONObject subject) {
		StringBuilder sb = new StringBuilder(subject.getString("title"));
		JSONArray parts = subject.getJSONArray("parts");
		for (int i = 0; parts != null && i < parts.size(); i++) {
			if ("txt".equals(parts.getJSONObject(i).getString("type")))
				sb.append('\n').append(parts.getJSONObject(i).getString("body"));
		}
		return sb.toString();
	}
}
