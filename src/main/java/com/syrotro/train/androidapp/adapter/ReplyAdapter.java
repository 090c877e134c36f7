/*
 * Renders forum reply rows through the MyScrollViewAdapter contract. getView inflates a row,
 * records its position in a Holder and lets initControllers look up the child views and store the
 * Holder as the row's tag. setViewContent then reads that tag to bind a ForumSubjectReplyVO:
 * author, text and image parts, floor label, praise state and the quoted parent reply. Praise
 * clicks send message 108 with the row position through the owner's Handler and start a praise
 * request carrying 106 or 107. Reply clicks start TalkReply for a result, which needs the context
 * to be an Activity.
 */
package com.syrotro.train.androidapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.pulltorefresh.MyScrollViewAdapter;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumParentSubjectReplyVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectReplyVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.LocalData;
import com.syrotro.train.androidapp.ui.talk.TalkDetailActivity;
import com.syrotro.train.androidapp.ui.talk.TalkMain;
import com.syrotro.train.androidapp.ui.talk.renewal.TalkReply;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.MyImageView;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyAdapter implements MyScrollViewAdapter {

	boolean isShowCheck = false;
	Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();// 已选中的
	/**
	 * Rebuilt on every bind; each image view of a row keeps a tag to the list built during its own
	 * bind, so later binds do not change it.
	 */
	List<String> pics = new ArrayList<String>();
	Context context;
	Handler handler;
	private LayoutInflater inflater;

	/**
	 * Records which replies the current user has praised; its reply praise map is looked up with
	 * UserInfoUtil.getUserId() + reply id, and a non-null entry counts as praised.
	 */
	LocalData localPraise;

	TrainPictureDownLoader trainPictureDownLoader;

	public ReplyAdapter(Context context, Handler handler, LocalData localPraise) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		trainPictureDownLoader = new TrainPictureDownLoader(context);
		this.handler = handler;
		this.localPraise = localPraise;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position) {
		Holder holder = new Holder();
		// Fixed when the row is created; the praise click sends it with message 108.
		holder.position = position;
		View v = inflater.inflate(R.layout.talk_reply_list_item, null);
		initControllers(holder, v);
		return v;
	}

	@Override
	public void setViewContent(View convertView, Object data) {
		final Holder holder = (Holder) convertView.getTag();
		final ForumSubjectReplyVO reply = (ForumSubjectReplyVO) data;
		// Placeholder request used when the reply has no user: an empty picture id with the
		// default head for both loading and error.
		DownloadInfo downHead = new DownloadInfo("", "original",
				DownloadInfo.DEFAULT_USERHEAD, DownloadInfo.DEFAULT_USERHEAD);
		if (reply.getReplyUser() != null) {
			holder.reply_createUserName
					.setText(reply.getReplyUser().getNickName());
			// Cleared first so a bind without a baby entry does not keep the sex icon from an
			// earlier bind of this view.
			holder.reply_userBaby.setCompoundDrawables(null, null, null, null);

			// For this one account type name the baby description and a sex icon are shown, sex 1
			// choosing the boy drawable and any other value the girl one. Without a baby only that
			// same type name literal is shown, and other account types show their own type name.
			if (reply.getReplyUser().getAccountTypeName().equals("家长")) {
				if (reply.getReplyUser().getBabay() != null) {
					holder.reply_userBaby.setText(reply.getReplyUser()
							.getBabay().getDescription());
					Drawable sexImg = context.getResources().getDrawable(
							reply.getReplyUser().getBabay().getSex() == 1 ? R.drawable.baby_sex_boy
									: R.drawable.baby_sex_girl);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first.
					sexImg.setBounds(0, 0, sexImg.getMinimumWidth(),
							sexImg.getMinimumHeight());
					holder.reply_userBaby.setCompoundDrawables(null, null,
							sexImg, null);
				} else {
					holder.reply_userBaby.setText("家长");
				}
			} else {
				holder.reply_userBaby.setText(reply.getReplyUser()
						.getAccountTypeName());
			}
			downHead = new DownloadInfo(reply.getReplyUser().getHeadPicId(),
					"original", DownloadInfo.DEFAULT_USERHEAD,
					DownloadInfo.DEFAULT_USERHEAD);
			// Tapping the avatar opens a titleless dialog whose content is the TalkMain view for
			// this reply's user.
			holder.reply_userHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(context,
							R.style.dialog_no_title);
					TalkMain talkMain = new TalkMain(context, dialog,
							reply.getReplyUser());
					dialog.setContentView(talkMain.getMainView());
					dialog.show();
				}
			});
		} else {
			// Without a user the name, baby text, icon and avatar click are all cleared.
			holder.reply_createUserName.setText("");
			holder.reply_userHead.setOnClickListener(null);
			holder.reply_userBaby.setText("");
			holder.reply_userBaby.setCompoundDrawables(null, null, null, null);
		}

		trainPictureDownLoader.getPicDownLoad(holder.reply_userHead, downHead);
		// Each txt part is passed in turn to getRichContent on the same content view, with line
		// breaks turned into <br> and the reply's course list.
		if (reply != null && reply.getParts() != null) {
			for (int i = 0; i < reply.getParts().size(); i++) {
				if (reply.getParts().get(i).getType()
						.equals("txt")) {
					TrainApplication.getInstance().getRichContent(context,
							holder.reply_content, reply.getCourseList(),
							reply.getParts().get(i).getBody().replace("\n", "<br>"));
				}
			}
		}
		// Floors 1 to 3 get their own labels; any other number, such as 7, is shown as the number
		// followed by the floor suffix.
		switch (reply.getFloorNum()) {
		case 1:
			holder.reply_floor.setText("沙发");
			break;
		case 2:
			holder.reply_floor.setText("板凳");
			break;
		case 3:
			holder.reply_floor.setText("地板");
			break;
		default:
			holder.reply_floor.setText(reply.getFloorNum() + "楼");
			break;
		}
		holder.reply_createTime.setText(reply.getReplyTime());
		holder.reply_btn_praise.setText(reply.getPraiseCount() + "");

		// Picks the pressed praise icon when this user has a local praise record for the reply.
		if (localPraise.getReplyPraiseMap().get(
				UserInfoUtil.getUserId() + reply.getId()) != null) {
			Drawable praisePress = context.getResources().getDrawable(
					R.drawable.icon_praise2);
			praisePress.setBounds(0, 0, praisePress.getMinimumWidth(),
					praisePress.getMinimumHeight());
			holder.reply_btn_praise.setCompoundDrawables(praisePress, null,
					null, null);
		} else {
			Drawable praisePress = context.getResources().getDrawable(
					R.drawable.icon_praise);
			praisePress.setBounds(0, 0, praisePress.getMinimumWidth(),
					praisePress.getMinimumHeight());
			holder.reply_btn_praise.setCompoundDrawables(praisePress, null,
					null, null);
		}

		holder.reply_btn_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoUtil.checkUserLogin()) {
					MsgUtil.sendMsg(108, handler, holder.position);
					// Nothing happens unless checkUserLogin passes. A reply already praised
					// locally is sent -1 with 107; otherwise it is sent 1 with 106, and a progress
					// dialog is shown either way.
					if (localPraise.getReplyPraiseMap().get(
							UserInfoUtil.getUserId() + reply.getId()) != null) {
						TrainBCManager.getInstance().getForumSubjectBC()
								.praiseReply(reply.getId(), -1, handler, 107);
					} else {
						TrainBCManager.getInstance().getForumSubjectBC()
								.praiseReply(reply.getId(), 1, handler, 106);
					}
					MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
				}
			}
		});
		holder.reply_btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoUtil.checkUserLogin()) {
					// Passes the subject id and this reply's id as parentReplyId, and opens
					// TalkReply through the Activity with request code
					// TalkDetailActivity.REPLY_SUBJECT.
					Intent it = new Intent(context, TalkReply.class);
					it.putExtra("subjectId", reply.getSubjectId());
					it.putExtra("parentReplyId", reply.getId());
					((Activity) context).startActivityForResult(it,
							TalkDetailActivity.REPLY_SUBJECT);
				}
			}
		});
		// Cleared before adding images so views from an earlier bind of this row do not pile up.
		holder.reply_pic_lly.removeAllViews();
		if (reply.getParts() != null && reply.getParts().size() > 0) {
			int index = 0;
			pics = new ArrayList<String>();
			// Preview paths are built from picList ids as CACHE_PATH/<id>-original, separately
			// from the img parts below.
			for (int i = 0; i < reply.getPicList().size(); i++) {
				pics.add(Const.CACHE_PATH
						+ "/"
						+ reply.getPicList().get(i).getId()
						+ "-"
						+ "original");
			}
			for (int i = 0; i < reply.getParts().size(); i++) {
				if (reply.getParts().get(i).getType()
						.equals("img")) {
					// One full-width image view with an 8dp bottom margin is added for each img
					// part.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, PixelsUtil.dipTopx(context, 8));
					final MyImageView iv = new MyImageView(context);
					iv.setLayoutParams(lp);
					// index counts img parts only: for parts txt, img, txt, img the two views get
					// 0 and 1, and a tap opens the preview of pics at that index.
					iv.setTag(R.id.reply_floor, index);
					iv.setTag(R.id.reply_pic_lly, pics);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageExplorePreviewActivity.openThisActivity(
									context,
									(ArrayList<String>) ((MyImageView) v)
											.getTag(R.id.reply_pic_lly),
									((Integer) ((MyImageView) v)
											.getTag(R.id.reply_floor))
											.intValue());
						}
					});
					// The img part's body is used as the picture id for the original-size
					// download.
					DownloadInfo down = new DownloadInfo(
							reply.getParts().get(i).getBody(),
							"original",
							DownloadInfo.DEFAULT_PIC_ID, DownloadInfo.ERROR_PIC_ID);
					trainPictureDownLoader.getPicDownLoad(iv, down);
					holder.reply_pic_lly.addView(iv);
					index++;
				}
			}
		}

		ForumParentSubjectReplyVO fpsr = reply.getParentReplyInfo();
		// The quoted block and its image are hidden on each bind and shown again only when a
		// parent reply exists.
		holder.sub_reply_lly.setVisibility(View.GONE);
		holder.sub_reply_img.setVisibility(View.GONE);
		if (fpsr != null) {
			holder.sub_reply_lly.setVisibility(View.VISIBLE);
			holder.sub_replyUserName.setText(fpsr.getReplyUserName());
			switch (fpsr.getFloorNum()) {
			case 1:
				holder.sub_reply_floor.setText("沙发");
				break;
			case 2:
				holder.sub_reply_floor.setText("板凳");
				break;
			case 3:
				holder.sub_reply_floor.setText("地板");
				break;
			default:
				holder.sub_reply_floor.setText(fpsr.getFloorNum() + "楼");
				break;
			}
			if (fpsr.getParts() != null && fpsr.getParts().size() > 0) {
				for (int j = 0; j < fpsr.getParts().size(); j++) {
					if (fpsr.getParts().get(j).getType()
							.equals("txt")) {
						// Parent text parts are rendered like the reply's own, but with an empty
						// course list.
						TrainApplication.getInstance().getRichContent(context,
								holder.sub_reply_content,
								new ArrayList<>(),
								fpsr.getParts().get(j).getBody()
										.replace("\n", "<br>"));
					} else if (fpsr.getParts().get(j).getType()
							.equals("img")) {
						// Only the first img part is shown. It loads into sub_reply_img and opens
						// a one-image preview at index 0 on tap, and the break then ends the loop,
						// so any later part, text included, is skipped.
						holder.sub_reply_img.setVisibility(View.VISIBLE);
						trainPictureDownLoader.getHeadPicDownLoad(
								holder.sub_reply_img, fpsr.getParts().get(j)
										.getBody(),
								trainPictureDownLoader.default_pic_id,
								trainPictureDownLoader.error_pic_id);
						final List<String> ForumParentPic = new ArrayList<String>();
						ForumParentPic.add(Const.CACHE_PATH
								+ "/"
								+ fpsr.getParts().get(j).getBody()
								+ "-"
								+ "original");
						holder.sub_reply_img
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ImageExplorePreviewActivity
												.openThisActivity(context,
														(ArrayList<String>) ForumParentPic,
														0);
									}
								});
						break;
					}
				}
			}
		}

	}

	/**
	 * Looks up the row's child views that the binder writes to and stores the Holder as the view
	 * tag, which setViewContent depends on.
	 */
	private void initControllers(Holder holder, View v) {
		holder.reply_createUserName = (TextView) v
				.findViewById(R.id.reply_createUserName);
		holder.reply_userBaby = (TextView) v.findViewById(R.id.reply_userBaby);
		holder.reply_content = (TextView) v.findViewById(R.id.reply_content);
		holder.reply_floor = (TextView) v.findViewById(R.id.reply_floor);
		holder.reply_createTime = (TextView) v
				.findViewById(R.id.reply_createTime);
		holder.reply_btn_praise = (TextView) v
				.findViewById(R.id.reply_btn_praise);
		holder.reply_btn_reply = (TextView) v.findViewById(R.id.reply_btn_reply);
		holder.reply_userHead = (ImageView) v.findViewById(R.id.reply_userHead);
		holder.reply_pic_lly = (LinearLayout) v
				.findViewById(R.id.reply_pic_lly);
		holder.sub_reply_lly = (LinearLayout) v.findViewById(R.id.sub_reply_lly);
		holder.sub_replyUserName = (TextView) v
				.findViewById(R.id.sub_replyUserName);
		holder.sub_reply_floor = (TextView) v.findViewById(R.id.sub_reply_floor);
		holder.sub_reply_content = (TextView) v
				.findViewById(R.id.sub_reply_content);
		holder.sub_reply_img = (ImageView) v.findViewById(R.id.sub_reply_img);
		v.setTag(holder);
	}

	/**
	 * One per inflated row, stored as that row's tag.
	 */
	private class Holder {
		Integer position;
		TextView reply_createUserName;
		TextView reply_userBaby;
		TextView reply_content;
		TextView reply_floor;
		TextView reply_createTime;
		TextView reply_btn_praise;
		TextView reply_btn_reply;
		ImageView reply_userHead;
		LinearLayout reply_pic_lly;
		LinearLayout sub_reply_lly;
		TextView sub_replyUserName;
		TextView sub_reply_floor;
		TextView sub_reply_content;
		ImageView sub_reply_img;
	}
}
