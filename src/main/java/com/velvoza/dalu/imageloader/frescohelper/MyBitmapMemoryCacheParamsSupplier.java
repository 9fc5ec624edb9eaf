/*
 * Builds Fresco's bitmap memory cache limits on demand. get() makes a new MemoryCacheParams on
 * each call. The size cap comes from the device memory class through getMaxCacheSize(), and the
 * entry count and eviction queue limits come from the fixed constants.
 */
package com.velvoza.dalu.imageloader.frescohelper;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Fresco's decoded-bitmap cache limits: a quarter of the app's memory class at most (capped below),
 * so images don't crowd out the rest of the app.
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_CACHE_ASHM_ENTRIES = 128;
    private static final int MAX_CACHE_EVICTION_SIZE = 5 * ByteConstants.MB;
    private static final int MAX_CACHE_EVICTION_ENTRIES = 5;

    private final ActivityManager activityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // The fifth argument is the largest single entry the cache accepts, and Integer.MAX_VALUE
        // leaves it unbounded here.
        return new MemoryCacheParams(getMaxCacheSize(), MAX_CACHE_ENTRIES, MAX_CACHE_EVICTION_SIZE,
                MAX_CACHE_EVICTION_ENTRIES, Integer.MAX_VALUE);
    }

    private int getMaxCacheSize() {
        int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // getMemoryClass() reports megabytes. A memory class of 48 takes the middle branch and
        // gives 6 MB, while 256 reaches the last branch and gives 64 MB.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return maxMemory / 4;
        }
    }
}
