package com.welreza.lvdong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
