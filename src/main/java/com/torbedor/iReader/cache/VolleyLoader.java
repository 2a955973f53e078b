/*
 * Single shared entry point over one ImageLoader. URLs go through its asynchronous load. Local
 * files and resources are decoded synchronously on the caller's thread and kept in the same memory
 * cache. Every key is built with ImageLoader.memoryKey. A local path read here at some bounds
 * therefore shares its entry with an asynchronous load whose cache path is the same string at the
 * same bounds.
 */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * 图片加载入口：异步加载网络图片（内存 + 磁盘缓存），同步读取本地图片和资源图片。
 */
public class VolleyLoader {
    private static final VolleyLoader INSTANCE = new VolleyLoader();

    private final ImageLoader mImageLoader = new ImageLoader();
    private String mSkin;

    private VolleyLoader() {}

    public static VolleyLoader getInstance() {
        return INSTANCE;
    }

    /** 磁盘缓存目录为 cacheDir + name */
    public void init(String cacheDir, String name) {
        // The name is appended directly to cacheDir; "/data/cache/" and "covers" give
        // "/data/cache/covers/". Without this call, ImageLoader falls back to cacheDir/lru/.
        mImageLoader.setDiskDir(cacheDir + name + "/");
    }

    /** 换皮肤后资源图片会变，清空内存缓存 */
    public void setSkin(String skin) {
        // A null-aware comparison: the cache is cleared only when the skin really changes,
        // including to or from null.
        if (skin == null ? mSkin != null : !skin.equals(mSkin)) {
            mSkin = skin;
            mImageLoader.clearMemory();
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void release() {
        mImageLoader.clearMemory();
    }

    /** 异步加载 url，cachePath 为磁盘缓存文件（可为 null）；结果在主线程回调 */
    public void get(String url, String cachePath, ImageListener listener) {
        get(url, cachePath, listener, 0, 0);
    }

    public void get(String url, String cachePath, ImageListener listener, int maxWidth, int maxHeight) {
        mImageLoader.load(url, cachePath, listener, maxWidth, maxHeight);
    }

    /** 先显示 defaultImageResId，加载成功显示图片，失败显示 errorImageResId（为 0 时不变） */
    public static ImageListener createImageListener(ImageView view, int defaultImageResId, int errorImageResId) {
        // With a zero default, the view keeps its current image until the load ends.
        if (defaultImageResId != 0) {
            view.setImageResource(defaultImageResId);
        }
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    public Bitmap getCachedBitmap(String path) {
        return getCachedBitmap(path, 0, 0);
    }

    /** 内存缓存中的图片；没有时读磁盘文件 path（同步）并放入内存缓存 */
    public Bitmap getCachedBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        String key = ImageLoader.memoryKey(path, maxWidth, maxHeight);
        Bitmap bitmap = mImageLoader.getMemory(key);
        // A recycled cached bitmap is treated as a miss and decoded again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ImageLoader.decode(path, maxWidth, maxHeight);
            // A failed decode gives null, which putMemory ignores, so the next call reads the file
            // again.
            mImageLoader.putMemory(key, bitmap);
        }
        return bitmap;
    }

    /** 本地图片文件（同步） */
    public Bitmap get(String path, int maxWidth, int maxHeight) {
        return getCachedBitmap(path, maxWidth, maxHeight);
    }

    public Bitmap get(Context context, String path, int maxWidth, int maxHeight) {
        return getCachedBitmap(path, maxWidth, maxHeight);
    }

    /** 资源图片（同步），按当前资源（皮肤）解码 */
    public Bitmap get(Context context, int resId) {
        // Resources share the cache under a "res:" prefix at 0x0 bounds. Because setSkin clears
        // the cache, a new skin's resources are decoded afresh.
        String key = ImageLoader.memoryKey("res:" + resId, 0, 0);
        Bitmap bitmap = mImageLoader.getMemory(key);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            mImageLoader.putMemory(key, bitmap);
        }
        return bitmap;
    }

    public void addCache(String key, Bitmap bitmap) {
        // Stored under the 0x0 bounds key, so only lookups without size limits find it.
        mImageLoader.putMemory(ImageLoader.memoryKey(key, 0, 0), bitmap);
    }
}
