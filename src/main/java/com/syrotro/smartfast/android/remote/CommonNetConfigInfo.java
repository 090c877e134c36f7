package com.syrotro.smartfast.android.remote;

/**
 * @ClassName: CommonNetConfigInfo
 * @Description: 拼接服务地址
 */
public final class CommonNetConfigInfo {

	private CommonNetConfigInfo() {
	}

	/**
	 * Joins the config's server url and path:
	 * - "http://..." / "https://..." is returned as it is;
	 * - a path with a leading "/" is taken from the server's host, e.g. server
	 *   "http://h:8080/ftrain" and "/ftrain/a/b.json" give "http://h:8080/ftrain/a/b.json";
	 * - any other path goes under the server url with one "/" between, e.g. "a/b.json" gives
	 *   "http://h:8080/ftrain/a/b.json".
	 */
	public static String getUrl(INetConfig netConfig, String path) {
		if (path == null)
			path = "";
		if (path.startsWith("http://") || path.startsWith("https://"))
			return path;

		String server = netConfig != null ? netConfig.getServerUrl() : null;
		if (server == null)
			server = "";
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);

		if (path.startsWith("/")) {
			// scheme://host[:port] of the server url
			int hostStart = server.indexOf("://");
			int hostEnd = hostStart < 0 ? -1 : server.indexOf('/', hostStart + 3);
			return (hostEnd < 0 ? server : server.substring(0, hostEnd)) + path;
		}
		return server + "/" + path;
	}
}
