/*
 * Loads bitmaps by checking an in-memory LRU cache, then a file on disk, then the network. The
 * memory key joins the cache key with the requested bounds, so one image at two sizes takes two
 * entries. Misses run on a pool of three daemon threads. Each worker downloads into the disk
 * directory when the file is absent, decodes with power-of-two subsampling, stores the bitmap in
 * memory and posts the callback to the main looper. pause makes workers wait before starting a job
 * until resume wakes them.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载引擎：内存 LruCache + 磁盘文件缓存，后台线程下载/解码，结果投递到主线程。
 * 列表滚动时可 pause()，停下后 resume()。
 */
public class ImageLoader {
    private static final int TIMEOUT = 20000;

    private final LruCache<String, Bitmap> mMemory;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ImageLoader");
        t.setDaemon(true);
        return t;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mPauseLock = new Object();
    private boolean mPaused;
    private String mDiskDir;

    ImageLoader() {
        // The budget is one eighth of the heap in kilobytes, and sizeOf also counts in kilobytes;
        // a 64 MB heap gives 8192 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Adding one makes even a bitmap under 1 KB count, so no entry has size zero.
                return value.getByteCount() / 1024 + 1;
            }
        };
    }

    /** 暂停开始新的加载（列表快速滚动时） */
    public void pause() {
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    public void resume() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    void setDiskDir(String dir) {
        mDiskDir = dir;
        new File(dir).mkdirs();
    }

    Bitmap getMemory(String key) {
        return mMemory.get(key);
    }

    void putMemory(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemory.put(key, bitmap);
        }
    }

    void clearMemory() {
        mMemory.evictAll();
    }

    static String memoryKey(String key, int maxWidth, int maxHeight) {
        return key + "#" + maxWidth + "x" + maxHeight;
    }

    /**
     * 按 内存 → 磁盘文件 → 网络 的顺序取图。cachePath 为磁盘缓存文件（可为空，空时用缓存目录下的 MD5(url)）。
     */
    void load(String url, String cachePath, ImageListener listener, int maxWidth, int maxHeight) {
        // An explicit cache path wins as the key, so two URLs saved to the same file share one
        // memory entry.
        String key = cachePath != null ? cachePath : url;
        String memKey = memoryKey(key, maxWidth, maxHeight);
        ImageContainer container = new ImageContainer(mMemory.get(memKey), url, key);
        if (container.bitmap != null) {
            // A memory hit calls back at once on the caller's thread, with isImmediate true.
            listener.onResponse(container, true);
            return;
        }
        mExecutor.execute(() -> {
            // A job that reaches this point while paused waits here; a job already past it
            // finishes even if pause is called.
            waitIfPaused();
            try {
                File file = diskFile(url, cachePath);
                if (!file.exists()) {
                    download(url, file);
                }
                Bitmap bitmap = decode(file.getPath(), maxWidth, maxHeight);
                if (bitmap == null) {
                    // An unreadable or missing file becomes an error callback rather than a
                    // response with a null bitmap.
                    throw new IOException("cannot decode " + file);
                }
                putMemory(memKey, bitmap);
                container.bitmap = bitmap;
                mMainHandler.post(() -> listener.onResponse(container, false));
            } catch (Exception e) {
                mMainHandler.post(() -> listener.onErrorResponse(new ErrorVolley(e)));
            }
        });
    }

    private void waitIfPaused() {
        synchronized (mPauseLock) {
            while (mPaused) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait, and the load goes on even while paused.
                    return;
                }
            }
        }
    }

    private File diskFile(String url, String cachePath) {
        if (mDiskDir == null) {
            setDiskDir(APP.getAppContext().getCacheDir().getAbsolutePath() + "/lru/");
        }
        if (url != null && url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        if (cachePath != null) {
            // An absolute cache path is used as given; a relative one is placed under the disk
            // directory.
            return cachePath.startsWith("/") ? new File(cachePath) : new File(mDiskDir, cachePath);
        }
        if (url != null && url.startsWith("/") && new File(url).exists()) {
            return new File(url);
        }
        // Otherwise the file name is the MD5 of the URL.
        return new File(mDiskDir, MD5.getMD5(url));
    }

    /** 下载到临时文件，完成后改名，避免留下半个文件 */
    private static void download(String url, File file) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url and no file " + file);
        }
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(URL.toRequestUrl(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Any status outside 200–299 fails the load; for example 304 / 100 is 3.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            file.getParentFile().mkdirs();
            // The body is written to a .tmp sibling and then renamed, so an interrupted download
            // leaves no partial file under the final name for a later load to decode.
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** 解码文件，按 maxWidth / maxHeight（0 为不限）用 2 的幂缩小 */
    static Bitmap decode(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes only the header, to learn outWidth and outHeight.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more still keeps each given bound met; a bound of
        // 0 is ignored, and with both at 0 the sample stays 1. For 1600x1200 with max 300x300, the
        // sizes 800x600 and 400x300 pass but 200x150 fails, so the sample is 4 and the bitmap is
        // about 400x300.
        while ((maxWidth > 0 || maxHeight > 0)
                && (maxWidth <= 0 || options.outWidth / (sample * 2) >= maxWidth)
                && (maxHeight <= 0 || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
