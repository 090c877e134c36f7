package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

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
