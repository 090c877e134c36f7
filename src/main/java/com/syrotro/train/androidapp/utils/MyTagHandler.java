/*
 * Turns clicklink tags in HTML rendered by Html.fromHtml into coloured clickable spans. The
 * two-argument constructor first parses the same HTML with Jsoup to list course ids in tag order.
 * Each span finds its entry by the order in which its tag closed. countItemLinks never resets, so
 * reusing a handler keeps numbering past the list.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syrotro.train.androidapp.R;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler{

	private Context context;
	private int startIndex = 0;
	private int stopIndex = 0;
    List<String> ids = new ArrayList<String>();
	
	public MyTagHandler(Context context) {
		this.context = context;
	}

	/**
	 * Collects one entry per clicklink, in document order: the courseId for links of type courseInfo,
	 * null for any other link. The handler's link counter indexes into this list.
	 */
	public MyTagHandler(Context context,String htmlString) {
		this.context = context;
		Document document = Jsoup.parse(htmlString);
		Elements elements = document.select("clicklink");
		for (Element element : elements) {
			if(element.attr("type").equals("courseInfo")){
				ids.add(element.attr("courseId"));
			} else {
				ids.add(null);
			}
		}
	}

	/**
	 * Counts closed clicklink tags. The nth span opens ids.get(n) when that entry
	 * is a course id.
	 */
	private int countItemLinks = 0;
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {

		// Html calls this method for every tag it does not handle itself. The opening tag records
		// where the link text starts, and the closing tag spans the text written in between.
		if (tag.toLowerCase().equals("clicklink")) {
			if (opening) {
				startIndex = output.length();
			} else {
				stopIndex = output.length();
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
				output.setSpan(new TextLinkSpan(countItemLinks),startIndex,stopIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				countItemLinks++;
			}
		}
	}
	
	private class TextLinkSpan extends ClickableSpan{
		int tagLinkIndex;
		/**
		 * This constructor leaves tagLinkIndex at 0, so a click resolves the first entry.
		 */
		public TextLinkSpan() {
			super();
		}

		public TextLinkSpan(int tagLinkIndex) {
			super();
			this.tagLinkIndex = tagLinkIndex;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.yellow_text));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View arg0) {
			// Entries for links that are not of type courseInfo are null, so clicking them does
			// nothing.
			String courseId = ids.get(tagLinkIndex);
			if (courseId == null) {
				return;
			}
			// The course id is sent together with the current user id from UserInfoUtil.
			HybridAppUtil.showCourseDetail(context, courseId, UserInfoUtil.getUserId());
		}
		
		
		
	}
}
