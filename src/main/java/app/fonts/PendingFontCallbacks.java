/*
 * Delivers one FontResult to every consumer queued under its key in FontLoader.pendingRequests,
 * removing the key first so that a later request for it starts a new list.
 */
package app.fonts;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;

import java.util.ArrayList;

public final class PendingFontCallbacks implements Consumer<FontLoader.FontResult> {

    public final String key;

    public PendingFontCallbacks(String key) {
        this.key = key;
    }

    @Override
    public void accept(FontLoader.FontResult result) {
        ArrayList<Consumer<FontLoader.FontResult>> callbacks;
        // The list is taken and removed under the lock, but the consumers are called after the
        // lock is released, so a consumer may call back into FontLoader freely.
        synchronized (FontLoader.lock) {
            SimpleArrayMap<String, ArrayList<Consumer<FontLoader.FontResult>>> pendingRequests = FontLoader.pendingRequests;
            callbacks = pendingRequests.getOrDefault(this.key, null);
            // With no entry there is nobody to notify, so the result is dropped.
            if (callbacks == null) {
                return;
            }
            pendingRequests.remove(this.key);
        }
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).accept(result);
        }
    }
}
