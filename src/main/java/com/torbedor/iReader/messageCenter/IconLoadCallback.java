package com.torbedor.iReader.messageCenter;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

/**
 * Sets a loaded avatar on a message row, only while the row's avatar is still tagged with the
 * same hash (rows are recycled). Errors keep the current picture.
 */
class IconLoadCallback implements ImageListener
{
    final MessageCenterActivity.MessageListAdapter adapter;

    final String hash;

    final CircleImageView icon;

    IconLoadCallback(MessageCenterActivity.MessageListAdapter adapter, String hash, CircleImageView icon)
    {
        this.adapter = adapter;
        this.hash = hash;
        this.icon = icon;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate)
    {
        if (response.bitmap != null && !response.bitmap.isRecycled() && hash != null && hash.equals(icon.getTag()))
        {
            icon.setImageBitmap(response.bitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error)
    {
    }
}
