/*
 * Maps a file suffix to a type by checking each constant, in declaration order, against its suffix
 * list while ignoring case, so "JPG" gives pic. The first match wins, and a suffix found in no
 * list, including null, gives other.
 */
package com.syrotro.train.androidapp.ui.test.util.network;

import java.util.Arrays;
import java.util.Collection;

/** 文件类型枚举，按后缀识别 */
public enum MuseFileType {

	unknown(""),
	txt("txt"), pic("jpg", "jpeg", "bmp", "gif", "png", "tif"), voice("mp3"), movie("avi"),other();

	private Collection<String> suffixes = null;

	MuseFileType(String... suffixes) {
		this.suffixes = Arrays.asList(suffixes);
	}

	public static MuseFileType getTypeBySuffix(String suffix) {
		for (MuseFileType type : MuseFileType.values()) {
			if (isStringIncludes(suffix, type.suffixes, true)) {
				return type;
			}
		}
		return MuseFileType.other;
	}
	
	/** 可选忽略大小写，默认区分大小写 */
	public static boolean isStringEquals(String src, String dest, boolean... isIgnoreCase) {
		boolean isEquals = false;
		if (src == null && dest == null) {
			isEquals = true;
		} else {
			if (src != null && dest != null) {
				isIgnoreCase = (isIgnoreCase.length == 0) ? new boolean[] { false } : isIgnoreCase;
				isEquals = isIgnoreCase[0] ? src.equalsIgnoreCase(dest) : src.equals(dest);
			}
		}
		return isEquals;
	}

	/** 可选忽略大小写，默认区分大小写 */
	public static boolean isStringIncludes(String src, Collection<?> dests, boolean... isIgnoreCase) {
		boolean isIncludes = false;
		// Each dest is compared by its toString. With no flag given, isStringEquals compares
		// case-sensitively, and two nulls count as equal.
		for (Object dest : dests) {
			if ((isIncludes =(MuseFileType.isStringEquals(src, dest.toString(), isIgnoreCase)))) {
				break;
			} 
		}
		return isIncludes;
	}
	
}
