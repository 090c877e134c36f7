package com.syrotro.train.androidapp.workqueue;

import android.os.Message;

import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.Iterator;
import java.util.List;

/**
 * Background poller that processes everything queued in the storage, then sleeps 200 ms between
 * passes.
 */
public class WorkQueueMonitor implements Runnable {
	
	private volatile boolean stopFlag = false;
	
	private WorkQueueStorage storage;
	private IDoingAndProcess doingAndProcess;
	private Thread thread;
	
	public WorkQueueMonitor(WorkQueueStorage storage,
			IDoingAndProcess doingAndProcess) {
		this.storage = storage;
		this.doingAndProcess = doingAndProcess;
	}
	
	/**
	 * Repeated calls start only one thread, and it is not recreated after stop.
	 */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public void stop() {
		stopFlag = true;
	}
	
	/**
	 * Works on a snapshot of the queue. Items added meanwhile are picked up by the next snapshot,
	 * and the loop ends once the queue is empty.
	 */
	private void scanWorkQueueStorage() {
		List<DownloadInfo> downloadFileList = storage.getDoingDownloadFileUrls();
		while (downloadFileList != null) {
			Iterator<DownloadInfo> iterator = downloadFileList.iterator();
			try {
				while (iterator.hasNext()) {
					DownloadInfo downloadFile = iterator.next();
					ReturnVO res = null;
					try {
						res = doingAndProcess.doingProcess(downloadFile);
					} catch (Exception e) {
						// a failed item is answered with no result
					}
					
					List<HandlerHolder> handlerHolders = storage.getHandlerByFile(downloadFile);
					for (int i=0; i<handlerHolders.size(); i++) {
						// Every waiting handler receives the same result object, with its own code
						// as what.
						Message msg = new Message();
						msg.what = handlerHolders.get(i).getHandlerCode();
						msg.obj = res;
						handlerHolders.get(i).getHandler().sendMessage(msg);
					}
				}
			} catch (Exception e) {
				// the items not reached stay queued for the next pass
			} finally {
				// The snapshot's answered items are removed; an item not reached when an exception
				// ended the batch keeps its handlers and stays queued.
				storage.removeDoingDownloadFileUrls(downloadFileList);
				downloadFileList = storage.getDoingDownloadFileUrls();
			}
		}
	}

	@Override
	public void run() {
		while(!stopFlag) {
			scanWorkQueueStorage();
			try {Thread.sleep(200);} catch (Exception e) {}
		}
	}


}
