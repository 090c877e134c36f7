/*
 * Serializable area type that declares no fields of its own.
 */
package com.syrotro.train.androidapp.model;

import java.io.Serializable;

/**
 * 地区
 */
public class AreaVO implements Serializable {

	private static final long serialVersionUID = 1L;

}
