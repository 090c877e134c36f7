package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.message and com.syrotro.train.chat (MessageBC): an account's "messages"
 * (type 1 talk reply, 2 counsel reply, 4 org notice; read or not), the "sysMessages" to everyone
 * (those an account has read in "sysMsgReads"), the "chats" between a user and an org (fromOrg
 * tells who wrote the line; type 0 text, 8 course card) and the "msgSettings" (acceptMsg of an
 * account for a type: 1 talk, 2 counsel, 3 system, 4 an org). A category the account does not
 * accept counts no unread messages.
 */
final class MessageApi {

	private static final String PATH = "com.syrotro.train.message/";
	private static final String CHAT = "com.syrotro.train.chat/";
	private static final String[] TYPE_TITLES = { "", "说说动态", "咨询动态", "系统通知" };
	private static final String[] TYPE_INTRODUCTIONS = { "", "有人回复你的说说时提醒你", "机构回复你的咨询时提醒你",
			"新课程、新活动和精华帖的通知" };

	private final Store store;

	MessageApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "getNoReadMessageNum.json", this::getNoReadMessageNum);
		server.on(PATH + "followOrg.json", this::followOrg);
		server.on(PATH + "cancelFollowOrg.json", this::cancelFollowOrg);
		server.on(PATH + "getMsgTypeList.json", this::getMsgTypeList);
		server.on(PATH + "getMsgList.json", this::getMsgList);
		server.on(PATH + "getMessageList.json", this::getMsgList);
		server.on(PATH + "deleteMessageByIds.json", this::deleteMessageByIds);
		server.on(PATH + "getSysMsg.json", this::getSysMsg);
		server.on(PATH + "getMsg.json", this::getMsg);
		server.on(PATH + "getMsgConfig.json", this::getMsgConfig);
		server.on(PATH + "acceptMsg.json", this::acceptMsg);
		server.on(CHAT + "getChatsByUserAccountId.json", req -> chats(req, false));
		server.on(CHAT + "getChatsByOrgAccountId.json", req -> chats(req, true));
		server.on(CHAT + "getChatMessages.json", this::getChatMessages);
		server.on(CHAT + "sendMessage.json", this::sendMessage);
	}

	/** The unread messages of the account, the sum of the counts of getMsgTypeList. */
	private Response getNoReadMessageNum(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		int count = 0;
		for (JSONObject row : typeRows(accountId))
			count += row.getIntValue("newMsgCount");
		return ok(count);
	}

	/**
	 * The rows consult, talk, system as MessageTypeVO {content, time, newMsgCount}: the
	 * latest message of the category and the unread ones.
	 */
	private Response getMsgTypeList(Request req) {
		String accountId = req.account("accountId");
		return accountId == null ? fail("请先登录") : ok(typeRows(accountId));
	}

	private List<JSONObject> typeRows(String accountId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> lines = chatLines(accountId, null);
		JSONObject line = lines.isEmpty() ? null : lines.get(lines.size() - 1);
		rows.add(typeRow(line == null ? null : summary(line), line == null ? null : line.getString("sendTime"),
				accepts(accountId, 2, null) ? (int) lines.stream().filter(l -> unread(accountId, l)).count() : 0));
		List<JSONObject> replies = messages(accountId, 1, null);
		JSONObject reply = replies.isEmpty() ? null : replyVO(replies.get(0));
		rows.add(typeRow(reply == null ? null : reply.getJSONObject("replyUser").getString("nickName") + ":" + reply.getString("content"),
				reply == null ? null : reply.getString("replyTime"),
				accepts(accountId, 1, null) ? (int) replies.stream().filter(m -> !m.getBooleanValue("read")).count() : 0));
		List<JSONObject> notices = sysMessages();
		JSONObject notice = notices.isEmpty() ? null : notices.get(0);
		rows.add(typeRow(notice == null ? null : notice.getString("title"), notice == null ? null : notice.getString("sendTime"),
				accepts(accountId, 3, null) ? (int) notices.stream().filter(n -> !hasRead(accountId, n)).count() : 0));
		return rows;
	}

	private static JSONObject typeRow(String content, String time, int newMsgCount) {
		JSONObject row = new JSONObject(true);
		row.put("content", content);
		row.put("time", time == null ? null : time.substring(0, 10));
		row.put("newMsgCount", newMsgCount);
		return row;
	}

	/**
	 * The account's messages of the type (and of orgId when given), newest first,
	 * paged, as MessageVO; the page is read from then on.
	 */
	private Response getMsgList(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		return page(req, messages(accountId, req.intParam("type", 0), req.param("orgId")), message -> {
			message.put("read", true);
			return messageVO(message);
		});
	}

	/** The messages ids[] go (only the session's when there is a session). */
	private Response deleteMessageByIds(Request req) {
		List<String> ids = req.params("ids[]");
		if (ids.isEmpty())
			return fail("请选择要删除的消息");
		store.remove("messages", m -> ids.contains(m.getString("id"))
				&& (req.accountId() == null || req.accountId().equals(m.getString("accountId"))));
		return ok(null).msg("删除成功");
	}

	/** The system notices, newest first, paged, as SysMsgVo; the account has read the page. */
	private Response getSysMsg(Request req) {
		String accountId = req.account("accountId");
		return page(req, sysMessages(), notice -> {
			if (accountId != null && !hasRead(accountId, notice)) {
				JSONObject read = new JSONObject(true);
				read.put("accountId", accountId);
				read.put("sysMsgId", notice.getString("id"));
				store.list("sysMsgReads").add(read);
			}
			return notice;
		});
	}

	/** An org notice as MyMessageOrgVO. */
	private Response getMsg(Request req) {
		JSONObject message = store.find("messages", req.param("msgId"));
		if (message == null || message.getIntValue("type") != 4)
			return fail("消息不存在");
		message.put("read", true);
		return ok(messageVO(message).getJSONObject("orgmessagevo"));
	}

	/**
	 * MsgConfigVO of the type (4 with the org's name, introduction, address and picture) and
	 * whether the account accepts it.
	 */
	private Response getMsgConfig(Request req) {
		String accountId = req.account("accountId");
		int type = req.intParam("type", 0);
		String orgId = req.param("orgId");
		JSONObject org = type == 4 ? store.find("orgs", orgId) : null;
		if (accountId == null || type < 1 || type > 4 || (type == 4 && org == null))
			return fail("获取配置失败");
		JSONObject vo = new JSONObject(true);
		vo.put("type", type);
		vo.put("title", org == null ? TYPE_TITLES[type] : org.getString("orgName"));
		vo.put("introduction", org == null ? TYPE_INTRODUCTIONS[type] : org.getString("introduction"));
		if (org != null) {
			vo.put("address", org.getString("address"));
			vo.put("picId", org.getString("picId"));
		}
		vo.put("acceptMsg", accepts(accountId, type, orgId));
		return ok(vo);
	}

	/** accountId, type, orgId (type 4) and isAccept; kept in msgSettings. */
	private Response acceptMsg(Request req) {
		String accountId = req.account("accountId");
		int type = req.intParam("type", 0);
		String orgId = type == 4 ? req.param("orgId") : null;
		if (accountId == null || type < 1 || type > 4 || (type == 4 && store.find("orgs", orgId) == null))
			return fail("设置失败");
		JSONObject setting = setting(accountId, type, orgId);
		if (setting == null) {
			setting = new JSONObject(true);
			setting.put("accountId", accountId);
			setting.put("type", type);
			setting.put("orgId", orgId);
			store.list("msgSettings").add(setting);
		}
		setting.put("acceptMsg", req.boolParam("isAccept", true));
		return ok(null);
	}

	/**
	 * CH1: the conversations of the account, latest first, paged: for an org admin (byOrg) those
	 * of its org as UserChatListVO, else the user's as OrgChatListVO.
	 */
	private Response chats(Request req, boolean byOrg) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		List<JSONObject> lines = chatLines(accountId, null);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = lines.size() - 1; i >= 0; i--) {
			JSONObject line = lines.get(i);
			String peer = byOrg ? line.getString("userId") : line.getString("orgId");
			if (rows.stream().anyMatch(r -> peer.equals(r.getString(byOrg ? "userId" : "orgId"))))
				continue;
			JSONObject row = new JSONObject(true);
			if (byOrg) {
				row.put("userId", peer);
				row.put("userName", UserApi.nickName(store, peer));
				row.put("userPicId", store.find("users", peer).getJSONObject("trainParentsUser").getString("headPicId"));
			} else {
				JSONObject org = store.find("orgs", peer);
				row.put("orgId", peer);
				row.put("orgName", org.getString("orgName"));
				row.put("orgPicId", org.getString("picId"));
			}
			row.put("noReadCount", lines.stream().filter(l -> peer.equals(l.getString(byOrg ? "userId" : "orgId"))
					&& unread(accountId, l)).count());
			row.put("newestSummary", summary(line));
			row.put("newestTime", line.getString("sendTime"));
			rows.add(row);
		}
		return page(req, rows, row -> row);
	}

	/**
	 * The conversation of userId and orgId as {chatId, userPicId, orgPicId, list}, seen by the
	 * account (accountType 2: the org's admin; 3: the user): type 1 its own text lines, 0 the
	 * other side's, 8 course cards; userPicId is its own picture, orgPicId the other side's ("" for
	 * none). Page 1 holds the newest pageSize lines, oldest first, and for the user who came from a
	 * course (courseId) ends with that course's card (type 7). The other side's lines are read from
	 * then on.
	 */
	private Response getChatMessages(Request req) {
		String userId = req.param("userId"), orgId = req.param("orgId");
		JSONObject user = store.find("users", userId);
		JSONObject org = store.find("orgs", orgId);
		if (user == null || org == null)
			return fail("找不到与该用户的对话");
		boolean byOrg = req.intParam("accountType", 3) == 2;
		List<JSONObject> lines = chatLines(userId, orgId);
		int pageNo = req.intParam("pageNo", 1), pageSize = req.intParam("pageSize", 10);
		int to = Math.max(lines.size() - (pageNo - 1) * pageSize, 0);
		JSONArray list = new JSONArray();
		for (JSONObject line : lines.subList(Math.max(to - pageSize, 0), to)) {
			if (line.getBooleanValue("fromOrg") != byOrg)
				line.put("read", true);
			list.add(chatMessageVO(line, byOrg));
		}
		JSONObject course = store.find("courses", req.param("courseId"));
		if (!byOrg && pageNo == 1 && course != null) {
			JSONObject card = new JSONObject(true);
			card.put("type", 7);
			card.put("content", courseCard(course).toJSONString());
			list.add(card);
		}
		String userPicId = Objects.toString(user.getJSONObject("trainParentsUser").getString("headPicId"), "");
		String orgPicId = Objects.toString(org.getString("picId"), "");
		JSONObject data = new JSONObject(true);
		data.put("chatId", userId + "-" + orgId);
		data.put("userPicId", byOrg ? orgPicId : userPicId);
		data.put("orgPicId", byOrg ? userPicId : orgPicId);
		data.put("list", list);
		return ok(data);
	}

	/**
	 * accountId writes content into the conversation chatId ("userId-orgId"): as the org
	 * when it is the org's admin; type "8" is a course card (content its JSON). Answers the new
	 * line as ChatMessageVO.
	 */
	private Response sendMessage(Request req) {
		String accountId = req.account("accountId");
		String[] chat = req.param("chatId", "").split("-", 2);
		String content = req.param("content", "");
		JSONObject account = store.find("users", accountId);
		if (account == null || chat.length < 2 || store.find("users", chat[0]) == null || store.find("orgs", chat[1]) == null)
			return fail("找不到与该用户的对话");
		boolean fromOrg = account.getJSONObject("trainAdminUser") != null
				&& chat[1].equals(account.getJSONObject("trainAdminUser").getString("orgId"));
		if (!fromOrg && !chat[0].equals(accountId))
			return fail("找不到与该用户的对话");
		if (content.trim().isEmpty())
			return fail("请填写要咨询的内容");
		JSONObject line = new JSONObject(true);
		line.put("orgId", chat[1]);
		line.put("userId", chat[0]);
		line.put("fromOrg", fromOrg);
		line.put("type", "8".equals(req.param("type")) ? 8 : 0);
		line.put("courseId", req.param("courseId"));
		line.put("content", content);
		line.put("sendTime", StubServer.now());
		line.put("read", false);
		store.add("chats", line);
		return ok(chatMessageVO(line, fromOrg));
	}

	/**
	 * The lines of the conversation of userId and orgId, or with no orgId those of the account's
	 * conversations (as a user or as its org's admin); oldest first.
	 */
	private List<JSONObject> chatLines(String userId, String orgId) {
		JSONObject account = store.find("users", userId);
		JSONObject admin = orgId == null && account != null ? account.getJSONObject("trainAdminUser") : null;
		String adminOrg = admin == null ? null : admin.getString("orgId");
		List<JSONObject> lines = store.filter("chats", c -> orgId != null
				? userId.equals(c.getString("userId")) && orgId.equals(c.getString("orgId"))
				: userId.equals(c.getString("userId")) || (adminOrg != null && adminOrg.equals(c.getString("orgId"))));
		lines.sort(Comparator.comparing((JSONObject c) -> c.getString("sendTime")));
		return lines;
	}

	/**
	 * Whether the line is one that the other side wrote to the account, not read yet, from an org
	 * whose messages the account accepts.
	 */
	private boolean unread(String accountId, JSONObject line) {
		return !line.getBooleanValue("read") && line.getBooleanValue("fromOrg") == accountId.equals(line.getString("userId"))
				&& accepts(accountId, 4, line.getString("orgId"));
	}

	private String summary(JSONObject line) {
		if (line.getIntValue("type") != 8)
			return line.getString("content");
		return "[课程]" + JSONObject.parseObject(line.getString("content")).getString("courseName");
	}

	private static JSONObject chatMessageVO(JSONObject line, boolean byOrg) {
		JSONObject vo = new JSONObject(true);
		vo.put("type", line.getIntValue("type") == 8 ? 8 : line.getBooleanValue("fromOrg") == byOrg ? 1 : 0);
		vo.put("content", line.getString("content"));
		vo.put("sourceId", line.getString("courseId"));
		vo.put("sendTime", line.getString("sendTime"));
		return vo;
	}

	/** A course as ChatOnlineCourseVO, the content of a course card. */
	private JSONObject courseCard(JSONObject course) {
		JSONObject item = CourseApi.courseItem(store, course, 0, 0);
		JSONObject card = new JSONObject(true);
		card.put("courseName", course.getString("courseName"));
		card.put("coursePicId", course.getString("coursePicId"));
		card.put("coursesContent", course.getString("coursesContent"));
		card.put("ageMinText", course.getIntValue("ageMin") + "岁");
		card.put("ageMaxText", course.getIntValue("ageMax") + "岁");
		card.put("priceStr", item.getString("priceStr"));
		card.put("priceDiscountStr", item.getString("priceDiscountStr"));
		return card;
	}

	/** The account's messages of the type (of orgId when given), newest first. */
	private List<JSONObject> messages(String accountId, int type, String orgId) {
		List<JSONObject> found = store.filter("messages", m -> accountId.equals(m.getString("accountId"))
				&& m.getIntValue("type") == type && (orgId == null || orgId.equals(m.getString("orgId"))));
		found.sort(Comparator.comparing((JSONObject m) -> m.getString("createTime")).reversed());
		return found;
	}

	private boolean hasRead(String accountId, JSONObject notice) {
		return store.first("sysMsgReads", r -> accountId.equals(r.getString("accountId"))
				&& notice.getString("id").equals(r.getString("sysMsgId"))) != null;
	}

	private List<JSONObject> sysMessages() {
		List<JSONObject> notices = store.filter("sysMessages", n -> true);
		notices.sort(Comparator.comparing((JSONObject n) -> n.getString("sendTime")).reversed());
		return notices;
	}

	/** A message as MessageVO: cmessagevo, fsmessagevo or orgmessagevo by its type. */
	private JSONObject messageVO(JSONObject message) {
		JSONObject vo = new JSONObject(true);
		vo.put("id", message.getString("id"));
		vo.put("createTime", message.getString("createTime"));
		int type = message.getIntValue("type");
		if (type == 1) {
			vo.put("fsmessagevo", replyVO(message));
		} else if (type == 2) {
			JSONObject counsel = new JSONObject(true);
			for (String field : new String[] { "courseId", "counselTitle", "counselTime", "replyCountent", "replyTime" })
				counsel.put(field, message.getString(field));
			counsel.put("orgName", store.find("orgs", message.getString("orgId")).getString("orgName"));
			vo.put("cmessagevo", counsel);
		} else if (type == 4) {
			JSONObject notice = new JSONObject(true);
			notice.put("title", message.getString("title"));
			notice.put("content", message.getString("content"));
			notice.put("createTime", message.getString("createTime"));
			notice.put("picIdList", message.getJSONArray("picIdList"));
			vo.put("orgmessagevo", notice);
		}
		return vo;
	}

	/** A talk-reply message as ForumSubjectReplyMessageVO: the reply, its author and what it answers. */
	private JSONObject replyVO(JSONObject message) {
		JSONObject reply = store.find("replies", message.getString("replyId"));
		JSONObject parent = store.find("replies", reply.getString("parentReplyId"));
		JSONObject vo = new JSONObject(true);
		vo.put("subjectId", reply.getString("subjectId"));
		vo.put("replyUser", userInfo(reply.getString("accountId")));
		vo.put("replyTime", reply.getString("replyTime"));
		vo.put("content", text(reply));
		vo.put("sourceContent", parent != null ? text(parent) : store.find("subjects", reply.getString("subjectId")).getString("title"));
		return vo;
	}

	/** An account as UserInfoVO, with its master baby as babay. */
	private JSONObject userInfo(String userId) {
		JSONObject user = store.find("users", userId);
		JSONObject parent = user.getJSONObject("trainParentsUser");
		JSONObject vo = new JSONObject(true);
		vo.put("userId", userId);
		vo.put("nickName", UserApi.nickName(store, userId));
		vo.put("headPicId", parent == null ? null : parent.getString("headPicId"));
		JSONArray babies = parent == null ? null : parent.getJSONArray("babyInfoList");
		for (int i = 0; babies != null && i < babies.size(); i++) {
			JSONObject baby = babies.getJSONObject(i);
			if (baby.getString("id").equals(parent.getString("masterBabyId"))) {
				JSONObject babay = new JSONObject(true);
				babay.put("sex", baby.getIntValue("sex"));
				babay.put("description", baby.getString("nickName"));
				vo.put("babay", babay);
			}
		}
		return vo;
	}

	private static String text(JSONObject reply) {
		StringBuilder sb = new StringBuilder();
		JSONArray parts = reply.getJSONArray("parts");
		for (int i = 0; parts != null && i < parts.size(); i++) {
			if ("txt".equals(parts.getJSONObject(i).getString("type")))
				sb.append(parts.getJSONObject(i).getString("body"));
		}
		return sb.toString();
	}

	private JSONObject setting(String accountId, int type, String orgId) {
		return store.first("msgSettings", s -> accountId.equals(s.getString("accountId"))
				&& s.getIntValue("type") == type && (type != 4 || String.valueOf(orgId).equals(s.getString("orgId"))));
	}

	/** Whether the account accepts the messages of the type (of the org for type 4); by default it does. */
	private boolean accepts(String accountId, int type, String orgId) {
		JSONObject setting = setting(accountId, type, orgId);
		return setting == null || setting.getBooleanValue("acceptMsg");
	}

	/** The account follows the org (its "follows"), once; the app toasts msg. */
	private Response followOrg(Request req) {
		String accountId = req.account("accountId"), orgId = req.param("orgId");
		if (accountId == null)
			return fail("请先登录");
		if (store.find("orgs", orgId) == null)
			return fail("机构不存在");
		if (store.first("follows", f -> follows(f, accountId, orgId)) == null) {
			JSONObject follow = new JSONObject(true);
			follow.put("accountId", accountId);
			follow.put("orgId", orgId);
			store.add("follows", follow);
		}
		return ok(null).msg("关注成功");
	}

	/** The account no longer follows the org. */
	private Response cancelFollowOrg(Request req) {
		String accountId = req.account("accountId"), orgId = req.param("orgId");
		if (accountId == null)
			return fail("请先登录");
		return store.remove("follows", f -> follows(f, accountId, orgId)) == 0 ? fail("未关注该机构") : ok(null).msg("已取消关注");
	}

	static boolean follows(JSONObject follow, String accountId, String orgId) {
		return accountId.equals(follow.getString("accountId")) && orgId.equals(follow.getString("orgId"));
	}
}
