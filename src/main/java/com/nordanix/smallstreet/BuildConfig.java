package com.nordanix.smallstreet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
