/*
 * Keeps a newest-first playback history per key (music or story) as a JSON array stored through
 * ConstantUtil. setHistoryList reads the current list with getLocalHistoryMusicList, moves or
 * inserts the entry at the front, and writes the whole list back.
 */
package com.syrotro.train.androidapp.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.model.AudioResouresVO;

import java.util.ArrayList;
import java.util.List;

public class DataMusicUtil {
	//音乐的history
	public final static String HISTORY_MUSICLIST = "HistoryMusicList";
	//故事的history
	public final static String HISTORY_STORYLIST = "HistoryStoryList";

	
	//向history中添加数据
		public static void setHistoryList(String Type,AudioResouresVO resourceVO){
			List<AudioResouresVO> historylist = getLocalHistoryMusicList(Type);
			//如果播放历史不为空
			if(historylist != null)
			{
				AudioResouresVO deleteVO = null;
				for(AudioResouresVO arVO:historylist){
					// Matches entries by resource name; if several match, only the last one found
					// is removed.
					if(resourceVO != null && arVO.getResoureName().equals(resourceVO.getResoureName())){
						deleteVO = arVO;
					}
				}
				if (deleteVO != null) {
					historylist.remove(deleteVO);
				}
			}else{
				historylist = new ArrayList<AudioResouresVO>();
			}
			//使用resourceVO不为空，向历史列表添加目标数据
			if(resourceVO != null){
				// Inserting at index 0 keeps the newest entry first. There is no size limit, so
				// the list grows with each distinct name.
				historylist.add(0,resourceVO);
				Log.i("index1", historylist.indexOf(resourceVO)+"");
				String data = JSON.toJSONString(historylist);
				ConstantUtil.writeString(Type,data);	
			}else{//传入数据为空，重置本地文件
				ConstantUtil.writeString(Type,"");	
			}
		}

	/**
	 *  得到本地保存的播放历史
	 * @param Type 历史记录类型
	 * @return 历史列表，没有时返回null
	 */
	public static List<AudioResouresVO> getLocalHistoryMusicList(String Type) {
		String tag = ConstantUtil.getString(Type);
		if (!StringUtil.isEmptyString(tag)) {
			List<AudioResouresVO> audioList = JSON.parseArray(tag,
					AudioResouresVO.class);
			return audioList;
		} else {
			return null;
		}
	}

}
