package com.drateto.function.monitor;

/**
 * Whether a quote page (chart, trend or stock detail) is in the foreground: the pages set it
 * active in onResume and inactive in onPause, so work that only matters while a quote page is
 * shown can ask isActive(). Also the one class behind the pages' PageMonitor,
 * ActivePageTracker, ForegroundState and ScreenMonitor.
 */
public final class ForegroundMonitor {

    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    private volatile boolean active = false;

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
