package com.beltetia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
