/*
 * Gson model of an answer that carries one message: data.messageObject beside the base status and
 * message. Data or the message stays null when the JSON lacks it.
 */
package com.garnobex.blfandroid.networkapi.json;

import com.garnobex.blfandroid.networkapi.obj.BLFMessageObject;
import com.google.gson.annotations.SerializedName;

public class BLFChatJsonResult extends BLFBaseJsonResult {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return this.data;
    }

    public static class Data {
        @SerializedName("messageObject")
        private BLFMessageObject messageObject;

        public BLFMessageObject getMessageObject() {
            return this.messageObject;
        }
    }
}
