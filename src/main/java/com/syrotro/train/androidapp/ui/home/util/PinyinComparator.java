/*
 * Orders cities by plain string comparison of their sort letters, except that "#" goes after every
 * other letter. For example, "#" against "Z" gives 1.
 */
package com.syrotro.train.androidapp.ui.home.util;

import com.syrotro.train.androidapp.model.CityVO;

import java.util.Comparator;

/**
 * 按首字母排列城市，"#"组排在最后
 */
public class PinyinComparator implements Comparator<CityVO> {

	@Override
	public int compare(CityVO o1, CityVO o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
