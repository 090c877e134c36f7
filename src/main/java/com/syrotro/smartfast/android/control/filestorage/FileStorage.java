package com.syrotro.smartfast.android.control.filestorage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.syrotro.smartfast.android.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @ClassName: FileStorage
 * @Description: 文件存储; the instance methods take paths relative to getSDCardDefaultDir()
 */
public class FileStorage {

	/**
	 * 应用的默认存储目录(以 / 结尾): <SD card>/<package name>/ when the SD card is mounted, else the
	 * application's own files directory.
	 */
	public static String getSDCardDefaultDir() {
		BaseApplication app = BaseApplication.getApplication();
		String dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + app.getPackageName();
		} else {
			dir = app.getFilesDir().getAbsolutePath();
		}
		return dir + "/";
	}

	/**
	 * Creates the directory part of path (everything up to the last "/"), so both "pics/" and
	 * "pics/a.png" create "pics". True when it exists afterwards.
	 */
	public boolean createDir(String path) {
		File file = new File(getSDCardDefaultDir() + path);
		File dir = path.endsWith("/") ? file : file.getParentFile();
		return dir.isDirectory() || dir.mkdirs();
	}

	public boolean isFileExist(String path) {
		return new File(getSDCardDefaultDir() + path).exists();
	}

	/**
	 * Null when the file is missing or not an image.
	 */
	public Bitmap readImageFile(String path) {
		File file = new File(getSDCardDefaultDir() + path);
		if (!file.isFile())
			return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Writes PNG for a .png path and JPEG otherwise, replacing an existing file.
	 */
	public void writeImageFile(String path, Bitmap bitmap) throws IOException {
		createDir(path);
		File file = new File(getSDCardDefaultDir() + path);
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			if (!bitmap.compress(format, 100, out))
				throw new IOException("图片保存失败:" + file.getAbsolutePath());
		} finally {
			out.close();
		}
	}
}
