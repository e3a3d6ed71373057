/*
 * Logging entry points in tag-less and tagged forms; every body is empty, so calls print nothing,
 * whatever IS_DEBUG says.
 */
package com.selronex.assistant.log;

public class Logs {
    public static final boolean IS_DEBUG = false;
    public static final String LOGTAG = "AppLog";

    public static void v(String info) {
    }

    public static void e(String info) {
    }

    public static void v(String tag, String info) {
    }

    public static void e(String tag, String info) {
    }

    public static void i(String info) {
    }

    public static void i(String tag, String info) {
    }
}
