/*
 * Gson-mapped, Serializable record of the JSON keys version, forceUpdate, systemType, fileLink,
 * versionName and lastUpdate, each with a getter and setter.
 */
package com.garnobex.blfandroid.networkapi.obj;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BLFVersionObject implements Serializable {
    /**
     * The two numeric fields are ints, so a missing key reads as 0, and a value such as "1.5"
     * makes Gson parsing fail.
     */
    @SerializedName("version")
    private int version;
    @SerializedName("forceUpdate")
    private int forceUpdate;
    /**
     * The string fields have no initializer and stay null when their key is absent, unlike the
     * empty-string defaults in BLFMessageObject.
     */
    @SerializedName("systemType")
    private String systemType;
    @SerializedName("fileLink")
    private String fileLink;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("lastUpdate")
    private String lastUpdate;

    public String getFileLink() {
        return this.fileLink;
    }

    public int getForceUpdate() {
        return this.forceUpdate;
    }

    public String getLastUpdate() {
        return this.lastUpdate;
    }

    public String getSystemType() {
        return this.systemType;
    }

    public int getVersion() {
        return this.version;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
