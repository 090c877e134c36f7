/*
 * Attachment retrieval: getFile and getPicContent return a ReturnFileVO for one attachment id,
 * while downloadFile takes attachmentIds and returns nothing.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnFileVO;

public interface IDownLoadBC {
	public void downloadFile(String attachmentIds, Handler handler, int handlerWhat);
	ReturnFileVO getFile(String attachmentId, Handler handler, int handlerWhat);
	ReturnFileVO getPicContent(String accountId, String attachmentId, Handler handler, int handlerWhat);
}
