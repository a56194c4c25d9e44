package app.util;

public final class DeviceUtil {
    /**
     * The device type that registration reports.
     */
    public static String getDeviceType() {
        return "android";
    }
}
