/*
 * Same filter-value holder as Conditions, except that the order type is a String. Equality again
 * covers only the id, the order type and the two age bounds. The refresh and name-change flags,
 * subId, course type name and age text are stored for callers but ignored when comparing.
 */
package com.syrotro.train.androidapp.utils;

public class Conditions2 {
	//具体条件信息
	private String id;
	private String orderType;
	private double maxAge = 0;
	private double minAge =0;
	private boolean isRefreshNav = false;
	private String subId;
	private String courseTypeName;
	private String ageText;
	private boolean isOnlyChangeName = false;
	/**
	 * Overload taking Conditions2, reached only when the argument's static type is Conditions2.
	 * The id check calls equals on this object's id, so that id must be set before comparing.
	 */
	public boolean equals(Conditions2 conditions){
		
		if(this == conditions){
			return true;
		}
		if(!this.getId().equals(conditions.getId())){
			
			return false;
			
		}else if(this.orderType == null ? conditions.getOderType() != null : !this.orderType.equals(conditions.getOderType())){
			return false;
		}else if(this.maxAge !=  conditions.getMaxAge()){
			return false;
		}else if(this.minAge !=  conditions.getMinAge()){
			return false;
		}
		return true;
		
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOderType() {
		return orderType;
	}
	public void setOderType(String oderType) {
		this.orderType = oderType;
	}
	public double getMaxAge() {
		return maxAge;
	}
	public void setMaxAge(double maxAge) {
		this.maxAge = maxAge;
	}
	public double getMinAge() {
		return minAge;
	}
	public void setMinAge(double minAge) {
		this.minAge = minAge;
	}

	public boolean isRefreshNav() {
		return isRefreshNav;
	}
	public void setRefreshNav(boolean isRefreshNav) {
		this.isRefreshNav = isRefreshNav;
	}
	public String getSubId() {
		return subId;
	}
	public void setSubId(String subId) {
		this.subId = subId;
	}
	public String getCourseTypeName() {
		return courseTypeName;
	}
	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}
	public String getAgeText() {
		return ageText;
	}
	public void setAgeText(String ageText) {
		this.ageText = ageText;
	}


	public boolean isOnlyChangeName() {
		return isOnlyChangeName;
	}


	public void setOnlyChangeName(boolean isOnlyChangeName) {
		this.isOnlyChangeName = isOnlyChangeName;
	}
	
	
	
	
}
