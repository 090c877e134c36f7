package com.syrotro.smartfast.android.control.filedownload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrotro.smartfast.android.control.filestorage.FileStorage;
import com.syrotro.smartfast.android.remote.HttpUtil;
import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.smartfast.android.util.MD5Util;

import java.io.File;

/**
 * Downloads on a new thread into <default dir>/download/, named by the MD5 of the file id. A file
 * already there is not fetched again; the broadcast goes out either way, and not at all when the
 * download fails.
 */
public class FileDownloadImpl implements IFileDownload {

	private static final String DOWNLOAD_DIR = "download/";

	@Override
	public void downloadFile(final Context context, final String action, final String fileId,
			final String requestPath) {
		new Thread() {
			public void run() {
				String name = DOWNLOAD_DIR + MD5Util.MD5(fileId != null ? fileId : requestPath);
				String path = FileStorage.getSDCardDefaultDir() + name;
				try {
					if (!new File(path).exists()) {
						byte[] data = HttpUtil.getBytes(requestPath, null, 2, null, 0, true);
						if (data == null) {
							Log.i("mylife", "下载失败:" + requestPath);
							return;
						}
						FileUtil.write(path, data);
					}
					Intent intent = new Intent(action);
					intent.putExtra("picId", fileId);
					intent.putExtra("picPath", path);
					context.sendBroadcast(intent);
				} catch (Exception e) {
					Log.i("mylife", "下载失败:" + requestPath);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
