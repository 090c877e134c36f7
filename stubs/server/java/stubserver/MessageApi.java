package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.message and com.syrotro.train.chat (MessageBC): an account's "messages"
 * (type 1 talk reply, 2 counsel reply, 4 org notice; read or not), the "sysMessages" to everyone,
 * and the "chats" between a user and an org (fromOrg tells who wrote the line).
 */
final class MessageApi {

	private static final String PATH = "com.syrotro.train.message/";

	private final Store store;

	MessageApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "getNoReadMessageNum.json", this::getNoReadMessageNum);
		server.on(PATH + "followOrg.json", this::followOrg);
		server.on(PATH + "cancelFollowOrg.json", this::cancelFollowOrg);
	}

	/** M4: the account follows the org (its "follows"), once; the app toasts msg. */
	private Response followOrg(Request req) {
		String accountId = req.account("accountId"), orgId = req.param("orgId");
		if (accountId == null)
			return fail("请先登录");
		if (store.find("orgs", orgId) == null)
			return fail("机构不存在");
		if (store.filter("follows", f -> follows(f, accountId, orgId)).isEmpty()) {
			JSONObject follow = new JSONObject(true);
			follow.put("accountId", accountId);
			follow.put("orgId", orgId);
			store.add("follows", follow);
		}
		return ok(null).msg("关注成功");
	}

	/** M5: the account no longer follows the org. */
	private Response cancelFollowOrg(Request req) {
		String accountId = req.account("accountId"), orgId = req.param("orgId");
		if (accountId == null)
			return fail("请先登录");
		return store.remove("follows", f -> follows(f, accountId, orgId)) == 0 ? fail("未关注该机构") : ok(null).msg("已取消关注");
	}

	private static boolean follows(JSONObject follow, String accountId, String orgId) {
		return accountId.equals(follow.getString("accountId")) && orgId.equals(follow.getString("orgId"));
	}

	/** M3: the account's unread messages plus the unread chat lines that orgs wrote to it. */
	private Response getNoReadMessageNum(Request req) {
		String accountId = req.account("accountId");
		if (accountId == null)
			return fail("请先登录");
		int count = store.filter("messages", m -> accountId.equals(m.getString("accountId")) && !m.getBooleanValue("read")).size()
				+ store.filter("chats", c -> accountId.equals(c.getString("userId")) && c.getBooleanValue("fromOrg")
						&& !c.getBooleanValue("read")).size();
		return ok(count);
	}
}
