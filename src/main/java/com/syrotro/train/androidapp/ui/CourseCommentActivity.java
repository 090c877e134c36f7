/*
 * Shows the paged list of comments on one course, whose id comes from the launching Intent.
 * onCreate reads the extras, builds the views, installs the Handler and then creates the comment
 * business object, which sends the first page request; replies come back to the Handler and are
 * routed by message code to the page, load-more or picture handlers. Pull-down reloads page 1,
 * pull-up asks for the page after commentListCurrentPageNum, and each page received is pushed into
 * the adapter and then scanned for user and attachment picture ids. Pictures already in the cache
 * folder are decoded at once, missing ones are queued on the shared work queue, and each finished
 * download makes the Handler rescan the adapter's comments still lacking pictures. The publish
 * button in the top bar appears only when the server says the user may review, and a successful
 * post reloads the list.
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
import android.widget.AbsListView;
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
import com.syrotro.train.androidapp.bc.CourseCommentBC;
import com.syrotro.train.androidapp.bc.ICourseCommentBC;
import com.syrotro.train.androidapp.model.CourseCommentVO;
import com.syrotro.train.androidapp.model.CourseReviewVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.TrainUserVO;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.BitmapUtil;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.DensityUtil;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.view.EmptyView;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.train.androidapp.workqueue.HandlerHolder;
import com.syrotro.train.androidapp.workqueue.WorkQueueStorage;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CourseCommentActivity extends TrainBaseActivity implements View.OnClickListener{

    /**
     * Request code for the create-comment screen, matched again in onActivityResult.
     */
    private static final int CREATE_COMMENT_REQUEST_CODE = 10;
    private String courseId;
    private TopView topView;
    private TextView commentNumTv;
    private int commentNum = 0;
    private PullToRefreshListView pullListView;
    private ListView courseCommentListView;
    /**
     * Number of the last page merged into the adapter: 0 before the first successful load, set to
     * 1 by a non-empty full reload and raised by one for each non-empty load-more page.
     */
    private int commentListCurrentPageNum = 0;
    private ICourseCommentBC courseCommentBC;
    private TrainCourseDetailCommentAdapter courseCommentAdapter;
    /**
     * Message codes handed with the Handler to the business object and the work queue;
     * handleMessage switches on them to route each reply.
     */
    private static final int HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_REQUEST = 1004;
    private static final int HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_MORE_REQUEST = 1005;
    private static final int HANDLER_DOWNLOAD_COMMENT_USER_PIC = 1012;
    private static final int HANDLER_DOWNLOAD_COMMENT_ATTACHMENT_PIC = 1013;
    private int commentPicWidth;
    private int commentPicHeight;
    /**
     * Set once in the first global layout callback; attachment thumbnails are square, so the
     * height is a copy of the width.
     */
    private int commentAttachmentPicWidth;
    private int commentAttachmentPicHeight;
    private Handler handler;
    /**
     * Shared download queue taken from the application singleton when the activity object is
     * constructed.
     */
    private WorkQueueStorage workQueueStorage = TrainApplication.getInstance().getWorkQueueStorage();
    private TextView midView;
    private TextView rightView;
    private TextView leftView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_comment_activity);
        getInentData();
        initView();
        // The Handler must exist before initBC, because initBC sends the first request with it as
        // the reply target.
        initHandler();
        initBC();
    }
    
    /**
     * commentNum defaults to 0 when the extra is absent, as it is when the screen is started
     * through openThisActivity, which puts only courseId.
     */
    private void getInentData(){
        Intent intent = this.getIntent();
        courseId = intent.getStringExtra("courseId");
        commentNum = intent.getIntExtra("commentNum", 0);
    }
    
    private void initView(){
        topView = (TopView)findViewById(R.id.top_view);
        leftView = topView.getLeftView();
        leftView.setOnClickListener(this);
        midView = topView.getMidView();
        midView.setText("评论");
        rightView = topView.getRightView();
        rightView.setBackgroundResource(R.drawable.talk_publish_img);
        // Kept invisible until a first-page reply reports that the user may review; an invisible
        // view receives no clicks, so onClick cannot reach the publish branch before then.
        rightView.setVisibility(View.INVISIBLE);
        rightView.setOnClickListener(this);
        
        commentNumTv = (TextView)findViewById(R.id.comment_num);
        pullListView = (PullToRefreshListView)findViewById(R.id.comment_listview);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getCommentList always asks for the first page, so pull-down always reloads from
                // the first page.
                getCommentList();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreCommentList();
            }
        });
        courseCommentListView = pullListView.getRefreshableView();
        ViewTreeObserver viewTreeObserver = courseCommentListView.getViewTreeObserver();
        // The adapter is built on the first layout pass, when screen measures can be used, and the
        // listener removes itself, so this runs only once.
        viewTreeObserver.addOnGlobalLayoutListener(new  ViewTreeObserver.OnGlobalLayoutListener(){         
            @Override         
            public void onGlobalLayout() {         
                courseCommentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
                // For example, if dip2px multiplies by a density of 3, a 1080-px-wide screen gives
                // 1080 - 180 = 900 px for the attachment row, and 56 dp gives 168 px square
                // thumbnails.
                int attachmentListWidth = ScreenUtil.screenWith-DensityUtil.dip2px(CourseCommentActivity.this, 60);
                commentAttachmentPicWidth = DensityUtil.dip2px(CourseCommentActivity.this, 56);
                commentAttachmentPicHeight = commentAttachmentPicWidth;
                courseCommentAdapter = new TrainCourseDetailCommentAdapter(CourseCommentActivity.this,null,commentAttachmentPicWidth,commentAttachmentPicHeight,attachmentListWidth);
                courseCommentListView.setAdapter(courseCommentAdapter);
            } 
        });
        // Assigned here, before any reply can arrive, so the response handlers can use it; the
        // pull-to-refresh view shows it while the adapter is empty.
        courseDetailPageEmptyView = new EmptyView(context, null);
        pullListView.setEmptyView(courseDetailPageEmptyView);
    }
    
    /**
     * Asks for page commentListCurrentPageNum + 1 with 10 rows per page. The counter is not
     * advanced here, only when a non-empty page arrives, so after a failed or empty reply the next
     * pull-up asks for the same page again. Example: after the first load the counter is 1, so "2"
     * is requested, and a non-empty reply makes it 2.
     */
    private void getMoreCommentList(){
        TrainUserVO user = TrainApplication.getInstance().getUser_2();
        // Users who are not logged in send an empty account id.
        String accountId = "";
        if(user != null)
            accountId = user.getId();
        courseCommentBC.getCourseCommentPageListByCourseId(accountId, courseId, String.valueOf(commentListCurrentPageNum+1), "10", handler, HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_MORE_REQUEST);
    }
    
    private void getCommentList(){
        TrainUserVO user = TrainApplication.getInstance().getUser_2();
        String accountId = "";
        if(user != null)
            accountId = user.getId();
        // A full reload always starts again at page 1; the counter is reset when that page arrives.
        courseCommentBC.getCourseCommentPageListByCourseId(accountId, courseId, "1", "10", handler, HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_REQUEST);
    }
    
    private void initBC(){
        AccessServerBCProxy proxy4Comment = new AccessServerBCProxy(false);
        // The business object is only reached through the instance returned by the proxy, not
        // called directly.
        courseCommentBC = (ICourseCommentBC)proxy4Comment.getProxyInstance(new CourseCommentBC());
        getCommentList();
        // The dialog opened here is closed by whatever message handleMessage receives first.
        MsgUtil.showProgressDialog(context, context.getString(R.string.waiting), null, null);
    }
    
    private void initHandler(){
        handler = new Handler(){
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // Every message, download replies included, closes the progress dialog before
                // being routed.
                MsgUtil.dismissProgressDialog();
                switch (msg.what) {
                    case HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_REQUEST:{
                        handleCourseCommentListRequest((Map<String,Object>)msg.obj);
                        break;
                    }
                    case HANDLER_TRAIN_COURSE_DETAIL_COMMENT_LIST_MORE_REQUEST:{
                        handleCourseCommentListMoreRequest((Map<String,Object>)msg.obj);
                        break;
                    }
                    case HANDLER_DOWNLOAD_COMMENT_USER_PIC:{
                        handleDownloadCommentUserPic(msg.obj);
                        break;
                    }
                    case HANDLER_DOWNLOAD_COMMENT_ATTACHMENT_PIC:{
                        handleDownloadCommentAttachmentPic(msg.obj);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
    
    private void handleCourseCommentListRequest(Map<String,Object> result){
        // Stops the pull spinner and disables transcript mode, so adding rows does not scroll the
        // list to its bottom.
        pullListView.onRefreshComplete();
        courseCommentListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        // The reply map carries a ReturnVO under "resultValue"; success needs code 0 and non-null
        // data.
        ReturnVO res = (ReturnVO)result.get("resultValue");
        if(res != null && res.getCode() == 0 && res.getData() != null){
            // The data is turned back into JSON text with toString and parsed into CourseReviewVO.
            CourseReviewVO courseReviewData = JSONObject.parseObject(res.getData().toString(), CourseReviewVO.class);
            if(courseReviewData.isCanReview()){
                rightView.setVisibility(View.VISIBLE);
            }
            List<CourseCommentVO> courseCommentList = courseReviewData.getReviewList();
            // Only a non-empty page clears the old rows and resets the counter to 1, so load-more
            // continues from page 2.
            if(courseCommentList != null && courseCommentList.size() > 0){
                courseCommentAdapter.clearCourseComments();
                commentListCurrentPageNum = 1;
                courseCommentAdapter.addCourseCommentsWithRefresh(courseCommentList);
                // The header shows the total taken from the first comment's totalNum field, not
                // the size of this page.
                commentNumTv.setText(courseCommentList.get(0).getTotalNum()+"人评价");
                handleGetCourseCommentImageData(courseCommentList);
            }else{
                // An empty page leaves earlier rows and the page counter as they were and only
                // fills the empty view with the no-data text.
                courseDetailPageEmptyView.getTextView().setText(R.string.train_course_detail_comment_nodata_text);
                courseDetailPageEmptyView.showContextMenu();
                courseDetailPageEmptyView.showGifViewAndText("暂时没有相关内容~");
            }
            
        }else{
            // On a failed reply the list is left untouched and the empty view shows a network
            // hint.
            courseDetailPageEmptyView.showGifViewAndText("网络不给力，建议下拉刷新~");
        }
    }
    
    /**
     * Load-more appends rather than clears; the counter grows only when the page has rows, an
     * empty page shows a no-more-data toast and a failed reply shows a network toast.
     */
    private void handleCourseCommentListMoreRequest(Map<String,Object> result){
        pullListView.onRefreshComplete();
        courseCommentListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        ReturnVO res = (ReturnVO)result.get("resultValue");
        if(res != null && res.getCode() == 0 && res.getData() != null){
            CourseReviewVO courseReviewData = JSONObject.parseObject(res.getData().toString(), CourseReviewVO.class);
            List<CourseCommentVO> courseCommentList = courseReviewData.getReviewList();
            if(courseCommentList != null && courseCommentList.size() > 0){
                commentListCurrentPageNum++;
                courseCommentAdapter.addCourseCommentsWithRefresh(courseCommentList);
                handleGetCourseCommentImageData(courseCommentList);
            }else{
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "无法加载更多课程评论数据，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * A download reply does not say which file finished, so every comment the adapter still lists
     * without an avatar is checked again and any whose cached file now exists is decoded at 45 dp
     * square.
     */
    private void handleDownloadCommentUserPic(Object obj){
        ReturnVO res = (ReturnVO)obj;
        if(res != null && res.getCode() == 0){
           List<CourseCommentVO> courseCommentWithoutPicList = courseCommentAdapter.getCourseCommmentListWithoutPic();
           for(int i = 0 ; i < courseCommentWithoutPicList.size() ; i++){
               // Cached files are named by the picture id under Const.CACHE_PATH, the same naming
               // used when the downloads were queued.
               File file = new File(Const.CACHE_PATH + "/" + courseCommentWithoutPicList.get(i).getUserPicId());
               if(file.exists()){
                   Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(45));
                   courseCommentAdapter.getCourseCommentById(courseCommentWithoutPicList.get(i)).setUserPic(bitmap);
                   courseCommentAdapter.notifyDataSetChanged();
               }
           }
        }
    }
    
    /**
     * Same rescan for attachments: every picture id of every comment still lacking attachment
     * bitmaps is checked, and each file found is decoded and stored in that comment's
     * picContentMap under its id.
     */
    private void handleDownloadCommentAttachmentPic(Object obj){
        ReturnVO res = (ReturnVO)obj;
        if(res != null && res.getCode() == 0){
            List<CourseCommentVO> courseCommentWithoutAttachmentPicList = courseCommentAdapter.getCourseCommmentListWithoutAttachmentPic();
           for(int i = 0 ; i < courseCommentWithoutAttachmentPicList.size() ; i++){
               List<String> picIdList = courseCommentWithoutAttachmentPicList.get(i).getPicIdList();
               for(String picId:picIdList){
                   File file = new File(Const.CACHE_PATH + "/" + picId);
                   if(file.exists()){
                       // Width is passed twice; since the height was set equal to the width, this
                       // gives the same square size used on first load.
                       Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), commentAttachmentPicWidth, commentAttachmentPicWidth);
                       courseCommentWithoutAttachmentPicList.get(i).getPicContentMap().put(picId, bitmap);
                       courseCommentAdapter.notifyDataSetChanged();
                   }
               }
           }
        }
    }
    
    /**
     * Declared here but assigned in initView, which runs before any reply can reach the handlers
     * that use it.
     */
    EmptyView courseDetailPageEmptyView;
    /**
     * 处理查询的到的图片ID结果数据并从sd卡缓存文件中取得图片
     * @param courseCommentList
     */
    private void handleGetCourseCommentImageData(List<CourseCommentVO> courseCommentList){
        // For each comment, the avatar id (skipped when null or empty) and each attachment id are
        // looked up as files under Const.CACHE_PATH. Files found are decoded now and stored on the
        // adapter's matching comment; ids with no file are queued for download with the matching
        // message code, so the download handlers finish the job when the file arrives.
        for(int i = 0 ; i < courseCommentList.size() ; i++){
            CourseCommentVO vo = courseCommentList.get(i);
            String userPicId = vo.getUserPicId();
            if(userPicId != null && !"".equals(userPicId)){
                File file = new File(Const.CACHE_PATH + "/" + userPicId);
                if(file.exists()){
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(45));
                    courseCommentAdapter.getCourseCommentById(vo).setUserPic(bitmap);
                    courseCommentAdapter.notifyDataSetChanged();
                }else{
                    workQueueStorage.addDoingDownloadFileUrl(new DownloadInfo(userPicId, "original"), new HandlerHolder(handler, HANDLER_DOWNLOAD_COMMENT_USER_PIC));
                }
            }
            List<String> attachmentImageList = vo.getPicIdList();
            // A null or empty attachment list skips the attachment step for this comment.
            if(attachmentImageList != null && attachmentImageList.size() > 0){
                Iterator<String> iterator = attachmentImageList.iterator();
                while (iterator.hasNext()) {
                    String attachmentImage = iterator.next();
                    File file = new File(Const.CACHE_PATH + "/" + attachmentImage);
                    if(file.exists()){
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(file.getAbsolutePath(), commentAttachmentPicWidth, commentAttachmentPicHeight);
                        courseCommentAdapter.getCourseCommentById(vo).getPicContentMap().put(attachmentImage, bitmap);
                        courseCommentAdapter.notifyDataSetChanged();
                    }else{
                        workQueueStorage.addDoingDownloadFileUrl(new DownloadInfo(attachmentImage, "original"), new HandlerHolder(handler, HANDLER_DOWNLOAD_COMMENT_ATTACHMENT_PIC));
                    }
                }
            }
        }
    }
    
    /**
     * Puts only courseId in the Intent, so the started screen reads commentNum as 0.
     */
    public static void openThisActivity(Context context,String courseId){
        Intent intent = new Intent();
        intent.setClass(context, CourseCommentActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Reached only after a reply allowed reviewing; a guest is sent to login, while a
        // logged-in user opens the create screen for a result handled in onActivityResult.
        if (v.equals(rightView)) {
            TrainUmengUtils.onEvent(context,"ClassDetails_MakeComment");
            TrainUserVO user = TrainApplication.getInstance().getUser_2();
            if (user == null) {
                LoginActivity.doLogin(true);
            } else {
                Intent intent = new Intent();
                intent.putExtra("courseId", courseId);
                intent.setClass(this, TrainCourseDetailCommentCreateActivity.class);
                startActivityForResult(intent, CREATE_COMMENT_REQUEST_CODE);
            }
        } else if (v.equals(leftView)) {
            // The left top-bar view closes this screen.
            finish();
        }
        
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CREATE_COMMENT_REQUEST_CODE){
            // Only a posted comment (the create screen's success result) triggers a reload; any other result
            // leaves the list unchanged.
            if(resultCode == TrainCourseDetailCommentCreateActivity.INTENT_SUBMIT_COMMENT_SUCCESS_RESULT){
                getCommentList();
                MsgUtil.showProgressDialog(context, context.getString(R.string.waiting), null, null);
            }
                
        }
        // The superclass handler runs for every result, after this screen's own check.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
}
