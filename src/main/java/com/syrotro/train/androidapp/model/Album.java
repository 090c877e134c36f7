package com.syrotro.train.androidapp.model;

/**
 * 课程相册
 */
public class Album {

}
