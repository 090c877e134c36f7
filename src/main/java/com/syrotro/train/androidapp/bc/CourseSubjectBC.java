/*
 * Reads course-subject data from the subject endpoints. Each method calls
 * WebServiceClient.invokeService for a ReturnVO, turns its data into text and parses that with
 * fastjson into a list or a single view object. A null ReturnVO or null data ends in a
 * NullPointerException at getData().toString(); no method here returns null for a failed call.
 */
package com.syrotro.train.androidapp.bc;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.remote.WebServiceClient;
import com.syrotro.train.androidapp.model.CourseItemVO;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.model.SubjectTypeDetailVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectTypeVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseSubjectBC implements ICourseSubjectBC {

	private static final String CLASSPATH = "com.syrotro.train.subject/";

	@Override
	public List<SubjectTypeVO> getAllSubjectTypeVO(Handler handler,int handlerWhat) {
		// A null map sends the request with no parameters.
		ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH+"getAllSubjectTypeVO.json", null, ReturnVO.class);
		String rltStr = returnVO.getData().toString();
		List<SubjectTypeVO> subjectTypeList = JSON.parseArray(rltStr, SubjectTypeVO.class);
		return subjectTypeList;
	}

	@Override
	public SubjectTypeDetailVO getSubjectTypeDetailVO(String id, Handler handler,
			int handlerWhat) {
		Map<String,Object> map = new HashMap<String, Object>(1);
		map.put("id", id);
		ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH+"getSubjectTypeDetailVO.json", map, ReturnVO.class);
		String rltStr = returnVO.getData().toString();
		SubjectTypeDetailVO subjectTypeDetailVO = JSON.parseObject(rltStr, SubjectTypeDetailVO.class);
		return subjectTypeDetailVO;
	}

	@Override
	public List<CourseItemVO> getAllCourseVO(String courseSubjectId,
			Handler handler, int handlerWhat) {
		Map<String,Object> map = new HashMap<String, Object>(1);
		// The subject id goes under the key id, the same key getSubjectTypeDetailVO uses.
		map.put("id", courseSubjectId);
		ReturnVO returnVO = WebServiceClient.invokeService(CLASSPATH+"getAllCourseVO.json", map, ReturnVO.class);
		String rltStr = returnVO.getData().toString();
		List<CourseItemVO> courseItemList = JSON.parseArray(rltStr, CourseItemVO.class);
		return courseItemList;
	}
}
