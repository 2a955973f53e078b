/*
 * One okhttp3.Cache is opened lazily on the HTTP cache directory and shared by every caller of
 * getCache. Both methods lock the class, so release cannot close the cache while getCache is
 * handing it out.
 */
package com.torbedor.iReader.httpCache;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;

/**
 * Retrofit / OkHttp 请求的磁盘缓存，位于 PATH.getHttpCachePath()
 */
public final class HttpCache {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit passed to the cache.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private static Cache sCache;

    private HttpCache() {}

    public static synchronized Cache getCache() {
        if (sCache == null) {
            sCache = new Cache(new File(PATH.getHttpCachePath()), MAX_SIZE);
        }
        return sCache;
    }

    /** 关闭缓存；之后 getCache() 会重新打开 */
    public static synchronized void release() {
        if (sCache != null) {
            try {
                sCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the field after close makes the next getCache build a new Cache on the same
            // directory instead of returning a closed one.
            sCache = null;
        }
    }
}
