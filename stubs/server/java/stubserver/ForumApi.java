package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.forum.subjectService (ForumSubjectBC): the talk "subjects", their "replies" and
 * the "forumTags". A subject keeps its author (createUserId), tag ids and course ids; its reply
 * count and last reply time come from its replies. A reply keeps its author (accountId) and the
 * reply it answers (parentReplyId). The "collects" of type "subject" are the accounts' collected
 * subjects.
 */
final class ForumApi {

	private static final String PATH = "com.syrotro.forum.subjectService/";

	private final Store store;

	ForumApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "listSortedTags.json", this::listSortedTags);
		server.on(PATH + "getSubjectList.json", this::getSubjectList);
		server.on(PATH + "getMySubjectList.json", this::getMySubjectList);
		server.on(PATH + "saveSubject.json", this::saveSubject);
		server.on(PATH + "getSubjectDetail.json", this::getSubjectDetail);
		server.on(PATH + "getReplyList.json", this::getReplyList);
		server.on(PATH + "saveReply.json", this::saveReply);
		server.on(PATH + "praiseSubject.json", req -> praise(req, "subjects", req.param("subjectId")));
		server.on(PATH + "praiseReply.json", req -> praise(req, "replies", req.param("replyId")));
		server.on(PATH + "collectMySubject.json", this::collectMySubject);
		server.on(PATH + "getMyCollectSubjectList.json", this::getMyCollectSubjectList);
		server.on(PATH + "deleteMyCollectSubject.json", this::deleteMyCollectSubject);
		server.on(PATH + "complaintSubject.json", this::complaintSubject);
	}

	/** The tags {id, name} in their sort order. */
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
	 * SubjectSearchVO as the JSON body. Filters by tag, keyword (title or text), courseId and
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
		return page(req, subjects, this::subjectVO);
	}

	/**
	 * The subjects of accountId (else the session's) - those it wrote when isSubject, plus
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
		return page(req, subjects, this::subjectVO);
	}

	/** SaveSubjectVO as the JSON body; the new subject's id. */
	private Response saveSubject(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		JSONObject body = req.body();
		JSONObject subject = new JSONObject(true);
		subject.put("createUserId", accountId);
		subject.put("title", body.getString("title"));
		subject.put("tags", body.getJSONArray("tags") == null ? new JSONArray() : body.getJSONArray("tags"));
		subject.put("courseIds", courseIds(body));
		subject.put("picIdList", body.getJSONArray("picIdList") == null ? new JSONArray() : body.getJSONArray("picIdList"));
		subject.put("parts", body.getJSONArray("parts"));
		subject.put("createTime", now());
		subject.put("viewCount", 0);
		subject.put("praiseCount", 0);
		subject.put("good", false);
		subject.put("top", false);
		return ok(store.add("subjects", subject).getString("id"));
	}

	/**
	 * The subject as ForumSubjectDetailVO, with its author, pictures and whether accountId
	 * collected it; the view count shown is the one before this visit, which it then counts.
	 */
	private Response getSubjectDetail(Request req) {
		JSONObject subject = store.find("subjects", req.param("subjectId"));
		if (subject == null)
			return fail("帖子不存在");
		String accountId = req.account("accountId");
		JSONObject vo = subjectVO(subject);
		vo.put("createUser", userInfo(subject.getString("createUserId")));
		vo.put("picList", pictures(subject));
		vo.put("hasUserCollected", store.collected(accountId, "subject", subject.getString("id")));
		subject.put("viewCount", subject.getIntValue("viewCount") + 1);
		return ok(vo);
	}

	/** The subject's replies, by floor, as ForumSubjectReplyVOs with the reply each answers. */
	private Response getReplyList(Request req) {
		JSONObject subject = store.find("subjects", req.param("subjectId"));
		if (subject == null)
			return fail("帖子不存在");
		return page(req, replies(subject), reply -> {
			JSONObject vo = new JSONObject(true);
			vo.put("id", reply.getString("id"));
			vo.put("subjectId", reply.getString("subjectId"));
			vo.put("floorNum", reply.getIntValue("floorNum"));
			vo.put("replyUser", userInfo(reply.getString("accountId")));
			vo.put("replyTime", reply.getString("replyTime"));
			vo.put("parts", reply.getJSONArray("parts"));
			vo.put("picList", pictures(reply));
			vo.put("courseList", courseList(reply));
			vo.put("praiseCount", reply.getIntValue("praiseCount"));
			JSONObject parent = store.find("replies", reply.getString("parentReplyId"));
			if (parent != null) {
				JSONObject info = new JSONObject(true);
				info.put("floorNum", parent.getIntValue("floorNum"));
				info.put("replyUserName", UserApi.nickName(store, parent.getString("accountId")));
				info.put("parts", parent.getJSONArray("parts"));
				vo.put("parentReplyInfo", info);
			}
			return vo;
		});
	}

	/** SaveReplyVO as the JSON body; the new reply, on the next floor, by its id. */
	private Response saveReply(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		JSONObject body = req.body();
		JSONObject subject = store.find("subjects", body.getString("subjectId"));
		if (subject == null)
			return fail("帖子不存在");
		int floor = 0;
		for (JSONObject r : replies(subject))
			floor = Math.max(floor, r.getIntValue("floorNum"));
		JSONObject reply = new JSONObject(true);
		reply.put("subjectId", subject.getString("id"));
		reply.put("floorNum", floor + 1);
		reply.put("accountId", accountId);
		reply.put("replyTime", now());
		reply.put("praiseCount", 0);
		reply.put("courseIds", courseIds(body));
		reply.put("picIdList", body.getJSONArray("picIdList") == null ? new JSONArray() : body.getJSONArray("picIdList"));
		reply.put("parts", body.getJSONArray("parts"));
		if (!UserApi.isEmpty(body.getString("parentReplyId")))
			reply.put("parentReplyId", body.getString("parentReplyId"));
		return ok(store.add("replies", reply).getString("id"));
	}

	/** praiseType 1 praises the subject or reply, -1 takes it back; the praise count. */
	private Response praise(Request req, String list, String id) {
		JSONObject item = store.find(list, id);
		if (item == null)
			return fail("内容不存在");
		int count = Math.max(0, item.getIntValue("praiseCount") + (req.intParam("praiseType", 1) < 0 ? -1 : 1));
		item.put("praiseCount", count);
		return ok(count);
	}

	/** accountId collects the subject. */
	private Response collectMySubject(Request req) {
		String accountId = req.account("accountId");
		String subjectId = req.param("subjectId");
		if (accountId == null)
			return fail("请先登录");
		if (store.find("subjects", subjectId) == null)
			return fail("帖子不存在");
		store.collect(accountId, "subject", subjectId);
		return ok(subjectId);
	}

	/** The subjects accountId collected, the last collected first, as ForumSubjectVOs. */
	private Response getMyCollectSubjectList(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		List<JSONObject> subjects = new ArrayList<JSONObject>();
		for (String subjectId : store.collectedIds(accountId, "subject")) {
			JSONObject subject = store.find("subjects", subjectId);
			if (subject != null)
				subjects.add(subject);
		}
		return page(req, subjects, this::subjectVO);
	}

	/** accountId no longer collects the subjects of subjectIds[]; how many went. */
	private Response deleteMyCollectSubject(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		return ok(store.uncollect(accountId, "subject", req.params("subjectIds[]")));
	}

	/** A report of the subject; the number of reports. */
	private Response complaintSubject(Request req) {
		JSONObject subject = store.find("subjects", req.param("subjectId"));
		if (subject == null)
			return fail("帖子不存在");
		subject.put("complaintCount", subject.getIntValue("complaintCount") + 1);
		return ok(subject.getIntValue("complaintCount"));
	}

	/**
	 * The account as UserInfoVO: accountTypeName 家长 (type 3), 机构 (2) or 管理员, and for a
	 * parent the master baby as "name age" with its sex.
	 */
	private JSONObject userInfo(String userId) {
		JSONObject user = store.find("users", userId);
		JSONObject vo = new JSONObject(true);
		vo.put("userId", userId);
		vo.put("nickName", UserApi.nickName(store, userId));
		if (user == null)
			return vo;
		int type = user.getIntValue("accountType");
		vo.put("accountTypeName", type == 3 ? "家长" : type == 2 ? "机构" : "管理员");
		JSONObject parent = user.getJSONObject("trainParentsUser");
		JSONObject admin = user.getJSONObject("trainAdminUser");
		if (parent != null)
			vo.put("headPicId", parent.getString("headPicId"));
		if (admin != null)
			vo.put("orgId", admin.getString("orgId"));
		JSONArray babies = parent == null ? null : parent.getJSONArray("babyInfoList");
		for (int i = 0; type == 3 && babies != null && i < babies.size(); i++) {
			JSONObject baby = babies.getJSONObject(i);
			if (baby.getString("id").equals(parent.getString("masterBabyId"))) {
				Period age = Period.between(LocalDate.parse(baby.getString("birthday") + "-01"), LocalDate.now());
				JSONObject babay = new JSONObject(true);
				babay.put("sex", baby.getIntValue("sex"));
				babay.put("description", baby.getString("nickName") + " "
						+ (age.getYears() > 0 ? age.getYears() + "岁" : age.getMonths() + "个月"));
				vo.put("babay", babay);
			}
		}
		return vo;
	}

	/** The pictures of the "img" parts, in order, as SimplePictureVOs. */
	private static JSONArray pictures(JSONObject item) {
		JSONArray pictures = new JSONArray();
		JSONArray parts = item.getJSONArray("parts");
		for (int i = 0; parts != null && i < parts.size(); i++) {
			if ("img".equals(parts.getJSONObject(i).getString("type"))) {
				JSONObject picture = new JSONObject(true);
				picture.put("id", parts.getJSONObject(i).getString("body"));
				pictures.add(picture);
			}
		}
		return pictures;
	}

	/** The course ids of the body's courseList. */
	private static JSONArray courseIds(JSONObject body) {
		JSONArray ids = new JSONArray();
		JSONArray courses = body.getJSONArray("courseList");
		for (int i = 0; courses != null && i < courses.size(); i++) {
			if (!ids.contains(courses.getJSONObject(i).getString("courseId")))
				ids.add(courses.getJSONObject(i).getString("courseId"));
		}
		return ids;
	}

	/** A subject as ForumSubjectVO. */
	private JSONObject subjectVO(JSONObject subject) {
		JSONObject vo = Store.copy(subject);
		List<JSONObject> replies = replies(subject);
		vo.put("createUserName", UserApi.nickName(store, subject.getString("createUserId")));
		vo.put("replyCount", replies.size());
		vo.put("lastReplyTime", replies.isEmpty() ? "" : replies.get(replies.size() - 1).getString("replyTime"));
		vo.put("courseList", courseList(subject));
		return vo;
	}

	/** The courses of the item's courseIds as ForumRefenceCourseVOs {courseId, courseName}. */
	private JSONArray courseList(JSONObject item) {
		JSONArray courses = new JSONArray();
		JSONArray courseIds = item.getJSONArray("courseIds");
		for (int i = 0; courseIds != null && i < courseIds.size(); i++) {
			JSONObject course = store.find("courses", courseIds.getString(i));
			if (course != null) {
				JSONObject ref = new JSONObject(true);
				ref.put("courseId", course.getString("id"));
				ref.put("courseName", course.getString("courseName"));
				courses.add(ref);
			}
		}
		return courses;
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
