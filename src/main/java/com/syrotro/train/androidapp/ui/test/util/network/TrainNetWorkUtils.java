/*
 * Sends the app's requests through one AccessServerBCProxy held by a lazily created singleton.
 * Each request method wraps a new business object with proxy.getProxyInstance and passes the
 * caller's Handler along with a message code, so the result comes back as a Handler message
 * identified by that code. Static helpers decode Base64 attachments into files under
 * Const.CACHE_PATH and build download URLs from the configured server address.
 */
package com.syrotro.train.androidapp.ui.test.util.network;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.syrotro.smartfast.android.remote.AccessServerBCProxy;
import com.syrotro.smartfast.android.remote.DefaultNetConfig;
import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.train.androidapp.bc.BabyShowBC;
import com.syrotro.train.androidapp.bc.DownLoadBC;
import com.syrotro.train.androidapp.bc.IBabyShowBC;
import com.syrotro.train.androidapp.bc.IDownLoadBC;
import com.syrotro.train.androidapp.bc.test.AssessServiceBC;
import com.syrotro.train.androidapp.bc.test.CourseTypeBC;
import com.syrotro.train.androidapp.bc.test.IAssessServiceBC;
import com.syrotro.train.androidapp.bc.test.ICourseTypeBC;
import com.syrotro.train.androidapp.bc.test.IQuestionBC;
import com.syrotro.train.androidapp.bc.test.QuestionBC;
import com.syrotro.train.androidapp.model.ReturnFileVO;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.utils.Const;

import java.io.File;

public class TrainNetWorkUtils {
	
	/** -----------------------------------获取数据------------------------------------------------- */
	public final static int GET_TEST_TYPE_LIST_CODE = 1001;
	public final static int GET_QUESTION_LIST_CODE = 1002;
	public final static int SUBMIT_QUESTION_CODE = 1003;
	public final static int GET_COUNT_ASSESS_LIST_CODE = 1004;
	public final static int GET_MYREVIEWNEWS_LIST_CODE = 1005;

	/** -----------------------------------下载获取数据------------------------------------------------- */
	/** 用于common 包的下载接口定义 */
	private final static String SERVICE_DOWNLOAD_PATH = "com.syrotro.train.download";

	/** 下载请求的消息码基数，实际消息码为 基数 + 下载序号 */
	public final static int DOWNLOAD_CODE = 5000;

	private AccessServerBCProxy proxy = null;
	private static TrainNetWorkUtils instance = null;

	private TrainNetWorkUtils() {
		// Created once through getInstance, so every request shares this proxy.
		proxy = new AccessServerBCProxy(true);
	}
	
	/** -----------------------------------Instance------------------------------------------------ */
	public static TrainNetWorkUtils getInstance(Context context) {
		// The context is not used; the first call creates the instance and later calls return it.
		if (instance == null) {
			instance = new TrainNetWorkUtils();
		}
		return instance;
	}

	/** -----------------------------------获取数据的业务逻辑------------------------------------------------ */
	/** 问卷提交:-检测是否测评 */
	public void countAssess(String courseTypeId, Handler handler) {
		IAssessServiceBC proxy_CourseTypeBC = (IAssessServiceBC) proxy.getProxyInstance(new AssessServiceBC());
		proxy_CourseTypeBC.countAssess(courseTypeId, handler, GET_COUNT_ASSESS_LIST_CODE);
	}
	
	/** 课程类型列表 */
	public void getCourseTypeList(int pageNo, int pageSize, Handler handler) {
		ICourseTypeBC proxy_CourseTypeBC = (ICourseTypeBC) proxy.getProxyInstance(new CourseTypeBC());
		proxy_CourseTypeBC.getCourseTypeList(pageNo, pageSize, handler, GET_TEST_TYPE_LIST_CODE);
	}

	/** 获取课程类型的问卷(包含评估结果) */
	public void getQuestionList(int[] int_values, String[] str_values, Handler handler) {
		IQuestionBC proxy_CourseTypeBC = (IQuestionBC) proxy.getProxyInstance(new QuestionBC());
		// Both str_values and int_values need at least two entries each.
		proxy_CourseTypeBC.getQuestionList(str_values[0], str_values[1], int_values[0], int_values[1], handler, GET_QUESTION_LIST_CODE);
	}
	
	/** 问卷提交:提交问卷(包含评估结果) */
	public void submitQuestion(int[] int_values, String[] str_values, Handler handler) {
		IQuestionBC proxy_CourseTypeBC = (IQuestionBC) proxy.getProxyInstance(new QuestionBC());
		// Only the first entry of each array is read.
		proxy_CourseTypeBC.submitQuestion(str_values[0], int_values[0], handler, SUBMIT_QUESTION_CODE);
	}
	
	/** 新闻搜索:用于查询我的点赞、评论、转发列表 */
	public void getMyReviewNewsList(int[] int_values, String[] str_values, Handler handler) {
		IBabyShowBC proxy_CourseTypeBC = (IBabyShowBC) proxy.getProxyInstance(new BabyShowBC());
		proxy_CourseTypeBC.getMyReviewNewsList(int_values[0], int_values[1], str_values[0], handler, GET_MYREVIEWNEWS_LIST_CODE);
	}
	
	/** --------------------------------------------------获取图片、附件内容------------------------------------------------------- */
	
	public void getFile(String fileId, Handler handler, int download_index) {
		IDownLoadBC proxy_CourseTypeBC = (IDownLoadBC) proxy.getProxyInstance(new DownLoadBC());

		// 去掉文件后缀
		fileId = fileId.contains(".") ? fileId.substring(0, fileId.indexOf(".")) : fileId;
		// Download codes are DOWNLOAD_CODE plus the index, so index 3 gives 5003 and one Handler
		// can tell parallel downloads apart.
		proxy_CourseTypeBC.getFile(fileId, handler, DOWNLOAD_CODE+download_index);
	}
	
	public void downloadFile(String fileId, Handler handler, int download_index) {
		IDownLoadBC proxy_CourseTypeBC = (IDownLoadBC) proxy.getProxyInstance(new DownLoadBC());
		// Unlike getFile, this passes the id with any suffix kept.
		proxy_CourseTypeBC.downloadFile(fileId, handler, DOWNLOAD_CODE+download_index);
	}
	
	public void getPicContent(String fileId, Handler handler, int download_index) {
		IDownLoadBC proxy_CourseTypeBC = (IDownLoadBC) proxy.getProxyInstance(new DownLoadBC());
		proxy_CourseTypeBC.getPicContent(fileId, MusePicRatio.original.name(), handler, DOWNLOAD_CODE+download_index);
	}
	
	/** 存储附件 */
	public static void convertAttachmentToSDCard(ReturnFileVO fileVO) {
		String fileName = fileVO.getId();
		// A null name, a path outside the cache, bad Base64 or a write failure all end in the
		// catch, which logs the exception's message through LogU.eLog and returns.
		try {
			// 语音附件保存为mp3文件
			if ("voice".equals(fileVO.getType())) {
				fileName = fileName + ".mp3";
			}

			File attaFile = getAttrFile(fileName);

			// Base64编码的附件转为byte文件
			byte[] bytes = Base64.decode(fileVO.getContent(), Base64.DEFAULT);
			FileUtil.write(attaFile.getAbsolutePath(), bytes);
		} catch (Exception e) {
			LogU.eLog(e);
		}

	}

	/** 获取要写入SdCard的File */
	public static File getAttrFile(String fileName) throws Exception {
		String outPutDir = Const.CACHE_PATH + "/";
		if (fileName == null) {
			throw new Exception("this fileName is null");
		}
		File attaFile = new File(outPutDir, fileName);
		// Both paths are made canonical, so a name such as "../x" resolves outside the cache
		// directory and is rejected. The trailing separator stops a sibling such as "cache2" from
		// matching a base of "cache".
		String basePath = new File(outPutDir).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!attaFile.getCanonicalPath().startsWith(basePath)) {
			throw new Exception("this fileName is invalid");
		}
		return attaFile;
	}
	
	/**
	 * 拼接附件的下载地址
	 * 
	 * @param downloadAttrId
	 * @return
	 */
	public static String getTrainTestPage_RealPicURL(String downloadAttrId) {
		// Gives "<server>/com.syrotro.train.download/downloadFile.json?fileId=<id>". The id is
		// inserted as given.
		String pic_format = "%s/%s/downloadFile.json?fileId=%s";
		String pic_url = String.format(pic_format, DefaultNetConfig.getInstance().getServerUrl(), SERVICE_DOWNLOAD_PATH, downloadAttrId);
		return pic_url;
	}
	
	/** 拼接原图的下载地址 */
	public static String getTrainCourseType_RealPicURL(String downloadAttrId) {
		// picType is fixed to the name original, the same value getPicContent sends.
		String pic_format = "%s/%s/downloadPic.json?fileId=%s&picType=%s";
		String pic_url = String.format(pic_format, DefaultNetConfig.getInstance().getServerUrl(), SERVICE_DOWNLOAD_PATH, downloadAttrId, MusePicRatio.original.name());
		return pic_url;
	}
	
	
}
