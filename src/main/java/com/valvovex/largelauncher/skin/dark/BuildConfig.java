package com.valvovex.largelauncher.skin.dark;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
