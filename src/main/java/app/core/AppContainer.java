/*
 * Constructing this container only checks that the measurement SDK is non-null. The SDK is not
 * stored, and the static instance field is not assigned in this class.
 */
package app.core;

import java.util.Objects;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AppContainer implements Connector {
    public static volatile AppContainer instance;

    public AppContainer(AppMeasurementSdk measurementSdk) {
        Objects.requireNonNull(measurementSdk);
    }
}
