package com.torbedor.iReader.theme;

import android.content.Context;

/**
 * Theme bound to a context and a skin name; initVersion switches to the configured skin.
 */
public abstract class AbsTheme implements ITheme {
    protected final Context mContext;
    protected String mSkinName;

    protected AbsTheme(String skinName, Context context) {
        mSkinName = skinName;
        mContext = context;
    }

    /** Makes skin the current skin of this theme. */
    public void initVersion(String skin) {
        if (skin != null && skin.length() > 0) {
            mSkinName = skin;
        }
    }

    /** The colour from the context's resources, which are the skinned ones once a skin is set. */
    @Override
    public int loadColor(int colorRes) {
        return mContext.getResources().getColor(colorRes);
    }
}
