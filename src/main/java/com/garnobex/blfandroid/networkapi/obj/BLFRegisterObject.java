/*
 * Gson-mapped holder of one string read from the JSON key "UID"; it has no initializer, so it
 * stays null when that key is absent.
 */
package com.garnobex.blfandroid.networkapi.obj;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BLFRegisterObject implements Serializable {
    @SerializedName("UID")
    private String UID;

    public String getUID() {
        return this.UID;
    }

    public void setUID(String uid) {
        this.UID = uid;
    }
}
