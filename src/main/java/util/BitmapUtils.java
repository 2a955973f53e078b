package util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap checks and conversions.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** True when the bitmap is null or recycled, so it cannot be drawn. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isEmpty(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isNullOrRecycled(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** PNG bytes of the bitmap; recycles it afterwards when needRecycle is true. */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            recycle(bitmap);
        }
        return out.toByteArray();
    }
}
