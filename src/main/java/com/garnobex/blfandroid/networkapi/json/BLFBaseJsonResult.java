package com.garnobex.blfandroid.networkapi.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every answer of the server: statusCode 0 with its data, or an error's code and message.
 */
public class BLFBaseJsonResult implements Serializable {
    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("message")
    private String message;

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getMessage() {
        return this.message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
