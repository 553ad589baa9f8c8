package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Logger: there is nothing to log, so the level is only accepted.
 */
public final class Logger {

    public interface LogLevel {
        int VERBOSE = 0;
        int INFO = 1;
        int WARNING = 2;
        int ERROR = 3;
    }

    Logger() {
    }

    public void setLogLevel(int level) {
    }
}
