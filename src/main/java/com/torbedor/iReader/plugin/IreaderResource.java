package com.torbedor.iReader.plugin;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The app's resources as used under a reader skin. Skins carry no resource package of their own
 * (their images sit in the skins folder), so lookups go to the given (app) assets; the skin name is
 * kept so the application can tell when the skin changed.
 */
public class IreaderResource extends Resources {
    private final String mSkinName;

    public IreaderResource(AssetManager assets, DisplayMetrics metrics, Configuration config, String skinName) {
        super(assets, metrics, config);
        mSkinName = skinName;
    }

    public String getSkinName() {
        return mSkinName;
    }
}
