/*
 * Shows one forum post, identified by the "subjectId" intent extra, and pages its replies ten at a
 * time into a pull-to-refresh scroll view. Every server call goes through the forum BC of
 * TrainBCManager with this activity's handler and a message code. The handler ends any pull
 * refresh, routes each reply by msg.what to a dispatch method, then closes the progress dialog.
 * Praise and complaint flags live in one LocalData, keyed by user id plus post or reply id, and
 * are saved as JSON under "praise_map". Replies are requested only after the post detail loads,
 * and collect or report actions begun through login run after that reload.
 */
package com.syrotro.train.androidapp.ui.talk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.pulltorefresh.MyPullScrollView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.smartfast.android.util.NetToolUtil;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.ReplyAdapter;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.customview.imageexplore.ImageExplorePreviewActivity;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.ShareMessage;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectDetailVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectReplyVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.LocalData;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.ui.talk.renewal.TalkReply;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.PopupWindowUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.BasePullToRefreshStyle;
import com.syrotro.train.androidapp.view.MyImageView;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Description: 说说详情
 */
public class TalkDetailActivity extends TrainBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	/**
	 * Header view inflated from talk_detail_head; every detail_ field, the badges and pic_lly are
	 * found inside it, and it is attached above the reply list by myPullScrollView.addHead.
	 */
	View headView;
	TextView detail_title;
	LinearLayout detail_content;
	TextView detail_viewCount;
	TextView detail_replyCount;
	TextView detail_createUserName;
	TextView detail_createUserType;
	TextView detail_createTime;
	TextView detail_btn_reply;
	TextView detail_btn_praise;
	ImageView detail_userHead;
	ImageView talk_top_img;
	ImageView talk_good_img;
	TextView btn_reply;
	LinearLayout pic_lly;
	MyPullScrollView myPullScrollView;
	PullToRefreshScrollView refreshScrollView;
	Handler handler;
	String subjectId;
	ForumSubjectDetailVO subjectDetailVo;
	Map<String, Bitmap> picMap = new HashMap<String, Bitmap>();
	/**
	 * Per-user flags for praised posts, praised replies and reported posts; keys are the user id
	 * concatenated with the post or reply id, and the same instance is handed to ReplyAdapter.
	 */
	LocalData localPraise;
	/**
	 * One-based reply page for the next getReplyList call; pull down resets it to 1 and pull up
	 * derives it from the number of rows already loaded.
	 */
	int pageNo = 1;
	/**
	 * Position of the reply last reported through REPLY_INDEX; while it stays -1 the reply praise
	 * results are ignored.
	 */
	int praise_reply_index = -1;
	/**
	 * Request code used by startDetail; the back paths also pass it as the result code to
	 * setResult.
	 */
	public static final int REQUESTCODE = 1001;
	LinearLayout nodata_lly;
	Button btn_refresh;
	/**
	 * View count as displayed (server count plus one), returned to the caller as the string extra
	 * "viewNum".
	 */
	int viewNum;
	ImageView myMessage;
	ImageView collect;
	ImageView repore;
	RelativeLayout topView;
	
	PopupWindowUtil popUtil; /*泡泡*/
	TrainPictureDownLoader trainPictureDownLoader;

	// 各种消息
	final int GET_SUBJECT_DETAIL = 101;
	final int GET_REPLY_LIST = 102;
	final int PRAISE_SUBJECT = 104;
	final int PRAISE_CANCEL_SUBJECT = 105;
	/**
	 * These three codes are public, unlike the others; the handler given to ReplyAdapter
	 * dispatches them like any other code.
	 */
	public static final int PRAISE_REPLY = 106;
	public static final int PRAISE_CANCEL_REPLY = 107;
	public static final int REPLY_INDEX = 108;
	final int COLLECT_MYSUBJECT = 109;//收藏我的文章
	final int DELETE_COLLECT_MYSUBJECT = 110;//取消收藏
	final int COMPLAINT_SUBJECT = 111;//文章举报
	/**
	 * Request code for the TalkReply screen; onActivityResult compares against it to update the
	 * reply count.
	 */
	public static int REPLY_SUBJECT = 112;  //回复

	/**
	 * Last non-empty reply page received; the next page's size is compared with it to decide
	 * whether the result is a repeat.
	 */
	List<ForumSubjectReplyVO> tempData;
	private boolean nomore = false;
	
	/**
	 * Action to finish after a login prompt: 0 none, 1 collect, 2 report; consumed and reset to 0
	 * once the post detail reloads.
	 */
	private int loginAction = 0;

	// 菜单点击: 0 分享, 1 收藏/取消收藏, 2 举报
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				share();
				break;
			case 1:
				if (UserInfoUtil.checkUserLogin()) {
					// Collects when the loaded post is not yet collected; every other case,
					// including no loaded post, goes to the delete branch.
					if (subjectDetailVo != null && !subjectDetailVo.isHasUserCollected()) {
						TrainBCManager.getInstance().getForumSubjectBC()
								.collectMySubject(UserInfoUtil.getUserId(), subjectId, handler, COLLECT_MYSUBJECT);
					} else {
						// The delete call takes a list of ids, so the single post id is wrapped in
						// a one-element list.
						List<String> ids = new ArrayList<String>();
						ids.add(subjectId);
						TrainBCManager.getInstance().getForumSubjectBC()
								.deleteMyCollectSubject(UserInfoUtil.getUserId(), ids, handler, DELETE_COLLECT_MYSUBJECT);
					}
				}
				break;
			case 2:
				if (UserInfoUtil.checkUserLogin()) {
					doReport();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_detail_activity);
		subjectId = getIntent().getStringExtra("subjectId");
		trainPictureDownLoader = new TrainPictureDownLoader(context);
		popUtil = new PopupWindowUtil(context);
		// getLocalPraise must run before initView and initTopView, which read localPraise.
		// initHandler must run before initView, which passes the handler to ReplyAdapter.
		getLocalPraise();
		initHandler();
		initView();
		initTopView();
		getSubjectDetail();
		// The dialog opens after the request is sent; the handler closes it when any message
		// arrives.
		MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
		// Offline, the no-data panel with its refresh button is shown, but the detail request
		// above is still made.
		if (!NetToolUtil.checkNet(context)) {
			nodata_lly.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param context
	 *            上下文
	 * @param subjectId
	 *            说说ID
	 * @return void
	 * @Description: 打开说说详情
	 */
	public static void startDetail(Context context, String subjectId) {
		Intent intent = new Intent(context, TalkDetailActivity.class);
		intent.putExtra("subjectId", subjectId);
		((Activity) context).startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * Sets the field and returns it: stored JSON is parsed into LocalData, and an empty or missing
	 * string yields a fresh LocalData.
	 */
	public LocalData getLocalPraise() {
		String praiseString = ConstantUtil.getString("praise_map");
		if (StringUtil.isNotEmptyString(praiseString)) {
			localPraise = JSON.parseObject(praiseString, LocalData.class);
		} else {
			localPraise = new LocalData();
		}
		return localPraise;
	}

	/**
	 * @param
	 * @return void
	 * @Description: 初始化View
	 */
	private void initView() {
		// Inflated without a parent because myPullScrollView.addHead places it.
		headView = LayoutInflater.from(context).inflate(
				R.layout.talk_detail_head, null);
		detail_title = (TextView) headView.findViewById(R.id.detail_title);// 帖子信息
		detail_title.setFocusable(true); // 可获取焦点
		detail_title.setFocusableInTouchMode(true); // 触发焦点

		detail_content = (LinearLayout) headView
				.findViewById(R.id.detail_content);
		detail_viewCount = (TextView) headView
				.findViewById(R.id.detail_viewCount); // 查看数量

		detail_replyCount = (TextView) headView
				.findViewById(R.id.detail_replyCount); // 评论数量

		detail_createUserName = (TextView) headView
				.findViewById(R.id.detail_createUserName); // 作者姓名
		// setTextSize(float) reads its argument in scaled units, so the pixel dimension from
		// resources is converted back before use.
		detail_createUserName.setTextSize(PixelsUtil.pxTodp(context,
				context.getResources().getDimension(
						R.dimen.train_font_size_large)));
		detail_createUserType = (TextView) headView
				.findViewById(R.id.detail_createUserType); // 作者类型

		detail_createTime = (TextView) headView
				.findViewById(R.id.detail_createTime); // 帖子发布时间
		detail_btn_reply = (TextView) headView
				.findViewById(R.id.detail_btn_reply); // 评论
		detail_btn_praise = (TextView) headView
				.findViewById(R.id.detail_btn_praise);// 点赞
		detail_userHead = (ImageView) headView
				.findViewById(R.id.detail_userHead);// 用户头像
		talk_top_img = (ImageView) headView.findViewById(R.id.talk_top_img);// 置顶图标
		talk_good_img = (ImageView) headView.findViewById(R.id.talk_good_img);// 精华图标
		btn_reply = (TextView) findViewById(R.id.btn_reply);// 添加回复
		btn_reply.setOnClickListener(this);

		pic_lly = (LinearLayout) headView.findViewById(R.id.pic_lly);
		nodata_lly = (LinearLayout) findViewById(R.id.nodata_lly);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		detail_btn_reply.setOnClickListener(this);
		detail_btn_praise.setOnClickListener(this);
		// A flag stored for this user and post switches the praise button to the praised icon.
		// setBounds is required because setCompoundDrawables does not size the drawable itself.
		if (localPraise.getSubjectPraiseMap().get(
				UserInfoUtil.getUserId() + subjectId) != null) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_praise2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			detail_btn_praise.setCompoundDrawables(drawable, null, null, null);
		}
		myPullScrollView = (MyPullScrollView) findViewById(R.id.talk_detail_RefreshScrollView);
		myPullScrollView.addHead(headView);
		refreshScrollView = myPullScrollView.getPullToRefreshScrollView();
		// The adapter shares the handler and the same localPraise map, so its praise messages and
		// this class's writes act on one set of flags.
		myPullScrollView.setAdapter(new ReplyAdapter(context, handler, localPraise)); //添加适配器刷新控制器
		refreshScrollView.setOnRefreshListener(this);
		BasePullToRefreshStyle
				.setDefaultPullToRefreshScrollViewStyle(refreshScrollView);
	}

	/**
	 * @Description: 初始化顶部显示
	 */
	private void initTopView() {
		topView = (RelativeLayout) findViewById(R.id.top_view);
		findViewById(R.id.back).setOnClickListener(this);
		myMessage = (ImageView) findViewById(R.id.my_message);
		findViewById(R.id.share).setOnClickListener(this);
		
		collect = (ImageView) findViewById(R.id.collect);
		repore  = (ImageView) findViewById(R.id.report);
		repore.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		collect.setOnClickListener(this);
		// A post already reported by this user shows the reported icon from the start.
		if (localPraise.getSubjectComplaintMap().containsKey(
				UserInfoUtil.getUserId() + subjectId)) {
			repore.setImageDrawable(getResources().getDrawable(R.drawable.icon_report1));
		}
	}

	/**
	 * @param
	 * @return void
	 * @Description: 初始化handler 一些消息接受转发
	 */
	private void initHandler() {
		// The Handler is created on the main thread in onCreate and binds to its looper.
		// Overriding dispatchMessage means every message, REPLY_INDEX included, also completes the
		// pull refresh and dismisses the dialog.
		handler = new Handler() {
			@Override
			public void dispatchMessage(final Message msg) {
				super.dispatchMessage(msg);
				refreshScrollView.onRefreshComplete();
				switch (msg.what) {
				case GET_SUBJECT_DETAIL:
					dispatchGetSubjectDetail(msg);
					break;
				case GET_REPLY_LIST:
					dispatchGetReplyList(msg);
					break;
				case PRAISE_SUBJECT:
					dispatchPraiseSubject(msg);
					break;
				case PRAISE_CANCEL_SUBJECT:
					dispatchPraiseCancelSubject(msg);
					break;
				case PRAISE_REPLY:
					dispatchPraiseReply(msg);
					break;
				case PRAISE_CANCEL_REPLY:
					dispatchPraiseCancelReply(msg);
					break;
				case REPLY_INDEX:
					// obj must be an Integer position; it is used by the next PRAISE_REPLY or
					// PRAISE_CANCEL_REPLY result.
					praise_reply_index = (Integer) msg.obj;
					break;
				case COLLECT_MYSUBJECT: //收藏
					dispatchCollectMysubject(msg);
					break;
				case DELETE_COLLECT_MYSUBJECT: //取消收藏
					dispatchDelCollectMysubject(msg);
					break;
				case COMPLAINT_SUBJECT: //文章举报
					dispatchComplaintSubject(msg);
					break;
				}
				MsgUtil.dismissProgressDialog();
			};
		};
	}

	/**
	 * @param
	 * @return void
	 * @Description: 获取说说详情
	 */
	private void getSubjectDetail() {
		// Also used by the refresh button and by the post-login callbacks, which rely on
		// dispatchGetSubjectDetail to run the pending loginAction.
		TrainBCManager
				.getInstance()
				.getForumSubjectBC()
				.getSubjectDetail(UserInfoUtil.getUserId(), subjectId, handler,
						GET_SUBJECT_DETAIL);
	}

	/**
	 * @param
	 * @return void
	 * @Description: 获取回复列表
	 */
	private void getReplyList() {
		// Page size 10 here must agree with the 10 used in dispatchGetReplyList, onActivityResult
		// and onPullUpToRefresh.
		TrainBCManager
				.getInstance()
				.getForumSubjectBC()
				.getReplyList(
						subjectId,
						pageNo,
						10,
						handler,
						GET_REPLY_LIST);
	}

	/**
	 * @param msg
	 * @return void
	 * @Description: 处理说说详情返回结果
	 */
	private void dispatchGetSubjectDetail(Message msg) {
		// msg.obj must be a Map whose "resultValue" entry is a ReturnVO; a missing entry or
		// missing data takes the failure branch.
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getData() != null) {
			nodata_lly.setVisibility(View.GONE);
			// Replies are fetched only here, so they load only after a successful detail response.
			getReplyList(); //获取回复列表
			subjectDetailVo = JSON.parseObject(rv.getData().toString(),
					ForumSubjectDetailVO.class);
			//判断是否可以收藏
			if(subjectDetailVo != null && !subjectDetailVo.isHasUserCollected()){
				collect.setImageResource(R.drawable.icon_store);
			}else {
				collect.setImageResource(R.drawable.icon_store_collect);
			}
			TrainApplication.getInstance().getRichContent(context, detail_title, subjectDetailVo.getCourseList(), subjectDetailVo.getTitle());
			// With no creator, the header falls back to a DownloadInfo with an empty id and the
			// default head images.
			DownloadInfo downHead = new DownloadInfo("","original",DownloadInfo.DEFAULT_USERHEAD,DownloadInfo.DEFAULT_USERHEAD);
			if (subjectDetailVo.getCreateUser() != null) {
				detail_createUserType.setText(subjectDetailVo.getCreateUser().getAccountTypeName());
				// For the "家长" account type with baby data, the type label becomes the baby
				// description with a sex icon at its right: sex 1 gives the boy icon, any other
				// value the girl icon.
				if ("家长".equals(subjectDetailVo.getCreateUser().getAccountTypeName()) && subjectDetailVo.getCreateUser().getBabay() != null) {
					detail_createUserType.setText(subjectDetailVo.getCreateUser().getBabay().getDescription());
					Drawable sexImg = context.getResources().getDrawable(subjectDetailVo.getCreateUser().getBabay().getSex() == 1 ? R.drawable.baby_sex_boy:R.drawable.baby_sex_girl);
					sexImg.setBounds(0, 0, sexImg.getMinimumWidth(), sexImg.getMinimumHeight());
					detail_createUserType.setCompoundDrawables(null, null, sexImg, null);
				}
				downHead = new DownloadInfo(subjectDetailVo.getCreateUser().getHeadPicId(),"original",DownloadInfo.DEFAULT_USERHEAD,DownloadInfo.DEFAULT_USERHEAD);
				// The head click listener is set only when a creator exists, which is what the
				// detail_userHead branch of onClick dereferences.
				detail_userHead.setOnClickListener(this);
			}
			trainPictureDownLoader.getPicDownLoad(detail_userHead, downHead);

			// Cleared first because the detail can load again after a refresh or login, which
			// would otherwise duplicate the content.
			detail_content.removeAllViews();
			// 如果有图片则加载
			if (subjectDetailVo.getPicList() != null && subjectDetailVo.getPicList().size() > 0) {
				// Viewer paths are CACHE_PATH/<picId>-original, one per picture in getPicList
				// order.
				final List<String> pics = new ArrayList<String>();
				for (int j = 0; j < subjectDetailVo.getPicList().size(); j++) {
					pics.add(new StringBuilder(String.valueOf(Const.CACHE_PATH)).append("/").append(subjectDetailVo.getPicList().get(j).getId()).append("-").append("original").toString());
				}
				// position counts only img parts and becomes each image's tag and its index into
				// pics. For parts txt, img, txt, img the images get tags 0 and 1.
				int position = 0;
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < subjectDetailVo.getParts().size(); i++) {
					if (subjectDetailVo.getParts().get(i).getType().equals("txt")) {
						final TextView txt = new TextView(context);
						txt.setAutoLinkMask(Linkify.WEB_URLS);
						txt.setTextSize(16);  //设置描述
						lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
						// Margins are in pixels: 20 above text parts, 10 above images, 5 above
						// captions.
						lp.setMargins(0, 20, 0, 0);
						txt.setLayoutParams(lp);
						detail_content.addView(txt);  //添加文字布局 
						TrainApplication.getInstance().getRichContent(context, txt, subjectDetailVo.getCourseList(), subjectDetailVo.getParts().get(i).getBody());
					} else if (subjectDetailVo.getParts().get(i).getType().equals("img")) {
						final MyImageView img = new MyImageView(context);
						lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 10, 0, 0);
						img.setLayoutParams(lp);
						detail_content.addView(img);  //添加图片布局
						final DownloadInfo down = new DownloadInfo(subjectDetailVo.getParts().get(i).getBody(), "original", DownloadInfo.DEFAULT_PIC_ID, DownloadInfo.ERROR_PIC_ID);					
						trainPictureDownLoader.getPicDownLoad(img, down);
						img.setTag(position);
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ImageExplorePreviewActivity.openThisActivity(
										context, (ArrayList) pics, (Integer) img.getTag());
							}
						});
						// 配文显示
						if (subjectDetailVo.getParts().get(i).getCaption() != null &&  !subjectDetailVo.getParts().get(i).getCaption().equals("")) {
							final TextView txt = new TextView(context);
							txt.setAutoLinkMask(Linkify.WEB_URLS);
							txt.setTextSize(16); //图片描述
							lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 5, 0, 0);
							txt.setLayoutParams(lp);
							detail_content.addView(txt); //显示文字描述
							TrainApplication.getInstance().getRichContent(context, txt, subjectDetailVo.getCourseList(), subjectDetailVo.getParts().get(i).getCaption());
						}
						position++;
					}
				}
			} else {
				// Without pictures only txt parts are rendered, with default text size and layout
				// params; img parts are skipped.
				for (int i = 0; i < subjectDetailVo.getParts().size(); i++) {
					if (subjectDetailVo.getParts().get(i).getType().equals("txt")) {
						final TextView txt = new TextView(context);
						txt.setAutoLinkMask(Linkify.WEB_URLS); //识别网址链接
						detail_content.addView(txt);
						TrainApplication.getInstance().getRichContent(context, txt, subjectDetailVo.getCourseList(), subjectDetailVo.getParts().get(i).getBody());
					}
				}
			}

			// Adds one to the server count for this view, so 41 shows as 42, and viewNum keeps the
			// same 42 for the result intent.
			detail_viewCount.setText(subjectDetailVo.getViewCount() + 1 + "");
			viewNum = subjectDetailVo.getViewCount() + 1;
			detail_replyCount.setText(subjectDetailVo.getReplyCount() + "");
			detail_btn_praise.setText(subjectDetailVo.getPraiseCount() + "");
			if (subjectDetailVo.getCreateUser() != null) {
				detail_createUserName.setText(subjectDetailVo.getCreateUser()
						.getNickName());
			}
			detail_createTime.setText(subjectDetailVo.getCreateTime());
			
			if (subjectDetailVo.isGood()) {
				talk_good_img.setVisibility(View.VISIBLE);
			} else {
				talk_good_img.setVisibility(View.GONE);
			}
			if (subjectDetailVo.isTop()) {
				talk_top_img.setVisibility(View.VISIBLE);
			} else {
				talk_top_img.setVisibility(View.GONE);
			}
			// 登陆之后操作
			switch (loginAction) {
			case 1:
				doCollect();
				loginAction = 0;
				break;
			case 2:
				doReport();
				loginAction = 0;
				break;
			default:
				break;
			}
		} else {
			// A failure shows the no-data panel and leaves earlier content and replies untouched.
			nodata_lly.setVisibility(View.VISIBLE);
			CommonUI.showToast(context, "加载失败");
		}
	}

	/**
	 * @param msg
	 * @return void
	 * @Description: 处理回复列表返回结果
	 */
	private void dispatchGetReplyList(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getData() != null) {
			List<ForumSubjectReplyVO> tempList = JSON.parseArray(rv.getData().toString(), ForumSubjectReplyVO.class);
			// A null or empty page changes neither the list nor nomore.
			if (ListUtils.isNotNull(tempList)) {
				//判重
				if (tempData != null && tempData.size() == tempList.size() && tempData.size() < 10) {
					nomore = true;
				} else {
					nomore = false;
				}
				// Replaced even when nomore is true, so the next comparison uses this page.
				tempData = tempList;
				if (!nomore) {
					if (pageNo == 1) {
						// Page 1 replaces the whole list.
						myPullScrollView.setDatas(tempList); //添加回复
					} else {
					    // For example, pageNo 3 gives (3 - 1) * 10 = 20.
					    int index = (pageNo -1) * 10;
					    // Each row either appends past the loaded end or overwrites the row at its
					    // slot. With 23 rows loaded and page 3, rows 20–22 are compared and
					    // refreshed if they differ, and rows 23–29 are appended.
					    for (int i = 0; i < tempList.size(); i++) {
					    	List<ForumSubjectReplyVO> rows = new ArrayList<ForumSubjectReplyVO>();
					    	//判断此时的存量数据
					    	if (index >= myPullScrollView.getMyListView().getDatas().size()) {
								rows.add(tempList.get(i));
								myPullScrollView.getMyListView().addDatas(rows);
								index++;
							} else {
								
								// A null existing row serializes as the JSON of an empty string,
								// which differs from any row's JSON, so that slot is refreshed.
								String curStr = JSON.toJSONString(myPullScrollView.getMyListView().getDatas().get(index) == null ? "" : myPullScrollView.getMyListView().getDatas().get(index));
								String newStr = JSON.toJSONString(tempList.get(i));
								if (!curStr.equals(newStr)) {
									myPullScrollView.refreshOneItem(tempList.get(i), index);
								}
								index++;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param msg
	 * @return void
	 * @Description: 点赞说说
	 */
	private void dispatchPraiseSubject(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		// Code 0 means success, and data holds the post's new praise count as text.
		if (rv != null && rv.getCode() == 0) {
			// Marks this user's post as praised, switches the icon, persists the whole LocalData
			// and broadcasts the change.
			localPraise.getSubjectPraiseMap().put(
					UserInfoUtil.getUserId() + subjectId, true);
			detail_btn_praise.setText(rv.getData().toString());
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_praise2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			detail_btn_praise.setCompoundDrawables(drawable, null, null, null);
			ConstantUtil.writeString("praise_map",
					JSON.toJSONString(localPraise));
			praiseChange(true, rv.getData().toString());
		}
	}

	/**
	 * @param msg
	 * @return void
	 * @Description: 取消点赞说说
	 */
	private void dispatchPraiseCancelSubject(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getCode() == 0) {
			// Removing the key is what makes the next praise click send +1 instead of -1.
			localPraise.getSubjectPraiseMap().remove(
					UserInfoUtil.getUserId() + subjectId);
			detail_btn_praise.setText(rv.getData().toString());
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_praise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			detail_btn_praise.setCompoundDrawables(drawable, null, null, null);
			ConstantUtil.writeString("praise_map",
					JSON.toJSONString(localPraise));
			praiseChange(false, rv.getData().toString());
		}
	}

	/**
	 * @param msg
	 * @return void
	 * @Description: 点赞回复
	 */
	private void dispatchPraiseReply(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		// data must be an Integer praise count, and the reply's key is the user id plus the reply
		// id taken from the list at the stored position.
		if (rv != null && rv.getCode() == 0 && praise_reply_index != -1) {
			localPraise.getReplyPraiseMap().put(
					UserInfoUtil.getUserId()
							+ myPullScrollView.getMyListView().getDatas()
									.get(praise_reply_index).getId(), true);
			myPullScrollView.getMyListView().getDatas().get(praise_reply_index)
					.setPraiseCount((Integer) rv.getData());
			ConstantUtil.writeString("praise_map",
					JSON.toJSONString(localPraise));
			// Redraws only the affected row with its updated count.
			myPullScrollView.refreshOneItem(myPullScrollView.getMyListView().getDatas()
					.get(praise_reply_index), praise_reply_index);
		}
	}

	/**
	 * @param msg
	 * @return void
	 * @Description: 取消点赞回复
	 */
	private void dispatchPraiseCancelReply(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getCode() == 0 && praise_reply_index != -1) {
			localPraise.getReplyPraiseMap().remove(
					UserInfoUtil.getUserId()
							+ myPullScrollView.getMyListView().getDatas()
									.get(praise_reply_index).getId());
			myPullScrollView.getMyListView().getDatas().get(praise_reply_index)
					.setPraiseCount((Integer) rv.getData());
			ConstantUtil.writeString("praise_map",
					JSON.toJSONString(localPraise));
			myPullScrollView.refreshOneItem(myPullScrollView.getMyListView().getDatas()
					.get(praise_reply_index), praise_reply_index);
		}
	}

	/**
	 * @param msg
	 * @return void
	 * @Description: 收藏结果
	 */
	private void dispatchCollectMysubject(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getCode() == 0 ) {
			// Flipping the flag makes the next collect action send a delete instead.
			subjectDetailVo.setHasUserCollected(true);
			collect.setImageResource(R.drawable.icon_store_collect);
			CommonUI.showToast(getApplicationContext(), "收藏成功~");
		}else {
			CommonUI.showToast(getApplicationContext(), "收藏失败");
		}
		
	}
	
	/**
	 * @param msg
	 * @return void
	 * @Description: 取消收藏结果
	 */
	private void dispatchDelCollectMysubject(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		if (rv != null && rv.getCode() == 0 ) {
			subjectDetailVo.setHasUserCollected(false);
			collect.setImageResource(R.drawable.icon_store);
			CommonUI.showToast(getApplicationContext(), "已取消收藏~");
		}else {
			CommonUI.showToast(getApplicationContext(), "取消收藏失败");
		}
	}
	
	/**
	 * @param msg
	 * @return void
	 * @Description: 举报结果
	 */
	private void dispatchComplaintSubject(Message msg) {
		ReturnVO rv = (ReturnVO) ((Map<?, ?>) msg.obj).get("resultValue");
		// Only success is handled, with no failure toast; the stored flag makes doReport refuse
		// repeat reports and survives restarts through "praise_map".
		if (rv != null && rv.getCode() == 0 ) {
			localPraise.getSubjectComplaintMap().put(
					UserInfoUtil.getUserId() + subjectId, true);
			ConstantUtil.writeString("praise_map",
					JSON.toJSONString(localPraise));  //存储本地缓存
			repore.setImageResource(R.drawable.icon_report1);
			CommonUI.showToast(context, "举报成功");
		}
	}

	/**
	 * @param isPraise
	 * @param count
	 * @return void
	 * @Description: 广播点赞变化
	 */
	private void praiseChange(boolean isPraise, String count) {
		// Broadcast "SUBJECT_PRAISE_CHANGE" with the like state, post id and new count as a
		// string, for receivers elsewhere in the app.
		Intent intent = new Intent();
		intent.setAction("SUBJECT_PRAISE_CHANGE");
		intent.putExtra("isPraise", isPraise);
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("praiseCount", count);
		sendBroadcast(intent);
	}

	private void share() { 
		// Sharing before the detail loads does nothing.
		if (subjectDetailVo == null) {
			return;
		}
		ShareUtil shareUtil = new ShareUtil(context, R.layout.agency_activities_layout);
		ShareMessage message = new ShareMessage();
		try {
			// An IOException from building the message is printed, and the share event is logged
			// either way.
			shareUtil.showShare(setShareMessage(message));
		} catch (IOException e) {
			e.printStackTrace();
		}
		TrainUmengUtils.onEvent(context, "Shuoshuo_ShareButton");
	}

	/**
	 * @param
	 * @return void
	 * @Description: 设置share的信息
	 */

	private ShareMessage setShareMessage(ShareMessage message)
			throws IOException {
		if (message == null) {
			message = new ShareMessage();
		}
		message.setNotification(getResString(R.string.app_name));
		message.setTitle(subjectDetailVo.getTitle());
		// Share link is FrameConfig.server plus the talkDetail path with the post id.
		final String shareUrl = FrameConfig.server +"/talkDetail.do?action=index&subjectId="+ subjectDetailVo.getId();
		message.setUrl(shareUrl);
		// The title is stripped of HTML and cut to 60 characters, then "详情见：" and the link are
		// appended; a 75-character title keeps its first 60.
		String content = Html2Text(subjectDetailVo.getTitle());
		if (content != null && content.length() > 60) {
			content = content.substring(0, 60);
		}
		content = content + "详情见：" + shareUrl;   //显示分享内容 网址
		message.setText(content);
		
		// Uses the cached original of the first picture, else CACHE_PATH/app_logo.png; a missing
		// file is replaced by a freshly written PNG.
		File Pic ;
		if(ListUtils.isNotNull(subjectDetailVo.getPicIdList())){
			Pic = new File(new StringBuilder(String.valueOf(Const.CACHE_PATH)).append("/").append(subjectDetailVo.getPicIdList().get(0)).append("-").append("original").toString());
		}else{
			Pic = new File(new StringBuilder(String.valueOf(Const.CACHE_PATH)).append("/app_logo.png").toString());
		}
		if(!Pic.exists()){
			String picName = "app_logo";
			Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);   //app logo
			// With pictures, the logo bitmap is replaced by the cached first picture; if that
			// decode gives null the logo is used again, yet the file is still named after the
			// picture id.
			if(ListUtils.isNotNull(subjectDetailVo.getPicIdList())){
				bit = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(Const.CACHE_PATH)).append("/").append(subjectDetailVo.getPicIdList().get(0)).append("-").append("original").toString());
				picName = subjectDetailVo.getPicIdList().get(0);
			}
			if( bit == null){
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
			}
			saveMyBitmap(bit, picName);
			// The path points at the file saveMyBitmap just wrote, CACHE_PATH/<picName>.png.
			Pic = new File(new StringBuilder(String.valueOf(Const.CACHE_PATH)).append("/").append(picName).append(".png").toString());
		}
		message.setImagePath(Pic.getPath());
		message.setImageUrl("测试");
		return message;
	}

	/**
	 * @param mBitmap
	 * @param bitName
	 * @return void
	 * @Description: 将bitmap存到本地
	 */
	public void saveMyBitmap(Bitmap mBitmap, String bitName) {
		// Writes CACHE_PATH/<bitName>.png; PNG is lossless, so the quality 100 has no effect. If
		// the file cannot be opened it returns without writing.
		File f = new File(
				new StringBuilder(String.valueOf(Const.CACHE_PATH)).append("/")
						.append(bitName).append(".png").toString());
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The switch handles the top-bar ids and the if chain below handles the header buttons by
		// identity; both run for every click.
		switch (v.getId()) {
			case R.id.back :  //设置返回
				// Back returns viewNum as a string with REQUESTCODE as the result code.
				Intent intent = new Intent();
				intent.putExtra("viewNum", viewNum + "");
				setResult(REQUESTCODE,intent);
				finish();
			break;
			
			case R.id.my_message :
				MineMain.openMyMessage(context); //发消息
				break;
				
			case R.id.report :	
				//举报说说
				if (UserInfoUtil
						.checkUserLogin(new LoginActivity.loginAfterListener() {
							@Override
							public void loginAfter() {
								loginAction = 2;
								getSubjectDetail();
							}
						})) {
						doReport();
					}
				break;
			
			case R.id.share :
				share();
				break;
				
			case R.id.collect :
				//判断用户是否已经登陆
				if (UserInfoUtil
						.checkUserLogin(new LoginActivity.loginAfterListener() {
							@Override
							public void loginAfter() {
								loginAction = 1;
								getSubjectDetail();
							}
						})) {
						doCollect(); //更新数据
					}
				break;
		}
		// A stored flag sends -1 to cancel the praise, no flag sends +1, and the result code picks
		// the dispatch method.
		if (v.equals(detail_btn_praise)) {
			if (UserInfoUtil.checkUserLogin()) {
				if (localPraise.getSubjectPraiseMap().get(
						UserInfoUtil.getUserId() + subjectId) != null) {
					// 已点赞  
					TrainBCManager
							.getInstance()
							.getForumSubjectBC()
							.praiseSubject(subjectId, -1, handler,
									PRAISE_CANCEL_SUBJECT);
				} else {
					// 未点赞
					TrainBCManager.getInstance().getForumSubjectBC()
							.praiseSubject(subjectId, 1, handler, PRAISE_SUBJECT);
				
				}
				MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
			}
		} else if (v.equals(detail_btn_reply) || v.equals(btn_reply)) {
			// 说说回复
			if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {
				@Override
				public void loginAfter() {
					Intent intent = new Intent(context,
							TalkReply.class);
					intent.putExtra("subjectId", subjectId);
					((Activity) context).startActivityForResult(intent,
							REPLY_SUBJECT);
				}
			})) {
				Intent intent = new Intent(context,
						TalkReply.class);
				intent.putExtra("subjectId", subjectId);
				((Activity) context).startActivityForResult(intent,
						REPLY_SUBJECT);
			}	
			
		} else if (v.equals(btn_refresh)) {
			// 重新加载
			if (!NetToolUtil.checkNet(context)) {
				CommonUI.showToast(context, "网络未连接");
			} else {
				getSubjectDetail();
				MsgUtil.showProgressDialog(context, "请稍候..", handler, null);
			}
		} else if (v.equals(detail_userHead)) {
			// Shows the creator's profile in a dialog without a title; reachable only after a
			// detail with a creator set the listener.
			Dialog dialog = new Dialog(context,R.style.dialog_no_title);
			TalkMain talkMain = new TalkMain(context, dialog, subjectDetailVo.getCreateUser());
			talkMain.setCreateUserTypeName(subjectDetailVo.getCreateUser().getAccountTypeName());
			dialog.setContentView(talkMain.getMainView());
			dialog.show();
		}
	}
	

	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return void
	 * @Description: 回复成功后更新回复数量并刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful TalkReply result adds one to the shown reply count and broadcasts
		// "SUBJECT_REPLY_CHANGE" with the new count.
		if (requestCode == REPLY_SUBJECT && resultCode == RESULT_OK) {
			int count = Integer.parseInt(detail_replyCount.getText().toString());
			detail_replyCount.setText(count + 1 + "");
			Intent intent = new Intent();
			intent.setAction("SUBJECT_REPLY_CHANGE");
			intent.putExtra("subjectId", subjectId);
			intent.putExtra("replyCount", (count + 1) + "");
			sendBroadcast(intent);
			// Reloads the current page when it is page 1 or the loaded count is not a multiple of
			// 10: 17 rows reloads, 20 rows does not.
			if (pageNo == 1 || myPullScrollView.getMyListView().getDatas().size() % 10 != 0) {
				getReplyList();
			} 
		}
	}

	/**
	 * @param refreshView
	 * @return void
	 * @Description: 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull down starts over from page 1, which dispatchGetReplyList treats as a full replace.
		this.pageNo = 1;
		getReplyList();
		setTimeRefreshed(refreshView);				
	}

	/**
	 * @param refreshView
	 * @return void
	 * @Description: 上啦加载更多
	 */

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page comes from TrainApplication.getPageNo given the loaded row count and page size
		// 10.
		this.pageNo = TrainApplication.getInstance().getPageNo(myPullScrollView.getMyListView().getDatas().size(), 10);
		getReplyList();
		setTimeRefreshed(refreshView);	
		
	}
	
	/**
	 * @param
	 * @return void
	 * @Description: 收藏或取消收藏
	 */
	private void doCollect(){
		//上传友盟数据
		TrainUmengUtils.onEvent(context, "Shuoshuo_CollectionButton");
		// The event is logged even when no detail is loaded yet.
		if (subjectDetailVo == null) {
			return;
		}
		if(subjectDetailVo != null && !subjectDetailVo.isHasUserCollected()){
			//收藏
			TrainBCManager
			.getInstance()
			.getForumSubjectBC()
			.collectMySubject(
					UserInfoUtil.getUserId(), subjectId, handler,COLLECT_MYSUBJECT);
		}else {    
			//取消收藏
			List<String > ids = new ArrayList<String>();
			ids.add(subjectId);
			TrainBCManager.getInstance().getForumSubjectBC()
			.deleteMyCollectSubject(UserInfoUtil.getUserId(), ids,handler,DELETE_COLLECT_MYSUBJECT);
		}
	}
	
	private void doReport(){
		// A report already stored for this user and post only shows a toast; nothing is sent.
		if (localPraise.getSubjectComplaintMap().containsKey(
				UserInfoUtil.getUserId() + subjectId)) {
			CommonUI.showToast(context, "已经举报过了");
			return;
		}
		TrainBCManager.getInstance().getForumSubjectBC()
				.complaintSubject(subjectId, handler, COMPLAINT_SUBJECT);
	}
	
	/**
	 * @param inputString
	 * @return String 
	 * @Description: 文章 Html 转String
	 */
	public  String Html2Text(String inputString) {
		// Removes script blocks, then style blocks, then whole tags, then any unclosed "<"
		// fragment, case-insensitively. "<b>Hi</b> <i" becomes "Hi ".
		String htmlStr = inputString; //含html标签的字符串
		String textStr = "";
		java.util.regex.Pattern p_script;
		java.util.regex.Matcher m_script;
		java.util.regex.Pattern p_style;
		java.util.regex.Matcher m_style;
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;
		java.util.regex.Pattern p_html1;
		java.util.regex.Matcher m_html1;

		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式
			String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
			// Matches a "<" with the rest of its text but no closing ">", such as a tag cut off at
			// the end.
			String regEx_html1 = "<[^>]+";
			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll(""); //过滤script标签

			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); //过滤style标签

			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); //过滤html标签

			p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
			m_html1 = p_html1.matcher(htmlStr);
			htmlStr = m_html1.replaceAll(""); //过滤html标签

			textStr = htmlStr;

		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}

		return textStr; //返回文本字符串
	}

	private void setTimeRefreshed(PullToRefreshBase<ScrollView> refreshView) {
		// Label is the current date and time in abbreviated form, shown as the pull view's
		// last-updated text.
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 加载资源文件
	 * @param id 
	 * @return String
	 */
	private String getResString(int id){
		return getResources().getString(id);
	}
	@Override
	public void onBackPressed() {
		// Replaces the default back handling, without calling super, so system back returns
		// viewNum exactly like the top-bar back button.
		Intent intent = new Intent();
		intent.putExtra("viewNum", viewNum + "");
		setResult(REQUESTCODE,intent);
		finish();
	}
}
