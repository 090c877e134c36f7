/*
 * Feeds a list of ForumSubjectVO posts to a list view, filling a recycled talk_list_item row for
 * each post. getView picks the first image part as the cover and colours each #course name# in the
 * title. It chooses creation or last-reply time by the isShowCreate flag and shows the top marker
 * for top posts. It loads the cover through TrainPictureDownLoader and hides it when there is
 * none.
 */
package com.syrotro.train.androidapp.ui.talk.renewal;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.BookingCourseVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkListAdapter extends BaseAdapter{
	private Context mContext;
	private List<ForumSubjectVO> mDatas;
	LayoutInflater inflater;
	TrainPictureDownLoader trainPictureDownLoader;
	/**
	 * True by default, so rows show creation time until setIsShowCreate(false) switches them to
	 * the last reply time where one exists.
	 */
	private boolean isShowCreate = true;

	public TalkListAdapter(Context context, List<ForumSubjectVO> datas) {
		this.mContext = context;
		this.mDatas = datas;
		inflater = LayoutInflater.from(mContext);
		trainPictureDownLoader = new TrainPictureDownLoader(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still assume the list is non-null.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.talk_list_item, null);
			holder = new ViewHolder();
			holder.topMark = (TextView) convertView.findViewById(R.id.is_top);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.talkImg = (RoundedImageView) convertView
					.findViewById(R.id.talk_cover_img);
			holder.talkUserName = (TextView) convertView
					.findViewById(R.id.talk_userName);
			holder.talkTime = (TextView) convertView
					.findViewById(R.id.talk_time);
			holder.talkViewNum = (TextView) convertView
					.findViewById(R.id.talk_viewNum);
			holder.talkCommentNum = (TextView) convertView
					.findViewById(R.id.talk_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumSubjectVO data = mDatas.get(position);
		// Use the first image part as the cover picture
		if (data.getParts() != null) {
			for (int i = 0; i < data.getParts().size(); i++) {
				ContentVO con = data.getParts().get(i);
				if (con.getType().equals("img")) {
					List<String> picList = new ArrayList<String>();
					picList.add(con.getBody());
					// This overwrites the item's picIdList with a one-element list, so the stored
					// data changes on each bind. Without an img part, the existing list is left as
					// it is.
					data.setPicIdList(picList);
					break;
				}
			}
		}
		SpannableString s = new SpannableString(data.getTitle());

		// Highlight every "#course name#" tag in the title
		for (int i = 0; i < data.getCourseList().size(); i++) {
			// Pattern.quote makes the course name match literally, so a name like C++ matches the
			// text #C++# instead of being read as a regex.
			Pattern p = Pattern.compile(Pattern.quote("#"
					+ data.getCourseList().get(i).getCourseName() + "#"));
			Matcher m = p.matcher(s);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				// EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
				// edge of the tag.
				s.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.yellow_text)), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		holder.title.setText(s);
		String time = "";
		holder.talkUserName.setText(data.getCreateUserName());
		holder.talkCommentNum.setText(data.getReplyCount() + "");
		holder.talkViewNum.setText(data.getViewCount() + "");
		// Example: with isShowCreate false and a last reply time present, that time is shown; an
		// empty last reply time falls back to the creation time.
		if (!isShowCreate && StringUtil.isNotEmptyString(data.getLastReplyTime())) {
			time = data.getLastReplyTime();
		} else {
			time = data.getCreateTime();
		}
		holder.talkTime.setText(time);
		if (data.isTop()) {
			holder.topMark.setVisibility(View.VISIBLE);
		} else {
			holder.topMark.setVisibility(View.GONE);
		}
		// Only the first picIdList entry is loaded. A null or empty list hides the view, so a
		// recycled row shows no stale cover.
		if (data.getPicIdList() != null && data.getPicIdList().size() > 0) {
			holder.talkImg.setVisibility(View.VISIBLE);
			trainPictureDownLoader.getHeadPicDownLoad(holder.talkImg,
					data.getPicIdList().get(0),
					trainPictureDownLoader.default_pic_id,
					trainPictureDownLoader.error_pic_id);
		} else {
			holder.talkImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setIsShowCreate(boolean isShowCreate) {
		this.isShowCreate = isShowCreate;
	}

	class ViewHolder {
		TextView topMark;
		TextView title;
		RoundedImageView talkImg;
		TextView talkUserName;
		TextView talkTime;
		TextView talkViewNum;
		TextView talkCommentNum;
	}
}
