package com.peldarel.garfielddaily;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
