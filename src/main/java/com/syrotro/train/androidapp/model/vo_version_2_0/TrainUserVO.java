/*
 * Mutable bean for a logged-in account, holding the id, account, password and account type. It
 * also holds one nested profile for each kind of user, the organisation name, and the location and
 * time recorded at login. It has no constructor logic or checks and does not implement
 * Serializable.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import com.syrotro.train.androidapp.model.TrainAdminUserVO;

public class TrainUserVO 
{
	private String id;
	/**登录帐号(手机号码)**/
	private String account;
	/**登录密码**/
	private String password;
	/**帐号类型(0-家长，1-培训机构)**/
	private int accountType;
	
	/**
	 * Both profile slots exist side by side, and nothing here makes accountType decide which one
	 * is filled, so either, both or neither may be null.
	 */
	private TrainParentsUserVO trainParentsUser;
	private TrainAdminUserVO trainAdminUser;
	
	/**培训机构名称**/
	private String orgName;
	/**登录纬度**/
	private double regLatitude;
	/**登录经度**/
	private double regLongitude;
	/**登录时间**/
	private String regTime;
	/**登录地点名称**/
	private String regPositionName;
	
	
	/**
	 * Both coordinates default to 0.0, which cannot be told apart from a real position at latitude
	 * and longitude zero.
	 */
	public double getRegLongitude() {
		return regLongitude;
	}
	public void setRegLongitude(double regLongitude) {
		this.regLongitude = regLongitude;
	}
	public double getRegLatitude() {
		return regLatitude;
	}
	public void setRegLatitude(double regLatitude) {
		this.regLatitude = regLatitude;
	}
	public String getRegTime() {
		return regTime;
	}
	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
	public String getRegPositionName() {
		return regPositionName;
	}
	public void setRegPositionName(String regPositionName) {
		this.regPositionName = regPositionName;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public TrainParentsUserVO getTrainParentsUser()
	{
		return trainParentsUser;
	}
	public void setTrainParentsUser(TrainParentsUserVO trainParentsUser)
	{
		this.trainParentsUser = trainParentsUser;
	}
	public TrainAdminUserVO getTrainAdminUser()
	{
		return trainAdminUser;
	}
	public void setTrainAdminUser(TrainAdminUserVO trainAdminUser)
	{
		this.trainAdminUser = trainAdminUser;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getAccount()
	{
		return account;
	}
	public void setAccount(String account)
	{
		this.account = account;
	}
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public int getAccountType()
	{
		return accountType;
	}
	/**
	 * Takes any int; the documented values 0 and 1 are not enforced.
	 */
	public void setAccountType(int accountType)
	{
		this.accountType = accountType;
	}
	
	

}
