/*
 * Fresco postprocessor that inverts image colors by passing the context and a
 * GPUImageColorInvertFilter to GPUFilterPostprocessor. Its fixed "invert" cache key gives every
 * instance the same key.
 */
package com.velvoza.dalu.imageloader.processors.gpu;

import android.content.Context;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;

public class InvertFilterPostprocessor extends GPUFilterPostprocessor {

    public InvertFilterPostprocessor(final Context context) {
        super(context, new GPUImageColorInvertFilter());
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("invert");
    }
}
