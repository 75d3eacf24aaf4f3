package com.zalvonix.carclub.model.bean;

/**
 * 关注的问题被回答
 */
public class InformFollowedAnswered extends InformAnswered  {
	
}
