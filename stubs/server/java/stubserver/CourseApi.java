package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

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
		server.on(PATH + "searchCourseList.json", this::searchCourseList);
		server.on(PATH + "getClassCouresConditions.json", this::getClassCouresConditions);
		server.on(PATH + "getCourseById.json", this::getCourseById);
		server.on(PATH + "bookingCourse.json", this::bookingCourse);
		server.on(PATH + "collectMyCourse.json", this::collectMyCourse);
		server.on(PATH + "cancelCollectMyCourse.json", this::cancelCollectMyCourse);
		server.on(PATH + "cancelBookingCourse.json", this::cancelBookingCourse);
		server.on(PATH + "getBookingCourseInfo.json", this::getBookingCourseInfo);
		server.on(PATH + "getBookingCourse.json", this::getBookingCourse);
		server.on("com.syrotro.train.booking/getBookings.json", this::getBookings);
		server.on("com.syrotro.train.teacher/getTeacherById.json", this::getTeacherById);
		server.on("com.syrotro.train.adplace/getEffectiveAdplace.json", this::getEffectiveAdplace);
		server.on("com.syrotro.train.CourseTypeService/mobileTopCourseTypeList.json", this::mobileTopCourseTypeList);
		server.on("com.syrotro.train.review/getCourseReviewList.json", this::getCourseReviewList);
		server.on("com.syrotro.train.review/addCourseReview.json", this::addCourseReview);
		server.on("com.syrotro.train.counsel/getCourseCounselVOList.json", this::getCourseCounselVOList);
		server.on("com.syrotro.train.counsel/sendCounsel.json", this::sendCounsel);
	}

	/**
	 * CourseSearch as the JSON field courseSearchString. The region's courses (regionId 0
	 * takes all) filtered by searchType: 3 collected by accountID, 4 booked by it, 5 of the
	 * category and sub-category, 7 of the org courseOrgId, 2 of the category or tjCourseCode for
	 * recommendAge; any type by keyword and the age range. orderType 1 nearest first, else most
	 * viewed first; then the page. A booked course (type 4) comes with its booking's id, code and
	 * state.
	 */
	private Response getCourseList(Request req) {
		JSONObject search = JSON.parseObject(req.param("courseSearchString", "{}"));
		int type = search.getIntValue("searchType");
		String accountId = search.getString("accountID");
		double lat = search.getDoubleValue("latitude"), lon = search.getDoubleValue("longitude");
		Predicate<JSONObject> test = searchFilter(search);
		if (type == 3)
			test = test.and(c -> store.collected(accountId, "course", c.getString("id")));
		else if (type == 4)
			test = test.and(c -> booking(accountId, c.getString("id")) != null);
		else if (type == 7)
			test = test.and(c -> c.getString("orgId").equals(search.getString("courseOrgId")));
		else if (type == 2)
			test = test.and(c -> ofType(c, search.getString("courseTypeId"), search.getString("tjCourseCode"))
					&& (search.getDoubleValue("recommendAge") <= 0 || (c.getDoubleValue("ageMin") <= search.getDoubleValue("recommendAge")
							&& search.getDoubleValue("recommendAge") <= c.getDoubleValue("ageMax"))));
		else if (type == 5)
			test = test.and(c -> ofType(c, search.getString("courseTypeId"), null)
					&& (UserApi.isEmpty(search.getString("subCourseTypeId")) || search.getString("subCourseTypeId").equals(c.getString("subCourseTypeId"))));
		List<JSONObject> courses = store.filter("courses", test);
		if (search.getIntValue("orderType") == 1 && !(lat == 0 && lon == 0))
			courses.sort(Comparator.comparingDouble(c -> distanceTo(c, lat, lon)));
		else
			courses.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("viewNum")).reversed());
		JSONArray items = new JSONArray();
		for (Object course : page(courses, search.getIntValue("pageNo"), search.getIntValue("pageSize"))) {
			JSONObject item = courseItem(store, (JSONObject) course, lat, lon);
			if (type == 4) {
				JSONObject booking = booking(accountId, item.getString("id"));
				item.put("bookingId", booking.getString("id"));
				item.put("bookingCode", booking.getString("bookingCode"));
				item.put("bookingConfirm", booking.getIntValue("confirmStatus") == 1);
				item.put("review", reviewed(store, accountId, item.getString("id")));
			}
			items.add(item);
		}
		return ok(items, courses.size());
	}

	/**
	 * The search of the search box: the region's courses whose name, category or org
	 * contains the keyword, then the orgs whose name does, as SearchCourseVOs; then the page.
	 */
	private Response searchCourseList(Request req) {
		JSONObject search = JSON.parseObject(req.param("courseSearchString", "{}"));
		String keyword = search.getString("keyword") == null ? "" : search.getString("keyword").trim();
		String regionId = search.getIntValue("regionId") == 0 ? "" : search.getString("regionId");
		double lat = search.getDoubleValue("latitude"), lon = search.getDoubleValue("longitude");
		JSONArray found = new JSONArray();
		for (JSONObject course : store.filter("courses", c -> inRegion(store, c, regionId) && courseText(c).contains(keyword)))
			found.add(courseItem(store, course, lat, lon));
		for (JSONObject org : store.filter("orgs", o -> OrgApi.inRegion(o, regionId) && o.getString("orgName").contains(keyword)))
			found.add(OrgApi.orgItem(store, org, lat, lon));
		return ok(page(found, search.getIntValue("pageNo"), search.getIntValue("pageSize")), found.size());
	}

	/**
	 * The navigation of the region's courses for the ages ageMin to ageMax, counting the
	 * courses of each type and sub-type.
	 */
	private Response getClassCouresConditions(Request req) {
		String regionId = req.intParam("regionId", 0) == 0 ? "" : req.param("regionId");
		double ageMin = req.doubleParam("ageMin", 0), ageMax = req.doubleParam("ageMax", 100);
		List<JSONObject> courses = store.filter("courses", c -> inRegion(store, c, regionId)
				&& c.getDoubleValue("ageMin") <= ageMax && ageMin <= c.getDoubleValue("ageMax"));
		return navigation(store, courses.size(), typeId -> count(courses, "courseTypeId", typeId),
				subId -> count(courses, "subCourseTypeId", subId));
	}

	/**
	 * The CourseNavigationVO (getClassCouresConditions, statByCourseType): "全部" (total) then every course type with its count
	 * (subCourseNum), its subList led by the type itself ("全部", the type's id) then its
	 * sub-types with their counts; and the age lists.
	 */
	static Response navigation(Store store, int total, ToIntFunction<String> typeCount, ToIntFunction<String> subCount) {
		JSONArray menu = new JSONArray();
		menu.add(typeVO("", "全部", "pic-ct-all", total));
		String zhaojiaoId = "";
		for (JSONObject type : store.filter("courseTypes", t -> true)) {
			String typeId = type.getString("id");
			if (type.getBooleanValue("zhaojiao"))
				zhaojiaoId = typeId;
			JSONObject vo = Store.copy(type);
			vo.remove("zhaojiao");
			vo.put("subCourseNum", typeCount.applyAsInt(typeId));
			JSONArray subList = new JSONArray();
			subList.add(typeVO(typeId, "全部", type.getString("courseTypeImage"), typeCount.applyAsInt(typeId)));
			JSONArray subs = type.getJSONArray("subList");
			for (int i = 0; subs != null && i < subs.size(); i++) {
				JSONObject sub = Store.copy(subs.getJSONObject(i));
				sub.put("subCourseNum", subCount.applyAsInt(sub.getString("id")));
				subList.add(sub);
			}
			vo.put("subList", subList);
			menu.add(vo);
		}
		JSONObject data = new JSONObject(true);
		data.put("menuCoursetTypeList", menu);
		data.put("zhaojiaoId", zhaojiaoId);
		data.put("zhaojiaoAgeList", store.list("zhaojiaoAgeList"));
		data.put("courseAgeList", store.list("courseAgeList"));
		return ok(data);
	}

	/**
	 * The CourseVO with its org, its teachers (id, name, picture; getTeacherById gives the rest) and
	 * counts; collected and booking tell whether accountId (a user, or a device when logged out)
	 * has collected and booked it.
	 */
	private Response getCourseById(Request req) {
		JSONObject course = store.find("courses", req.param("courseId"));
		if (course == null)
			return fail("课程不存在");
		JSONObject vo = courseVO(course);
		vo.put("collected", store.collected(req.param("accountId"), "course", course.getString("id")));
		vo.put("booking", booking(req.param("accountId"), course.getString("id")) != null);
		vo.put("reviewNum", store.filter("reviews", r -> course.getString("id").equals(r.getString("topicId"))).size());
		JSONArray teachers = new JSONArray();
		JSONArray teacherIds = course.getJSONArray("teacherIds");
		for (int i = 0; teacherIds != null && i < teacherIds.size(); i++) {
			JSONObject teacher = store.find("teachers", teacherIds.getString(i));
			if (teacher != null)
				teachers.add(new JSONObject(true).fluentPut("id", teacher.getString("id"))
						.fluentPut("tcName", teacher.getString("tcName")).fluentPut("picId", teacher.getString("picId")));
		}
		vo.put("teachers", teachers);
		return ok(vo);
	}

	/**
	 * C3: books the course for accountId (and the babyIds[] picked); the booking code is the
	 * data. A second booking of the same course gets code 1.
	 */
	private Response bookingCourse(Request req) {
		String accountId = req.account("accountId");
		JSONObject course = store.find("courses", req.param("courseId"));
		if (accountId == null || store.find("users", accountId) == null)
			return fail("请先登录");
		if (course == null)
			return fail("课程不存在");
		if (booking(accountId, course.getString("id")) != null)
			return fail("您已预约本课程，不能重复预约！");
		JSONObject booking = new JSONObject(true);
		booking.put("accountId", accountId);
		booking.put("courseId", course.getString("id"));
		booking.put("babyIds", req.params("babyIds[]"));
		booking.put("bookingCode", String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
		booking.put("bookingTime", now());
		booking.put("confirmStatus", 0);
		store.add("bookings", booking);
		return ok(booking.getString("bookingCode")).msg("预约成功");
	}

	/** Cancels accountId's bookings of the courses courseIds[]. */
	private Response cancelBookingCourse(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("courseIds[]");
		if (accountId == null)
			return fail("请先登录");
		store.remove("bookings", b -> accountId.equals(b.getString("accountId")) && ids.contains(b.getString("courseId")));
		return ok(null).msg("已取消预约");
	}

	/** accountId's booking bookingId as a BookingCourseVO, with its course, org and code. */
	private Response getBookingCourseInfo(Request req) {
		JSONObject booking = store.find("bookings", req.param("bookingId"));
		String accountId = req.account("accountId");
		if (booking == null || !booking.getString("accountId").equals(accountId))
			return fail("预约不存在");
		JSONObject course = store.find("courses", booking.getString("courseId"));
		JSONObject org = store.find("orgs", course.getString("orgId"));
		JSONObject item = courseItem(store, course, 0, 0);
		JSONObject user = store.find("users", accountId);
		JSONObject vo = new JSONObject(true);
		vo.put("id", booking.getString("id"));
		vo.put("bookingerId", accountId);
		vo.put("nickName", UserApi.nickName(store, accountId));
		vo.put("phoneNum", user == null ? "" : user.getString("account"));
		vo.put("courseId", course.getString("id"));
		vo.put("courseName", course.getString("courseName"));
		vo.put("coursePicId", course.getString("coursePicId"));
		vo.put("trainObject", course.getString("trainObject"));
		vo.put("price", course.getIntValue("price"));
		vo.put("priceUnit", course.getString("priceUnit"));
		vo.put("priceDiscount", course.getIntValue("priceDiscount"));
		vo.put("coursePriceStr", item.getString("priceStr"));
		vo.put("courseDiscountStr", item.getString("priceDiscountStr"));
		vo.put("bookingPriceStr", item.getString("priceStr"));
		vo.put("bookingDiscountStr", item.getString("priceDiscountStr"));
		vo.put("orgId", course.getString("orgId"));
		vo.put("orgName", item.getString("orgName"));
		vo.put("orgPicId", org == null ? "" : org.getString("picId"));
		vo.put("orgMobilePhone", org == null ? "" : org.getString("phone"));
		vo.put("address", org == null ? "" : org.getString("address"));
		vo.put("bookingTime", booking.getString("bookingTime"));
		vo.put("bookingCode", booking.getString("bookingCode"));
		vo.put("confirmStatus", booking.getIntValue("confirmStatus"));
		vo.put("review", reviewed(store, accountId, course.getString("id")));
		return ok(vo);
	}

	/** The course id of a booking row (see getBookings) as the CourseVO its detail shows. */
	private Response getBookingCourse(Request req) {
		JSONObject course = store.find("courses", req.param("id"));
		return course == null ? fail("课程不存在") : ok(courseVO(course));
	}

	/** A course as CourseVO: its own fields, those of the lists (courseItem) and its org's address and phone. */
	private JSONObject courseVO(JSONObject course) {
		JSONObject vo = Store.copy(course);
		vo.putAll(courseItem(store, course, 0, 0));
		vo.remove("teacherIds");
		JSONObject org = store.find("orgs", course.getString("orgId"));
		vo.put("orgAddress", org == null ? "" : org.getString("address"));
		vo.put("orgMobilePhone", org == null ? "" : org.getString("phone"));
		return vo;
	}

	/**
	 * The bookings and activity sign-ups of accountId, newest first, paged, as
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
		return page(req, rows, row -> row);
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
		return store.first("reviews", r -> topicId.equals(r.getString("topicId")) && accountId.equals(r.getString("userId"))) != null;
	}

	/** Collects the course for accountId. */
	private Response collectMyCourse(Request req) {
		String accountId = req.account("accountId");
		JSONObject course = store.find("courses", req.param("courseId"));
		if (accountId == null || course == null)
			return fail("收藏失败");
		store.collect(accountId, "course", course.getString("id"));
		return ok(null).msg("收藏成功");
	}

	/** Removes the courses courseIds[] from accountId's collection. */
	private Response cancelCollectMyCourse(Request req) {
		String accountId = req.account("accountId");
		List<String> ids = req.params("courseIds[]");
		if (accountId == null)
			return fail("请先登录");
		store.uncollect(accountId, "course", ids);
		return ok(null).msg("已取消收藏");
	}

	/** The TeacherVO. */
	private Response getTeacherById(Request req) {
		JSONObject teacher = store.find("teachers", req.param("teacherId"));
		return teacher == null ? fail("老师不存在") : ok(teacher);
	}

	/** The ads {picId, contextId, type}. */
	private Response getEffectiveAdplace(Request req) {
		return ok(store.list("adplaces"));
	}

	/** The top course types {id, courseTypeName, courseTypeImage, tjCourseCode}. */
	private Response mobileTopCourseTypeList(Request req) {
		JSONArray types = new JSONArray();
		for (JSONObject type : store.filter("courseTypes", t -> true)) {
			JSONObject vo = typeVO(type.getString("id"), type.getString("courseTypeName"), type.getString("courseTypeImage"), 0);
			vo.remove("subCourseNum");
			vo.put("tjCourseCode", type.getString("tjCourseCode"));
			types.add(vo);
		}
		return ok(types);
	}

	/** The CourseReviewVO of the course (topicId); canReview when accountId has booked it. */
	private Response getCourseReviewList(Request req) {
		String topicId = req.param("topicId", ""), accountId = req.param("accountId", "");
		return reviewList(store, req, booking(accountId, topicId) != null);
	}

	/**
	 * The CourseReviewVO of the course or activity topicId: a page of its reviews, newest
	 * first, each with its writer and the total, and whether the caller canReview.
	 */
	static Response reviewList(Store store, Request req, boolean canReview) {
		String topicId = req.param("topicId", "");
		List<JSONObject> reviews = store.filter("reviews", r -> topicId.equals(r.getString("topicId")));
		reviews.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime")).reversed());
		JSONArray list = new JSONArray();
		for (Object r : page(reviews, req.intParam("pageNo", 1), req.intParam("pageSize", 10))) {
			JSONObject review = (JSONObject) r;
			JSONObject user = store.find("users", review.getString("userId"));
			JSONObject parent = user == null ? null : user.getJSONObject("trainParentsUser");
			JSONObject vo = new JSONObject(true);
			vo.put("topicId", topicId);
			vo.put("userId", review.getString("userId"));
			vo.put("userName", UserApi.nickName(store, review.getString("userId")));
			vo.put("userPicId", parent == null ? "" : parent.getString("headPicId"));
			vo.put("content", review.getString("content"));
			vo.put("createTime", review.getString("createTime"));
			vo.put("picIdList", review.getJSONArray("picIdList"));
			vo.put("totalNum", reviews.size());
			list.add(vo);
		}
		JSONObject data = new JSONObject(true);
		data.put("canReview", canReview);
		data.put("reviewList", list);
		return ok(data, reviews.size());
	}

	/**
	 * Multipart topicId (a course or an activity), userId, content and the pictures; the
	 * pictures are kept as files whose ids the review lists.
	 */
	private Response addCourseReview(Request req) {
		String userId = req.account("userId");
		String topicId = req.param("topicId", "");
		if (userId == null || store.find("users", userId) == null)
			return fail("请先登录");
		if (store.find("courses", topicId) == null && store.find("activities", topicId) == null)
			return fail("评论的课程不存在");
		if (UserApi.isEmpty(req.param("content")))
			return fail("评论内容不能为空");
		JSONArray picIds = new JSONArray();
		for (String part : req.files().keySet())
			picIds.add(store.putFile(req.fileName(part), "image/jpeg", req.files().get(part)));
		JSONObject review = new JSONObject(true);
		review.put("topicId", topicId);
		review.put("userId", userId);
		review.put("content", req.param("content"));
		review.put("createTime", now());
		review.put("picIdList", picIds);
		store.add("reviews", review);
		return ok(null).msg("评论成功");
	}

	/**
	 * The questions asked about the course, kept as the askers' counsel messages (type 2), newest
	 * first, as CounselVOs with the org's reply when there is one.
	 */
	private Response getCourseCounselVOList(Request req) {
		String courseId = req.param("courseId", "");
		List<JSONObject> counsels = store.filter("messages", m -> m.getIntValue("type") == 2 && courseId.equals(m.getString("courseId")));
		counsels.sort(Comparator.comparing((JSONObject m) -> m.getString("counselTime")).reversed());
		return page(req, counsels, counsel -> {
			JSONObject vo = new JSONObject(true);
			vo.put("id", counsel.getString("id"));
			vo.put("counselTime", counsel.getString("counselTime"));
			vo.put("counselUserName", UserApi.nickName(store, counsel.getString("accountId")));
			vo.put("counselTitle", counsel.getString("counselTitle"));
			vo.put("replyCountent", counsel.getString("replyCountent"));
			return vo;
		});
	}

	/** Asks the course's org a question: a counsel message of accountId waiting for the reply. */
	private Response sendCounsel(Request req) {
		String accountId = req.account("accountId");
		JSONObject course = store.find("courses", req.param("courseId"));
		if (accountId == null || store.find("users", accountId) == null)
			return fail("请先登录");
		if (course == null || UserApi.isEmpty(req.param("content")))
			return fail("发表失败");
		JSONObject counsel = new JSONObject(true);
		counsel.put("accountId", accountId);
		counsel.put("type", 2);
		counsel.put("read", true);
		counsel.put("createTime", now());
		counsel.put("courseId", course.getString("id"));
		counsel.put("orgId", course.getString("orgId"));
		counsel.put("counselTitle", req.param("content"));
		counsel.put("counselTime", now());
		store.add("messages", counsel);
		return ok(null).msg("发表成功");
	}

	/**
	 * The courses of the region, those for the baby's age when age > 0, most viewed first, as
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

	/** {hot, all} of CityVO {nid, name, operating, hasCourse}. */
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

	/** The operating city nearest to the position, as a CityVO. */
	private Response locateCity(Request req) {
		double lat = req.doubleParam("latitude", 0), lon = req.doubleParam("longitude", 0);
		if (lat == 0 && lon == 0)
			return fail("无法定位");
		List<JSONObject> cities = store.filter("cities", c -> c.getBooleanValue("operating"));
		cities.sort(Comparator.comparingDouble(c -> StubServer.distance(lat, lon, c)));
		return cities.isEmpty() ? fail("暂无开通城市") : ok(cityVO(cities.get(0)));
	}

	/** The expert viewpoint for the age (ageMin <= age < ageMax), raw {code, data{id, summary, ..}}. */
	private Response viewpoint(Request req) {
		double age = req.doubleParam("age", 0);
		JSONObject viewpoint = store.first("viewpoints", v -> v.getDoubleValue("ageMin") <= age && age < v.getDoubleValue("ageMax"));
		return viewpoint == null ? fail("暂无专家说") : ok(viewpoint);
	}

	/** Region (regionId 0 takes all), keyword and age range of a CourseSearch. */
	private Predicate<JSONObject> searchFilter(JSONObject search) {
		String regionId = search.getIntValue("regionId") == 0 ? "" : search.getString("regionId");
		String keyword = search.getString("keyword") == null ? "" : search.getString("keyword").trim();
		double ageMin = search.getDoubleValue("ageMin");
		double ageMax = search.containsKey("ageMax") && search.getDoubleValue("ageMax") > 0 ? search.getDoubleValue("ageMax") : 100;
		return c -> inRegion(store, c, regionId) && courseText(c).contains(keyword)
				&& c.getDoubleValue("ageMin") <= ageMax && ageMin <= c.getDoubleValue("ageMax");
	}

	/** The account's booking of the course, or null. */
	private JSONObject booking(String accountId, String courseId) {
		return accountId == null ? null : store.first("bookings", b -> accountId.equals(b.getString("accountId"))
				&& courseId.equals(b.getString("courseId")));
	}

	/** Whether the course is of the type given by id or by tjCourseCode; neither given takes all. */
	private boolean ofType(JSONObject course, String typeId, String code) {
		if (!UserApi.isEmpty(typeId))
			return typeId.equals(course.getString("courseTypeId"));
		JSONObject type = store.find("courseTypes", course.getString("courseTypeId"));
		return UserApi.isEmpty(code) || (type != null && code.equals(type.getString("tjCourseCode")));
	}

	private double distanceTo(JSONObject course, double lat, double lon) {
		JSONObject org = store.find("orgs", course.getString("orgId"));
		return StubServer.distance(lat, lon, org == null ? null : org.getJSONObject("gisPosition"));
	}

	/** The course's name, its category and sub-category names and its org's name, for keywords. */
	private String courseText(JSONObject course) {
		StringBuilder text = new StringBuilder(course.getString("courseName"));
		JSONObject type = store.find("courseTypes", course.getString("courseTypeId"));
		if (type != null) {
			text.append(' ').append(type.getString("courseTypeName"));
			JSONArray subs = type.getJSONArray("subList");
			for (int i = 0; subs != null && i < subs.size(); i++) {
				if (subs.getJSONObject(i).getString("id").equals(course.getString("subCourseTypeId")))
					text.append(' ').append(subs.getJSONObject(i).getString("courseTypeName"));
			}
		}
		JSONObject org = store.find("orgs", course.getString("orgId"));
		return org == null ? text.toString() : text.append(' ').append(org.getString("orgName")).toString();
	}

	private static int count(List<JSONObject> courses, String field, String value) {
		int count = 0;
		for (JSONObject course : courses) {
			if (value.equals(course.getString(field)))
				count++;
		}
		return count;
	}

	private static JSONObject typeVO(String id, String name, String image, int count) {
		JSONObject vo = new JSONObject(true);
		vo.put("id", id);
		vo.put("courseTypeName", name);
		vo.put("courseTypeImage", image);
		vo.put("subCourseNum", count);
		return vo;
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
		return OrgApi.inRegion(store.find("orgs", course.getString("orgId")), regionId);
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
