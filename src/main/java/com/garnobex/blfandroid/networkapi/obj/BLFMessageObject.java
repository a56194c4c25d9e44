/*
 * Plain Gson-mapped record of six strings read from the JSON keys suggestNo, roomNo, creator,
 * createTime, status and content, with a getter and setter for each; being Serializable, it can
 * travel in an Intent extra or a Bundle.
 */
package com.garnobex.blfandroid.networkapi.obj;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BLFMessageObject implements Serializable {
    /**
     * Every field starts as the empty string, so a key missing from the JSON leaves "" rather than
     * null, because Gson builds the object through its no-argument constructor.
     */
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuggestNo(String suggestNo) {
        this.suggestNo = suggestNo;
    }
}
