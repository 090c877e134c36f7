/*
 * File helpers for an existence check, reading a whole file into a string, and writing a byte
 * array that replaces or extends a file. Streams are closed in finally blocks, so they are
 * released even when reading or writing throws.
 */
package com.syrotro.smartfast.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

	private FileUtil() {
	}

	public static boolean checkFileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * The whole file as text in charset.
	 */
	public static String readFileData(String path, String charset) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 only at end of file; each chunk of up to 4096 bytes is copied on, so
			// the whole file is held in memory.
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes data to path, replacing the file and creating its directory when missing.
	 */
	public static void write(String path, byte[] data) throws IOException {
		write(path, data, false);
	}

	/**
	 * append true adds data after the existing content; false truncates the file first.
	 */
	static void write(String path, byte[] data, boolean append) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		OutputStream out = new FileOutputStream(file, append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
