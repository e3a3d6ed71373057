package com.selronex.assistant;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
