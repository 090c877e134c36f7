package stubserver;

import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.found (FindingsDataBC) and com.syrotro.train.subject (CourseSubjectBC): the
 * findings page's counts and the "subjectTypes" with their course groups.
 */
final class FindingsApi {

	private final Store store;

	FindingsApi(StubServer server) {
		this.store = server.store();
		server.on("com.syrotro.train.found/getMainFoundValue.json", this::getMainFoundValue);
	}

	/**
	 * FD1: FindingsVO counted from the data: stories (audios of resType 1) and rhymes (resType 2),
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
}
