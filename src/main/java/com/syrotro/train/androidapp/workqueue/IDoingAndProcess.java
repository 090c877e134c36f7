/*
 * One queued unit of work: turns a download item into a result.
 */
package com.syrotro.train.androidapp.workqueue;

import com.syrotro.train.androidapp.model.ReturnVO;

public interface IDoingAndProcess {
	ReturnVO doingProcess(DownloadInfo url) throws Exception;
}
