/*
 * Feeds a pager with one rounded, centre-cropped image per banner item. setBanners supplies the
 * list. instantiateItem builds a RoundedImageView, starts its image load through VolleyLoader with
 * a default drawable, and adds the view to the container; destroyItem removes it again. Clicks go
 * back to the registered OnItemClickListener with the page position. setBanners does not notify,
 * so the owner calls notifyDataSetChanged for the pager to see a new count.
 */
package bookstore.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Corner radius in pixels, computed once when the class loads from 6 dp, so it uses the
     * display density at that moment.
     */
    private static final int CORNER_RADIUS = Util.dipToPixel(APP.getResources(), 6);

    List<BannerLayout.BannerItem> banners;

    private Activity activity;

    private OnItemClickListener itemClickListener;

    private boolean pending;

    /**
     * Keeps the caller's list by reference; getCount and instantiateItem read it on each call.
     */
    public void setBanners(List<BannerLayout.BannerItem> banners) {
        this.banners = banners;
    }

    public BannerPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override public int getCount() {
        // A null list gives zero pages, so the pager asks for no items.
        return banners != null ? banners.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        RoundedImageView imageView = new RoundedImageView(activity);
        imageView.setId(R.id.iv);
        imageView.setRadius(CORNER_RADIUS);
        imageView.setBorderWidth(0);
        imageView.setBorderColor(Color.WHITE);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        // The view is added to the container only when there is data; either way the image view is
        // returned, and isViewFromObject matches it by identity.
        if (banners != null && !banners.isEmpty()) {
            // position is captured per page, so a click reports the index of the page that was
            // tapped.
            imageView.setOnClickListener(v -> onBannerClick(position, v));
            // The load is keyed by the item's url; img_store_banner_default goes to the listener
            // factory as the fallback image.
            VolleyLoader.getInstance().get(banners.get(position).getUrl(), null,
                    VolleyLoader.createImageListener(imageView, R.drawable.img_store_banner_default,0));
            container.addView(imageView);
        }
        return imageView;
    }

    private void onBannerClick(int position, View v) {
        // Clicks are dropped while no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned, so the cast holds.
        container.removeView((ImageView) object);
    }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
