package stubserver;

import static stubserver.StubServer.bytes;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.StubServer.Response;

/**
 * com.syrotro.train.download and com.syrotro.train.upload: the files uploaded (kept by Store),
 * served back by id. A picture id that names no upload (the seed's "pic-..." ids) is drawn as a
 * square of one colour taken from the id; the audio file of a question (questType 1) that names
 * no upload is a one-second tone (AudioApi.wav) whose pitch is taken from the id.
 */
final class FileApi {

	private static final String PATH = "com.syrotro.train.download/";

	private final Store store;

	FileApi(StubServer server) {
		this.store = server.store();
		server.on(PATH + "downloadPic.json", this::downloadPic);
		server.on("com.syrotro.train.upload/uploadPics.json", this::uploadPics);
		server.on(PATH + "getPicContent.json", this::getPicContent);
		server.on(PATH + "getFile.json", this::getFile);
	}

	/** Keeps each uploaded picture; the ids in the order of the parts. */
	private Response uploadPics(Request req) {
		if (req.files().isEmpty())
			return fail("请选择图片");
		JSONArray ids = new JSONArray();
		for (String part : req.files().keySet())
			ids.add(store.putFile(req.fileName(part), "image/jpeg", req.files().get(part)));
		return ok(ids);
	}

	/** The picture (or file) of fileId, Base64 in data. */
	private Response getPicContent(Request req) throws IOException {
		String fileId = req.param("fileId", "").trim();
		if (fileId.isEmpty() || fileId.equals("null"))
			return fail("no fileId");
		return ok(Base64.getEncoder().encodeToString(content(fileId, size(req))));
	}

	/** ReturnFileVO {id, type ("voice" for audio), content Base64}, bare. */
	private Response getFile(Request req) throws IOException {
		String fileId = req.param("fileId", "").trim();
		if (fileId.isEmpty() || fileId.equals("null"))
			return notFound("no fileId");
		JSONObject vo = new JSONObject(true);
		vo.put("id", fileId);
		vo.put("type", isVoice(fileId) ? "voice" : "pic");
		vo.put("content", Base64.getEncoder().encodeToString(content(fileId, 240)));
		return json(vo);
	}

	/** The file's bytes: the upload of the id (with or without its suffix), else the tone or the drawn picture. */
	private byte[] content(String fileId, int size) throws IOException {
		Store.StoredFile file = store.file(fileId) != null ? store.file(fileId) : store.file(bareId(fileId));
		if (file != null)
			return file.bytes;
		return isVoice(fileId) ? AudioApi.wav(bareId(fileId), 1) : png(bareId(fileId), size);
	}

	/** Whether the id names audio: an upload of an audio type, or the file of a question of questType 1. */
	private boolean isVoice(String fileId) {
		Store.StoredFile file = store.file(bareId(fileId));
		if (file != null)
			return file.contentType != null && file.contentType.startsWith("audio/");
		return !store.filter("questions", q -> q.getIntValue("questType") == 1 && q.getString("questFile") != null
				&& bareId(q.getString("questFile")).equals(bareId(fileId))).isEmpty();
	}

	/** The id without its suffix ("a1.mp3" gives "a1"), as the app asks for files. */
	private static String bareId(String fileId) {
		return fileId.contains(".") ? fileId.substring(0, fileId.indexOf('.')) : fileId;
	}

	/** The picture's bytes; picType original, lower or lowest sets the drawn size. */
	private Response downloadPic(Request req) throws IOException {
		String fileId = req.param("fileId", "").trim();
		if (fileId.isEmpty() || fileId.equals("null"))
			return notFound("no fileId");
		Store.StoredFile file = store.file(fileId);
		if (file != null)
			return bytes(imageType(file.bytes, file.contentType), file.bytes);
		return bytes("image/png", png(fileId, size(req)));
	}

	/** The side of a drawn picture by picType: original, lower (the default) or lowest. */
	private static int size(Request req) {
		String picType = req.param("picType", "lower");
		return picType.equals("original") ? 240 : picType.equals("lowest") ? 60 : 120;
	}

	/** The type of the image by its first bytes, else the type it was uploaded with. */
	static String imageType(byte[] data, String uploaded) {
		if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
			return "image/png";
		if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8)
			return "image/jpeg";
		if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F')
			return "image/gif";
		return uploaded == null ? "application/octet-stream" : uploaded;
	}

	/** A size x size PNG of one light colour made from the id. */
	static byte[] png(String id, int size) throws IOException {
		int hash = id.hashCode();
		byte r = (byte) (128 + ((hash >> 16) & 0x7f)), g = (byte) (128 + ((hash >> 8) & 0x7f)), b = (byte) (128 + (hash & 0x7f));
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			byte[] row = new byte[1 + size * 3];
			for (int x = 0; x < size; x++) {
				row[1 + x * 3] = r;
				row[2 + x * 3] = g;
				row[3 + x * 3] = b;
			}
			for (int y = 0; y < size; y++)
				z.write(row);
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream png = new DataOutputStream(out);
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
