/*
 * Baby show operations: a paged list by course and a detail lookup, submitting a show with images,
 * comments, praise, cancelling praise and sharing by relationId, and a personal review list. Every
 * method ends with a Handler and handlerWhat. The attachment download returns a ReturnFileVO, and
 * all the others return a ReturnVO.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.BabyShowCommentVO;
import com.syrotro.train.androidapp.model.BabyShowVO;
import com.syrotro.train.androidapp.model.ReturnFileVO;
import com.syrotro.train.androidapp.model.ReturnVO;

public interface IBabyShowBC {
	/**
	 * Page number and size are strings here, unlike the int paging of getMyReviewNewsList.
	 */
	ReturnVO getBabyShowPageListByCourseId(String courseId,String pageNo,String pageSize,Handler handler, int handlerWhat);
	ReturnVO getBabyShowDetailById(String babyShowId,Handler handler, int handlerWhat);
	ReturnVO submitBabyShowWithImages(BabyShowVO babyShowVO, Handler handler, int handlerWhat);
	ReturnVO getMyReviewNewsList(int pageNo, int pageSize, String accountId, Handler handler, int handlerWhat);
	ReturnVO submitBabyShowComment(BabyShowCommentVO commentVO, Handler handler, int handlerWhat);
	ReturnVO submitBabyShowPraise(String relationId,Handler handler, int handlerWhat);
	ReturnVO cancelBabyShowPraise(String relationId,Handler handler, int handlerWhat);
	ReturnVO submitBabyShowShare(String relationId,Handler handler, int handlerWhat);
	ReturnFileVO downloadBabyShowAttachment(String attachmentId,Handler handler, int handlerWhat);

}
