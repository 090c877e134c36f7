package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request, whatever form the app sent it in (HttpUtil's modes, the forum's JSON posts, the
 * multipart uploads): the query string and form or multipart text fields as params, a JSON body as
 * body(), the multipart file parts as files(), and the account of the session cookie.
 */
public class Request {

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHARSET = Pattern.compile(";\\s*charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern BOUNDARY = Pattern.compile(";\\s*boundary=\"?([^;\"]+)", Pattern.CASE_INSENSITIVE);

	private Headers headers = new Headers();
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();
	private JSONObject body = new JSONObject();
	private String accountId;

	static Request read(HttpExchange ex, Map<String, String> sessions) throws IOException {
		Request req = new Request();
		req.headers = ex.getRequestHeaders();
		req.addForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		byte[] data = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		Charset charset = charset(type);
		if (type.toLowerCase().startsWith("multipart/")) {
			Matcher m = BOUNDARY.matcher(type);
			if (m.find())
				req.addMultipart(data, m.group(1).trim());
		} else if (data.length > 0) {
			String bodyText = new String(data, charset);
			String text = bodyText.trim();
			if (type.toLowerCase().contains("json") || text.startsWith("{")) {
				if (text.startsWith("{"))
					req.body = JSON.parseObject(text);
			} else {
				req.addForm(bodyText, charset);
			}
		}
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(StubServer.SESSION_COOKIE) && sessions.containsKey(pair[1]))
					req.accountId = sessions.get(pair[1]);
			}
		}
		return req;
	}

	/** The first value of the request header, or null. */
	public String header(String name) {
		return headers.getFirst(name);
	}

	/**
	 * The first value of the field (query, form or multipart text), else the field of the JSON
	 * body as text, else null.
	 */
	public String param(String name) {
		List<String> values = params.get(name);
		if (values != null && values.size() > 0)
			return values.get(0);
		return body.containsKey(name) && body.get(name) != null ? body.getString(name) : null;
	}

	public String param(String name, String def) {
		String value = param(name);
		return value == null ? def : value;
	}

	/** Every value of a repeated field, e.g. "courseIds[]". */
	public List<String> params(String name) {
		List<String> values = params.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	public int intParam(String name, int def) {
		String value = param(name);
		try {
			return value == null || value.trim().isEmpty() ? def : (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double doubleParam(String name, double def) {
		String value = param(name);
		try {
			return value == null || value.trim().isEmpty() ? def : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean boolParam(String name, boolean def) {
		String value = param(name);
		return value == null || value.trim().isEmpty() ? def : Boolean.parseBoolean(value.trim());
	}

	/** The JSON body (mode 3, the forum posts); empty when there is none. */
	public JSONObject body() {
		return body;
	}

	/** The uploaded files by part name. */
	public Map<String, byte[]> files() {
		return files;
	}

	/** The file name that the part sent, e.g. "userIcon.png". */
	public String fileName(String part) {
		return fileNames.get(part);
	}

	/** The account of the session cookie, null when there is no session. */
	public String accountId() {
		return accountId;
	}

	/** The field (e.g. "accountId") when sent and not empty, else the session's account. */
	public String account(String name) {
		String value = param(name);
		return value == null || value.trim().isEmpty() || value.equals("null") ? accountId : value;
	}

	private void add(String name, String value) {
		List<String> values = params.get(name);
		if (values == null)
			params.put(name, values = new ArrayList<String>());
		values.add(value);
	}

	private void addForm(String form, Charset charset) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String name = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			add(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}

	private void addMultipart(byte[] data, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-')
				break;
			int next = indexOf(data, delimiter, start);
			if (next < 0)
				break;
			int head = indexOf(data, headEnd, start);
			if (head >= 0 && head < next) {
				int end = next >= 2 && data[next - 2] == '\r' && data[next - 1] == '\n' ? next - 2 : next;
				String partHeaders = new String(data, start, head - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(data, head + headEnd.length, Math.max(end, head + headEnd.length));
				addPart(partHeaders, content);
			}
			pos = next;
		}
	}

	private void addPart(String partHeaders, byte[] content) {
		String disposition = "", type = "";
		for (String line : partHeaders.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:"))
				disposition = line;
			else if (lower.startsWith("content-type:"))
				type = line;
		}
		Matcher name = NAME.matcher(disposition);
		if (!name.find())
			return;
		Matcher file = FILENAME.matcher(disposition);
		if (file.find()) {
			files.put(name.group(1), content);
			fileNames.put(name.group(1), file.group(1));
		} else {
			add(name.group(1), new String(content, charset(type)));
		}
	}

	private static Charset charset(String contentType) {
		Matcher m = CHARSET.matcher(contentType);
		try {
			return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
		} catch (RuntimeException e) {
			return StandardCharsets.UTF_8;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}
}
