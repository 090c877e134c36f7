/*
 * Forum operations on subjects and replies: listing, saving and reading subjects, paged replies,
 * praise, collecting and deleting collected subjects, complaints, tag listing and picture upload.
 * Every method returns a ReturnVO and ends with a Handler and handlerWhat. ForumSubjectBC
 * implements it.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveReplyVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SaveSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectSearchVO;

import java.util.List;

public interface IForumSubjectBC {
	ReturnVO getSubjectList(SubjectSearchVO subjectSearchVo, Handler handler, int handlerWhat);
	ReturnVO saveSubject(SaveSubjectVO subjectVO, Handler handler, int handlerWhat);
	/**
	 * ForumSubjectBC passes pixelW and pixelH to the picture upload as width and height.
	 */
	ReturnVO uploadPics(List<String> imgs, int pixelW, int pixelH, Handler handler, int handlerWhat);
	ReturnVO getSubjectDetail(String accountId, String subjectId, Handler handler, int handlerWhat);
	ReturnVO getReplyList(String subjectId, int pageNo, int pageSize, Handler handler, int handlerWhat);
	ReturnVO saveReply(SaveReplyVO replyVo, Handler handler, int handlerWhat);
	ReturnVO praiseSubject(String subjectId, int praiseType, Handler handler, int handlerWhat);
	ReturnVO praiseReply(String replyId, int praiseType, Handler handler, int handlerWhat);
	ReturnVO collectMySubject(String accountId, String subjectId, Handler handler, int handlerWhat);
	ReturnVO getMyCollectSubjectList(String accountId, int pageNo, int pageSize, Handler handler, int handlerWhat);
	/**
	 * Several subject ids are removed from the collection in one call.
	 */
	ReturnVO deleteMyCollectSubject(String accountId, List<String> subjectIds, Handler handler, int handlerWhat);
	/**
	 * ForumSubjectBC sends rigionId under the request key tag.
	 */
	ReturnVO getMySubjectList(String accountId, boolean isSubject, int pageNo, int pageSize, String rigionId, Handler handler, int handlerWhat);
	ReturnVO complaintSubject(String subjectId, Handler handler, int handlerWhat);
	ReturnVO listSortedTags(Handler handler, int handlerWhat);
}
