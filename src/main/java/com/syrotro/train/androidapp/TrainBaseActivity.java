/*
 * Abstract activity base that adds a protected Handler field, null until a subclass assigns it.
 */
package com.syrotro.train.androidapp;

import android.os.Handler;

import com.syrotro.smartfast.android.activity.AbstractActivity;

/**
 * 应用的Activity父类
 */
public abstract class TrainBaseActivity extends AbstractActivity {
	protected Handler handler;
}
