/*
 * Gson model of the app-version answer: data.version as a BLFVersionObject beside the base status
 * and message. Missing keys leave null fields.
 */
package com.garnobex.blfandroid.networkapi.json;

import com.garnobex.blfandroid.networkapi.obj.BLFVersionObject;
import com.google.gson.annotations.SerializedName;

public class BLFVersionJsonResult extends BLFBaseJsonResult {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return this.data;
    }

    public static class Data {
        @SerializedName("version")
        private BLFVersionObject version;

        public BLFVersionObject getVersion() {
            return this.version;
        }
    }
}
