package com.syrotro.train.androidapp.model;

/**
 * 版本更新信息
 */
public class VersionUpdate {

}
