package com.syrotro.smartfast.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			OutputStream out = new FileOutputStream(file, true);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
