/*
 * Stand-in for the push SDK's JPushInterface, which no registry serves. It connects to no push
 * service: init makes a registration id for this install, and setAlias keeps the alias it is given.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    public static String registrationId;
    public static String alias;
    public static int aliasSequence;

    public static void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId != null ? registrationId : "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.aliasSequence = sequence;
        JPushInterface.alias = alias;
    }
}
