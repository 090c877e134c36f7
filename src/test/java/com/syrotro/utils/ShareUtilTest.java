/*
 * Each test opens a page through the app's own entry points, clicks its share button, and checks
 * the one OnekeyShare log entry, which prints the shared fields as a map.
 */
package com.syrotro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.train.androidapp.AppTest;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.cordovaactivities.CourseDetailCordovaActivity;
import com.syrotro.train.androidapp.cordovaactivities.ExpertCordovaActivity;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.ui.SignUpSucceed;
import com.syrotro.train.androidapp.utils.Const;
import com.syrotro.train.androidapp.utils.HybridAppUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
  * What a screen's share button hands to the share (the OnekeyShare stand-in logs it).
 */
public class ShareUtilTest extends AppTest {

	@Test
	public void theExpertPageSharesItsTitleTextLinkAndLogo() {
		HybridAppUtil.showExpert(host(), 2.0, "v2", "1-3岁宝宝需要大量的大运动");
		Activity page = next(ExpertCordovaActivity.class);
		page.findViewById(R.id.top_share).performClick();
		String url = server.baseUrl() + "/expert.do?action=index&id=v2&age=2.0";
		String share = lastShare();
		// Map order is not fixed, so the title is followed either by a comma or, as the last
		// entry, by the closing brace.
		assertTrue(share, share.contains("title=专家说,") || share.contains("title=专家说}"));
		// The trailing comma pins where the value ends, so a longer text fails.
		assertTrue(share, share.contains("text=1-3岁宝宝需要大量的大运动详情见：" + url + ","));
		assertTrue(share, share.contains("url=" + url));
		assertTrue(share, share.contains("imagePath=" + Const.CACHE_PATH + "/app_logo.png,"));
		// The logo must be written to the cache with content, not only named in the share.
		assertTrue(new File(Const.CACHE_PATH, "app_logo.png").length() > 0);
	}

	@Test
	public void aSignUpSharesTheCourseCutShort() {
		// the course that the course page last loaded
		CourseDetailCordovaActivity.courseVO = JSON.parseObject("{\"cId\": \"c1\", \"courseName\": \"少儿创意绘画启蒙班（周末小班教学）\","
				+ " \"priceDiscountStr\": \"1700\", \"orgName\": \"七彩画室\","
				+ " \"coursesContent\": \"线条、色彩与构图入门，每节课完成一幅作品，学期末举办小画展。\"}", CourseVO.class);
		SignUpSucceed.openThisActivity(host(), "课程");
		next(SignUpSucceed.class).findViewById(R.id.btn_share).performClick();
		// Expected link: FrameConfig.server, course id c1, an empty userId and isshare=true.
		String url = FrameConfig.server + "/courseDetail.do?action=index&courseId=c1&userId=&isshare=true";
		String share = lastShare();
		// The 17-character course name is cut to its first 15 characters plus "...".
		assertTrue(share, share.contains("title=少儿创意绘画启蒙班（周末小班教...,"));
		// Price, organisation and content are joined by newlines; the 30-character content keeps
		// its first 20 characters plus "..." before the link.
		assertTrue(share, share.contains("text=折后价：1700\n七彩画室\n线条、色彩与构图入门，每节课完成一幅作品...详情见：" + url + ","));
		assertTrue(share, share.contains("imagePath=" + Const.CACHE_PATH + "/app_logo.png,"));
	}

	private static String lastShare() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
		// Exactly one share must be logged; none or two fail the test.
		assertEquals(1, logs.size());
		return logs.get(0).msg;
	}
}
