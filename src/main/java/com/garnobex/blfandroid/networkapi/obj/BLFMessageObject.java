package com.garnobex.blfandroid.networkapi.obj;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BLFMessageObject implements Serializable {
    @SerializedName("suggestNo")
    private String suggestNo = "";
    @SerializedName("roomNo")
    private String roomNo = "";
    @SerializedName("creator")
    private String creator = "";
    @SerializedName("createTime")
    private String createTime = "";
    @SerializedName("status")
    private String status = "";
    @SerializedName("content")
    private String content = "";

    public String getContent() {
        return this.content;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getRoomNo() {
        return this.roomNo;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSuggestNo() {
        return this.suggestNo;
    }

    public void setContent(String str) {
        this.content = str;
    }

    public void setCreateTime(String str) {
        this.createTime = str;
    }

    public void setCreator(String str) {
        this.creator = str;
    }

    public void setRoomNo(String str) {
        this.roomNo = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public void setSuggestNo(String str) {
        this.suggestNo = str;
    }
}
