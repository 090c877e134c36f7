package stubserver;

/**
 * com.syrotro.train.activity, com.syrotro.train.collect and the activity reviews
 * (SubjectActivityBC, ReservationAndEnrollBC): the "activities", their "topics", the "signUps",
 * and the "collects" of activities and topics. No path is answered here yet.
 */
final class ActivityApi {

	ActivityApi(StubServer server) {
	}
}
