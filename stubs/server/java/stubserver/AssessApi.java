package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.assess (bc/test): the "questions" of each course type, the "assessReports"
 * by score and the "assessRecords" of the tests taken.
 */
final class AssessApi {

	private static final String PATH = "com.syrotro.train.assess/";

	private final Store store;

	AssessApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "countAssess.json", this::countAssess);
		server.on(PATH + "getQuestionList.json", this::getQuestionList);
		server.on(PATH + "submitQuestion.json", this::submitQuestion);
	}

	/** How many tests were taken, of the course type when courseTypeId is given. */
	private Response countAssess(Request req) {
		String typeId = req.param("courseTypeId", "");
		return ok(store.filter("assessRecords", r -> typeId.isEmpty() || typeId.equals(r.getString("testTypeId"))).size());
	}

	/** The questions of the type (testTypeId), by typeOrder, matching questionName, paged. */
	private Response getQuestionList(Request req) {
		String typeId = req.param("testTypeId", "");
		String name = req.param("questionName", "");
		List<JSONObject> questions = store.filter("questions", q -> typeId.equals(q.getString("courseTypeId"))
				&& q.getString("questionName").contains(name));
		questions.sort(Comparator.comparingInt(q -> q.getIntValue("typeOrder")));
		return page(req, questions, question -> question);
	}

	/**
	 * Keeps the test's total score for the type and answers {report}: the report of the
	 * highest minScore that the score reaches.
	 */
	private Response submitQuestion(Request req) {
		int score = req.intParam("score", 0);
		JSONObject record = new JSONObject(true);
		record.put("testTypeId", req.param("testTypeId", ""));
		record.put("score", score);
		record.put("accountId", req.accountId());
		record.put("time", StubServer.now());
		store.list("assessRecords").add(record);
		JSONObject report = null;
		for (JSONObject r : store.filter("assessReports", r -> r.getIntValue("minScore") <= score)) {
			if (report == null || r.getIntValue("minScore") > report.getIntValue("minScore"))
				report = r;
		}
		JSONObject data = new JSONObject(true);
		data.put("score", score);
		data.put("report", report == null ? "" : report.getString("report"));
		return ok(data);
	}
}
