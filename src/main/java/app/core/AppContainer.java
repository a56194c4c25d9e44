package app.core;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Objects;
import app.measurement.MeasurementSdk;

public final class AppContainer implements Connector {
    /**
     * Volatile, so a container published by one thread is seen by others.
     */
    public static volatile AppContainer instance;

    public AppContainer(MeasurementSdk app) {
        Objects.requireNonNull(app);
        new ConcurrentHashMap<>();
    }
}
