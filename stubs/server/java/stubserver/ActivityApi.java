package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.activity, com.syrotro.train.collect and the activity reviews
 * (SubjectActivityBC, ReservationAndEnrollBC): the "activities", their "topics", the "signUps",
 * and the "collects" of activities and topics.
 */
final class ActivityApi {

	private static final String PATH = "com.syrotro.train.activity/";

	private final StubServer server;
	private final Store store;

	ActivityApi(StubServer server) {
		this.server = server;
		this.store = server.store();
		server.on(PATH + "getMyActivityVOList.json", this::getMyActivityVOList);
		server.on(PATH + "getCollectedActivitys.json", this::getCollectedActivitys);
		server.on(PATH + "getBookingActivity.json", this::getBookingActivity);
		server.on("com.syrotro.train.collect/cancelCollect.json", this::cancelCollect);
	}

	/** AC5: the activities that accountId signed up for, last signed up first, paged. */
	private Response getMyActivityVOList(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		List<JSONObject> signUps = store.filter("signUps", s -> accountId.equals(s.getString("accountId")));
		signUps.sort(Comparator.comparing((JSONObject s) -> s.getString("signUpTime")).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject signUp : signUps) {
			JSONObject activity = store.find("activities", signUp.getString("activityId"));
			if (activity != null)
				rows.add(activityVO(activity));
		}
		return ok(page(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 10)), rows.size());
	}

	/**
	 * AC6: the activities (type 0) and topics (type 1, with the full topicLink) that accountId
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
			if (activity != null)
				rows.add(0, activityVO(activity));
			else if (topic != null)
				rows.add(0, topicVO(topic));
		}
		return ok(page(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 10)), rows.size());
	}

	/** AC7: an activity with its org, as ReservationAndEnrollActivityDetailVO. */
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

	/** CL2: accountId and collectIds[] (activity or topic ids); those collects of the account go. */
	private Response cancelCollect(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("collectIds[]");
		if (accountId == null || ids.isEmpty())
			return fail("请选择要取消收藏的活动");
		store.remove("collects", c -> accountId.equals(c.getString("accountId"))
				&& ("activity".equals(c.getString("type")) || "topic".equals(c.getString("type")))
				&& ids.contains(c.getString("targetId")));
		return ok(null).msg("取消收藏成功");
	}

	private static JSONObject activityVO(JSONObject activity) {
		JSONObject vo = new JSONObject(true);
		for (String field : new String[] { "id", "type", "name", "picId", "logoId", "activityTypeId", "activityTypeName",
				"activityAddress", "activityBeginTime", "activityPerson", "viewNum" })
			vo.put(field, activity.get(field));
		return vo;
	}

	private JSONObject topicVO(JSONObject topic) {
		JSONObject vo = new JSONObject(true);
		vo.put("id", topic.getString("id"));
		vo.put("type", 1);
		vo.put("name", topic.getString("topicName"));
		vo.put("picId", topic.getString("picId"));
		vo.put("logoId", topic.getString("picId"));
		vo.put("topicLink", server.baseUrl() + "/" + topic.getString("topicLink"));
		return vo;
	}
}
