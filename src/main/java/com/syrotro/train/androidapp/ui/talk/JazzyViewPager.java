package com.syrotro.train.androidapp.ui.talk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page transition is chosen with setTransitionEffect.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		// pages slide side by side, as in a plain ViewPager
		Standard
	}

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Standard is the ViewPager's own transition, so there is nothing to change.
	public void setTransitionEffect(TransitionEffect effect) {
	}
}
