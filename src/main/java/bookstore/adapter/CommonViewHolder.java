/*
 * RecyclerView holder that caches child views by id in a SparseArray, so each found id is searched
 * in the item view only once. It offers chainable setters for text, image resources, bitmaps and
 * url-based image loads. loadImage tags the target view with the url and hands a
 * HolderImageListener to VolleyLoader. That listener finds the view again through this holder and
 * checks the tag before it sets the bitmap.
 */
package bookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    private Context context;

    private CommonViewHolder(Context context,View itemView) {
        super(itemView);
        this.context = context;
        // Initial capacity of 6 entries; the array grows if more ids are looked up.
        this.views = new SparseArray<>(6);
    }

    public static CommonViewHolder create(Context context,View itemView){
        return new CommonViewHolder(context,itemView);
    }

    public SparseArray<View> getViews() {
        return views;
    }

    // Looks up a child view by id and caches it
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id stores null, so later calls search again. The cast to T is unchecked,
            // so a wrong type fails with ClassCastException where the caller assigns it.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Each setter returns this so that calls can be chained.
     */
    public CommonViewHolder setText(int viewId, String text){
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int imageResId){
        ImageView imageView = findView(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap){
        ImageView imageView = findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public CommonViewHolder loadImage(int viewId, String url){
        // The listener finds the view by id when the response arrives, and sets the bitmap only
        // while the view still asks for this address.
        findView(viewId).setTag(url);
        VolleyLoader.getInstance().get(url,null,new HolderImageListener(this,viewId));
        return this;
    }
}
