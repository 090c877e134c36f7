/*
 * Subject catalogue lookups: all subject types, all courses of one organization as CourseItemVO
 * items, and the detail of one subject type by id. Each lookup takes a trailing Handler and
 * handlerWhat.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.syrotro.train.androidapp.model.CourseItemVO;
import com.syrotro.train.androidapp.model.SubjectTypeDetailVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectTypeVO;

import java.util.List;

public interface ICourseSubjectBC {
	public List<SubjectTypeVO> getAllSubjectTypeVO(Handler handler, int handlerWhat);
	public List<CourseItemVO> getAllCourseVO(String orgId, Handler handler, int handlerWhat);
	public SubjectTypeDetailVO getSubjectTypeDetailVO(String subjectTypeId, Handler handler, int handlerWhat);
}
