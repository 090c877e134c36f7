package com.syrotro.smartfast.android.util;

import java.io.IOException;

public final class JFileUtil {

	private JFileUtil() {
	}

	public static void write(String path, byte[] data) throws IOException {
		FileUtil.write(path, data);
	}

	/**
	 * Appends text (UTF-8) to path, creating the file and its directory when missing. A failure is
	 * only printed, so logging never throws.
	 */
	public static void writeTextFile(String path, String text) {
		try {
			FileUtil.write(path, text.getBytes("UTF-8"), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
