package com.torbedor.iReader.Slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;

/**
 * Shows the signed-in user's avatar from the avatar cache file that APP downloads.
 */
public class SlideAccountView extends ImageView {
    public SlideAccountView(Context context) {
        super(context);
    }

    public SlideAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reloads the avatar; clears the picture when there is no cached avatar.
     */
    public void invalidateHeadPic() {
        String avatar = Account.getInstance().getUserAvatar();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(avatar)) {
            bitmap = BitmapFactory.decodeFile(PATH.getMd5CachePath(avatar));
        }
        setImageBitmap(bitmap);
        SlideManager.getInstance().register(this);
    }
}
