/*
 * Picture size ratios; the name of original is sent as picType in download requests.
 */
package com.syrotro.train.androidapp.ui.test.util.network;

public enum MusePicRatio {
	lowest(0.25F), lower(0.5F), original(1);

	private float ratio;

	MusePicRatio(float ratio) {
		this.ratio = ratio;
	}

	public float getRatio() {
		return ratio;
	}
}
