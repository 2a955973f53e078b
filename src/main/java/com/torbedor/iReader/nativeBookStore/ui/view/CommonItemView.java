package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

/** Book cover of a store list item. */
public class CommonItemView extends ImageView {

    public CommonItemView(Context context) {
        super(context);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the cover at url; it shows once it arrives, unless the view was given another url. */
    public void loadCover(String url) {
        setTag(R.id.store_volley_image_tag, url);
        VolleyLoader.getInstance().get(url, null, new CommonCoverImageListener(this));
    }

    public void setCover(Bitmap cover) {
        setImageBitmap(cover);
    }
}
