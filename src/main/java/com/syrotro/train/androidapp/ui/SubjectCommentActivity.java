/*
 * Shows one topic's comments as a paged list: the first page loads on open, pulling down reloads
 * page 1 and pulling up appends the next page. onCreate reads the topic id, builds the views,
 * creates the Handler and then the business proxy, which sends the first request with that Handler
 * as its reply target. List replies come back as Messages and are parsed into the adapter. Each
 * loaded batch is then scanned for avatar and attachment image ids: cached files are decoded at
 * once and the others are queued for download on the same Handler. Each download reply makes the
 * activity rescan the adapter for comments still lacking pictures.
 */
package com.syrotro.train.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syrotro.common.view.topview.TopView;
import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.adapter.TrainCourseDetailCommentAdapter;
import com.syrotro.train.androidapp.bc.ISubjectActivityBC;
import com.syrotro.train.androidapp.bc.SubjectActivityBC;
import com.syrotro.train.androidapp.model.CourseCommentVO;
import com.syrotro.train.androidapp.model.CourseReviewVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.ui.mine.message.MyMsgActivity;
import com.syrotro.train.androidapp.utils.BitmapUtil;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.DataUserInfo;
import com.syrotro.train.androidapp.utils.DensityUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.view.EmptyView;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.train.androidapp.workqueue.HandlerHolder;
import com.syrotro.train.androidapp.workqueue.WorkQueueStorage;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * ClassName SubjectCommentActivity
 * 
 * <p>
 * Description 专题评论
 */
public class SubjectCommentActivity extends TrainBaseActivity implements View.OnClickListener {
    /** 当前话题id **/
    private String topicId;
    /** 评论个数 **/
    private int commentNum = 0;
    /** 标题 **/
    private TextView midView;
    /** 返回 **/
    private TextView leftView;
    /** 消息 **/
    private TextView rightView;
    /** 发布评论 **/
    private Button commentButton;
    /** 顶部组件 **/
    private TopView topView;
    /** 评论列表组件 **/
    private ListView courseCommentListView;
    /** 评论列表刷新组件 **/
    private PullToRefreshListView pullListView;
    /** 专题组件 **/
    private ISubjectActivityBC subjectActivityBC;
    /** 评论列表Adapter **/
    private TrainCourseDetailCommentAdapter courseCommentAdapter;
    /** 评论列表数据当前页 **/
    private int commentListCurrentPageNum = 0;
    /** 发表评论请求码 **/
    private static final int CREATE_COMMENT_REQUEST_CODE = 10;
    /** 主题、课程评论列表请求 **/
    private static final int HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_REQUEST = 1004;
    /** 主题、课程评论列表加载更多请求 **/
    private static final int HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_MORE_REQUEST = 1005;
    /** 评论人头像下载 **/
    private static final int HANDLER_DOWNLOAD_COMMENT_USER_PIC = 1012;
    /** 评论图片下载 **/
    private static final int HANDLER_DOWNLOAD_COMMENT_ATTACHMENT_PIC = 1013;
    /** 评论Handler **/
    private Handler handler;
    /** 评论图片宽度 **/
    private int commentPicWidth;
    /** 评论图片高度 **/
    private int commentPicHeight;
    /** 评论附件图片宽度 **/
    private int commentAttachmentPicWidth;
    /** 评论附件图片高度 **/
    private int commentAttachmentPicHeight;
    /** 下载组件 **/
    private WorkQueueStorage workQueueStorage = TrainApplication.getInstance().getWorkQueueStorage();
    /** 评论空白组件 **/
    EmptyView courseDetailPageEmptyView;

    /**
     * The order of the init calls matters: the topic id and the Handler must both exist before
     * initBC, because initBC at once sends the first-page request carrying both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_comment_activity);
        getInentData();
        initView();
        initHandler();
        initBC();
    }

    /**
     * 
     * <p>Description: 获取intent包含的参数</p>
     *
     */
    private void getInentData() {
        // getIntExtra falls back to 0 and getStringExtra to null when the extra is absent;
        // openThisActivity supplies only topicId, so commentNum stays 0 on that path.
        Intent intent = getIntent();
        topicId = intent.getStringExtra("topicId");
        commentNum = intent.getIntExtra("commentNum", 0);
    }

    /**
     * 
     * <p>Description: 初始化组件</p>
     *
     */
    private void initView() {
        commentButton = (Button) findViewById(R.id.commentBtn);
        commentButton.setOnClickListener(this);
        //顶部视图
        topView = (TopView) findViewById(R.id.top_view);
        leftView = topView.getLeftView();
        leftView.setOnClickListener(this);
        midView = topView.getMidView();
        midView.setText("评论");
        rightView = topView.getRightView();
        // The message icon's image follows the unread flag held by DataUserInfo at the time the
        // view is built.
        if (DataUserInfo.getIsUnread()) {
            rightView.setBackgroundResource(R.drawable.icon_msg_come);
        } else {
            rightView.setBackgroundResource(R.drawable.icon_msg_nil);
        }
        // The icon starts hidden and is made visible only when a first-page reply reports that
        // reviewing is allowed.
        rightView.setVisibility(View.INVISIBLE);
        rightView.setOnClickListener(this);

        // Paired with unregisterboardcast in onDestroy.
        topView.registerboardcast();
        //下拉刷新
        pullListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
        // OnRefreshListener2 gives separate callbacks for the pull-down and pull-up gestures.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /** 下拉刷新 **/
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                commentListCurrentPageNum = 1;
                getCommentList();
            }
            /** 上拉刷新 **/
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for commentListCurrentPageNum + 1; the counter advances only when a
                // non-empty page comes back, so a failed or empty reply lets the same page be
                // asked for again.
                getMoreCommentList();
            }
        });

        //评论列表Listview
        courseCommentListView = pullListView.getRefreshableView();
        //动态计算图片参数
        ViewTreeObserver viewTreeObserver = courseCommentListView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the adapter is built once
                // rather than on every layout pass.
                courseCommentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Row width for attachments is the screen width minus 60dp, and each thumbnail is
                // a 56dp square; for example, if screenWith is 1080 and dip2px returns 180 for 60,
                // the adapter gets 900 as the list width.
                int attachmentListWidth = ScreenUtil.screenWith - DensityUtil.dip2px(SubjectCommentActivity.this, 60);
                int imageWidth = DensityUtil.dip2px(SubjectCommentActivity.this, 56);
                commentAttachmentPicWidth = imageWidth;
                commentAttachmentPicHeight = imageWidth;
                // Built with no initial comments; rows arrive through addCourseCommentsWithRefresh
                // when replies are handled.
                courseCommentAdapter = new TrainCourseDetailCommentAdapter(SubjectCommentActivity.this, null, commentAttachmentPicWidth, commentAttachmentPicHeight, attachmentListWidth);
                courseCommentListView.setAdapter(courseCommentAdapter);
            }
        });

        //空白视图
        courseDetailPageEmptyView = new EmptyView(context, null);
        // The pull list shows this view when the adapter has no rows.
        pullListView.setEmptyView(courseDetailPageEmptyView);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the TopView receiver is released while the
        // activity is still alive.
        topView.unregisterboardcast();
        super.onDestroy();
    }

    /**
     * 
     * <p>Description: 获取下一页评论列表</p>
     *
     */
    private void getMoreCommentList() {
        // A user who is not logged in sends an empty account id instead of skipping the request.
        TrainUserVO user = TrainApplication.getInstance().getUser_2();
        String accountId = "";
        if (user != null) {
            accountId = user.getId();
        }
        // Page size is fixed at 10 and passed as a string; the reply comes back under the
        // load-more code, so it is appended rather than replacing rows.
        subjectActivityBC.getSubjectCommentPageListByTopicId(accountId, topicId, String.valueOf(commentListCurrentPageNum + 1), "10", handler, HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_MORE_REQUEST);
    }

    /**
     * 
     * <p>Description: 当前话题id 下评论第一页</p>
     *
     */
    private void getCommentList() {
        TrainUserVO user = TrainApplication.getInstance().getUser_2();
        String accountId = "";
        if (user != null) {
            accountId = user.getId();
        }
        // Always requests page 1, and the reply goes to handleCourseCommentListRequest, which
        // clears the adapter before adding rows.
        commentListCurrentPageNum = 1;
        subjectActivityBC.getSubjectCommentPageListByTopicId(accountId, topicId, String.valueOf(commentListCurrentPageNum), "10", handler, HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_REQUEST);
    }

    /**
     * 
     * <p>Description: 初始化逻辑组件</p>
     *
     */
    private void initBC() {
        AccessServerBCProxy proxy4Comment = new AccessServerBCProxy(false);
        // Calls to the list request go through the proxy returned for the ISubjectActivityBC
        // interface, which wraps a new SubjectActivityBC.
        subjectActivityBC = (ISubjectActivityBC) proxy4Comment.getProxyInstance(new SubjectActivityBC());
        getCommentList();
        // The progress dialog shown here is dismissed by the Handler on the next message of any
        // kind.
        MsgUtil.showProgressDialog(context, context.getString(R.string.waiting), null, null);
    }

    /**
     * 
     * <p>Description: 初始化handler</p>
     *
     */
    private void initHandler() {
        // Created without a Looper argument on the UI thread in onCreate, so handleMessage runs on
        // that thread and may touch views and the adapter.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // Dismissed for every message, download completions included, so the first reply
                // of any kind closes the waiting dialog.
                MsgUtil.dismissProgressDialog();
                switch (msg.what) {
                case HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_REQUEST:
                    // List replies carry a Map whose "resultValue" entry is a ReturnVO, while
                    // download replies carry the ReturnVO itself.
                    handleCourseCommentListRequest((Map<String, Object>) msg.obj);
                    break;
                case HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_MORE_REQUEST:
                    handleCourseCommentListMoreRequest((Map<String, Object>) msg.obj);
                    break;
                case HANDLER_DOWNLOAD_COMMENT_USER_PIC:
                    handleDownloadCommentUserPic(msg.obj);
                    break;
                case HANDLER_DOWNLOAD_COMMENT_ATTACHMENT_PIC:
                    handleDownloadCommentAttachmentPic(msg.obj);
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * 
     * <p>Description: 处理评论列表第一页返回结果</p>
     * <p>Parameters:	@param result</p>
     *
     */
    private void handleCourseCommentListRequest(Map<String, Object> result) {
        // The refresh indicator is stopped before the result is checked, so failed requests also
        // end the pull gesture.
        pullListView.onRefreshComplete();
        courseCommentListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        ReturnVO res = (ReturnVO) result.get("resultValue");
        // Success needs code 0 and non-null data; the data is turned back into text with toString
        // and parsed by fastjson into CourseReviewVO.
        if (res != null && res.getCode() == 0 && res.getData() != null) {
            CourseReviewVO courseReviewData = JSONObject.parseObject(res.getData().toString(), CourseReviewVO.class);
            if (courseReviewData.isCanReview()) {
                // The message icon is only ever shown here; a later reply without review rights
                // does not hide it again.
                rightView.setVisibility(View.VISIBLE);
            }
            List<CourseCommentVO> courseCommentList = courseReviewData.getReviewList();
            if (courseCommentList != null && courseCommentList.size() > 0) {
                // Clearing before adding makes page 1 replace every row, for a manual refresh and
                // for the reload after posting a comment alike.
                courseCommentAdapter.clearCourseComments();
                courseCommentAdapter.addCourseCommentsWithRefresh(courseCommentList);
                handleGetCourseCommentImageData(courseCommentList);
            } else {
                // For an empty first page only the empty view's text is set; the adapter is not
                // cleared, so rows from an earlier load remain.
                courseDetailPageEmptyView.getTextView().setText(R.string.train_course_detail_comment_nodata_text);
                courseDetailPageEmptyView.showContextMenu();
            }
        } else {
            // One toast covers a null result, a non-zero code and missing data.
            Toast.makeText(this, "无法获取活动评论数据，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 
     * <p>Description: 处理评论列表加载更多返回结果</p>
     * <p>Parameters:	@param result</p>
     *
     */
    private void handleCourseCommentListMoreRequest(Map<String, Object> result) {
        pullListView.onRefreshComplete();
        courseCommentListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        ReturnVO res = (ReturnVO) result.get("resultValue");
        if (res != null && res.getCode() == 0 && res.getData() != null) {
            CourseReviewVO courseReviewData = JSONObject.parseObject(res.getData().toString(), CourseReviewVO.class);
            List<CourseCommentVO> courseCommentList = courseReviewData.getReviewList();
            if (courseCommentList != null && courseCommentList.size() > 0) {
                // Counter traced: after the first page it is 1, a pull-up requests "2", and if
                // page 2 has rows it becomes 2; if page 2 is empty the toast shows and it stays at
                // 1.
                commentListCurrentPageNum++;
                courseCommentAdapter.addCourseCommentsWithRefresh(courseCommentList);
                handleGetCourseCommentImageData(courseCommentList);
            } else {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "无法加载更多活动评论数据，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 
     * <p>Description: 评论人头像下载完成后刷新列表</p>
     * <p>Parameters:	@param obj</p>
     *
     */
    private void handleDownloadCommentUserPic(Object obj) {
        // Download replies hold a ReturnVO directly; only code 0 triggers the rescan.
        ReturnVO res = (ReturnVO) obj;
        if (res != null && res.getCode() == 0) {
            // Any one completed avatar download rescans every comment the adapter reports as
            // lacking an avatar, so one message can fill several rows whose files are already
            // cached.
            List<CourseCommentVO> courseCommentWithoutPicList = courseCommentAdapter.getCourseCommmentListWithoutPic();
            for (int i = 0; i < courseCommentWithoutPicList.size(); i++) {
                File file = new File(Const.CACHE_PATH + "/" + courseCommentWithoutPicList.get(i).getUserPicId());
                if (file.exists()) {
                    // Avatars are decoded sampled to a 45dp square, the same size used in
                    // handleGetCourseCommentImageData.
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(45));
                    courseCommentAdapter.getCourseCommentById(courseCommentWithoutPicList.get(i)).setUserPic(bitmap);
                    courseCommentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 
     * <p>Description: 评论图片下载完成后刷新列表</p>
     * <p>Parameters:	@param obj</p>
     *
     */
    private void handleDownloadCommentAttachmentPic(Object obj) {
        ReturnVO res = (ReturnVO) obj;
        if (res != null && res.getCode() == 0) {
            // Like the avatar path, a single attachment completion rescans every comment the
            // adapter lists as lacking attachment pictures and decodes each cached file it finds.
            List<CourseCommentVO> courseCommentWithoutAttachmentPicList = courseCommentAdapter.getCourseCommmentListWithoutAttachmentPic();
            for (int i = 0; i < courseCommentWithoutAttachmentPicList.size(); i++) {
                List<String> attachmentPicList = courseCommentWithoutAttachmentPicList.get(i).getPicIdList();
                for (String attachmentPic : attachmentPicList) {
                    File file = new File(Const.CACHE_PATH + "/" + attachmentPic);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), commentAttachmentPicWidth, commentAttachmentPicWidth);
                        // The bitmap is stored in the comment's picContentMap under its attachment
                        // id, the same key used when the list is first loaded.
                        courseCommentWithoutAttachmentPicList.get(i).getPicContentMap().put(attachmentPic, bitmap);
                        courseCommentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 
     * <p>Description: 加载评论头像和图片，本地没有缓存时加入下载队列</p>
     * <p>Parameters:	@param courseCommentList</p>
     *
     */
    private void handleGetCourseCommentImageData(List<CourseCommentVO> courseCommentList) {
        // For each comment the avatar is handled first, then each attachment id, each either
        // decoded from the cache directory or queued for download.
        for (int i = 0; i < courseCommentList.size(); i++) {
            CourseCommentVO vo = courseCommentList.get(i);
            //评论人头像
            String userPicId = vo.getUserPicId();
            // A null or empty avatar id skips both the cache check and the download.
            if (userPicId != null && !"".equals(userPicId)) {
                File file = new File(Const.CACHE_PATH + "/" + userPicId);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(45));
                    // The bitmap is set on the object getCourseCommentById returns for vo, not on
                    // vo itself, and the list is redrawn after each decoded image.
                    courseCommentAdapter.getCourseCommentById(vo).setUserPic(bitmap);
                    courseCommentAdapter.notifyDataSetChanged();
                } else {
                    // The HandlerHolder pairs this activity's handler with the avatar message
                    // code, so the completion arrives in handleDownloadCommentUserPic.
                    workQueueStorage.addDoingDownloadFileUrl(new DownloadInfo(userPicId, "original"), new HandlerHolder(handler, HANDLER_DOWNLOAD_COMMENT_USER_PIC));
                }
            }
            //评论图片
            List<String> attachmentImageList = vo.getPicIdList();
            // A null or empty picture list skips the attachment step for this comment.
            if (attachmentImageList != null && attachmentImageList.size() > 0) {
                for (String attachmentImage : attachmentImageList) {
                    File file = new File(Const.CACHE_PATH + "/" + attachmentImage);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), commentAttachmentPicWidth, commentAttachmentPicHeight);
                        courseCommentAdapter.getCourseCommentById(vo).getPicContentMap().put(attachmentImage, bitmap);
                        courseCommentAdapter.notifyDataSetChanged();
                    } else {
                        // Each uncached attachment is queued on its own, so a comment with three
                        // missing pictures produces three completion messages and three rescans.
                        workQueueStorage.addDoingDownloadFileUrl(new DownloadInfo(attachmentImage, "original"), new HandlerHolder(handler, HANDLER_DOWNLOAD_COMMENT_ATTACHMENT_PIC));
                    }
                }
            }
        }
    }

    /**
     * 
     * <p>Description: 启动方法</p>
     * <p>Parameters:	@param context
     * <p>Parameters:	@param topicId</p>
     *
     */
    public static void openThisActivity(Context context, String topicId) {
        // Only topicId is supplied; commentNum is left to its default of 0 in getInentData.
        Intent intent = new Intent();
        intent.setClass(context, SubjectCommentActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back and message controls come from TopView and are matched by object, while the
        // post button is matched by id.
        if (v.equals(leftView)) {
            finish();
        } else if (v.equals(rightView)) {
            // When checkUserLogin returns true the messages screen opens directly; the listener
            // passed in opens the same screen from loginAfter.
            if (UserInfoUtil.checkUserLogin(new LoginActivity.loginAfterListener() {

                @Override
                public void loginAfter() {
                    startActivity(new Intent().setClass(SubjectCommentActivity.this, MyMsgActivity.class));
                }
            })) {
                startActivity(new Intent().setClass(this, MyMsgActivity.class));
            }
        } else if (v.getId() == R.id.commentBtn) {
            // The analytics event is logged before the login check, so it counts taps from
            // logged-out users too.
            TrainUmengUtils.onEvent(context, "ClassDetails_MakeComment");
            TrainUserVO user = TrainApplication.getInstance().getUser_2();
            if (user == null) {
                // After starting login no create screen is opened, so the user has to tap the
                // button again once logged in.
                LoginActivity.doLogin(true);
            } else {
                Intent intent = new Intent();
                intent.putExtra("topicId", topicId);
                intent.setClass(this, TrainCourseDetailCommentCreateActivity.class);
                // The request code matches the check in onActivityResult, which reloads page 1 on
                // a success result.
                startActivityForResult(intent, CREATE_COMMENT_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The create screen's success result means a comment was posted. The list is
        // then reloaded from page 1.
        if (requestCode == CREATE_COMMENT_REQUEST_CODE && resultCode == TrainCourseDetailCommentCreateActivity.INTENT_SUBMIT_COMMENT_SUCCESS_RESULT) {
            // 提交评论成功后,刷新评论列表
            getCommentList();
            // Shown again for the reload; dismissed when the first-page reply reaches the Handler.
            MsgUtil.showProgressDialog(context, context.getString(R.string.waiting), null, null);
        }
        // super is called after the local check for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
