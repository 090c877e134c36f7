package com.syrotro.smartfast.android.util;

import android.view.View;
import android.widget.EditText;

public final class EditTextUtil {

	private EditTextUtil() {
	}

	/**
	 * Hides the hint while the field has focus and shows it again when focus leaves. Replaces
	 * the field's focus listener.
	 */
	public static void setHintHide(final EditText editText) {
		final CharSequence hint = editText.getHint();
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editText.setHint(hasFocus ? null : hint);
			}
		});
	}
}
