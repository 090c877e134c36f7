package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.user (UserBC): the accounts of "users", each kept as the TrainUserVO that
 * the app stores (password = MD5 in lower-case hex, as the app sends it).
 */
final class UserApi {

	private static final String PATH = "com.syrotro.train.user/";

	private final StubServer server;
	private final Store store;

	UserApi(StubServer server) {
		this.server = server;
		this.store = server.store();
		server.on(PATH + "userLogin.json", this::userLogin);
	}

	/** U2: account and MD5 password; opens the session of the account. */
	private Response userLogin(Request req) {
		String account = req.param("account");
		String password = req.param("password");
		if (isEmpty(account) || isEmpty(password))
			return fail("请输入手机号和密码");
		JSONObject user = store.findBy("users", "account", account.trim());
		if (user == null)
			return fail("该手机号尚未注册");
		if (!password.trim().equalsIgnoreCase(user.getString("password")))
			return fail("密码错误");
		return ok(user).msg("登录成功").session(server.newSession(user.getString("id")));
	}

	/** The name that lists show for the account: its nick name, else the org's name, else the account. */
	static String nickName(Store store, String userId) {
		JSONObject user = store.find("users", userId);
		if (user == null)
			return "";
		JSONObject parent = user.getJSONObject("trainParentsUser");
		if (parent != null && !isEmpty(parent.getString("nickName")))
			return parent.getString("nickName");
		return !isEmpty(user.getString("orgName")) ? user.getString("orgName") : user.getString("account");
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
