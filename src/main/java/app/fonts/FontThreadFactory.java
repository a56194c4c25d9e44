/*
 * Creates named font worker threads, each of which lowers its own scheduling priority when it
 * starts.
 */
package app.fonts;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {

    /**
     * Both fields are mutable. A change affects only the threads created after it.
     */
    public String name = "fonts-androidx";

    /**
     * Passed to Process.setThreadPriority.
     */
    public int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    @Override
    public Thread newThread(Runnable runnable) {
        return new PriorityThread(this.name, runnable, this.priority);
    }

    public static final class PriorityThread extends Thread {

        public PriorityThread(String name, Runnable target, int priority) {
            super(target, name);
            this.priority = priority;
        }

        @Override
        public void run() {
            // Set inside run because Process.setThreadPriority with one argument changes the
            // calling thread. Run from newThread, it would change the creator's priority instead.
            android.os.Process.setThreadPriority(this.priority);
            super.run();
        }

        public final int priority;
    }
}
