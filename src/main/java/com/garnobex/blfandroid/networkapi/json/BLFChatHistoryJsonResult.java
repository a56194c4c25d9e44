/*
 * Gson model of the chat-history answer: data.historyList, the messages as BLFMessageObject,
 * beside the base status code and message. A key missing from the JSON leaves its field null.
 */
package com.garnobex.blfandroid.networkapi.json;

import com.garnobex.blfandroid.networkapi.obj.BLFMessageObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BLFChatHistoryJsonResult extends BLFBaseJsonResult {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return this.data;
    }

    public static class Data {
        @SerializedName("historyList")
        private List<BLFMessageObject> historyList;

        public List<BLFMessageObject> getHistoryList() {
            return this.historyList;
        }
    }
}
