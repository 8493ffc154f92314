/*
 * Time-based gate where allow() passes at most once per interval milliseconds.
 */
package app.bridge;

/**
 * 节流
 */
public class Throttle {

    /**
     * Starts at zero, so the first call passes whenever the current time exceeds interval.
     */
    private long lastTime;
    private long interval;

    public Throttle(long interval) {
        this.interval = interval;
    }

    public boolean allow() {
        long now = System.currentTimeMillis();
        // Strictly greater: with interval 500, a call exactly 500 ms after the last allowed one is
        // refused.
        if (now - lastTime > interval) {
            lastTime = now;
            return true;
        }
        return false;
    }
}
