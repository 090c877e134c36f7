/*
 * Client for course reviews under the review service path. It reads a paged review list for a
 * course and posts a review with images. The list call maps courseId to "topicId" and sends the
 * page values as "pageNo" and "pageSize". The submit call hands the whole VO to FileUploadUtil.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.CourseCommentVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.utils.FileUploadUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CourseCommentBC implements ICourseCommentBC {

    private static final String SERVICE_PATH = "com.syrotro.train.review/";

    // 上传
    private static final String SERVICE_UPLOAD_NAME = "addCourseReview.json";

    // 获取列表(根据课程ID)
    private static final String SERVICE_LIST_BY_COURSE_NAME = "getCourseReviewList.json";

    public CourseCommentBC() {
        super();
    }

    @Override
    public ReturnVO getCourseCommentPageListByCourseId(String accountId,
            String courseId, String pageIndex, String pageRows, Handler handler,
            int handlerWhat) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("accountId", accountId);
        // The server keys reviews by topic, so the course id is sent as "topicId".
        params.put("topicId", courseId);
        params.put("pageNo", pageIndex);
        params.put("pageSize", pageRows);

        return WebServiceClient.invokeService(SERVICE_PATH
                + SERVICE_LIST_BY_COURSE_NAME, params, ReturnVO.class,
                DefaultNetConfig.getInstance(), 0, true,
                1);
    }

    @Override
    public ReturnVO submitCourseCommentWithImages(
            CourseCommentVO courseCommentVO, Handler handler, int handlerWhat) {
        
        ReturnVO result = null;
        
        try {
        	// Returns null when the upload throws UnsupportedEncodingException, because the
        	// exception is only printed, so callers must handle a null result.
        	result = FileUploadUtil.uploadFilesWithParams(SERVICE_PATH
        			+ SERVICE_UPLOAD_NAME, courseCommentVO,
        			DefaultNetConfig.getInstance());
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }

        return result;
    }

}
