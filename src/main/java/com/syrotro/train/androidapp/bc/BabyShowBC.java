/*
 * Client for the baby-show feature. It covers posting a show with images, reading its detail,
 * downloading an attachment, commenting, praising or cancelling praise, sharing, and reading paged
 * lists. Each call builds a parameter map and passes it to WebServiceClient.invokeService with
 * DefaultNetConfig's shared instance and the same trailing arguments (0, true, 1). Several calls
 * read the current user id from UserInfoUtil when they run, so a user must be set before calling
 * them. Uploads go through FileUploadUtil with the whole VO instead of a map.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.BabyShowCommentVO;
import com.syrotro.train.androidapp.model.BabyShowVO;
import com.syrotro.train.androidapp.model.ReturnFileVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.utils.FileUploadUtil;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BabyShowBC implements IBabyShowBC {

    private static final String SERVICE_PATH = "com.syrotro.train.babyshow/";

    // 上传
    private static final String SERVICE_UPLOAD_NAME = "addBabyShow.json";

    // 获取列表(根据课程ID)
    private static final String SERVICE_LIST_BY_COURSE_NAME = "getBabyShow.json";

    public BabyShowBC() {
        super();
    }

    @Override
    public ReturnVO submitBabyShowWithImages(BabyShowVO babyShowVO,
            Handler handler, int handlerWhat) {

        ReturnVO result = null;

        try {
            // Returns null when FileUploadUtil throws UnsupportedEncodingException, because the
            // exception is only printed, so callers must check for a null result.
            result = FileUploadUtil.uploadFilesWithParams(SERVICE_PATH
                    + SERVICE_UPLOAD_NAME, babyShowVO,
                    DefaultNetConfig.getInstance());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    // 获取宝贝秀详情
    private static final String SERVICE_DETAIL_NAME = "viewBabyShow.json";

    @Override
    public ReturnVO getBabyShowDetailById(String babyShowId, Handler handler,
            int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("babyShowId", babyShowId);
        // The user id is read from UserInfoUtil on each call rather than passed in, so a user
        // change takes effect on the next request.
        params.put("userId", UserInfoUtil.getUserId());

        return WebServiceClient.invokeService(SERVICE_PATH
                + SERVICE_DETAIL_NAME, params, ReturnVO.class,
                DefaultNetConfig.getInstance(), 0, true,
                1);
    }

    // 下载宝贝秀附件
    private static final String SERVICE_DOWNLOAD_PATH = "com.syrotro.train.download/";
    private static final String SERVICE_DOWNLOAD_ATTACHMENT_BY_ID_NAME = "download.json";
    // 下载
    private static final String SERVICE_DOWNLOAD_FILE_ATTACHMENT_BY_ID_NAME = "downloadFile.json";

    @Override
    public ReturnFileVO downloadBabyShowAttachment(String attachmentId,
            Handler handler, int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileId", attachmentId);

        // Uses the download service path, not SERVICE_PATH, and asks for a ReturnFileVO instead of
        // a ReturnVO; the attachment id is sent as "fileId".
        return WebServiceClient.invokeService(SERVICE_DOWNLOAD_PATH
                + SERVICE_DOWNLOAD_FILE_ATTACHMENT_BY_ID_NAME, params,
                ReturnFileVO.class, DefaultNetConfig.getInstance(),
                0, true, 1);
    }

    // 提交宝贝秀评论
    private static final String SERVICE_COMMENT_PATH = "com.syrotro.train.review/";

    // 评论
    private static final String SERVICE_SUBMIT_COMMENT_NAME = "addReview.json";

    @Override
    public ReturnVO submitBabyShowComment(BabyShowCommentVO babyShowCommentVO,
            Handler handler, int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(2);

        // The comment VO must be non-null, because its getters are called directly; the topic id
        // ties the review to the baby show.
        params.put("topicId", babyShowCommentVO.getTopicId());
        params.put("content", babyShowCommentVO.getContent());
        params.put("userId", UserInfoUtil.getUserId());

        return WebServiceClient.invokeService(SERVICE_COMMENT_PATH
                + SERVICE_SUBMIT_COMMENT_NAME, params, ReturnVO.class,
                DefaultNetConfig.getInstance(), 0, true,
                1);
    }

    // 赞
    private static final String SERVICE_PRAISE_PATH = "com.syrotro.train.praise/";
    private static final String SERVICE_PRAISE_NAME = "savePraise.json";

    // 取消赞
    private static final String SERVICE_PRAISE_CANCEL_NAME = "deletePraise.json";

    @Override
    public ReturnVO submitBabyShowPraise(String babyShowId, Handler handler,
            int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        // Praise and cancel send the same "topicId" and "userId" pair and differ only in the
        // endpoint name under the praise path.
        params.put("topicId", babyShowId);
        params.put("userId", UserInfoUtil.getUserId());

        return WebServiceClient.invokeService(SERVICE_PRAISE_PATH
                + SERVICE_PRAISE_NAME, params, ReturnVO.class,
                DefaultNetConfig.getInstance(), 0, true,
                1);
    }

    @Override
    public ReturnVO cancelBabyShowPraise(String babyShowId, Handler handler,
            int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("topicId", babyShowId);
        params.put("userId", UserInfoUtil.getUserId());

        return WebServiceClient.invokeService(SERVICE_PRAISE_PATH
                + SERVICE_PRAISE_CANCEL_NAME, params, ReturnVO.class,
                DefaultNetConfig.getInstance(), 0, true,
                1);
    }

    // 分享
    private static final String SERVICE_SHARE_NAME = "addShareNum.json";

    @Override
    public ReturnVO submitBabyShowShare(String babyShowId, Handler handler,
            int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        // Sends only the show id, with no user id, so the server counts shares without knowing who
        // shared.
        params.put("babyShowId", babyShowId);

        return WebServiceClient.invokeService(SERVICE_PATH + SERVICE_SHARE_NAME,
                params, ReturnVO.class, DefaultNetConfig.getInstance(),
                0, true, 1);
    }

    @Override
    public ReturnVO getBabyShowPageListByCourseId(String courseId,
            String pageIndex, String pageRows, Handler handler, int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("userId", UserInfoUtil.getUserId());
        params.put("courseId", courseId);
        // Page index and row count are passed on as the caller's strings, without parsing or range
        // checks.
        params.put("page", pageIndex);
        params.put("rows", pageRows);

        return WebServiceClient.invokeService(SERVICE_PATH
                + SERVICE_LIST_BY_COURSE_NAME, params, ReturnVO.class,
                DefaultNetConfig.getInstance(), 0, true,
                1);
    }

    @Override
    public ReturnVO getMyReviewNewsList(int page, int rows, String userId,
            Handler handler, int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("page", page);
        params.put("rows", rows);
        // Unlike the other calls here, the user id comes from the caller rather than from
        // UserInfoUtil.
        params.put("userId", userId);

        // Builds "com.syrotro.train.review/getMyReviewNewsList.json".
        String serverPath = String.format("%s%s.json", SERVICE_COMMENT_PATH,
                "getMyReviewNewsList");

        return WebServiceClient.invokeService(serverPath, params,
                ReturnVO.class, DefaultNetConfig.getInstance(),
                0, true, 1);
    }

}
