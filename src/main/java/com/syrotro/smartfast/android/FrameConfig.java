package com.syrotro.smartfast.android;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 系统配置，由 res/raw/config 读入
 *
 * The raw resource is a properties file (key=value, # comments, UTF-8). Keys read:
 *   server    - base url of the server web application, e.g. http://127.0.0.1:8080/ftrain (no
 *               trailing slash; paths are joined with "/")
 *   openCrash - true installs CrashHandler
 *   logPath   - directory under external storage for the log file, e.g. /train/log/
 * A key left out keeps the value below.
 */
public final class FrameConfig {

	public static String server;

	public static boolean openCrash = false;

	public static String logPath = "/";

	private FrameConfig() {
	}

	public static void initSystemConfig(Context context, int rawRes) {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawRes);
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			Log.e("FrameConfig", "读取配置文件失败:" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		server = p.getProperty("server", server);
		openCrash = Boolean.parseBoolean(p.getProperty("openCrash", String.valueOf(openCrash)).trim());
		logPath = p.getProperty("logPath", logPath);
		if (server != null)
			server = server.trim();
	}
}
