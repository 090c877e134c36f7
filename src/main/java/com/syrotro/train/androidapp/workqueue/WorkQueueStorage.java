package com.syrotro.train.androidapp.workqueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Queue shared between callers and WorkQueueMonitor. Adding, snapshotting and removing all lock on
 * fileDownloadList.
 */
public class WorkQueueStorage {
	
	private List<DownloadInfo> fileDownloadList = new ArrayList<DownloadInfo>(0);
	
	private Map<DownloadInfo,List<HandlerHolder>> handerMap = 
			new HashMap<DownloadInfo, List<HandlerHolder>>();

	/**
	 * Returns a copy so the caller can iterate without holding the lock. Returns null, not an
	 * empty list, when nothing is queued.
	 */
	public List<DownloadInfo> getDoingDownloadFileUrls(){
		List<DownloadInfo> list = null;
		synchronized (fileDownloadList) {
			if (fileDownloadList.size() > 0) {
				list = new ArrayList<DownloadInfo>(0);
				list.addAll(fileDownloadList);
			}
		}
		return list;
	}
	
	/**
	 * An item stays queued while handlers wait for it: those added after getHandlerByFile took the
	 * earlier ones, or those of an item not reached, get their result in the next pass.
	 */
	public void removeDoingDownloadFileUrls(List<DownloadInfo> doneDownloadFileUrls) {
		synchronized (fileDownloadList) {
			if (doneDownloadFileUrls != null && doneDownloadFileUrls.size() > 0) {
				Iterator<DownloadInfo> iterator = doneDownloadFileUrls.iterator();
				while(iterator.hasNext()) {
					DownloadInfo file = iterator.next();
					if (!handerMap.containsKey(file)) {
						fileDownloadList.remove(file);
					}
				}
			}
		}
	}
	
	/**
	 * The same item, by DownloadInfo equality, is queued once, but every handler is kept, so each
	 * one receives the result.
	 */
	public void addDoingDownloadFileUrl(DownloadInfo downloadFile,HandlerHolder handlerHolder) {
		synchronized (fileDownloadList) {
			if (!fileDownloadList.contains(downloadFile)) {
				fileDownloadList.add(downloadFile);
			}
			List<HandlerHolder> handlerHolders = handerMap.get(downloadFile);
			if (handlerHolders == null) {
				handlerHolders = new ArrayList<HandlerHolder>(0);
			}
			handlerHolders.add(handlerHolder);
			handerMap.put(downloadFile, handlerHolders);
		}
	}
	
	/**
	 * Takes the item's waiting handlers, so each one gets its result once.
	 */
	public List<HandlerHolder> getHandlerByFile(DownloadInfo file){
		synchronized (fileDownloadList) {
			return handerMap.remove(file);
		}
	}
}
