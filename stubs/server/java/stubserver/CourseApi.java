package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * Courses and the catalogue around them (CourseListBC): com.syrotro.train.course, teacher,
 * adplace, CourseTypeService, region/city, viewpoint, review. A course's region is its org's.
 */
final class CourseApi {

	private static final String PATH = "com.syrotro.train.course/";

	private final Store store;

	CourseApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "recommend.json", this::recommend);
		server.on(PATH + "getCourseList.json", this::getCourseList);
		server.on("region/city/list.json", this::cityList);
		server.on("region/city/locate.json", this::locateCity);
		server.on("viewpoint/get.json", this::viewpoint);
	}

	/**
	 * C10: the courses of the region, those for the baby's age when age > 0, most viewed first, as
	 * RecommendItems.
	 */
	private Response recommend(Request req) {
		String regionId = req.param("regionId", "");
		double age = req.doubleParam("age", 0);
		double lat = req.doubleParam("latitude", 0), lon = req.doubleParam("longitude", 0);
		List<JSONObject> courses = store.filter("courses", c -> inRegion(store, c, regionId)
				&& (age <= 0 || (c.getDoubleValue("ageMin") <= age && age <= c.getDoubleValue("ageMax"))));
		courses.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("viewNum")).reversed());
		JSONArray items = new JSONArray();
		for (JSONObject course : courses)
			items.add(courseItem(store, course, lat, lon));
		return ok(items);
	}

	/**
	 * C1: courseSearchString, a CourseSearch as JSON. searchType 7 takes the courses of
	 * courseOrgId; the others those of the region of courseTypeId and subCourseTypeId (an empty id
	 * takes all) open to an age in ageMin-ageMax. Most viewed first; a page of CourseVOs.
	 */
	private Response getCourseList(Request req) {
		JSONObject search = JSON.parseObject(req.param("courseSearchString", "{}"));
		String regionId = search.getIntValue("regionId") == 0 ? "" : search.getString("regionId");
		String orgId = search.getIntValue("searchType") == 7 ? search.getString("courseOrgId") : null;
		String typeId = search.getString("courseTypeId"), subTypeId = search.getString("subCourseTypeId");
		double ageMin = search.getDoubleValue("ageMin"), ageMax = search.containsKey("ageMax") ? search.getDoubleValue("ageMax") : 100;
		List<JSONObject> courses = store.filter("courses", c -> orgId != null ? orgId.equals(c.getString("orgId"))
				: inRegion(store, c, regionId) && (UserApi.isEmpty(typeId) || typeId.equals(c.getString("courseTypeId")))
						&& (UserApi.isEmpty(subTypeId) || subTypeId.equals(c.getString("subCourseTypeId")))
						&& c.getDoubleValue("ageMin") <= ageMax && ageMin <= c.getDoubleValue("ageMax"));
		courses.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("viewNum")).reversed());
		JSONArray items = new JSONArray();
		for (Object course : page(courses, search.getIntValue("pageNo"), search.getIntValue("pageSize")))
			items.add(courseItem(store, (JSONObject) course, search.getDoubleValue("latitude"), search.getDoubleValue("longitude")));
		return ok(items, courses.size());
	}

	/** R1: {hot, all} of CityVO {nid, name, operating, hasCourse}. */
	private Response cityList(Request req) {
		JSONArray hot = new JSONArray(), all = new JSONArray();
		for (JSONObject city : store.filter("cities", c -> true)) {
			JSONObject vo = cityVO(city);
			all.add(vo);
			if (city.getBooleanValue("hot"))
				hot.add(vo);
		}
		JSONObject data = new JSONObject(true);
		data.put("hot", hot);
		data.put("all", all);
		return ok(data);
	}

	/** R2: the operating city nearest to the position, as a CityVO. */
	private Response locateCity(Request req) {
		double lat = req.doubleParam("latitude", 0), lon = req.doubleParam("longitude", 0);
		if (lat == 0 && lon == 0)
			return fail("无法定位");
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject city : store.filter("cities", c -> c.getBooleanValue("operating"))) {
			double d = StubServer.distance(lat, lon, city.getDoubleValue("latitude"), city.getDoubleValue("longitude"));
			if (d < best) {
				best = d;
				nearest = city;
			}
		}
		return nearest == null ? fail("暂无开通城市") : ok(cityVO(nearest));
	}

	/** V1: the expert viewpoint for the age (ageMin <= age < ageMax), raw {code, data{id, summary, ..}}. */
	private Response viewpoint(Request req) {
		double age = req.doubleParam("age", 0);
		List<JSONObject> found = store.filter("viewpoints",
				v -> v.getDoubleValue("ageMin") <= age && age < v.getDoubleValue("ageMax"));
		return found.isEmpty() ? fail("暂无专家说") : ok(found.get(0));
	}

	private static JSONObject cityVO(JSONObject city) {
		JSONObject vo = new JSONObject(true);
		vo.put("nid", city.getIntValue("nid"));
		vo.put("name", city.getString("name"));
		vo.put("operating", city.getBooleanValue("operating"));
		vo.put("hasCourse", city.getBooleanValue("hasCourse"));
		return vo;
	}

	/** Whether the course's org is in the region; an empty regionId takes every region. */
	static boolean inRegion(Store store, JSONObject course, String regionId) {
		JSONObject org = store.find("orgs", course.getString("orgId"));
		return org != null && (regionId.isEmpty() || regionId.equals(org.getString("regionId")));
	}

	/**
	 * A course as the lists read it: the fields of RecommendItem, CourseItem and SearchCourseVO
	 * (type 1), with the distance from lat/lon to its org.
	 */
	static JSONObject courseItem(Store store, JSONObject course, double lat, double lon) {
		JSONObject org = store.find("orgs", course.getString("orgId"));
		JSONObject type = store.find("courseTypes", course.getString("courseTypeId"));
		String unit = course.getString("priceUnit") == null ? "" : "/" + course.getString("priceUnit");
		int bookings = store.filter("bookings", b -> course.getString("id").equals(b.getString("courseId"))).size();
		JSONObject item = new JSONObject(true);
		item.put("id", course.getString("id"));
		item.put("cId", course.getString("id"));
		item.put("bizId", course.getString("id"));
		item.put("type", 1);
		item.put("title", course.getString("courseName"));
		item.put("courseName", course.getString("courseName"));
		item.put("orgId", course.getString("orgId"));
		item.put("orgName", org == null ? "" : org.getString("orgName"));
		item.put("approveMark", org != null && org.getBooleanValue("approveMark"));
		item.put("distance", org == null ? "" : StubServer.distanceText(lat, lon, org.getJSONObject("gisPosition")));
		item.put("stars", course.getString("stars"));
		item.put("starStr", course.getString("stars"));
		item.put("price", course.getIntValue("price"));
		item.put("priceDiscount", course.getIntValue("priceDiscount"));
		item.put("priceStr", course.getIntValue("price") + "元" + unit);
		item.put("priceDiscountStr", course.getIntValue("priceDiscount") + "元" + unit);
		item.put("trainObject", course.getString("trainObject"));
		item.put("ageDifferenceStr", course.getIntValue("ageMin") + "-" + course.getIntValue("ageMax") + "岁");
		item.put("viewNum", course.getIntValue("viewNum"));
		item.put("viewUserNum", course.getIntValue("viewUserNum"));
		item.put("picId", course.getString("coursePicId"));
		item.put("coursePicId", course.getString("coursePicId"));
		item.put("bookingNumStr", bookings + "人已预约");
		JSONArray types = new JSONArray();
		if (type != null)
			types.add(type.getString("courseTypeName"));
		item.put("courseTypes", types);
		return item;
	}
}
