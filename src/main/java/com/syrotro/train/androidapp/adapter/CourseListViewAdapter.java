/*
 * Backs a list of course and organization rows with a mutable list of CourseItem, binding each
 * row's title, prices, distance, view count and picture in getView through setContent. Rows of
 * type 1 show the course layout and rows of type 0 show the organization layout, with the keyword
 * highlighted in red in the title. addData merges server pages into the list. A checkbox mode
 * records selected course ids in map, which removeSelectedItems then uses to drop matching items.
 * Several mutators (setKeyWord, clear, setShowCheck) do not call notifyDataSetChanged, so callers
 * must refresh the list themselves.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.CourseListBC;
import com.syrotro.train.androidapp.bc.ICourseListBC;
import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CourseListViewAdapter extends BaseAdapter{
	private final int GET_ORDER_CODE = 1001;
	private Context context;
	private List<CourseItem> datas;
	private LayoutInflater layoutInflater;
	private ICourseListBC courseListBC;   //代理类
	private TrainPictureDownLoader trainPictureDownLoader;
	private int selection = -1;
	private String keyWord;
	
	private String serverPath;
	private Handler handler;
	/**
	 * Keys are course ids read from each checkbox's tag; an id is put only on check and removed on
	 * uncheck, so every stored value is true.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>(); //记录checkbox是否被选中
	private boolean isShowCheck = false;  //记录是否显示选择框
	/**
	 * Defaults to true; only the three-argument constructor can turn the order-count text off.
	 */
	boolean isShowOrderNum = true;
	public CourseListViewAdapter(Context ctx, List<CourseItem> datas){
		this.context = ctx;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(ctx);
	    AccessServerBCProxy accessServerBCProxy = new AccessServerBCProxy(true);
	    courseListBC = (ICourseListBC) accessServerBCProxy.getProxyInstance(new CourseListBC());
	    trainPictureDownLoader = new TrainPictureDownLoader(context);
	}
	
	public CourseListViewAdapter(Context ctx, List<CourseItem> datas,boolean isShowOrderNum){
		this.context = ctx;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(ctx);
	    AccessServerBCProxy accessServerBCProxy = new AccessServerBCProxy(true);
	    courseListBC = (ICourseListBC) accessServerBCProxy.getProxyInstance(new CourseListBC());
	    trainPictureDownLoader = new TrainPictureDownLoader(context);
	    this.isShowOrderNum = isShowOrderNum;
	}
    
    /**
     * A null key turns highlighting off; the change shows only on the next rebinding, since no
     * notify happens here.
     */
    public void setKeyWord(String key){
    	this.keyWord = key;
    }

	public void addData(int updatePage, List<CourseItem> list){
		// Page 1 always appends, even to a non-empty list. A later page starts at
		// (updatePage-1)*10; for example, page 3 with 10 items over a 25-item list compares and
		// may replace slots 20 to 24, then appends the last five as slots 25 to 29.
		if(ListUtils.isNotNull(list)){
			if(updatePage == 1){
				datas.addAll(list);
			}else{
				int index = (updatePage-1)*10;
				for(int i= 0; i<list.size(); i++){
					if(index >= datas.size()){
						datas.add(list.get(i));
						index++;
					}else{
						// A null slot is serialized as an empty string, so it never matches a
						// serialized item and gets overwritten.
						String curStr = JSON.toJSONString((datas.get(index) == null? "" : datas.get(index)));
						String newStr = JSON.toJSONString(list.get(i));
						if(!curStr.equals(newStr)){
							// A differing entry is replaced at index by the new item.
							datas.set(index, list.get(i));
						}
						index++;
					}
				}
			}
		}
		// Runs even when the incoming list is null or empty.
		this.notifyDataSetChanged();
	}

	public void setData(List<CourseItem> list) {
		// A null list is ignored; otherwise the adapter holds the caller's list object itself, so
		// later changes to it show here.
		if(list != null){
			datas = list;
			this.notifyDataSetChanged();
		}
	}
	
	public void clear(){
		// Does not notify the list view; the caller must call notifyDataSetChanged afterwards.
		datas.clear();
	}
	
	//to show or hidden CheckBox
	public void setShowCheck(boolean bool){
		// Hiding the checkboxes drops all selections, while showing them keeps earlier ones; the
		// rows update only on the next notify.
		isShowCheck = bool;
		if(!isShowCheck){
			map.clear();
		}
	}
	
	public boolean getShowCheck(){
		return isShowCheck;
	}
    
	public List<String> getSelectItemsId(){
		List<String> ids = new ArrayList<String>();
		// The ids come out in HashMap order, not list order.
		if(map.size() > 0){
			for(Iterator<String> it = map.keySet().iterator(); it.hasNext();){
				String id = it.next();
				if(map.get(id)){
					ids.add(id);
				}
			}
		}
		return ids;
	}
	
	public void removeSelectedItems(){
		// Removal walks a copy, so removing from datas does not disturb the loop; every item whose
		// id matches is removed, duplicates included.
		List<CourseItem> tempList = new ArrayList<CourseItem>(datas);
		List<String> ids = getSelectItemsId();
		if(ids.size() > 0){
			for(String id : ids){
				for(CourseItem courseItem : tempList){
					if(id.equals(courseItem.getCId())){
						datas.remove(courseItem);
					}
				}
			}
			// The map is replaced, not cleared, so a map obtained earlier from getIsCheckMap keeps
			// the old selections.
			map = null;
			map = new HashMap<String, Boolean>();
			this.notifyDataSetChanged();
		}
	}
	
	public List<CourseItem> getData(){
		return datas;
	}
	
	public Map<String, Boolean> getIsCheckMap(){
		return map;
	}
	
	/**
	 * Returns 0 for a null list, so an adapter built with null shows no rows.
	 */
	@Override
	public int getCount(){
	    return datas == null ? 0 : datas.size();
	}

	/**
	 * Returns the position as a boxed Integer rather than the CourseItem, and getItemId below
	 * always returns 0.
	 */
	@Override
	public Object getItem(int position){
	    return position;
	}

	@Override
	public long getItemId(int position){
	    return 0;
	}

	/**
	 * Standard holder pattern: a new row is inflated once and its child views are cached in the
	 * tag, and a recycled row reuses that cache.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
	    ViewHolder viewHolder = null;
	    if(convertView == null){
	        viewHolder = new ViewHolder();
	        convertView = layoutInflater.inflate(R.layout.course_item_layout, null);
	        viewHolder.courseLogo = (RoundedImageView)convertView.findViewById(R.id.course_item_pic);
	        viewHolder.orgLogo = (CircleImageView)convertView.findViewById(R.id.org_item_pic);
	        viewHolder.price = (TextView)convertView.findViewById(R.id.course_item_price);
	        viewHolder.desPrice = (TextView)convertView.findViewById(R.id.course_des_price);
	        viewHolder.disTv = (TextView)convertView.findViewById(R.id.course_item_area_text);
	        viewHolder.title = (TextView)convertView.findViewById(R.id.course_item_title);
	        viewHolder.forTarget = (TextView)convertView.findViewById(R.id.course_item_for_target);
	        viewHolder.orderNum = (TextView)convertView.findViewById(R.id.course_item_order_num);
	        viewHolder.my_course_ckb = (CheckBox)convertView.findViewById(R.id.my_course_ckb);
	        viewHolder.likeText = (TextView)convertView.findViewById(R.id.like_text);
	        viewHolder.gradeLayout =  (LinearLayout)convertView. findViewById(R.id.grade_layout);
	        convertView.setTag(viewHolder);
	    }else{
	        viewHolder = (ViewHolder) convertView.getTag();
	    }
	    // Every field is rebound on each call because a recycled row still carries the previous
	    // item's text, visibility and listener.
	    setContent(viewHolder, position);
	    return convertView;
	}
	
	private void setContentView(ViewHolder holder, int position){
		final CourseItem data = datas.get(position);
	}
	
	private void setContent(ViewHolder holder, int position){
		final CourseItem data = datas.get(position);
		// Matching is case-sensitive, and Pattern.quote makes regex symbols in the keyword
		// literal; for example, keyword "C++" in "C++ Basics" colors characters 0 to 3.
		SpannableString sp = new SpannableString(data.getTitle());
		if(keyWord != null){
			// highlight the keyword as literal text
			Pattern pattern = Pattern.compile(Pattern.quote(keyWord));
			Matcher matcher = pattern.matcher(sp);
			while(matcher.find()){
				int start = matcher.start();
				int end = matcher.end();
				sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		holder.price.setText(data.getPriceStr());
		// Hidden up front; the type 1 branch shows it again only when the flag allows.
		if(!isShowOrderNum){
			holder.orderNum.setVisibility(View.INVISIBLE);
		}
		// desPrice's visibility marks which layout a recycled row is in, so the whole group is
		// switched only when the row changes between type 1 and type 0. Other type values leave
		// both the layout and the title as they were.
		if(data.getType() == 1){
			if(holder.desPrice.getVisibility() != View.VISIBLE){
				holder.desPrice.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.VISIBLE);
				holder.likeText.setVisibility(View.VISIBLE);
				holder.gradeLayout.setVisibility(View.VISIBLE);
				holder.forTarget.setVisibility(View.VISIBLE);
				holder.orderNum.setVisibility(isShowOrderNum ? View.VISIBLE : View.INVISIBLE);
				holder.courseLogo.setVisibility(View.VISIBLE);
				holder.orgLogo.setVisibility(View.INVISIBLE);
			}
			holder.desPrice.setText(data.getPriceDiscountStr());
			holder.price.setText(data.getPriceStr());
			// Strike-through is added to the paint's existing flags.
			holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.title.setText(sp);
			holder.orderNum.setText(data.getViewNum()+"");
			// A null target is set to empty so a recycled row does not keep the old text.
			String forTarget = data.getAgeDifferenceStr();
			if(forTarget != null){
				holder.forTarget.setText(forTarget);
			}else{
				holder.forTarget.setText("");
			}
		}else if(data.getType() == 0){
			if(holder.desPrice.getVisibility() != View.INVISIBLE){
				holder.desPrice.setVisibility(View.INVISIBLE);
				holder.price.setVisibility(View.INVISIBLE);
				holder.forTarget.setVisibility(View.INVISIBLE);
				holder.likeText.setVisibility(View.INVISIBLE);
				holder.gradeLayout.setVisibility(View.INVISIBLE);
				holder.orderNum.setVisibility(View.INVISIBLE);
				holder.courseLogo.setVisibility(View.INVISIBLE);
				holder.orgLogo.setVisibility(View.VISIBLE);
			}
			holder.title.setText(sp);
		}
		
		// Type 1 pictures go to the rounded course image with the downloader's default and error
		// images, and type 0 pictures go to the circular image with the app logo for both.
		if(data.getType() == 1){
			holder.disTv.setText(data.getDistance());
			trainPictureDownLoader.getHeadPicDownLoad(holder.courseLogo, data.getPicId(),trainPictureDownLoader.default_pic_id,trainPictureDownLoader.error_pic_id);
		}else if(data.getType() == 0){
			holder.disTv.setText(data.getDistance());
			trainPictureDownLoader.getHeadPicDownLoad(holder.orgLogo, data.getPicId(),R.drawable.app_logo,R.drawable.app_logo);
		}
		
		if(isShowCheck){
			holder.my_course_ckb.setVisibility(View.VISIBLE);
		}else{
			// GONE, unlike INVISIBLE, frees the checkbox's space in the row.
			holder.my_course_ckb.setVisibility(View.GONE);
		}
		
		// The tag is set before setChecked because the listener still attached from a recycled row
		// reads the tag. Since setChecked mirrors map membership, that old listener's put or
		// remove leaves the map unchanged.
		holder.my_course_ckb.setTag(data.getCId());
		holder.my_course_ckb.setChecked(map.containsKey(data.getCId()));
		holder.my_course_ckb.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				if(isChecked){
					map.put(buttonView.getTag().toString(), isChecked);
				}else{
					map.remove(buttonView.getTag().toString());
				}
			}
		});
	}
	
	private String getString(int id){
		return context.getResources().getString(id);
	}
	
	class ViewHolder{
		TextView desPrice;
		TextView disTv;
		TextView title;
		RoundedImageView courseLogo;
		CircleImageView orgLogo;
		TextView price;
		TextView forTarget;
	    TextView orderNum;
	    CheckBox my_course_ckb;
	    View deviderLine;
		TextView likeText;
		LinearLayout gradeLayout;
	}
}
