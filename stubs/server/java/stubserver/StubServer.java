package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The app's server, which can't be had, replaced: the JDK's HTTP server on 127.0.0.1 answering the
 * paths under /ftrain/ from the data of seed.json, kept in memory (see Store). Each area class
 * registers its paths with on(); a handler gets the parsed Request and answers a Response, mostly
 * the envelope {code, msg, data, total} made by ok() and fail(). Handlers run one at a time, under
 * the store's lock, so a handler sees and leaves the data consistent.
 */
public class StubServer {

	/** Answers one path. */
	public interface Handler {
		Response handle(Request req) throws Exception;
	}

	/** The cookie that userLogin.json sets and the app sends back (HttpUtil.SESSION). */
	public static final String SESSION_COOKIE = "JSESSIONID";

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		new UserApi(this);
		new CourseApi(this);
		new OrgApi(this);
		new ActivityApi(this);
		new ForumApi(this);
		new MessageApi(this);
		new FileApi(this);
		new AudioApi(this);
		new FindingsApi(this);
		new LotteryApi(this);
		new SettingApi(this);
		new AssessApi(this);
		new PageApi(this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::exchange);
	}

	/**
	 * Binds 127.0.0.1:port (0 for a free one), seeds the data from /seed.json and starts serving.
	 */
	public static StubServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			StubServer server = new StubServer(http, Store.fromSeed());
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** What the app's FrameConfig.server must be. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/ftrain";
	}

	public Store store() {
		return store;
	}

	/**
	 * Registers the handler of a path under /ftrain/, e.g. "com.syrotro.train.user/userLogin.json"
	 * or "courseDetail.do".
	 */
	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** A new session of the account; the value of the cookie SESSION_COOKIE. */
	public String newSession(String accountId) {
		String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(id, accountId);
		return id;
	}

	private void exchange(HttpExchange ex) throws IOException {
		Response res;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Handler handler = path.startsWith("/ftrain/") ? routes.get(path.substring("/ftrain/".length())) : null;
			if (handler == null) {
				ex.getRequestBody().readAllBytes();
				res = notFound("no such path: " + path);
				res.encode();
			} else {
				Request req = Request.read(ex, sessions);
				synchronized (store) {
					res = handler.handle(req);
					if (res == null)
						res = notFound("not found: " + path);
					res.encode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = new Response(500, "text/plain;charset=UTF-8", String.valueOf(e));
			res.encode();
		}
		if (res.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", res.cookie);
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.status, res.bytes.length == 0 ? -1 : res.bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.bytes);
		}
		ex.close();
	}

	// ---- answers

	/** The envelope of a success; total is the size of data when it is a list. */
	public static Response ok(Object data) {
		return ok(data, data instanceof Collection ? ((Collection<?>) data).size() : 0);
	}

	public static Response ok(Object data, int total) {
		JSONObject vo = new JSONObject(true);
		vo.put("code", 0);
		vo.put("msg", "");
		vo.put("data", data);
		vo.put("total", total);
		return json(vo);
	}

	/** The envelope of a failure; the app toasts msg. */
	public static Response fail(String msg) {
		JSONObject vo = new JSONObject(true);
		vo.put("code", 1);
		vo.put("msg", msg);
		vo.put("total", 0);
		return json(vo);
	}

	/** Any JSON value as it is (the calls that read a bare list or object). */
	public static Response json(Object value) {
		Response res = new Response(200, "application/json;charset=UTF-8", null);
		res.value = value;
		return res;
	}

	public static Response html(String page) {
		return new Response(200, "text/html;charset=UTF-8", page);
	}

	public static Response bytes(String type, byte[] data) {
		Response res = new Response(200, type, null);
		res.bytes = data;
		return res;
	}

	public static Response notFound(String text) {
		return new Response(404, "text/plain;charset=UTF-8", text);
	}

	/** Page pageNo (from 1) of list, pageSize long; pageSize 0 or less gives all of it. */
	public static JSONArray page(List<?> list, int pageNo, int pageSize) {
		JSONArray page = new JSONArray();
		int from = pageSize > 0 ? (Math.max(pageNo, 1) - 1) * pageSize : 0;
		int to = pageSize > 0 ? Math.min(list.size(), from + pageSize) : list.size();
		for (int i = from; i < to; i++)
			page.add(list.get(i));
		return page;
	}

	/**
	 * The envelope of page pageNo (from 1; 1 when not sent) of list, pageSize long (10 when not
	 * sent), each item as vo makes it; total is the list's size.
	 */
	public static Response page(Request req, List<JSONObject> list, Function<JSONObject, ?> vo) {
		JSONArray rows = new JSONArray();
		for (Object item : page(list, req.intParam("pageNo", 1), req.intParam("pageSize", 10)))
			rows.add(vo.apply((JSONObject) item));
		return ok(rows, list.size());
	}

	/**
	 * Great-circle distance in metres from lat/lon to a position {latitude, longitude} (a
	 * gisPosition, a city); Double.MAX_VALUE when there is no position.
	 */
	public static double distance(double lat, double lon, JSONObject position) {
		if (position == null)
			return Double.MAX_VALUE;
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(position.getDoubleValue("latitude"));
		double dp = p2 - p1, dl = Math.toRadians(position.getDoubleValue("longitude") - lon);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The distance from the caller's position to a gisPosition {latitude, longitude} as the lists
	 * show it ("850m", "2.3km"); "" when the caller sent no position (0, 0).
	 */
	public static String distanceText(double lat, double lon, JSONObject position) {
		if ((lat == 0 && lon == 0) || position == null)
			return "";
		double m = distance(lat, lon, position);
		return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
	}

	/** Now as the app's times are written, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** What a handler answers. */
	public static final class Response {
		final int status;
		final String type;
		private String text;
		private Object value;
		byte[] bytes;
		String cookie;

		Response(int status, String type, String text) {
			this.status = status;
			this.type = type;
			this.text = text;
		}

		/** Sets the envelope's msg, e.g. ok(user).msg("登录成功"). */
		public Response msg(String msg) {
			((JSONObject) value).put("msg", msg);
			return this;
		}

		/** Sets the session cookie (see newSession). */
		public Response session(String sessionId) {
			cookie = SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly";
			return this;
		}

		/** Serialises the answer, while the handler still holds the store's lock. */
		void encode() {
			if (bytes != null)
				return;
			if (value != null)
				text = JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
			bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		}
	}
}
