package com.syrotro.train.androidapp.model;

/**
 * 宝宝秀评论: 与课程评论一样提交到评论服务(topicId, content)
 */
public class BabyShowCommentVO extends CourseCommentVO {

}
