/*
 * Every method has an empty body, so each Log.d, Log.i and Log.e call in the app, HttpTask's
 * included, writes nothing; only the building of the message argument still runs.
 */
package com.obvevo.dev.bajao.util;

public class Log {

    private static String tag = Log.class.getSimpleName();

    public static final void d(String msg) {
    }

    public static final void i(String msg) {
    }

    public static final void e(String msg) {
    }

    public static final void e(String msg, Throwable throwable) {
    }

    public static final void d(String tag, String msg) {
    }

    public static final void i(String tag, String msg) {
    }

    public static final void e(String tag, String msg) {
    }

    public static final void e(String tag, String msg, Throwable throwable) {
    }
}
