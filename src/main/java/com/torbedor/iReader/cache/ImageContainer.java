/*
 * Holds one load's result. ImageLoader creates it holding the memory-cache hit or null, and on a
 * miss fills bitmap from its worker thread before posting it.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * 一次图片加载的结果：图片、请求地址和缓存 key（调用者给的缓存路径，没给时为地址）
 */
public class ImageContainer {
    public Bitmap bitmap;
    public final String cacheKey;
    private final String requestUrl;

    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey) {
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
