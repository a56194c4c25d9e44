/*
 * Gson model of the registration answer: data.registerObject beside the base status and message. A
 * key absent from the JSON leaves its field null, so reading through data needs a null check.
 */
package com.garnobex.blfandroid.networkapi.json;

import com.garnobex.blfandroid.networkapi.obj.BLFRegisterObject;
import com.google.gson.annotations.SerializedName;

public class BLFRegisterJsonResult extends BLFBaseJsonResult {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return this.data;
    }

    public static class Data {
        @SerializedName("registerObject")
        private BLFRegisterObject registerObject;

        public BLFRegisterObject getRegisterObject() {
            return this.registerObject;
        }
    }
}
