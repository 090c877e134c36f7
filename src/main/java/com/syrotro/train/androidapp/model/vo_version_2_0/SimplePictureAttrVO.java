/*
 * Declares no fields of its own, only a serial id.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.io.Serializable;

/**
 * 图片的一种尺寸
 */
public class SimplePictureAttrVO implements Serializable {

	private static final long serialVersionUID = 1L;

}
