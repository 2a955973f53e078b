/*
 * Shows one image full screen. The bitmap cached under image_path is used at once if present;
 * otherwise it is fetched from image_url through VolleyLoader and set when it arrives. When both
 * thumbnail size extras are positive, the image grows from the thumbnail's size, centred on the
 * thumbnail, over 250 ms.
 */
package com.torbedor.iReader.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.Util;

import util.BitmapUtils;

/**
 * Full-screen view of a feedback image. Extras: image_url, image_path (its cache file) and the
 * thumbnail's screen bounds (view_image_x/y, view_width/height), from which the image grows. A tap
 * closes it.
 */
public class ActivityZoomImage extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        String url = intent.getStringExtra("image_url");
        String path = intent.getStringExtra("image_path");
        // A missing or recycled cached bitmap falls through to the network load. With no URL
        // either, the view stays black until it is tapped away.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(path);
        if (!BitmapUtils.isNullOrRecycled(bitmap)) {
            imageView.setImageBitmap(bitmap);
        } else if (url != null) {
            VolleyLoader.getInstance().get(url, path, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // A missing or recycled result leaves the view unchanged, and load errors are
                    // ignored as well.
                    if (!BitmapUtils.isNullOrRecycled(response.bitmap)) {
                        imageView.setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int viewWidth = intent.getIntExtra("view_width", 0);
        int viewHeight = intent.getIntExtra("view_height", 0);
        // Without both sizes no animation runs, as when the feedback form opens a photo with only
        // image_path.
        if (viewWidth > 0 && viewHeight > 0) {
            float pivotX = intent.getIntExtra("view_image_x", 0) + viewWidth / 2f;
            float pivotY = intent.getIntExtra("view_image_y", 0) + viewHeight / 2f;
            // The start scales are the thumbnail's share of the screen on each axis. For example,
            // a 270 by 480 thumbnail on a 1080 by 1920 screen starts at 0.25 on both axes, with
            // the pivot at the thumbnail's middle.
            ScaleAnimation grow = new ScaleAnimation((float) viewWidth / width, 1f,
                    (float) viewHeight / height, 1f, pivotX, pivotY);
            grow.setDuration(250);
            imageView.startAnimation(grow);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both resources asks for no closing animation, so the image disappears
        // at once.
        Util.overridePendingTransition(this, 0, 0);
    }
}
