package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.found (FindingsDataBC) and com.syrotro.train.subject (CourseSubjectBC): the
 * findings page's counts and the "subjectTypes" with their course groups ("subjects", each naming
 * its courseIds).
 */
final class FindingsApi {

	/** The courses a group shows in the type's page; the rest are behind "更多" (getAllCourseVO). */
	private static final int SHOWN = 2;

	private final Store store;

	FindingsApi(StubServer server) {
		this.store = server.store();
		server.on("com.syrotro.train.found/getMainFoundValue.json", this::getMainFoundValue);
		server.on("com.syrotro.train.subject/getAllSubjectTypeVO.json", this::getAllSubjectTypeVO);
		server.on("com.syrotro.train.subject/getSubjectTypeDetailVO.json", this::getSubjectTypeDetailVO);
		server.on("com.syrotro.train.subject/getAllCourseVO.json", this::getAllCourseVO);
	}

	/**
	 * FindingsVO counted from the data: stories (audios of resType 1) and rhymes (resType 2),
	 * the people who shared each, and the assessments taken.
	 */
	private Response getMainFoundValue(Request req) {
		Set<String> storySharers = new HashSet<String>(), rhymeSharers = new HashSet<String>();
		int stories = 0, rhymes = 0;
		for (JSONObject audio : store.filter("audios", a -> true)) {
			if (audio.getIntValue("resType") == 1) {
				stories++;
				storySharers.add(audio.getString("ShareOwner"));
			} else if (audio.getIntValue("resType") == 2) {
				rhymes++;
				rhymeSharers.add(audio.getString("ShareOwner"));
			}
		}
		JSONObject vo = new JSONObject(true);
		vo.put("storyCount", stories);
		vo.put("rhymesCount", rhymes);
		vo.put("storySharePsCount", storySharers.size());
		vo.put("rhymesSharePsCount", rhymeSharers.size());
		vo.put("assessCount", store.list("assessRecords").size());
		return ok(vo);
	}

	/** The subject types as SubjectTypeVOs. */
	private Response getAllSubjectTypeVO(Request req) {
		JSONArray types = new JSONArray();
		for (JSONObject type : store.filter("subjectTypes", t -> true)) {
			JSONObject vo = new JSONObject(true);
			for (String field : new String[] { "id", "name", "description", "logo" })
				vo.put(field, type.getString(field));
			types.add(vo);
		}
		return ok(types);
	}

	/** The subject type with its groups, each showing its first SHOWN courses. */
	private Response getSubjectTypeDetailVO(Request req) {
		JSONObject type = store.find("subjectTypes", req.param("id"));
		if (type == null)
			return fail("专题不存在");
		JSONArray groups = new JSONArray();
		for (int i = 0; i < type.getJSONArray("subjects").size(); i++) {
			JSONObject subject = type.getJSONArray("subjects").getJSONObject(i);
			JSONArray courses = courseItems(subject);
			JSONObject vo = new JSONObject(true);
			vo.put("id", subject.getString("id"));
			vo.put("name", subject.getString("name"));
			vo.put("description", subject.getString("description"));
			vo.put("more", courses.size() > SHOWN);
			vo.put("courseItemVOList", StubServer.page(courses, 1, SHOWN));
			groups.add(vo);
		}
		JSONObject detail = new JSONObject(true);
		detail.put("name", type.getString("name"));
		detail.put("picId", type.getString("picId"));
		detail.put("showTimeMode", type.getBooleanValue("showTimeMode"));
		detail.put("subjectList", groups);
		return ok(detail);
	}

	/** All the courses of a group (id = the group's id) as CourseItemVOs. */
	private Response getAllCourseVO(Request req) {
		for (JSONObject type : store.filter("subjectTypes", t -> true)) {
			for (int i = 0; i < type.getJSONArray("subjects").size(); i++) {
				JSONObject subject = type.getJSONArray("subjects").getJSONObject(i);
				if (subject.getString("id").equals(req.param("id")))
					return ok(courseItems(subject));
			}
		}
		return fail("专题不存在");
	}

	private JSONArray courseItems(JSONObject subject) {
		JSONArray items = new JSONArray();
		JSONArray ids = subject.getJSONArray("courseIds");
		for (int i = 0; i < ids.size(); i++) {
			JSONObject course = store.find("courses", ids.getString(i));
			if (course == null)
				continue;
			JSONObject item = new JSONObject(true);
			item.put("coureseId", course.getString("id"));
			item.put("coureseName", course.getString("courseName"));
			item.put("coursePicId", course.getString("coursePicId"));
			item.put("description", course.getString("introduction"));
			item.put("trainObject", course.getString("trainObject"));
			items.add(item);
		}
		return items;
	}
}
