/*
 * Shows course comments with a user name, an expandable text limited to four lines, an avatar and
 * a grid of attachment thumbnails. The constructor copies the initial comments and sizes the
 * thumbnails from the list width, at four per row with 8dp spacing. Comments are merged through
 * CourseCommentVO.equals, so an incoming comment equal to a stored one replaces it in place. The
 * adapter only displays bitmaps already held on each comment, in userPic and picContentMap. The
 * two getCourseCommmentListWithout methods report which comments still lack them.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.model.CourseCommentVO;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.DensityUtil;
import com.syrotro.train.androidapp.view.coursedetailview.SpreadTextView;

import java.util.ArrayList;
import java.util.List;

public class TrainCourseDetailCommentAdapter extends BaseAdapter {

	private Context context; // 查看课程详情上下文
	/**
	 * The constructor copies the given comments into this list, so later changes to the caller's
	 * list are not seen.
	 */
	private List<CourseCommentVO> courseCommentList = new ArrayList<CourseCommentVO>(0); // 课程评论列表
	private int attachmentListWidth; // 附件预览列表宽度
	private int attachmentWidth; // 附件预览宽度
	private int attachmentHeight; // 附件预览高度
	private int horizontalSpacing; // 横向间距
	private int verticalSpacing; // 纵向间距
	private int COL_NUM = 4; // 附件预览每行4个

	public TrainCourseDetailCommentAdapter(Context context, List<CourseCommentVO> courseCommentList, int attachmentWidth, int attachmentHeight,int attachmentListWidth) {
		super();
		this.context = context;
		if(courseCommentList != null && courseCommentList.size() > 0){
			this.courseCommentList.addAll(courseCommentList);
		}

		horizontalSpacing = DensityUtil.dip2px(context, 8);
		verticalSpacing = DensityUtil.dip2px(context, 8);
		this.attachmentListWidth = attachmentListWidth;
		// Example: a 400px list at density 2 gives 16px spacing, so each thumbnail is (400 - 64) /
		// 4 = 84px, and the height equals the width.
		this.attachmentWidth = (attachmentListWidth - (COL_NUM * horizontalSpacing)) / COL_NUM;
		this.attachmentHeight = this.attachmentWidth;
	}

	/**
	 * 添加课程评论
	 * @param courseCommentVO 课程评论
	 */
	private void addCourseComment(CourseCommentVO courseCommentVO){
		if(courseCommentVO != null){
		    // contains and indexOf rely on CourseCommentVO.equals; a match is overwritten at its
		    // current position instead of being added again.
		    if (courseCommentList.contains(courseCommentVO)) {
		        int index = courseCommentList.indexOf(courseCommentVO);
                courseCommentList.set(index, courseCommentVO);
		    } else {
		        courseCommentList.add(courseCommentVO);
		    }
		}
	}
	
	/**
	 * 添加课程评价List，并刷新列表
	 * @param courseCommentList 课程评论List
	 */
	public void addCourseCommentsWithRefresh(List<CourseCommentVO> courseCommentList){
		if(courseCommentList != null && courseCommentList.size() > 0){
			for (CourseCommentVO courseCommentVO : courseCommentList) {
				addCourseComment(courseCommentVO);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 清空课程评论列表
	 */
	public void clearCourseComments(){
		// Does not notify the list; the next addCourseCommentsWithRefresh call refreshes it.
		if(courseCommentList != null && courseCommentList.size() > 0){
			courseCommentList.clear();
		}
	}
	
	/**
	 * 根据课程评论信息，获取课程评论对象
	 * @param courseCommentVO 课程评论
	 * @return 课程评论对象
	 */
	public CourseCommentVO getCourseCommentById(CourseCommentVO courseCommentVO){
		CourseCommentVO res = null;
		if(courseCommentList != null && courseCommentList.size() > 0){
			// Returns the stored instance equal to the argument, or null when there is none.
			if(courseCommentList.contains(courseCommentVO)){
				res = courseCommentList.get(courseCommentList.indexOf(courseCommentVO));
			}
		}
		return res;
	}
	
	/**
	 * 返回课程评论列表中没有用户图片的列表
	 * @return 课程评论列表
	 */
	public List<CourseCommentVO> getCourseCommmentListWithoutPic(){
		List<CourseCommentVO> res = new ArrayList<CourseCommentVO>(0);
		for (CourseCommentVO vo : courseCommentList) {
			if(vo.getUserPic() == null){
				res.add(vo);
			}
		}
		return res;
	}
	
	/**
	 * 返回课程评论列表中附件图片尚未全部获取的列表
	 * @return 课程评论列表
	 */
	public List<CourseCommentVO> getCourseCommmentListWithoutAttachmentPic(){
		List<CourseCommentVO> res = new ArrayList<CourseCommentVO>(0);
		for (CourseCommentVO vo : courseCommentList) {
			// Selects comments that list more picture ids than they have bitmaps, for example 3
			// ids with 1 loaded bitmap.
			if(vo.getPicIdList() != null && vo.getPicIdList().size() > 0 && vo.getPicIdList().size() > vo.getPicContentMap().size()){
				res.add(vo);
			}
		}
		return res;
	}
	
	@Override
	public int getCount() {
		return courseCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.train_course_detail_page3_listview_item, null);
			holder = new ViewHolder();
			holder.uploaderNameTextView = (TextView) convertView.findViewById(R.id.train_course_detail_comment_uploader_name);
			holder.contentTextView = (SpreadTextView) convertView.findViewById(R.id.train_course_detail_comment_content); 
			holder.contentTextView.setDefaultLines(4);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.train_course_detail_comment_time);
			holder.uploaderPicImageView = (ImageView) convertView.findViewById(R.id.train_course_detail_comment_uploader_pic);
			holder.attachmentTableLayout = (TableLayout) convertView.findViewById(R.id.train_course_detail_comment_attachment_preview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CourseCommentVO courseCommentVO = (CourseCommentVO) getItem(position);
		String cousrseUsername = courseCommentVO.getUserName();
		String courseUserId = StringUtil.nullToEmpty(courseCommentVO.getUserId()).trim();
		
		// A blank user name falls back to the trimmed user id, cut to its first 10 characters when
		// longer; for example "abcdefghijkl" shows as "abcdefghij".
		holder.uploaderNameTextView.setText((cousrseUsername == null || "".equals(cousrseUsername.trim())) ? (!"".equals(courseUserId) && courseUserId.length() >= 10 ? courseUserId.substring(0, 10) : courseUserId) : cousrseUsername);
		holder.contentTextView.setText(courseCommentVO.getContent());
		holder.timeTextView.setText(courseCommentVO.getCreateTime());
		if(courseCommentVO.getUserPic() == null){
			holder.uploaderPicImageView.setImageResource(R.drawable.common_default_data_pic);
		}else {
			holder.uploaderPicImageView.setImageBitmap(courseCommentVO.getUserPic());
		}
		
		// Recycled rows still hold the thumbnails of the previous comment, so those are removed
		// before rebuilding.
		if(holder.attachmentTableLayout.getChildCount() > 0){
			holder.attachmentTableLayout.removeAllViews();
		}
		if (courseCommentVO.getPicIdList() != null && courseCommentVO.getPicIdList().size() > 0) {
			holder.attachmentTableLayout.setVisibility(View.VISIBLE);

			int line = 0; // 第几行
			int indexInLine = 0; // 每行第几个
			for (int i = 0; i < courseCommentVO.getPicIdList().size(); i++) {
				// 新的一行开始时，创建行
				if (indexInLine == 0) {
					TableRow row = new TableRow(context);
					holder.attachmentTableLayout.addView(row);
				}

				RoundedImageView item = new RoundedImageView(context);
				item.setCornerRadius(R.dimen.round_rudias_5);
				TableRow.LayoutParams param = new TableRow.LayoutParams(attachmentWidth, attachmentHeight);
				param.setMargins(0, 0, horizontalSpacing, verticalSpacing);
				item.setLayoutParams(param);
				item.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// An id without a loaded bitmap gets no cell at all and does not advance
				// indexInLine.
				Bitmap bitmap = courseCommentVO.getPicContentMap().get(courseCommentVO.getPicIdList().get(i));
				if (bitmap != null) {
					item.setImageBitmap(bitmap);
					// The tag holds the image's cache path, which the click handler matches to
					// find the starting index.
					item.setTag(Const.CACHE_PATH + "/" + courseCommentVO.getPicIdList().get(i));
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The preview receives paths for every picture id, including ones
							// whose bitmap is not loaded yet.
							int index = 0; // 图片放大预览默认第几个
							ArrayList<String> imgs = new ArrayList<String>();
							// 收集全部附件图片路径，并找出被点击图片的位置
							for (int i = 0; i < courseCommentVO.getPicIdList().size(); i++) {
								String img = Const.CACHE_PATH + "/" + courseCommentVO.getPicIdList().get(i);
								imgs.add(img);
								if (img.equals((String) v.getTag())) {
									index = i;
								}
							}
							ImageExplorePreviewActivity.openThisActivity(TrainCourseDetailCommentAdapter.this.context, imgs, index);
						}
					});

					// The row wraps when the next cell would pass the list width. With the numbers
					// above, (84 + 16) * 4 = 400 still fits, so the fifth image starts row 1.
					// Because attachmentWidth is rounded down, four cells always fit in one row.
					int itemsWidth = (attachmentWidth + horizontalSpacing) * (indexInLine + 1);
					if (itemsWidth > attachmentListWidth) {
						indexInLine = 0;
						line++;
						TableRow row = new TableRow(context);
						holder.attachmentTableLayout.addView(row);
						((TableRow) holder.attachmentTableLayout.getChildAt(line)).addView(item);
					} else {
						((TableRow) holder.attachmentTableLayout.getChildAt(line)).addView(item);
					}
					indexInLine++;
				}
			}
		} else {
			holder.attachmentTableLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row so recycled views skip findViewById.
	 */
	private class ViewHolder{
		private TextView uploaderNameTextView; // 上传者名字
		private SpreadTextView contentTextView; // 评论内容
		private TextView timeTextView; // 评论时间
		private ImageView uploaderPicImageView; // 用户图像
		private TableLayout attachmentTableLayout; // 评论附件

	}
}
