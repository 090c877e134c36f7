package stubserver;

/**
 * com.syrotro.train.lottery (LotteryBC): the "lotteries" of activities, each with its prizes, its
 * pool of tickets (prizeInfoId "-1" = no prize) and its winners. No path is answered here yet.
 */
final class LotteryApi {

	LotteryApi(StubServer server) {
	}
}
