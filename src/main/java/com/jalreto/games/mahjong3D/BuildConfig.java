package com.jalreto.games.mahjong3D;

/**
 * A class to hold build configurations.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
