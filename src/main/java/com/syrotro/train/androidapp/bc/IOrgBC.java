/*
 * Organization collections: collecting one organization, cancelling several by id list, and a
 * paged list of collected ones as SearchCourseVO items for a given position.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.SearchCourseVO;

import java.util.List;

public interface IOrgBC {

	ReturnVO collectOrg(String accountId, String orgId, Handler handler,int handlerWhat);
	
	ReturnVO cancelCollectOrg(String accountId, List<String> orgIds, Handler handler,int handlerWhat);

	List<SearchCourseVO> getMyCollectOrg(String accountId, int pageno, int pagesize, double longitude, double latitude, Handler handler, int handlerWhat);
}
