/*
 * Receives each ImageLoader.load outcome: the filled container, or the wrapped exception on
 * failure.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * 图片加载回调（主线程）。isImmediate 为 true 表示直接取自内存缓存。
 */
public interface ImageListener {
    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
