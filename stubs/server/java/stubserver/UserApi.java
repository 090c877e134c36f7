package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.user (UserBC): the accounts of "users", each kept as the TrainUserVO that
 * the app stores (password = MD5 in lower-case hex, as the app sends it), and the "smsCodes"
 * sent to phones (the app makes the code; here the text message is kept instead of sent).
 */
final class UserApi {

	private static final String PATH = "com.syrotro.train.user/";

	private final StubServer server;
	private final Store store;

	UserApi(StubServer server) {
		this.server = server;
		this.store = server.store();
		server.on(PATH + "userLogin.json", this::userLogin);
		server.on(PATH + "registerUser.json", this::registerUser);
		server.on(PATH + "changePassword.json", this::changePassword);
		server.on(PATH + "forgetPassword.json", this::forgetPassword);
		server.on(PATH + "editUserInfo.json", this::editUserInfo);
		server.on(PATH + "uploadHeadPic.json", this::uploadHeadPic);
		server.on(PATH + "getMobileVerifyCode.json", this::getMobileVerifyCode);
	}

	/** Account and MD5 password; opens the session of the account. */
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

	/** A parent's account from the TrainUserVO (account, MD5 password, registration place). */
	private Response registerUser(Request req) {
		JSONObject vo = JSON.parseObject(req.param("userObjectString", "{}"));
		String account = vo.getString("account");
		if (isEmpty(account) || isEmpty(vo.getString("password")))
			return fail("请输入手机号和密码");
		if (store.findBy("users", "account", account.trim()) != null)
			return fail("该手机号已注册");
		JSONObject parent = vo.getJSONObject("trainParentsUser") == null ? new JSONObject(true) : vo.getJSONObject("trainParentsUser");
		parent.put("phoneNum", account.trim());
		parent.put("babyInfoList", new JSONArray());
		JSONObject user = new JSONObject(true);
		user.put("account", account.trim());
		user.put("password", vo.getString("password").toLowerCase());
		user.put("accountType", 3);
		user.put("regTime", StubServer.now());
		user.put("regLatitude", vo.getDoubleValue("regLatitude"));
		user.put("regLongitude", vo.getDoubleValue("regLongitude"));
		user.put("regPositionName", vo.getString("regPositionName"));
		user.put("trainParentsUser", parent);
		store.add("users", user);
		return ok(user).msg("注册成功").session(server.newSession(user.getString("id")));
	}

	/** The new MD5 password of the account (accountId, else the session's). */
	private Response changePassword(Request req) {
		JSONObject user = store.find("users", req.account("accountId"));
		if (user == null)
			return fail("请先登录");
		if (isEmpty(req.param("newPassword")))
			return fail("请输入新密码");
		user.put("password", req.param("newPassword").trim().toLowerCase());
		return ok(user).msg("密码修改成功");
	}

	/** The new MD5 password of the account of phoneNum; opens its session. */
	private Response forgetPassword(Request req) {
		JSONObject user = store.findBy("users", "account", req.param("phoneNum", "").trim());
		if (user == null)
			return fail("该手机号尚未注册");
		if (isEmpty(req.param("newPassword")))
			return fail("请输入新密码");
		user.put("password", req.param("newPassword").trim().toLowerCase());
		return ok(user).msg("密码重置成功").session(server.newSession(user.getString("id")));
	}

	/**
	 * The parent's nick name, head picture, babies and chosen baby from the whole TrainUserVO
	 * that the app sends; account and password stay as they are.
	 */
	private Response editUserInfo(Request req) {
		JSONObject vo = JSON.parseObject(req.param("userObjectString", "{}"));
		JSONObject user = store.find("users", vo.getString("id"));
		if (user == null || (req.accountId() != null && !req.accountId().equals(user.getString("id"))))
			return fail("请先登录");
		JSONObject edited = vo.getJSONObject("trainParentsUser");
		if (edited == null)
			return fail("没有要保存的信息");
		JSONObject parent = user.getJSONObject("trainParentsUser");
		JSONArray babies = new JSONArray();
		JSONArray sent = edited.getJSONArray("babyInfoList");
		for (int i = 0; sent != null && i < sent.size(); i++) {
			JSONObject sentBaby = sent.getJSONObject(i), baby = new JSONObject(true);
			for (String field : new String[] { "id", "nickName", "birthday", "sex", "headPicId" })
				baby.put(field, sentBaby.get(field));
			babies.add(baby);
		}
		for (String field : new String[] { "nickName", "headPicId", "masterBabyId" })
			parent.put(field, edited.get(field));
		parent.put("babyInfoList", babies);
		return ok(user).msg("保存成功");
	}

	/** The uploaded picture becomes the head picture of the account, or of its baby babyId. */
	private Response uploadHeadPic(Request req) {
		JSONObject user = store.find("users", req.account("accountId"));
		if (user == null)
			return fail("请先登录");
		if (req.files().isEmpty())
			return fail("请选择图片");
		String part = req.files().keySet().iterator().next();
		String fileId = store.putFile(req.fileName(part), "image/png", req.files().get(part));
		JSONObject owner = user.getJSONObject("trainParentsUser");
		JSONArray babies = owner.getJSONArray("babyInfoList");
		for (int i = 0; babies != null && i < babies.size(); i++) {
			if (babies.getJSONObject(i).getString("id").equals(req.param("babyId")))
				owner = babies.getJSONObject(i);
		}
		owner.put("headPicId", fileId);
		return ok(fileId).msg("上传成功");
	}

	/**
	 * Sends the code that the app made to the phone: type 0 (register) for a new number,
	 * 1 (forgotten password) for a registered one.
	 */
	private Response getMobileVerifyCode(Request req) {
		String phoneNum = req.param("phoneNum", "").trim();
		boolean registered = store.findBy("users", "account", phoneNum) != null;
		int type = req.intParam("verifyCodeType", 0);
		if (type == 0 && registered)
			return fail("该手机号已注册");
		if (type == 1 && !registered)
			return fail("该手机号尚未注册");
		JSONObject sms = new JSONObject(true);
		sms.put("phoneNum", phoneNum);
		sms.put("verifyCode", req.param("verifyCode"));
		sms.put("verifyCodeType", type);
		store.add("smsCodes", sms);
		return ok(null).msg("验证码已发送");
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
