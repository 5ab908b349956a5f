// Stand-in for Fresco's imagepipeline.core.ImagePipeline: here only its caches (the image loader's
// memory cache and the main disk cache) are reached, to clear them.
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.FileCache;
import com.squareup.picasso.LruCache;

public class ImagePipeline {
    private final LruCache mMemoryCache;
    private final FileCache mDiskCache;

    ImagePipeline(LruCache memoryCache, FileCache diskCache) {
        mMemoryCache = memoryCache;
        mDiskCache = diskCache;
    }

    public void clearCaches() {
        mMemoryCache.clear();
        mDiskCache.clearAll();
    }
}
