package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * Courses and the catalogue around them (CourseListBC): com.syrotro.train.course, teacher,
 * adplace, CourseTypeService, region/city, viewpoint, review. A course's region is its org's.
 * Also com.syrotro.train.booking (ReservationAndEnrollBC): an account's "bookings" of courses
 * and "signUps" for activities, one list.
 */
final class CourseApi {

	private static final String PATH = "com.syrotro.train.course/";

	private final Store store;

	CourseApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "recommend.json", this::recommend);
		server.on("region/city/list.json", this::cityList);
		server.on("region/city/locate.json", this::locateCity);
		server.on("viewpoint/get.json", this::viewpoint);
		server.on(PATH + "getCourseList.json", this::getCourseList);
		server.on(PATH + "cancelCollectMyCourse.json", this::cancelCollectMyCourse);
		server.on(PATH + "cancelBookingCourse.json", this::cancelBookingCourse);
		server.on(PATH + "getBookingCourseInfo.json", this::getBookingCourseInfo);
		server.on(PATH + "getBookingCourse.json", this::getBookingCourse);
		server.on("com.syrotro.train.booking/getBookings.json", this::getBookings);
	}

	/**
	 * C1: courseSearchString (CourseSearch JSON). searchType 3: the courses that accountID
	 * collected, last collected first; 4: the courses it booked, last booked first, each with its
	 * bookingId. Paged by pageNo and pageSize.
	 */
	private Response getCourseList(Request req) {
		JSONObject search = JSON.parseObject(req.param("courseSearchString", "{}"));
		String accountId = search.getString("accountID");
		double lat = search.getDoubleValue("latitude"), lon = search.getDoubleValue("longitude");
		List<JSONObject> found = new ArrayList<JSONObject>();
		int searchType = search.getIntValue("searchType");
		if (searchType == 3) {
			List<JSONObject> collects = store.filter("collects",
					c -> "course".equals(c.getString("type")) && c.getString("accountId").equals(accountId));
			Collections.reverse(collects);
			for (JSONObject collect : collects) {
				JSONObject course = store.find("courses", collect.getString("targetId"));
				if (course != null)
					found.add(courseItem(store, course, lat, lon));
			}
		} else if (searchType == 4) {
			List<JSONObject> bookings = store.filter("bookings", b -> b.getString("accountId").equals(accountId));
			bookings.sort(Comparator.comparing((JSONObject b) -> b.getString("bookingTime")).reversed());
			for (JSONObject booking : bookings) {
				JSONObject course = store.find("courses", booking.getString("courseId"));
				if (course != null)
					found.add(courseVO(course, booking));
			}
		} else {
			return fail("不支持的查询类型");
		}
		return ok(page(found, search.getIntValue("pageNo"), search.getIntValue("pageSize")), found.size());
	}

	/** C5: accountId and courseIds[]; the account's collects of those courses go. */
	private Response cancelCollectMyCourse(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("courseIds[]");
		if (accountId == null || ids.isEmpty())
			return fail("请选择要取消收藏的课程");
		store.remove("collects", c -> "course".equals(c.getString("type")) && accountId.equals(c.getString("accountId"))
				&& ids.contains(c.getString("targetId")));
		return ok(null).msg("取消收藏成功");
	}

	/** C6: accountId and courseIds[] (the app sends the course ids); those bookings go. */
	private Response cancelBookingCourse(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("courseIds[]");
		if (accountId == null || ids.isEmpty())
			return fail("请选择要取消的预约");
		store.remove("bookings", b -> accountId.equals(b.getString("accountId")) && ids.contains(b.getString("courseId")));
		return ok(null).msg("取消预约成功");
	}

	/** C8: the booking bookingId of accountId as a BookingCourseVO. */
	private Response getBookingCourseInfo(Request req) {
		String accountId = req.account("accountId");
		JSONObject booking = store.find("bookings", req.param("bookingId"));
		if (booking == null || !booking.getString("accountId").equals(accountId))
			return fail("预约不存在");
		JSONObject course = store.find("courses", booking.getString("courseId"));
		JSONObject org = store.find("orgs", course.getString("orgId"));
		JSONObject user = store.find("users", accountId);
		JSONObject vo = new JSONObject(true);
		vo.put("id", booking.getString("id"));
		vo.put("bookingerId", accountId);
		vo.put("nickName", UserApi.nickName(store, accountId));
		vo.put("phoneNum", user.getString("account"));
		vo.put("orgId", org.getString("id"));
		vo.put("orgName", org.getString("orgName"));
		vo.put("orgMobilePhone", org.getString("phone"));
		vo.put("address", org.getString("address"));
		vo.put("courseId", course.getString("id"));
		vo.put("courseName", course.getString("courseName"));
		vo.put("coursePicId", course.getString("coursePicId"));
		vo.put("trainObject", course.getString("trainObject"));
		vo.put("price", course.getIntValue("price"));
		vo.put("priceDiscount", course.getIntValue("priceDiscount"));
		vo.put("priceUnit", course.getString("priceUnit"));
		vo.put("coursePriceStr", "¥" + course.getIntValue("price"));
		vo.put("courseDiscountStr", "¥" + course.getIntValue("priceDiscount"));
		vo.put("bookingTime", booking.getString("bookingTime"));
		vo.put("bookingCode", booking.getString("bookingCode"));
		vo.put("bookingPriceStr", "¥" + course.getIntValue("price"));
		vo.put("bookingDiscountStr", "¥" + course.getIntValue("priceDiscount"));
		vo.put("confirmStatus", booking.getIntValue("confirmStatus"));
		vo.put("review", reviewed(store, accountId, course.getString("id")));
		return ok(vo);
	}

	/** C11: the course id of a booking row (see getBookings) as the CourseVO its detail shows. */
	private Response getBookingCourse(Request req) {
		JSONObject course = store.find("courses", req.param("id"));
		return course == null ? fail("课程不存在") : ok(courseVO(course, null));
	}

	/**
	 * B1: the bookings and activity sign-ups of accountId, newest first, paged, as
	 * MyReservationAndEnrollVO; id is the course's or the activity's id, reviewMark whether the
	 * account reviewed it.
	 */
	private Response getBookings(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		JSONObject user = store.find("users", accountId);
		JSONObject parent = user.getJSONObject("trainParentsUser");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject booking : store.filter("bookings", b -> accountId.equals(b.getString("accountId")))) {
			JSONObject course = store.find("courses", booking.getString("courseId"));
			List<String> names = new ArrayList<String>();
			JSONArray babies = parent == null ? null : parent.getJSONArray("babyInfoList");
			for (int i = 0; babies != null && i < babies.size(); i++) {
				if (booking.getJSONArray("babyIds").contains(babies.getJSONObject(i).getString("id")))
					names.add(babies.getJSONObject(i).getString("nickName"));
			}
			rows.add(bookingRow("course", course.getString("id"), course.getString("courseName"), course.getString("coursePicId"),
					String.join(",", names), booking.getString("bookingTime"), booking.getIntValue("confirmStatus") == 1,
					UserApi.nickName(store, accountId), user.getString("account"), accountId));
		}
		for (JSONObject signUp : store.filter("signUps", s -> accountId.equals(s.getString("accountId")))) {
			JSONObject activity = store.find("activities", signUp.getString("activityId"));
			rows.add(bookingRow("activity", activity.getString("id"), activity.getString("name"), activity.getString("picId"),
					signUp.getString("nickName"), signUp.getString("signUpTime"), signUp.getBooleanValue("confirmMark"),
					signUp.getString("nickName"), signUp.getString("phoneNum"), accountId));
		}
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("bookingTime")).reversed());
		return ok(page(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 10)), rows.size());
	}

	private JSONObject bookingRow(String type, String id, String title, String picId, String babies, String time,
			boolean confirmed, String parentName, String phone, String accountId) {
		JSONObject row = new JSONObject(true);
		row.put("id", id);
		row.put("type", type);
		row.put("itemTitle", title);
		row.put("itemPicId", picId);
		row.put("babyNickNames", babies);
		row.put("bookingTime", time);
		row.put("confirmMark", confirmed);
		row.put("reviewMark", reviewed(store, accountId, id));
		row.put("parentNickName", parentName);
		row.put("phoneNum", phone);
		return row;
	}

	/** Whether the account reviewed the course or activity. */
	static boolean reviewed(Store store, String accountId, String topicId) {
		return !store.filter("reviews", r -> topicId.equals(r.getString("topicId")) && accountId.equals(r.getString("userId")))
				.isEmpty();
	}

	/**
	 * A course as CourseVO, with its org's name, address and phone; a booking adds its id and
	 * state.
	 */
	private JSONObject courseVO(JSONObject course, JSONObject booking) {
		JSONObject org = store.find("orgs", course.getString("orgId"));
		String unit = course.getString("priceUnit") == null ? "" : "/" + course.getString("priceUnit");
		JSONObject vo = Store.copy(course);
		vo.put("cId", course.getString("id"));
		vo.put("orgName", org.getString("orgName"));
		vo.put("orgAddress", org.getString("address"));
		vo.put("orgMobilePhone", org.getString("phone"));
		vo.put("approveMark", org.getBooleanValue("approveMark"));
		vo.put("starStr", course.getString("stars"));
		vo.put("priceStr", course.getIntValue("price") + "元" + unit);
		vo.put("priceDiscountStr", course.getIntValue("priceDiscount") + "元" + unit);
		if (booking != null) {
			vo.put("bookingId", booking.getString("id"));
			vo.put("bookingCode", booking.getString("bookingCode"));
			vo.put("bookingConfirm", booking.getIntValue("confirmStatus") == 1);
			vo.put("review", reviewed(store, booking.getString("accountId"), course.getString("id")));
		}
		return vo;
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
