package com.galvilin.mango;

/**
 * Compile-time information normally injected by Gradle's buildConfig generator.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galvilin.mango";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 115;
    public static final String VERSION_NAME = "1.115";
}
