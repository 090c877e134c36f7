package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.activity, com.syrotro.train.collect and the activity reviews
 * (SubjectActivityBC, ReservationAndEnrollBC): the "activities", their "topics", the "signUps",
 * the "collects" of activities (type "activity") and topics (type "topic"), and the "reviews" of
 * an activity.
 */
final class ActivityApi {

	private static final String PATH = "com.syrotro.train.activity/";

	private final Store store;

	ActivityApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "getActivityVOList.json", this::getActivityVOList);
		server.on(PATH + "getOrgActivityVOList.json", this::getActivityVOList);
		server.on(PATH + "getActivityTopicList.json", this::getActivityTopicList);
		server.on(PATH + "getActivityDetailVO.json", this::getActivityDetailVO);
		server.on(PATH + "getActivityTopicById.json", this::getActivityTopicById);
		server.on(PATH + "signUpName.json", this::signUpName);
		server.on(PATH + "getMyActivityVOList.json", this::getMyActivityVOList);
		server.on(PATH + "getCollectedActivitys.json", this::getCollectedActivitys);
		server.on(PATH + "getBookingActivity.json", this::getBookingActivity);
		server.on("com.syrotro.train.collect/collectOpt.json", this::collectOpt);
		server.on("com.syrotro.train.collect/cancelCollect.json", this::cancelCollect);
		server.on("com.syrotro.train.review/getActivityReviewList.json", this::getActivityReviewList);
	}

	/** Page pageNo of the activities (of the org orgId when sent), the latest first, as ActivityVOs. */
	private Response getActivityVOList(Request req) {
		String orgId = req.param("orgId", "");
		List<JSONObject> activities = store.filter("activities", a -> orgId.isEmpty() || orgId.equals(a.getString("orgId")));
		activities.sort(Comparator.comparing((JSONObject a) -> a.getString("activityBeginTime")).reversed());
		return page(req, activities, ActivityApi::activityVO);
	}

	/** The topics, each with the full address of its page. */
	private Response getActivityTopicList(Request req) {
		JSONArray topics = new JSONArray();
		for (JSONObject topic : store.filter("topics", t -> true))
			topics.add(topicVO(req, topic, null));
		return ok(topics);
	}

	/** The activity with its org, and whether the account collected it and signed up; counts the view. */
	private Response getActivityDetailVO(Request req) {
		JSONObject activity = store.find("activities", req.param("activityId"));
		if (activity == null)
			return fail("活动不存在");
		activity.put("viewNum", activity.getIntValue("viewNum") + 1);
		String accountId = req.param("accountId", "");
		JSONObject org = store.find("orgs", activity.getString("orgId"));
		JSONObject vo = Store.copy(activity);
		vo.put("bizActivityId", activity.getString("id"));
		vo.put("orgName", org == null ? "" : org.getString("orgName"));
		vo.put("address", org == null ? "" : org.getString("address"));
		vo.put("collect", store.collected(accountId, "activity", activity.getString("id")));
		vo.put("signUp", signUp(accountId, activity.getString("id")) != null);
		vo.putIfAbsent("customAttMap", new JSONObject());
		return ok(vo);
	}

	/** The topic, and whether the account collected it. */
	private Response getActivityTopicById(Request req) {
		JSONObject topic = store.find("topics", req.param("topicId"));
		return topic == null ? fail("专题不存在") : ok(topicVO(req, topic, req.param("accountId", "")));
	}

	/** Signs the account up with the contact and the numbers of parents and children. */
	private Response signUpName(Request req) {
		if (req.param("parentNum") == null && req.param("childNum") == null)
			return oldSignUpName(req);
		String accountId = req.param("accountId", "");
		JSONObject activity = store.find("activities", req.param("activityId"));
		if (accountId.isEmpty())
			return fail("请先登录");
		if (activity == null)
			return fail("活动不存在");
		if (UserApi.isEmpty(req.param("nickName")) || UserApi.isEmpty(req.param("phoneNum")))
			return fail("请填写报名人和电话");
		int parents = req.intParam("parentNum", 0), children = req.intParam("childNum", 0);
		if (parents <= 0 && children <= 0)
			return fail("报名人数不能为0");
		if (signUp(accountId, activity.getString("id")) != null)
			return fail("您已报名该活动");
		return ok(addSignUp(accountId, activity.getString("id"), req.param("nickName").trim(), req.param("phoneNum").trim(), parents, children));
	}

	/**
	 * signUpName in the old form of ActivityDetailActivity, accountId and activityId only: signs the
	 * account up, one parent, with its own name and phone; answers the plain message, empty on success.
	 */
	private Response oldSignUpName(Request req) {
		String accountId = req.param("accountId", "");
		JSONObject user = store.find("users", accountId), activity = store.find("activities", req.param("activityId"));
		String msg = user == null ? "请先登录" : activity == null ? "活动不存在"
				: signUp(accountId, activity.getString("id")) != null ? "您已报名该活动" : "";
		if (msg.isEmpty()) {
			JSONObject parent = user.getJSONObject("trainParentsUser");
			addSignUp(accountId, activity.getString("id"), parent.getString("nickName"), parent.getString("phoneNum"), 1, 0);
		}
		return new Response(200, "text/plain;charset=UTF-8", msg);
	}

	private JSONObject addSignUp(String accountId, String activityId, String nickName, String phoneNum, int parents, int children) {
		JSONObject signUp = new JSONObject(true);
		signUp.put("accountId", accountId);
		signUp.put("activityId", activityId);
		signUp.put("nickName", nickName);
		signUp.put("phoneNum", phoneNum);
		signUp.put("parentNum", parents);
		signUp.put("childNum", children);
		signUp.put("signUpTime", now());
		signUp.put("confirmMark", false);
		return store.add("signUps", signUp);
	}

	/** The activities that accountId signed up for, last signed up first, paged. */
	private Response getMyActivityVOList(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		List<JSONObject> signUps = store.filter("signUps", s -> accountId.equals(s.getString("accountId")));
		signUps.sort(Comparator.comparing((JSONObject s) -> s.getString("signUpTime")).reversed());
		List<JSONObject> activities = new ArrayList<JSONObject>();
		for (JSONObject signUp : signUps) {
			JSONObject activity = store.find("activities", signUp.getString("activityId"));
			if (activity != null)
				activities.add(activity);
		}
		return page(req, activities, ActivityApi::activityVO);
	}

	/**
	 * The activities (type 0) and topics (type 1, with the full topicLink) that accountId
	 * collected, last collected first, paged, as ActivityVO.
	 */
	private Response getCollectedActivitys(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject collect : store.filter("collects", c -> accountId.equals(c.getString("accountId")))) {
			JSONObject activity = "activity".equals(collect.getString("type"))
					? store.find("activities", collect.getString("targetId")) : null;
			JSONObject topic = "topic".equals(collect.getString("type")) ? store.find("topics", collect.getString("targetId")) : null;
			if (activity != null) {
				rows.add(0, activityVO(activity));
			} else if (topic != null) {
				JSONObject vo = topicVO(req, topic, null);
				vo.put("type", 1);
				vo.put("name", topic.getString("topicName"));
				vo.put("logoId", topic.getString("picId"));
				rows.add(0, vo);
			}
		}
		return page(req, rows, row -> row);
	}

	/** An activity with its org, as ReservationAndEnrollActivityDetailVO. */
	private Response getBookingActivity(Request req) {
		JSONObject activity = store.find("activities", req.param("id"));
		if (activity == null)
			return fail("活动不存在");
		JSONObject org = store.find("orgs", activity.getString("orgId"));
		JSONObject vo = activityVO(activity);
		vo.put("bizActivityName", activity.getString("name"));
		vo.put("orgId", org.getString("id"));
		vo.put("orgName", org.getString("orgName"));
		vo.put("orgMobilePhone", org.getString("phone"));
		vo.put("orgAddress", org.getString("address"));
		return ok(vo);
	}

	/** Collects (collectMark true) or uncollects an activity (collectType 0) or a topic (1). */
	private Response collectOpt(Request req) {
		String accountId = req.param("accountId", "");
		String id = req.param("collectId", "");
		String type = req.intParam("collectType", 0) == 1 ? "topic" : "activity";
		if (accountId.isEmpty())
			return fail("请先登录");
		if (store.find(type.equals("topic") ? "topics" : "activities", id) == null)
			return fail("收藏的内容不存在");
		store.uncollect(accountId, type, Collections.singletonList(id));
		if (req.boolParam("collectMark", true))
			store.collect(accountId, type, id);
		return ok(null);
	}

	/** accountId and collectIds[] (activity or topic ids); those collects of the account go. */
	private Response cancelCollect(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("collectIds[]");
		if (accountId == null || ids.isEmpty())
			return fail("请选择要取消收藏的活动");
		store.uncollect(accountId, "activity", ids);
		store.uncollect(accountId, "topic", ids);
		return ok(null).msg("取消收藏成功");
	}

	/** The CourseReviewVO of the activity (topicId); the account may review an activity it signed up for. */
	private Response getActivityReviewList(Request req) {
		return CourseApi.reviewList(store, req, signUp(req.param("accountId", ""), req.param("topicId", "")) != null);
	}

	private static JSONObject activityVO(JSONObject activity) {
		JSONObject vo = new JSONObject(true);
		for (String field : new String[] { "id", "type", "name", "picId", "logoId", "activityTypeId", "activityTypeName",
				"activityAddress", "activityBeginTime", "activityPerson", "viewNum" })
			vo.put(field, activity.get(field));
		return vo;
	}

	private JSONObject topicVO(Request req, JSONObject topic, String accountId) {
		JSONObject vo = new JSONObject(true);
		vo.put("id", topic.getString("id"));
		vo.put("topicName", topic.getString("topicName"));
		vo.put("picId", topic.getString("picId"));
		vo.put("topicLink", "http://" + req.header("Host") + "/ftrain/" + topic.getString("topicLink"));
		vo.put("collect", store.collected(accountId, "topic", topic.getString("id")));
		return vo;
	}

	private JSONObject signUp(String accountId, String activityId) {
		return store.first("signUps", s -> accountId.equals(s.getString("accountId")) && activityId.equals(s.getString("activityId")));
	}
}
