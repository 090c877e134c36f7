/*
 * Audio resource operations: the recommended, hot and collected lists return AudioResouresVO items
 * directly, collecting and adding to the play count return a ReturnVO, and sendLoveCount returns
 * nothing to the caller. Every method ends with a Handler and an int handlerWhat. Paging differs
 * per list: the recommended list takes a page number and a size, while the collection list takes
 * only a page size and a sort type.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.model.ReturnVO;

import java.util.List;

public interface IAudioResouresBC {

	/**
	 * 获取推荐音频列表
	 * @return
	 */
	List<AudioResouresVO>  getRecommendAudioResourceList(String accountId,int pageno,String searchContent,int pagesize, int type, Handler handler, int handlerWhat);
	/**
	 * 获取热门音频列表
	 * @return
	 */

	List<AudioResouresVO>  getHotAudioResourceList(int count, String audioResourceId, Handler handler, int handlerWhat);
	/**
	 * 获取收藏夹列表
	 * 
	 * @return
	 */
	List<AudioResouresVO>  getCollectionAudioResourceList(String accountId,String name, int type, int pageSize,int sortType  , Handler handler, int handlerWhat);
	/**
	 * 收藏
	 * 
	 * @return
	 */
	ReturnVO CollectionAudioResource(String audioResourceId,String accountId ,Handler handler, int handlerWhat);
	
	/**
	 * 点赞
	 */
	void sendLoveCount(String audioResourceId,String accountId , Handler handler, int handlerWhat);
	/**
	 * 播放数量累加
	 * 
	 * @return
	 */
	ReturnVO sentPlayCount(String audioResourceId,Handler handler, int handlerWhat);


}
