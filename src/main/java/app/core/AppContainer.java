package app.core;

import java.util.concurrent.ConcurrentHashMap;

import app.checks.Checks;
import app.measurement.MeasurementSdk;

public final class AppContainer implements Connector {
    /**
     * Volatile, so a container published by one thread is seen by others.
     */
    public static volatile AppContainer instance;

    public AppContainer(MeasurementSdk app) {
        Checks.checkNotNull(app);
        new ConcurrentHashMap<>();
    }
}
