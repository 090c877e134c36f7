/*
 * Serializable province type that declares no fields of its own.
 */
package com.syrotro.train.androidapp.model;

import java.io.Serializable;

/**
 * 省份
 */
public class ProvinceVO implements Serializable {

	private static final long serialVersionUID = 1L;

}
