package support;

import listener.UserRecordListener;

/**
 * The push-open report's listener: like the device report's, the report's result is not used.
 */
public final class JsonHelper extends UserRecordListener {
}
