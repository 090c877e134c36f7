package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONObject;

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

	private final Store store;

	ActivityApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "getOrgActivityVOList.json", this::getOrgActivityVOList);
	}

	/** AC4: a page of the org's activities as ActivityVOs, the latest first. */
	private Response getOrgActivityVOList(Request req) {
		String orgId = req.param("orgId", "");
		List<JSONObject> activities = store.filter("activities", a -> orgId.equals(a.getString("orgId")));
		activities.sort(Comparator.comparing((JSONObject a) -> a.getString("activityBeginTime")).reversed());
		return ok(page(activities, req.intParam("pageNo", 1), req.intParam("pageSize", 10)), activities.size());
	}
}
