/*
 * Holds one set of filter values (an id, an integer order type, an age range, display texts and
 * two flags) as get/set properties, with an equality check that looks only at the filtering
 * values.
 */
package com.syrotro.train.androidapp.utils;

public class Conditions {
	//具体条件信息
	private String id;
	private int orderType;
	private double maxAge = 0;
	private double minAge =0;
	private boolean isRefreshNav = false;
	private String subId;
	private String courseTypeName;
	private String ageText;
	private boolean isOnlyChangeName = false;
	/**
	 * Compares id, orderType, maxAge and minAge only, so isRefreshNav, subId, courseTypeName,
	 * ageText and isOnlyChangeName never affect the result. The parameter type is Conditions, so
	 * this overloads Object.equals rather than overriding it, and calls made through an Object
	 * reference do not reach it.
	 */
	public boolean equals(Conditions conditions){
		
		if(this == conditions){
			return true;
		}
		if(!this.getId().equals(conditions.getId())){
			
			return false;
			
		}else if(this.orderType != conditions.getOderType()){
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
	public int getOderType() {
		return orderType;
	}
	public void setOderType(int oderType) {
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
