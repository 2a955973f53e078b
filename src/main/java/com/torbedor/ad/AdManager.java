// Stand-in for the ad SDK (ads are not rebuilt): keeps its settings, loads and shows no ads.
package com.torbedor.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the ad SDK.
 */
public class AdManager {
    /**
     * Created eagerly when the class loads, so getInstance returns this one object and values
     * given to the setters are shared by every caller.
     */
    private static final AdManager INSTANCE = new AdManager();
    private final Map<String, String> mCommonParams = new HashMap<>();
    private Hasher mHasher;
    private String mPlatform;
    private String mHost;
    private String mLoader;
    private boolean mDebug;
    private boolean mStarted;

    /** Signs ad requests. */
    public interface Hasher {
        String hash(String text);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setHasher(Hasher hasher) {
        mHasher = hasher;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    /**
     * Clearing before copying replaces the whole set, so keys from an earlier call are dropped;
     * the map passed in is copied, so later changes to it are not seen here.
     */
    public void setCommonParams(Map<String, String> params) {
        mCommonParams.clear();
        mCommonParams.putAll(params);
    }

    public void setHost(String host) {
        mHost = host;
    }

    public void setLoader(String loader) {
        mLoader = loader;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void init(Context context) {
    }

    public void onFirstInit(Context context) {
    }

    /**
     * Only mStarted changes here and in release; init and onFirstInit have empty bodies, so the
     * order of these calls has no other effect.
     */
    public void start(Context context) {
        mStarted = true;
    }

    public void release() {
        mStarted = false;
    }
}
