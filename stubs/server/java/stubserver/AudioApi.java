package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.resource (AudioResouresListBC) and the audio files (downloadCommonFile.json):
 * the "audios" (resType 1 story, 2 rhyme) and each account's "audioMarks" (collect, praise).
 */
final class AudioApi {

	private static final String PATH = "com.syrotro.train.resource/";
	private static final int RATE = 8000;

	private final Store store;

	AudioApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "getAudioResoureList.json", this::getAudioResoureList);
		server.on(PATH + "getHotAudioResoureList.json", this::getHotAudioResoureList);
		server.on(PATH + "getCollectAudioResoureList.json", this::getCollectAudioResoureList);
		server.on(PATH + "calAudioResoureCollectCount.json", req -> toggle(req, "collect", "collectCount"));
		server.on(PATH + "calAudioResoureLoveCount.json", req -> toggle(req, "praise", "praiseCount"));
		server.on(PATH + "addAudioResourePlayCount.json", this::addAudioResourePlayCount);
		server.on("com.syrotro.train.download/downloadCommonFile.json", this::downloadCommonFile);
	}

	/** Page pageNo of the resType's audios whose name holds resoureName, the newest first. */
	private Response getAudioResoureList(Request req) {
		List<JSONObject> audios = audios(req);
		audios.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")).reversed());
		return page(req, audios, audio -> vo(audio, req.param("accountId", "")));
	}

	/** The resType's audios, the most played first. */
	private Response getHotAudioResoureList(Request req) {
		List<JSONObject> audios = audios(req);
		audios.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("playCount")).reversed());
		JSONArray vos = new JSONArray();
		for (JSONObject audio : audios)
			vos.add(vo(audio, req.param("accountId", "")));
		return ok(vos);
	}

	/** Page pageNo of the resType's audios that the account collected. */
	private Response getCollectAudioResoureList(Request req) {
		String accountId = req.param("accountId", "");
		if (accountId.isEmpty())
			return fail("请先登录");
		List<JSONObject> audios = audios(req);
		audios.removeIf(a -> !mark(accountId, a.getString("fileId")).getBooleanValue("collect"));
		return page(req, audios, audio -> vo(audio, accountId));
	}

	/** Turns the account's collect or praise of the audio on or off, and counts it. */
	private Response toggle(Request req, String flag, String count) {
		String accountId = req.param("accountId", "");
		JSONObject audio = store.findBy("audios", "fileId", req.param("fileId"));
		if (accountId.isEmpty())
			return fail("请先登录");
		if (audio == null)
			return fail("资源不存在");
		JSONObject mark = mark(accountId, audio.getString("fileId"));
		if (!store.list("audioMarks").contains(mark))
			store.add("audioMarks", mark);
		boolean on = !mark.getBooleanValue(flag);
		mark.put(flag, on);
		audio.put(count, Math.max(0, audio.getIntValue(count) + (on ? 1 : -1)));
		return ok(vo(audio, accountId));
	}

	/** One more play of the audio. */
	private Response addAudioResourePlayCount(Request req) {
		JSONObject audio = store.findBy("audios", "fileId", req.param("fileId"));
		if (audio == null)
			return fail("资源不存在");
		audio.put("playCount", audio.getIntValue("playCount") + 1);
		return ok(audio.getIntValue("playCount"));
	}

	/**
	 * The audio file: an uploaded one by its id, else the seed's audio as a WAV of a plain tone
	 * lasting its showTime (seconds).
	 */
	private Response downloadCommonFile(Request req) {
		String fileId = req.param("fileId", "");
		Store.StoredFile file = store.file(fileId);
		if (file != null)
			return bytes(file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes);
		JSONObject audio = store.findBy("audios", "fileId", fileId);
		return audio == null ? notFound("no such file: " + fileId) : bytes("audio/wav", wav(fileId, audio.getIntValue("showTime")));
	}

	private List<JSONObject> audios(Request req) {
		int resType = req.intParam("resType", 1);
		String name = req.param("resoureName", "").trim();
		return store.filter("audios", a -> a.getIntValue("resType") == resType && a.getString("resoureName").contains(name));
	}

	/** An AudioResouresVO: the audio with the size of its file (bytes) and the account's marks. */
	private JSONObject vo(JSONObject audio, String accountId) {
		JSONObject vo = Store.copy(audio);
		Store.StoredFile file = store.file(audio.getString("fileId"));
		vo.put("fileSize", file != null ? file.bytes.length : 44 + RATE * Math.max(audio.getIntValue("showTime"), 1));
		JSONObject mark = mark(accountId, audio.getString("fileId"));
		vo.put("collectMark", mark.getBooleanValue("collect"));
		vo.put("praiseMark", mark.getBooleanValue("praise"));
		return vo;
	}

	/** The account's marks of the audio; a new (unstored) one when it has none. */
	private JSONObject mark(String accountId, String fileId) {
		JSONObject mark = store.first("audioMarks", m -> accountId.equals(m.getString("accountId")) && fileId.equals(m.getString("fileId")));
		if (mark != null)
			return mark;
		mark = new JSONObject(true);
		mark.put("accountId", accountId);
		mark.put("fileId", fileId);
		return mark;
	}

	/** 8-bit mono PCM at RATE Hz: a sine tone whose pitch comes from the id. */
	static byte[] wav(String id, int seconds) {
		int samples = RATE * Math.max(seconds, 1);
		double pitch = 220 + Math.floorMod(id.hashCode(), 440);
		ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE)
				.putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes()).putInt(samples);
		for (int i = 0; i < samples; i++)
			b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / RATE)));
		return b.array();
	}
}
