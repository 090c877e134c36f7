package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.setting and com.syrotro.train.upgrade (SettingServiceBC): the "feedbacks"
 * and the app's current "version", whose APK is served at its downloadUrl.
 */
final class SettingApi {

	private final Store store;

	SettingApi(StubServer server) {
		this.store = server.store();
		server.on("com.syrotro.train.upgrade/getNewVersion.json", this::getNewVersion);
		server.on("com.syrotro.train.setting/saveFeedback.json", this::saveFeedback);
		server.on(store.object("version").getString("downloadUrl"), this::downloadApk);
	}

	/** The FeedbackVO (feedback, JSON) with its text, stamped with the time it came. */
	private Response saveFeedback(Request req) {
		JSONObject feedback = JSON.parseObject(req.param("feedback", "{}"));
		if (UserApi.isEmpty(feedback.getString("text")))
			return fail("请输入反馈内容");
		if (UserApi.isEmpty(feedback.getString("feedbackUserId")))
			feedback.put("feedbackUserId", req.accountId());
		feedback.put("feedBackTime", StubServer.now());
		store.add("feedbacks", feedback);
		return ok(null).msg("感谢您的反馈");
	}

	/** The APK of the current version: a small package holding the app's name and version. */
	private Response downloadApk(Request req) throws IOException {
		JSONObject version = store.object("version");
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(apk)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write((version.getString("appName") + " " + version.getString("newVersion") + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return bytes("application/vnd.android.package-archive", apk.toByteArray());
	}

	/** The current VersionVo of the app (appCode) on the platform (platformType). */
	private Response getNewVersion(Request req) {
		JSONObject version = store.object("version");
		String appCode = req.param("appCode"), platformType = req.param("platformType");
		if ((appCode != null && !appCode.equals(version.getString("appCode")))
				|| (platformType != null && !platformType.equals(version.getString("platformType"))))
			return fail("没有该应用的版本信息");
		return ok(version);
	}
}
