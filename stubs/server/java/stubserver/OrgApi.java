package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.org (CourseListBC, OrgBC, ViewTrainOrgBC): the orgs, each of a region and of
 * the course types in its courseTypeIds.
 */
final class OrgApi {

	private static final String PATH = "com.syrotro.train.org/";

	private final Store store;

	OrgApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "recommend.json", this::recommend);
		server.on(PATH + "statByCourseType.json", this::statByCourseType);
		server.on(PATH + "query.json", this::query);
		server.on(PATH + "getOrgInfo.json", this::getOrgInfo);
		server.on(PATH + "collectOrg.json", this::collectOrg);
		server.on(PATH + "getMyCollectOrg.json", this::getMyCollectOrg);
		server.on(PATH + "cancelCollectOrg.json", this::cancelCollectOrg);
	}

	/** The orgs that accountID collected, last collected first, paged, with their distance. */
	private Response getMyCollectOrg(Request req) {
		String accountId = req.account("accountID");
		if (accountId == null)
			return fail("请先登录");
		double lat = req.doubleParam("latitude", 0), lon = req.doubleParam("longitude", 0);
		List<JSONObject> orgs = new ArrayList<JSONObject>();
		for (String orgId : store.collectedIds(accountId, "org")) {
			JSONObject org = store.find("orgs", orgId);
			if (org != null)
				orgs.add(org);
		}
		return page(req, orgs, org -> orgItem(store, org, lat, lon));
	}

	/** accountId and orgIds[]; the account's collects of those orgs go. */
	private Response cancelCollectOrg(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("orgIds[]");
		if (accountId == null || ids.isEmpty())
			return fail("请选择要取消收藏的机构");
		store.uncollect(accountId, "org", ids);
		return ok(null).msg("取消收藏成功");
	}

	/**
	 * The orgs of the region with a course type (courseTypeId) or a course of a sub-type
	 * (subCourseTypeId), an empty id taking all; nearest first for orderBy "distance" when the
	 * caller sent its position, else most viewed first; a page of them.
	 */
	private Response query(Request req) {
		String regionId = req.param("regionId", "");
		String typeId = req.param("courseTypeId", ""), subTypeId = req.param("subCourseTypeId", "");
		double lat = req.doubleParam("latitude", 0), lon = req.doubleParam("longitude", 0);
		List<JSONObject> orgs = store.filter("orgs", o -> inRegion(o, regionId)
				&& (typeId.isEmpty() || hasType(o, typeId)) && (subTypeId.isEmpty() || hasSubType(o, subTypeId)));
		if ("distance".equals(req.param("orderBy")) && (lat != 0 || lon != 0))
			orgs.sort(Comparator.comparingDouble(o -> StubServer.distance(lat, lon, o.getJSONObject("gisPosition"))));
		else
			orgs.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("viewNum")).reversed());
		return page(req, orgs, org -> orgItem(store, org, lat, lon));
	}

	/**
	 * The OrgVO of orgId; collected and followed for the accountId sent (none when it is
	 * empty), haveActivity when the org has activities.
	 */
	private Response getOrgInfo(Request req) {
		JSONObject org = store.find("orgs", req.param("orgId"));
		if (org == null)
			return fail("机构不存在");
		String orgId = org.getString("id"), accountId = req.param("accountId", "");
		JSONObject vo = new JSONObject(true);
		vo.put("orgName", org.getString("orgName"));
		vo.put("picId", org.getString("picId"));
		vo.put("introduction", org.getString("introduction"));
		vo.put("address", org.getString("address"));
		vo.put("gisPosition", org.getJSONObject("gisPosition"));
		vo.put("collected", store.collected(accountId, "org", orgId));
		vo.put("followed", store.first("follows", f -> MessageApi.follows(f, accountId, orgId)) != null);
		vo.put("haveActivity", store.first("activities", a -> orgId.equals(a.getString("orgId"))) != null);
		return ok(vo);
	}

	/** The account collects the org, once. */
	private Response collectOrg(Request req) {
		String accountId = req.account("accountId");
		JSONObject org = store.find("orgs", req.param("orgId"));
		if (accountId == null)
			return fail("请先登录");
		if (org == null)
			return fail("机构不存在");
		store.collect(accountId, "org", org.getString("id"));
		return ok(null).msg("收藏成功");
	}

	/** The orgs of the region, most viewed first, as RecommendItems. */
	private Response recommend(Request req) {
		String regionId = req.param("regionId", "");
		double lat = req.doubleParam("latitude", 0), lon = req.doubleParam("longitude", 0);
		List<JSONObject> orgs = store.filter("orgs", o -> inRegion(o, regionId));
		orgs.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("viewNum")).reversed());
		JSONArray items = new JSONArray();
		for (JSONObject org : orgs)
			items.add(orgItem(store, org, lat, lon));
		return ok(items);
	}

	/**
	 * The navigation of the region's orgs, counting the orgs of each course type and those
	 * with a course of each sub-type.
	 */
	private Response statByCourseType(Request req) {
		String regionId = req.param("regionId", "");
		List<JSONObject> orgs = store.filter("orgs", o -> inRegion(o, regionId));
		return CourseApi.navigation(store, orgs.size(), typeId -> (int) orgs.stream().filter(o -> hasType(o, typeId)).count(),
				subId -> (int) orgs.stream().filter(o -> hasSubType(o, subId)).count());
	}

	/** Whether the org teaches the course type. */
	private static boolean hasType(JSONObject org, String typeId) {
		return org.getJSONArray("courseTypeIds") != null && org.getJSONArray("courseTypeIds").contains(typeId);
	}

	/** Whether the org has a course of the sub-type. */
	private boolean hasSubType(JSONObject org, String subTypeId) {
		return store.first("courses", c -> org.getString("id").equals(c.getString("orgId"))
				&& subTypeId.equals(c.getString("subCourseTypeId"))) != null;
	}

	/** Whether the org is in the region; an empty regionId takes every region. */
	static boolean inRegion(JSONObject org, String regionId) {
		return org != null && (regionId.isEmpty() || regionId.equals(org.getString("regionId")));
	}

	/**
	 * An org as the lists read it: the fields of RecommendItem and SearchOrgVO (type 0), with the
	 * names of its course types and the distance from lat/lon.
	 */
	static JSONObject orgItem(Store store, JSONObject org, double lat, double lon) {
		JSONObject item = new JSONObject(true);
		item.put("id", org.getString("id"));
		item.put("bizId", org.getString("id"));
		item.put("type", 0);
		item.put("title", org.getString("orgName"));
		item.put("orgName", org.getString("orgName"));
		item.put("picId", org.getString("picId"));
		item.put("address", org.getString("address"));
		item.put("distance", StubServer.distanceText(lat, lon, org.getJSONObject("gisPosition")));
		item.put("stars", org.getString("stars"));
		item.put("starStr", org.getString("stars"));
		item.put("viewNum", org.getIntValue("viewNum"));
		item.put("approveMark", org.getBooleanValue("approveMark"));
		JSONArray types = new JSONArray();
		JSONArray typeIds = org.getJSONArray("courseTypeIds");
		for (int i = 0; typeIds != null && i < typeIds.size(); i++) {
			JSONObject type = store.find("courseTypes", typeIds.getString(i));
			if (type != null)
				types.add(type.getString("courseTypeName"));
		}
		item.put("courseTypes", types);
		return item;
	}
}
