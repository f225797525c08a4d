package com.galmezo.yupai;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
