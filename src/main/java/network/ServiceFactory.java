/*
 * Hands out Retrofit service implementations from one shared Retrofit that uses
 * JsonConverterFactory. Every create call reads the current server host and HttpCache cache, and
 * rebuilds the client only when either differs from the pair it last built with.
 */
package network;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.httpCache.HttpCache;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 生成 Retrofit 接口实现；服务器地址取自 URL，响应用 HttpCache 缓存。服务器地址或缓存变了会重新创建 Retrofit。
 */
public final class ServiceFactory {
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    private Retrofit mRetrofit;
    private String mHost;
    private Cache mCache;

    private ServiceFactory() {}

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent callers cannot see the three fields half updated.
     */
    public synchronized <T> T create(Class<T> service) {
        String host = URL.getServerHost();
        Cache cache = HttpCache.getCache();
        // The cache is compared by identity, the host by value.
        if (mRetrofit == null || !host.equals(mHost) || cache != mCache) {
            OkHttpClient client = new OkHttpClient.Builder().cache(cache).build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(host + "/")
                    .client(client)
                    .addConverterFactory(new JsonConverterFactory())
                    .build();
            mHost = host;
            mCache = cache;
        }
        return mRetrofit.create(service);
    }
}
