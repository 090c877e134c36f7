package com.syrotro.smartfast.android.control.filedownload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrotro.smartfast.android.control.filestorage.FileStorage;
import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.smartfast.android.util.MD5Util;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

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
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse response = httpClient.execute(new HttpGet(requestPath));
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							Log.i("mylife", "下载失败:" + response.getStatusLine().getStatusCode() + " " + requestPath);
							return;
						}
						FileUtil.write(path, EntityUtils.toByteArray(response.getEntity()));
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
