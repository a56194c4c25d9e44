package com.garnobex.blfandroid.networkapi.obj;

import java.io.Serializable;

import serialization.JsonField;

public class BLFVersionObject implements Serializable {
    @JsonField("version")
    private int version;
    @JsonField("forceUpdate")
    private int forceUpdate;
    @JsonField("systemType")
    private String systemType;
    @JsonField("fileLink")
    private String fileLink;
    @JsonField("versionName")
    private String versionName;
    @JsonField("lastUpdate")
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

    public void setFileLink(String str) {
        this.fileLink = str;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setLastUpdate(String str) {
        this.lastUpdate = str;
    }

    public void setSystemType(String str) {
        this.systemType = str;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String str) {
        this.versionName = str;
    }
}
