package stubserver;

import static stubserver.StubServer.html;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import stubserver.StubServer.Response;

/**
 * The pages that the hybrid screens and web views load: plain pages naming the item they show,
 * looked up in the data. An unknown item gives 404, which the screens take as a load error.
 */
final class PageApi {

	private final Store store;

	PageApi(StubServer server) {
		this.store = server.store();
		server.on("courseDetail.do", this::courseDetail);
		server.on("activityDetail.do", this::activityDetail);
		server.on("orgDetail.do", this::orgDetail);
		server.on("expert.do", this::expert);
		server.on("talkDetail.do", this::talkDetail);
		for (JSONObject topic : store.filter("topics", t -> true))
			server.on(topic.getString("topicLink"), req -> topic(topic.getString("id")));
		server.on("views/user/registerProtocol.html", this::registerProtocol);
		server.on("sortition/start.html", this::sortition);
	}

	/** courseDetail.do?courseId= */
	private Response courseDetail(Request req) {
		JSONObject course = store.find("courses", req.param("courseId"));
		if (course == null)
			return missing("课程");
		JSONObject org = store.find("orgs", course.getString("orgId"));
		StringBuilder body = new StringBuilder();
		line(body, "机构", org == null ? "" : org.getString("orgName"));
		line(body, "价格", course.getString("priceDiscount") + "元（原价" + course.getString("price") + "元）");
		line(body, "适合", course.getString("trainObject"));
		line(body, "开课", course.getString("courseStartTime") + "，" + course.getString("coursePeriod") + "，" + course.getString("courseDuration"));
		line(body, "简介", course.getString("introduction"));
		line(body, "内容", course.getString("coursesContent"));
		JSONArray teacherIds = course.getJSONArray("teacherIds");
		for (int i = 0; teacherIds != null && i < teacherIds.size(); i++) {
			JSONObject teacher = store.find("teachers", teacherIds.getString(i));
			if (teacher != null)
				line(body, "老师", teacher.getString("tcName") + "：" + teacher.getString("tcDetail"));
		}
		return page(course.getString("courseName"), body);
	}

	/** activityDetail.do?activityId= */
	private Response activityDetail(Request req) {
		JSONObject activity = store.find("activities", req.param("activityId"));
		if (activity == null)
			return missing("活动");
		JSONObject org = store.find("orgs", activity.getString("orgId"));
		StringBuilder body = new StringBuilder();
		line(body, "主办", org == null ? "" : org.getString("orgName"));
		line(body, "时间", activity.getString("activityBeginTime") + " 至 " + activity.getString("activityEndTime"));
		line(body, "地点", activity.getString("activityAddress"));
		line(body, "对象", activity.getString("activityPerson"));
		line(body, "报名截止", activity.getString("deadlineTime"));
		JSONObject attributes = activity.getJSONObject("customAttMap");
		if (attributes != null) {
			for (Map.Entry<String, Object> attribute : attributes.entrySet())
				line(body, attribute.getKey(), String.valueOf(attribute.getValue()));
		}
		line(body, "介绍", activity.getString("content"));
		return page(activity.getString("name"), body);
	}

	/** orgDetail.do?orgId=&latitude=&longitude= */
	private Response orgDetail(Request req) {
		JSONObject org = store.find("orgs", req.param("orgId"));
		if (org == null)
			return missing("机构");
		StringBuilder body = new StringBuilder();
		line(body, "地址", org.getString("address"));
		String distance = StubServer.distanceText(req.doubleParam("latitude", 0), req.doubleParam("longitude", 0), org.getJSONObject("gisPosition"));
		if (!distance.isEmpty())
			line(body, "距离", distance);
		line(body, "电话", org.getString("phone"));
		line(body, "简介", org.getString("introduction"));
		for (JSONObject course : store.filter("courses", c -> org.getString("id").equals(c.getString("orgId"))))
			line(body, "课程", course.getString("courseName"));
		return page(org.getString("orgName"), body);
	}

	/** expert.do?id=&age= : the viewpoint, or the one for the age when no id is given. */
	private Response expert(Request req) {
		JSONObject viewpoint = store.find("viewpoints", req.param("id"));
		if (viewpoint == null && UserApi.isEmpty(req.param("id"))) {
			double age = req.doubleParam("age", 0);
			viewpoint = store.first("viewpoints", v -> v.getDoubleValue("ageMin") <= age && age < v.getDoubleValue("ageMax"));
		}
		if (viewpoint == null)
			return missing("专家说");
		StringBuilder body = new StringBuilder();
		line(body, "专家", viewpoint.getString("expertName"));
		line(body, "适合", viewpoint.getString("ageMin") + "-" + viewpoint.getString("ageMax") + "岁");
		line(body, "摘要", viewpoint.getString("summary"));
		line(body, "正文", viewpoint.getString("content"));
		return page(viewpoint.getString("title"), body);
	}

	/** talkDetail.do?subjectId= : the subject and its replies. */
	private Response talkDetail(Request req) {
		JSONObject subject = store.find("subjects", req.param("subjectId"));
		if (subject == null)
			return missing("帖子");
		StringBuilder body = new StringBuilder();
		line(body, "作者", UserApi.nickName(store, subject.getString("createUserId")) + " " + subject.getString("createTime"));
		parts(body, "正文", subject.getJSONArray("parts"));
		List<JSONObject> replies = store.filter("replies", r -> subject.getString("id").equals(r.getString("subjectId")));
		replies.sort(Comparator.comparingInt(r -> r.getIntValue("floorNum")));
		for (JSONObject reply : replies)
			parts(body, reply.getString("floorNum") + "楼 " + UserApi.nickName(store, reply.getString("accountId")), reply.getJSONArray("parts"));
		return page(subject.getString("title"), body);
	}

	/** topic/{id}.html, a topic's topicLink, with no query (the app appends "?isshare=true"): its activities. */
	private Response topic(String topicId) {
		JSONObject topic = store.find("topics", topicId);
		if (topic == null)
			return missing("专题");
		StringBuilder body = new StringBuilder();
		JSONArray activityIds = topic.getJSONArray("activityIds");
		for (int i = 0; activityIds != null && i < activityIds.size(); i++) {
			JSONObject activity = store.find("activities", activityIds.getString(i));
			if (activity != null)
				line(body, "活动", activity.getString("name") + "（" + activity.getString("activityBeginTime") + "）");
		}
		return page(topic.getString("topicName"), body);
	}

	private Response registerProtocol(Request req) {
		StringBuilder body = new StringBuilder();
		line(body, "一", "用户注册时须提供真实的手机号码，并妥善保管账号和密码。");
		line(body, "二", "用户发布的内容须遵守法律法规，不得侵犯他人权益。");
		line(body, "三", "平台仅为家长与培训机构提供信息服务，课程由机构自行提供。");
		line(body, "四", "平台依法保护用户的个人信息，未经同意不向第三方提供。");
		return page("用户注册协议", body);
	}

	/**
	 * sortition/start.html : draws one of the "sortition" fortunes; its link hands the share
	 * data back as "#sortition:title__content__image__link" (BallotActivity).
	 */
	private Response sortition(Request req) {
		JSONObject sortition = store.object("sortition");
		JSONArray fortunes = sortition.getJSONArray("fortunes");
		if (fortunes == null || fortunes.isEmpty())
			return missing("抽签");
		String fortune = fortunes.getString(ThreadLocalRandom.current().nextInt(fortunes.size()));
		String base = "http://" + req.header("Host") + "/ftrain/";
		String share = "#sortition:" + URLEncoder.encode(sortition.getString("title"), StandardCharsets.UTF_8)
				+ "__" + URLEncoder.encode(fortune, StandardCharsets.UTF_8)
				+ "__" + base + "com.syrotro.train.download/downloadPic.json?fileId=" + sortition.getString("picId") + "&picType=original"
				+ "__" + base + "sortition/start.html";
		StringBuilder body = new StringBuilder();
		line(body, "说明", sortition.getString("content"));
		line(body, "签文", fortune);
		body.append("<p><a id=\"share\" href=\"").append(escape(share)).append("\">分享</a></p>\n");
		return page(sortition.getString("title"), body);
	}

	private static void parts(StringBuilder body, String label, JSONArray parts) {
		for (int i = 0; parts != null && i < parts.size(); i++) {
			JSONObject part = parts.getJSONObject(i);
			line(body, label, "img".equals(part.getString("type")) ? "[图片 " + part.getString("body") + "]" : part.getString("body"));
		}
	}

	private static void line(StringBuilder body, String label, String text) {
		body.append("<p><b>").append(escape(label)).append("</b> ").append(escape(text)).append("</p>\n");
	}

	private static Response page(String title, CharSequence body) {
		return html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
				+ "</title></head>\n<body>\n<h1>" + escape(title) + "</h1>\n" + body + "</body></html>\n");
	}

	private static Response missing(String what) {
		return new Response(404, "text/html;charset=UTF-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
				+ what + "不存在</title></head><body><h1>" + what + "不存在</h1></body></html>\n");
	}

	private static String escape(String text) {
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
