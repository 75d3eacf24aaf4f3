/*
 * Collects the profile values an update sends: avatar URL, username, location, gender, a car list
 * and a background image. Four of these are renamed to snake_case keys by annotations on both
 * accessors. username and gender carry no annotation and keep their default property names. Every
 * setter returns this, so a caller can set just the values it changes in one chain, and the rest
 * stay null.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserUpdateOutBody{
	
	//头像
	private String avatarUrl;
	//用户名
	private String username;
	//地点
	private String userLocation;
	//性别
	private String gender;
	//车型
	private List<String> userCars;
	//背景图像
	private String backgroundImg;
	
	@JSONField(name="avatar_url")
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	@JSONField(name="avatar_url")
	public UserUpdateOutBody setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
		return this;
	}
	/**
	 * Unannotated, so its JSON key is the property name fastjson derives from getUsername.
	 */
	public String getUsername() {
		return username;
	}
	
	public UserUpdateOutBody setUsername(String username) {
		this.username = username;
		return this;
	}
	
	@JSONField(name="user_location")
	public String getUserLocation() {
		return userLocation;
	}
	
	@JSONField(name="user_location")
	public UserUpdateOutBody setUserLocation(String userLocation) {
		this.userLocation = userLocation;
		return this;
	}
	
	/**
	 * Unannotated, so gender keeps its plain property name as the JSON key.
	 */
	public String getGender() {
		return gender;
	}
	
	public UserUpdateOutBody setGender(String gender) {
		this.gender = gender;
		return this;
	}
	
	/**
	 * Written under user_cars.
	 */
	@JSONField(name="user_cars")
	public List<String> getUserCars() {
		return userCars;
	}
	
	/**
	 * Stores the caller's list by reference, so later changes to that list show up in this body.
	 */
	@JSONField(name="user_cars")
	public UserUpdateOutBody setUserCars(List<String> userCars) {
		this.userCars = userCars;
		return this;
	}
	
	@JSONField(name="background_img")
	public String getBackgroundImg() {
		return backgroundImg;
	}
	
	@JSONField(name="background_img")
	public UserUpdateOutBody setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
		return this;
	}
	
	@Override
	public String toString() {
		return "UserUpdateOutBody [avatarUrl=" + avatarUrl + ", username="
				+ username + ", userLocation=" + userLocation + ", gender="
				+ gender + ", userCars=" + userCars + ", backgroundImg="
				+ backgroundImg + "]";
	}
	
}
