/*
 * Provides one shared, stateless event handler whose handler rejects every event it is given by
 * throwing, instead of acting on it.
 */
package app.core;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

public final class NullCallback implements EventHandler {
    public static final NullCallback INSTANCE = new NullCallback();

    // Always fails with a NullPointerException.
    @Override
    public void handle(Event result) {
        throw null;
    }
}
