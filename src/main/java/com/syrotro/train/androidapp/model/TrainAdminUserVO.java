/*
 * Holds the organisation id of one training-organisation admin user.
 */
package com.syrotro.train.androidapp.model;

/**
 * 培训机构管理员
 */
public class TrainAdminUserVO {

	private String orgId;

	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
