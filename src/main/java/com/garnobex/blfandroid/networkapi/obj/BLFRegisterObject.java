package com.garnobex.blfandroid.networkapi.obj;

import java.io.Serializable;

import serialization.JsonField;

public class BLFRegisterObject implements Serializable {
    @JsonField("UID")
    private String UID;

    public String getUID() {
        return this.UID;
    }

    public void setUID(String str) {
        this.UID = str;
    }
}
