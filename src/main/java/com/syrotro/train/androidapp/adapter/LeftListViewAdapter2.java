/*
 * Shows course categories in a side list like LeftListViewAdapter, but loads each row's image from
 * the category's image through TrainPictureDownLoader and hides the count area. The row at the
 * selection index gets a light gray background and every other row gets white. setSelection and
 * setDatas do not notify, so the caller must refresh the list.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;

public class LeftListViewAdapter2 extends BaseAdapter{
	/**
	 * -1 means no row is highlighted until setSelection is called.
	 */
	private int selection = -1;
	private LayoutInflater inflater;
	private List<CourseTypeVO> datas;
	private int[] resIds = {R.drawable.course_kinds0,R.drawable.course_kinds1,R.drawable.course_kinds4,R.drawable.course_kinds5,
			R.drawable.course_kinds8,R.drawable.course_kinds7,R.drawable.course_kinds2,R.drawable.course_kinds3,R.drawable.course_kinds6};
	TrainPictureDownLoader trainPictureDownLoader;
	public LeftListViewAdapter2(Context context,List<CourseTypeVO> datas){
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}
	
	@Override
	public int getCount(){
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position){
		return position;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.left_listview_adapter_layout, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView)convertView.findViewById(R.id.kinds_name);
			holder.numTv = (TextView)convertView.findViewById(R.id.kinds_num);
			holder.kindImage = (ImageView)convertView.findViewById(R.id.kinds_img);
			// Done only at inflation; because this adapter creates every row it recycles, reused
			// rows stay hidden.
			convertView.findViewById(R.id.kind_num_layout).setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		CourseTypeVO data = datas.get(position);
		holder.nameTv.setText(data.getCourseTypeName());
		if(position == 0){
			holder.kindImage.setTag("all");
		}
		// The image is fetched from the category's own image value, with the DownloadInfo default
		// and error pictures as placeholders.
		DownloadInfo down = new DownloadInfo(data.getCourseTypeImage(),"original",DownloadInfo.DEFAULT_PIC_ID,DownloadInfo.ERROR_PIC_ID);
		trainPictureDownLoader.getPicDownLoad(holder.kindImage, down);
		// Still filled in, though the count area is hidden.
		holder.numTv.setText(data.getSubCourseNum() + "");
		if(position == selection){
			// Both colors are set so a recycled row loses any earlier highlight.
			convertView.setBackgroundColor(0xFFF2F2F2);
		}else{
			convertView.setBackgroundColor(0xFFFFFFFF);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTv;
		ImageView kindImage;
		TextView numTv;
	}

	public List<CourseTypeVO> getDatas(){
		return datas;
	}

	public void setDatas(List<CourseTypeVO> datas){
		this.datas = datas;
	}

	public int getSelection(){
		return selection;
	}

	public void setSelection(int selection){
		this.selection = selection;
	}

}
