/*
 * Binds a list of `AudioResouresVO` items to rows built from `item_audioresourcelist`. Data comes
 * in through `addData`, which replaces the list without a refresh, or `setData`, which appends or
 * replaces and then refreshes. `getView` reuses rows through a `ViewHolder` stored as the view
 * tag. It fills each row with a downloaded logo, the size in megabytes, the duration as mm:ss,
 * counts, and heart/collection icons picked from the item's marks.
 */
package com.syrotro.train.androidapp.ui.findings.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.List;

public class AudioResourceListAdapter extends BaseAdapter {

	/**
	 * Message `what` value that makes `handler` refresh the list.
	 */
	private static final int COLLECTIONAUDIO = 17;
	private Handler handler;
	private Context context;
	private LayoutInflater inflater;
	private List<AudioResouresVO> list;
	private TrainPictureDownLoader downloader;
	public AudioResourceListAdapter(Context context) {
		this.context = context;
		inithandler();
		inflater = LayoutInflater.from(context);
		downloader = new TrainPictureDownLoader(context);
	}
	
	/**
	 * Only swaps the reference; the caller must call `notifyDataSetChanged` itself or use
	 * `setData` instead.
	 */
	public void addData(List<AudioResouresVO> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before any data arrives.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_audioresourcelist, null);
			holder.iv_FilePic = (ImageView) convertView.findViewById(R.id.item_songlist_filepic);
			holder.tv_FileName = (TextView) convertView.findViewById(R.id.item_songlist_filename);
			holder.tv_FileSize = (TextView) convertView.findViewById(R.id.item_songlist_filesize);
			holder.tv_LoveCount = (TextView) convertView.findViewById(R.id.item_songlist_lovecount);
			holder.tv_PlayCount = (TextView) convertView.findViewById(R.id.item_songlist_playcount);
			holder.tv_PlayTime = (TextView) convertView.findViewById(R.id.item_songlist_playtime);
			holder.tv_ShareOwner = (TextView) convertView.findViewById(R.id.item_songlist_shareowner);
			holder.tv_collection=(TextView) convertView.findViewById(R.id.item_songlist_collection);
			holder.iv_collection=(ImageView) convertView.findViewById(R.id.collection);
			holder.iv_heart=(ImageView) convertView.findViewById(R.id.heart);
			
			holder.btn_colletion=(LinearLayout)convertView.findViewById(R.id.btn_collection);
			// Stores the layout's own icons once per inflated row, so a reused row can be reset
			// when its new item is not marked.
			holder.heartDefault=holder.iv_heart.getDrawable();
			holder.collectionDefault=holder.iv_collection.getDrawable();
			
			convertView.setTag(holder);

		} else {
			
			holder = (ViewHolder) convertView.getTag();

		}
		
	
		downloader.getHeadPicDownLoad(holder.iv_FilePic, list.get(position).getLogoPicId(),R.drawable.common_default_data_pic,R.drawable.common_default_data_pic);
		
		holder.tv_FileName.setText(list.get(position).getResoureName()+"");
		// Bytes are divided down to megabytes as a float and turned into its string form; 1310720
		// bytes gives "1.25".
		String size=((float)list.get(position).getFileSize()/1024/1024)+"";
		// 保留两位小数，小数不足两位时取到末尾
		String filesize=size.substring(0, Math.min(size.length(), size.indexOf(".")+3));
		// Drops a single trailing zero, so "1.20" is shown as "1.2M".
		if (filesize.substring(filesize.length()-1).equals("0")) {
			filesize=filesize.substring(0,filesize.length()-1);
		}
		holder.tv_FileSize.setText(filesize+"M");
		
		holder.tv_LoveCount.setText(list.get(position).getPraiseCount()+"");
		holder.tv_PlayCount.setText(list.get(position).getPlayCount()+"");
		// Duration is shown as mm:ss.
		holder.tv_PlayTime.setText(displayAllTime(list.get(position).getShowTime()));
		holder.tv_ShareOwner.setText("分享人:"+list.get(position).getShareOwner());
		holder.tv_collection.setText(list.get(position).getCollectCount()+ "");
		//喜欢
		if (list.get(position).isPraiseMark()) {
			holder.iv_heart.setImageResource(R.drawable.icon_praiseheart1);
			
		} else {
			holder.iv_heart.setImageDrawable(holder.heartDefault);
		}
		//收藏
				if (list.get(position).isCollectMark()) {
					holder.iv_collection.setImageResource(R.drawable.icon_favorite3);
					
				} else {
					holder.iv_collection.setImageDrawable(holder.collectionDefault);
				}
		
		return convertView;
	}

	
	public class ViewHolder {
		ImageView iv_FilePic;
		TextView  tv_FileName; 
		TextView  tv_FileSize;
		TextView  tv_LoveCount; 
		TextView  tv_PlayCount; 
		TextView  tv_PlayTime; 
		TextView  tv_ShareOwner;
		TextView  tv_collection;
		ImageView iv_collection;
		ImageView iv_heart;
		LinearLayout  btn_colletion;
		Drawable heartDefault;
		Drawable collectionDefault;

	}
	
	/**
	 * Splits seconds into zero-padded minutes and seconds with no hour part, so 65 gives "01:05"
	 * and 3725 gives "62:05".
	 */
	private String displayAllTime(int time) {
		// 计算秒
		int second = time % 60;
		String secondtime = second < 10 ? "0" + second : second + "";
		// 计算分钟
		int minute = time / 60;
		String minuteTime = minute < 10 ? "0" + minute : minute + "";
		return minuteTime + ":" + secondtime;
	}
	
	/**
	 * With `isRefresh` false, items are appended to the existing list, which must already be set;
	 * with true, the reference is replaced. Both paths then refresh the view.
	 */
	public void setData(List<AudioResouresVO> mlist,boolean isRefresh){
		if(!isRefresh){
			for (int i = 0; i < mlist.size(); i++) {
				list.add(mlist.get(i));
			}
		}else{
			this.list = mlist;
		}
		
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's live list, not a copy.
	 */
	public List<AudioResouresVO> getData() {
		return list;
	}
	
	private void inithandler() {
		// `new Handler()` binds to the looper of the thread that builds the adapter, so messages
		// with `COLLECTIONAUDIO` refresh the rows on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case COLLECTIONAUDIO:
					notifyDataSetChanged();
					break;
				
				}
				super.handleMessage(msg);
			}
		};
	}
}
