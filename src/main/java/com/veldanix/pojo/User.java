/*
 * Holds one user's account, identity, licence and task-count values, mapped by xUtils DbUtils
 * annotations to a table named User with one column per annotated field. Every annotated field is
 * a String, including dates and counts, so callers must parse them before doing arithmetic or
 * comparisons. The device list is the only field without a @Column annotation.
 */
package com.veldanix.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name="User")
public class User extends EntityBase implements Serializable {

	/**
	 * A fixed version id keeps serialized User objects readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * DbUtils and other reflection-based mappers create instances through this public no-argument
	 * constructor before filling the fields.
	 */
	public User() {
	}
	/**
	 * Each column name repeats its field name exactly, including case, so queries built with
	 * Selector must use these same strings, such as UserID.
	 */
	@Column(column="UserID")
	private String UserID;
	
	@Column(column="UserName")
	private String UserName;
	
	@Column(column="Password")
	private String Password;
	
	@Column(column="Sex")
	private String Sex;
	
	@Column(column="Tel")
	private String Tel;
	
	/**
	 * Unlike the other columns, this one starts with a lowercase letter, so the column string is
	 * lastLoginTime and not LastLoginTime.
	 */
	@Column(column="lastLoginTime")
	private String lastLoginTime;
	
	@Column(column="Address")
	private String Address;
	
	@Column(column="IDCategory")
	private String IDCategory;
	
	@Column(column="IDNumber")
	private String IDNumber;
	
	@Column(column="DriverLicense")
	private String DriverLicense;
	
	@Column(column="DriverLicenseFrom")
	private String DriverLicenseFrom;
	
	@Column(column="DriverLicenseTo")
	private String DriverLicenseTo;
	
	@Column(column="RoleName")
	private String RoleName;
	
	@Column(column="ParentID")
	private String ParentID;
	
	@Column(column="CreatedBy")
	private String CreatedBy;
	
	@Column(column="CreateTime")
	private String CreateTime;
	
	/**
	 * The monthly and completion counts are stored as text, for example "12", so summing them
	 * needs Integer.parseInt plus handling of null or non-numeric values.
	 */
	@Column(column="CurrentMonthAll")
	private String CurrentMonthAll;
	
	@Column(column="NoFinishCount")
	private String NoFinishCount;
	
	@Column(column="FinishCount")
	private String FinishCount;
	
	@Column(column="NoTakePhoto")
	private String NoTakePhoto;
	
	@Column(column="CurrentMonthFinishCount")
	private String CurrentMonthFinishCount;
	
	@Column(column="CurrentMonthTakePhoto")
	private String CurrentMonthTakePhoto;
	
	private List<ClientDeviceInfo> Devices;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getIDCategory() {
		return IDCategory;
	}

	public void setIDCategory(String iDCategory) {
		IDCategory = iDCategory;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}

	public String getDriverLicense() {
		return DriverLicense;
	}

	public void setDriverLicense(String driverLicense) {
		DriverLicense = driverLicense;
	}

	public String getDriverLicenseFrom() {
		return DriverLicenseFrom;
	}

	public void setDriverLicenseFrom(String driverLicenseFrom) {
		DriverLicenseFrom = driverLicenseFrom;
	}

	public String getDriverLicenseTo() {
		return DriverLicenseTo;
	}

	public void setDriverLicenseTo(String driverLicenseTo) {
		DriverLicenseTo = driverLicenseTo;
	}

	public String getRoleName() {
		return RoleName;
	}

	public void setRoleName(String roleName) {
		RoleName = roleName;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getCurrentMonthAll() {
		return CurrentMonthAll;
	}

	public void setCurrentMonthAll(String currentMonthAll) {
		CurrentMonthAll = currentMonthAll;
	}

	public String getNoFinishCount() {
		return NoFinishCount;
	}

	public void setNoFinishCount(String noFinishCount) {
		NoFinishCount = noFinishCount;
	}

	public String getFinishCount() {
		return FinishCount;
	}

	public void setFinishCount(String finishCount) {
		FinishCount = finishCount;
	}

	public String getNoTakePhoto() {
		return NoTakePhoto;
	}

	public void setNoTakePhoto(String noTakePhoto) {
		NoTakePhoto = noTakePhoto;
	}

	/**
	 * Returns the list object this User holds, so changes made through it show up here; it is null
	 * until setDevices is called.
	 */
	public List<ClientDeviceInfo> getDevices() {
		return Devices;
	}

	public void setDevices(List<ClientDeviceInfo> devices) {
		Devices = devices;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed; without it the assignment
	 * would only change the parameter.
	 */
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getCurrentMonthFinishCount() {
		return CurrentMonthFinishCount;
	}

	public void setCurrentMonthFinishCount(String currentMonthFinishCount) {
		CurrentMonthFinishCount = currentMonthFinishCount;
	}

	public String getCurrentMonthTakePhoto() {
		return CurrentMonthTakePhoto;
	}

	public void setCurrentMonthTakePhoto(String currentMonthTakePhoto) {
		CurrentMonthTakePhoto = currentMonthTakePhoto;
	}
}
