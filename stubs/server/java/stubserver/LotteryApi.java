package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.lottery (LotteryBC): the "lotteries" of activities, each with its prizes, its
 * pool of tickets (prizeInfoId "-1" = no prize), its winners, the "draws" of tickets by device
 * (equipmentNum) and the devices that shared the ballot page ("shares"). A device may scratch
 * maxTimes tickets, one more once it shared, and stops at its first prize. Ticket states are the
 * values of the app's TickStatusEnum.
 */
final class LotteryApi {

	private static final String PATH = "com.syrotro.train.lottery/";
	private static final int CAN_LOTTERY = 1, NEVER_SCRATCH = 2, NO_PRIZE_RELEASE = 3, PRIZE_RELEASE = 4,
			OVER_LOTTERY_NUM = 5, ACTIVE_NO_BEGIN = 6, ACTIVE_END = 7;
	private static final String NO_PRIZE = "-1";

	private final Store store;

	LotteryApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "getLotteryTicket.json", this::getLotteryTicket);
		server.on(PATH + "scratchLotteryTicket.json", this::scratchLotteryTicket);
		server.on(PATH + "saveDrawShareRecord.json", this::saveDrawShareRecord);
	}

	/**
	 * The device's ticket: its prize once won, else the ticket it has not scratched yet, else
	 * a new one from the pool while it has chances left.
	 */
	private Response getLotteryTicket(Request req) {
		JSONObject lottery = store.findBy("lotteries", "activityId", req.param("activityId"));
		if (lottery == null)
			return fail("该活动没有刮奖");
		String device = req.param("equipmentNum", "");
		JSONObject vo = ticketVO(lottery);
		String now = StubServer.now();
		if (device.isEmpty()) {
			vo.put("canScratch", false);
			vo.put("noCanScratchMsg", "无法识别您的手机，不能刮奖");
			return ok(vo);
		}
		if (now.compareTo(lottery.getString("endTime")) > 0) {
			vo.put("tickStatus", ACTIVE_END);
			vo.put("awardName", lottery.getString("activityEndDes"));
			return ok(vo);
		}
		if (now.compareTo(lottery.getString("beginTime")) < 0) {
			vo.put("tickStatus", ACTIVE_NO_BEGIN);
			return ok(vo);
		}
		List<JSONObject> draws = draws(lottery, device);
		JSONObject draw = null;
		for (JSONObject d : draws) {
			if (d.getBooleanValue("scratched") && !NO_PRIZE.equals(d.getString("prizeInfoId")))
				draw = d;
		}
		if (draw != null) {
			// a guest who won and logged in gets the prize under the account's phone
			if (UserApi.isEmpty(draw.getString("phoneNum")) && !UserApi.isEmpty(req.param("phoneNum")))
				draw.put("phoneNum", req.param("phoneNum"));
			ticket(vo, lottery, draw, draw.getBooleanValue("released") ? PRIZE_RELEASE : NO_PRIZE_RELEASE);
			vo.put("winningHistoryList", winners(lottery));
			return ok(vo);
		}
		int chances = lottery.getIntValue("maxTimes") + (list(lottery, "shares").contains(device) ? 1 : 0);
		int scratched = 0;
		for (JSONObject d : draws) {
			if (!d.getBooleanValue("scratched"))
				draw = d;
			else
				scratched++;
		}
		if (draw != null)
			return ok(ticket(vo, lottery, draw, NEVER_SCRATCH));
		if (scratched >= chances) {
			vo.put("tickStatus", OVER_LOTTERY_NUM);
			vo.put("tickMsg", "您的刮奖次数已用完");
			return ok(vo);
		}
		JSONArray tickets = lottery.getJSONArray("tickets");
		for (int i = 0; i < tickets.size(); i++) {
			JSONObject ticket = tickets.getJSONObject(i);
			if (!taken(lottery, ticket.getString("ticketId"))) {
				draw = new JSONObject(true);
				draw.put("ticketId", ticket.getString("ticketId"));
				draw.put("prizeInfoId", ticket.getString("prizeInfoId"));
				draw.put("equipmentNum", device);
				draw.put("phoneNum", req.param("phoneNum"));
				draw.put("scratched", false);
				list(lottery, "draws").add(draw);
				vo.put("tickMsg", "您还有" + (chances - scratched) + "次刮奖机会");
				return ok(ticket(vo, lottery, draw, CAN_LOTTERY));
			}
		}
		vo.put("canScratch", false);
		vo.put("noCanScratchMsg", "奖券已经刮完了，感谢参与");
		return ok(vo);
	}

	/** The device scratches its ticket, once, while the lottery runs. */
	private Response scratchLotteryTicket(Request req) {
		JSONObject lottery = store.findBy("lotteries", "activityId", req.param("activityId"));
		if (lottery == null)
			return fail("该活动没有刮奖");
		if (StubServer.now().compareTo(lottery.getString("endTime")) > 0)
			return fail(lottery.getString("activityEndDes"));
		for (JSONObject draw : draws(lottery, req.param("equipmentNum", ""))) {
			if (draw.getString("ticketId").equals(req.param("ticketId"))) {
				if (draw.getBooleanValue("scratched"))
					return fail("这张奖券已经刮过了");
				draw.put("scratched", true);
				draw.put("scratchTime", StubServer.now());
				return ok(draw.getString("prizeInfoId"));
			}
		}
		return fail("奖券不存在");
	}

	/** The device shared the ballot page, which gives it one more chance. */
	private Response saveDrawShareRecord(Request req) {
		JSONObject lottery = store.findBy("lotteries", "activityId", req.param("activityId"));
		String device = req.param("equipmentNum", "");
		if (lottery == null || device.isEmpty())
			return fail("分享记录无效");
		if (!list(lottery, "shares").contains(device))
			list(lottery, "shares").add(device);
		return ok(null);
	}

	/** The LotteryTicketVO fields that every state shows: the lottery's texts, prizes and times. */
	private static JSONObject ticketVO(JSONObject lottery) {
		JSONObject vo = new JSONObject(true);
		for (String field : new String[] { "activityDes", "activityEndDes", "beginTime", "endTime", "showPrizeNum", "winningTips" })
			vo.put(field, lottery.get(field));
		JSONArray prizes = new JSONArray();
		for (int i = 0; i < lottery.getJSONArray("prizes").size(); i++) {
			JSONObject prize = new JSONObject(true);
			prize.put("prizeDescription", lottery.getJSONArray("prizes").getJSONObject(i).getString("prizeDescription"));
			prizes.add(prize);
		}
		vo.put("prizeList", prizes);
		vo.put("winningHistoryList", winners(lottery));
		vo.put("canScratch", true);
		return vo;
	}

	private static JSONObject ticket(JSONObject vo, JSONObject lottery, JSONObject draw, int status) {
		String prizeName = prizeName(lottery, draw.getString("prizeInfoId"));
		vo.put("ticketId", draw.getString("ticketId"));
		vo.put("prizeInfoId", draw.getString("prizeInfoId"));
		vo.put("awardName", prizeName == null ? "谢谢参与" : prizeName);
		vo.put("prizeName", prizeName);
		vo.put("prizeRelease", draw.getBooleanValue("released"));
		vo.put("tickStatus", status);
		return vo;
	}

	/** The seed's winners and the devices that won here with a known phone. */
	private static JSONArray winners(JSONObject lottery) {
		JSONArray winners = new JSONArray();
		winners.addAll(lottery.getJSONArray("winners"));
		for (Object o : list(lottery, "draws")) {
			JSONObject draw = (JSONObject) o;
			String prizeName = prizeName(lottery, draw.getString("prizeInfoId"));
			if (draw.getBooleanValue("scratched") && prizeName != null && !UserApi.isEmpty(draw.getString("phoneNum"))) {
				JSONObject winner = new JSONObject(true);
				winner.put("phoneNum", draw.getString("phoneNum"));
				winner.put("awardName", prizeName);
				winners.add(winner);
			}
		}
		return winners;
	}

	private static String prizeName(JSONObject lottery, String prizeInfoId) {
		for (int i = 0; i < lottery.getJSONArray("prizes").size(); i++) {
			JSONObject prize = lottery.getJSONArray("prizes").getJSONObject(i);
			if (prize.getString("prizeInfoId").equals(prizeInfoId))
				return prize.getString("prizeName");
		}
		return null;
	}

	private static List<JSONObject> draws(JSONObject lottery, String device) {
		List<JSONObject> draws = new ArrayList<JSONObject>();
		for (Object draw : list(lottery, "draws")) {
			if (device.equals(((JSONObject) draw).getString("equipmentNum")))
				draws.add((JSONObject) draw);
		}
		return draws;
	}

	private static boolean taken(JSONObject lottery, String ticketId) {
		for (Object draw : list(lottery, "draws")) {
			if (ticketId.equals(((JSONObject) draw).getString("ticketId")))
				return true;
		}
		return false;
	}

	private static JSONArray list(JSONObject lottery, String name) {
		if (lottery.getJSONArray(name) == null)
			lottery.put(name, new JSONArray());
		return lottery.getJSONArray(name);
	}
}
