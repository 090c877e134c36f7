package com.syrotro.smartfast.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {

	/**
	 * Longest side a compressed picture is first decoded to.
	 */
	private static final int MAX_SIDE = 1024;

	private BitmapUtil() {
	}

	/**
	 * Null when the file is missing or not an image.
	 */
	public static Bitmap getFileBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 压缩图片: decodes path scaled down to at most MAX_SIDE pixels a side, then lowers the JPEG
	 * quality from 100 by qualityStep until the data is at most maxSizeKB (or the quality would
	 * drop to 0), and returns the bitmap decoded from that data. Null when the file is not an
	 * image.
	 */
	public static Bitmap getBitmapCompression(String path, float maxSizeKB, int qualityStep) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024f > maxSizeKB && quality - qualityStep > 0) {
			quality -= qualityStep;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		byte[] data = out.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
