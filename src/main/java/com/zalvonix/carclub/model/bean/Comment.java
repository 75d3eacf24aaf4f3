/*
 * Declares a comment type that adds nothing of its own to NoticeBase.
 */
package com.zalvonix.carclub.model.bean;

public class Comment extends  NoticeBase{

}
