/*
 * Reuses TextAdapter's rows but overrides getText, so the list must hold Strings or the cast
 * throws.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;

import java.util.List;

/**
 * 排序方式列表，每行一个名称
 */
public class OrderAdapter extends TextAdapter {

	public OrderAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	@Override
	protected String getText(Object data) {
		return (String) data;
	}
}
