package stubserver;

/**
 * com.syrotro.train.assess (bc/test): the "questions" of each course type, the "assessReports"
 * by score and the "assessRecords" of the tests taken. No path is answered here yet.
 */
final class AssessApi {

	AssessApi(StubServer server) {
	}
}
