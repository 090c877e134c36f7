package com.syrotro.smartfast.android.control.filedownload;

import android.content.Context;

/**
 * @ClassName: IFileDownload
 * @Description: 文件下载，下载完成后以广播通知
 */
public interface IFileDownload {

	/**
	 * Downloads requestPath and then broadcasts action with the extras "picId" (fileId) and
	 * "picPath" (the local file).
	 */
	void downloadFile(Context context, String action, String fileId, String requestPath);
}
