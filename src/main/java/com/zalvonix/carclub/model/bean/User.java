/*
 * Holds a member's profile: ids, images, name, location, age, car details, group membership and
 * role, level, gender, and licence-plate text and colours. The accessors map fields to snake_case
 * JSON keys through fastjson; uid, gid, level and gender have no annotation and use their property
 * names. equals and hashCode look only at uid, while isTotalySame compares each field except
 * groupManager, so two copies of the same user can be checked field by field. Some setters return
 * this for chaining and others return void.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class User {
    private String uid;
    private String avatarUrl;
    private String bgImgUrl;
    private String userName;
    private String location;
    private String age;
    private String car;
    /**
     * Boolean wrappers stay null when the JSON leaves their key out, so null means "not sent"
     * rather than false, and unboxing one without a check throws; level below behaves the same.
     */
    private Boolean  ownCar;
    private Boolean  groupManager;
    private Integer level;
    private String gender;
    
    
    
    private String carFlag;
    /**
     * Primitive, so it reads false when absent, unlike ownCar and groupManager.
     */
    private boolean isGroupMember; //用来同时保存 车队和群组成员信息
    private String groupName;
    private String gid;  //群（车队)的id
    
    //用户信息中保存的车牌号
    private String platePre;  
    /**
     * The plate number is kept apart from its prefix; nothing here joins or checks the two.
     */
    private String plateNumber;
    /** 背景颜色 */
    private String plateBgColor;
    /** 字体颜色 */
    private String plateTxtColor;
    
    
  //===============================================get set ==================================================    
    @JSONField(name="plate_pre")
	public String getPlatePre() {
		return platePre;
	}
    @JSONField(name="plate_pre")
	public void setPlatePre(String platePre) {
		this.platePre = platePre;
	}
    @JSONField(name="plate_number")
	public String getPlateNumber() {
		return plateNumber;
	}
    @JSONField(name="plate_number")
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
    /**
     * The plate colours use the generic keys bg_color and txt_color, with no plate prefix.
     */
    @JSONField(name="bg_color")
	public String getPlateBgColor() {
		return plateBgColor;
	}
    @JSONField(name="bg_color")
	public void setPlateBgColor(String plateBgColor) {
		this.plateBgColor = plateBgColor;
	}
    @JSONField(name="txt_color")
	public String getPlateTxtColor() {
		return plateTxtColor;
	}
    @JSONField(name="txt_color")
	public void setPlateTxtColor(String plateTxtColor) {
		this.plateTxtColor = plateTxtColor;
	}  
    
    
	public String getGid() {
		return gid;
	}
	/**
	 * Chainable setter; gid has no annotation, so it maps under the property name gid.
	 */
	public User setGid(String gid) {
		this.gid = gid;
		return this;
	}
	
	@JSONField(name="is_group_member") 
	public boolean isGroupMember() {
		return isGroupMember;
	}
	@JSONField(name="is_group_member") 
	public void setGroupMember(boolean isGroupMember) {
		this.isGroupMember = isGroupMember;
	}
	
	@JSONField(name="group_name") 
	public String getGroupName() {
		return groupName;
	}
	
	@JSONField(name="group_name") 
	public User setGroupName(String groupName) {
		this.groupName = groupName;
		return this;
	}
	/**
	 * uid is the only field that equals and hashCode read, so changing it while a User sits in a
	 * HashSet or HashMap key leaves that entry unreachable.
	 */
	public String getUid() {
		return uid;
	}
	public User setUid(String uid) {
		this.uid = uid;
		return this;
	}
	
	@JSONField(name="background_img")
	public String getBgImgUrl() {
		return bgImgUrl;
	}
	
	@JSONField(name="background_img")
	public void setBgImgUrl(String bgImgUrl) {
		this.bgImgUrl = bgImgUrl;
	}
	
	@JSONField(name="avatar_url")
	public String getAvatarUrl() {
		return avatarUrl;
	}
	@JSONField(name="avatar_url")
	public User setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
		return this;
	}
	
	/**
	 * The key is username, written without an underscore.
	 */
	@JSONField(name="username")
	public String getUserName() {
		return userName;
	}
	
	@JSONField(name="username")
	public User setUserName(String userName) {
		this.userName = userName;
		return this;
	}
	
	@JSONField(name="user_location")
	public String getLocation() {
		return location;
	}
	@JSONField(name="user_location")
	public void setLocation(String location) {
		this.location = location;
	}
	
	
	@JSONField(name="user_age")
	public String getAge() {
		return age;
	}
	@JSONField(name="user_age")
	public void setAge(String age) {
		this.age = age;
	}
	
	@JSONField(name="authenticate_car")
	public String getCar() {
		return car;
	}
	
	@JSONField(name="authenticate_car")
	public void setCar(String car) {
		this.car = car;
	}
	/**
	 * carFlag maps to brand_logo and car maps to authenticate_car, so these keys differ from the
	 * field names.
	 */
	@JSONField(name="brand_logo")
	public String getCarFlag() {
		return carFlag;
	}
	@JSONField(name="brand_logo")
	public void setCarFlag(String carFlag) {
		this.carFlag = carFlag;
	}
	
	@JSONField(name="is_car_owner")
	public Boolean getOwnCar() {
		return ownCar;
	}
	@JSONField(name="is_car_owner")
	public void setOwnCar(Boolean ownCar) {
		this.ownCar = ownCar;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getGender() {
		return gender;
	}
	public User setGender(String gender) {
		this.gender = gender;
		return this;
	}
	
	
//=====================================TO STRING==============
	@Override
	public String toString() {
		// Builds a one-line dump of every field except groupManager.
		return "User [uid=" + uid + ", avatarUrl=" + avatarUrl + ", bgImgUrl="
				+ bgImgUrl + ", userName=" + userName + ", location="
				+ location + ", age=" + age + ", car=" + car + ", ownCar="
				+ ownCar + ", level=" + level + ", gender=" + gender
				+ ", carFlag=" + carFlag + ", isGroupMember=" + isGroupMember
				+ ", groupName=" + groupName + ", gid=" + gid + ", platePre="
				+ platePre + ", plateNumber=" + plateNumber + ", plateBgColor="
				+ plateBgColor + ", plateTxtColor=" + plateTxtColor + "]";
	}
	
//=========================================EQUALS & HASHCODE==============
	@Override
	public int hashCode() {
		// The hash uses only uid, matching equals: with uid null the result is 31*1+0 = 31, and
		// any two users with the same uid get the same hash whatever their other fields hold.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class check, so an instance of a subclass never equals a plain User, even with
		// the same uid.
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		// Two users whose uid is null count as equal, so a HashSet keeps only one user without an
		// id.
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}
	
	/**
	 * @return equals是只用比较id；这个extra ＃在必要的时候完全比较 ＃
	 */
   public  boolean isTotalySame(Object obj){
	   // Starts false and becomes true only when the classes match and every compared field
	   // agrees, so null or another class gives false.
	   boolean issame=false;
	    if(obj==null)
	    	return false;
		if (getClass() == obj.getClass()) {
			User other = (User) obj;
			// Each String, Integer or Boolean pair matches when both are null or equals holds;
			// isGroupMember is primitive and compared with ==. For example, two users who differ
			// only in plateTxtColor are equal under equals but not here.
			if (
					 (age == null ? other.age == null : age.equals(other.age))
					 && (avatarUrl == null ? other.avatarUrl == null : avatarUrl.equals(other.avatarUrl))
					 && (bgImgUrl == null ? other.bgImgUrl == null : bgImgUrl.equals(other.bgImgUrl))
					 && (car == null ? other.car == null : car.equals(other.car))
					 && (carFlag == null ? other.carFlag == null : carFlag.equals(other.carFlag))
					 && (gender == null ? other.gender == null : gender.equals(other.gender))
					 && (gid == null ? other.gid == null : gid.equals(other.gid))
					 && (groupName == null ? other.groupName == null : groupName.equals(other.groupName))
					 && (level == null ? other.level == null : level.equals(other.level))
					 && (location == null ? other.location == null : location.equals(other.location))
					 && (ownCar == null ? other.ownCar == null : ownCar.equals(other.ownCar))
					 && (uid == null ? other.uid == null : uid.equals(other.uid))
					 && (userName == null ? other.userName == null : userName.equals(other.userName))
					 && (platePre == null ? other.platePre == null : platePre.equals(other.platePre))
					 && (plateNumber == null ? other.plateNumber == null : plateNumber.equals(other.plateNumber))
					 && (plateBgColor == null ? other.plateBgColor == null : plateBgColor.equals(other.plateBgColor))
					 && (plateTxtColor == null ? other.plateTxtColor == null : plateTxtColor.equals(other.plateTxtColor))
					 && isGroupMember == other.isGroupMember
							){
			
			issame=true;
					}
					 }
		return issame;
		}

	/**
	 * A Boolean under is_group_manager, so it stays null when absent.
	 */
	@JSONField(name="is_group_manager")
	public Boolean getGroupManager() {
		return groupManager;
	}

	@JSONField(name="is_group_manager")
	public void setGroupManager(Boolean groupManager) {
		this.groupManager = groupManager;
	}
}
