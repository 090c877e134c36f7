package com.syrotro.train.androidapp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class DatePickerUtil {

	/**
	 * Searches the view tree under group depth-first; null when it holds no DatePicker.
	 */
	public static DatePicker findDatePicker(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof DatePicker) {
				return (DatePicker) child;
			} else if (child instanceof ViewGroup) {
				DatePicker result = findDatePicker((ViewGroup) child);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}
}
