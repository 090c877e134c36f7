/*
 * Worker that downloads a picture by id and writes it into the cache directory. The constructor
 * creates that directory if it is absent. doingProcess skips the network and returns code 1001
 * when free space is below the cache threshold. Otherwise it sends the item's name as fileId and
 * its type as picType. A code-0 reply with data is Base64-decoded into a cache file named after
 * the item, and that file's absolute path goes into the result's extra field.
 */
package com.syrotro.train.androidapp.workqueue;

import android.util.Base64;

import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.MobileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DownloadImageFile implements IDoingAndProcess {
	
	private static final String SERVICE_DOWNLOAD_PATH = "com.syrotro.train.download/";
	private static final String SERVICE_DOWNLOAD_PIC_ATTACHMENT_BY_ID_NAME = "getPicContent.json";
	
	public DownloadImageFile() {
		File file = new File(Const.CACHE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	public ReturnVO doingProcess(DownloadInfo url) throws Exception {
		ReturnVO res = null;
		if (Const.FREE_SD_SPACE_NEEDED_TO_CACHE > MobileUtil.getFreeSpace()) {
			res = new ReturnVO();
			res.setCode(1001);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("fileId", url.getName());
			params.put("picType", url.getType());
			res = WebServiceClient.invokeService(SERVICE_DOWNLOAD_PATH + SERVICE_DOWNLOAD_PIC_ATTACHMENT_BY_ID_NAME, params, 
					ReturnVO.class, DefaultNetConfig.getInstance(),
					0, true, 
					1);
			if (res != null && res.getCode() == 0) {
				if (res.getData() != null) {
					// The file is keyed by the item name, so a repeat download of the same id
					// overwrites it.
					File file = new File(Const.CACHE_PATH, url.getName());
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						// The payload must be a Base64 string; anything else throws and is
						// swallowed below.
						byte[] data = Base64.decode((String)res.getData(), Base64.DEFAULT);
						fos.write(data);
						fos.flush();
						// Set only after a successful write, so callers can tell a missing local
						// copy by a null extra.
						res.setExtra(file.getAbsolutePath());
					} catch (Exception e) {
						// write failures are ignored; the result is returned without a local path
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
		return res;
	}

}
