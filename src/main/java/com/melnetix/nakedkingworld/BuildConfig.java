package com.melnetix.nakedkingworld;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
