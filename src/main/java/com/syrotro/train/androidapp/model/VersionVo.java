/*
 * Serializable description of an app version check. It holds the platform, app code and name, the
 * newest version and the user's version, a download address, update notes, a minimum platform
 * version and a force-upgrade flag. Versions are kept as Strings, so any comparison between them
 * happens outside this class. forceUpgrade is an int, and the two constants at the end give it the
 * values 1 and 0.
 */
package com.syrotro.train.androidapp.model;

import java.io.Serializable;

public class VersionVo implements Serializable {

    /**
     * Changing this fixed value breaks deserialization of instances written earlier.
     */
    private static final long serialVersionUID = -5049664464032863157L;
    private String platformType;
    private String appCode;
    private String appName;
    private String newVersion;
    private String userVersion;
    /**
     * The download address is stored as a plain String with no format check.
     */
    private String downloadUrl;
    private String updateRemark;
    private String minPlatformVersion;
    /**
     * Defaults to 0, equal to FORCE_UPGRADE_NO, so an object never given a value reads as not
     * forced. setForceUpgrade stores any int unchanged, including values other than 0 and 1.
     */
    private int forceUpgrade;

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getUserVersion() {
        return userVersion;
    }

    public void setUserVersion(String userVersion) {
        this.userVersion = userVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateRemark() {
        return updateRemark;
    }

    public void setUpdateRemark(String updateRemark) {
        this.updateRemark = updateRemark;
    }

    public String getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(String minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    /**
     * Compare getForceUpgrade() against these constants instead of literals. Being static, they
     * are not part of the serialized state.
     */
    public static final int FORCE_UPGRADE_YES = 1;
    public static final int FORCE_UPGRADE_NO = 0;

}
