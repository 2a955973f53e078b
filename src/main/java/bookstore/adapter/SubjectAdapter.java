/*
 * LoadMoreAdapter for topic entries. Each content row is a SubjectItemView showing a SubjectBean's
 * title, content and banner, and the footer bean is a SubjectBean from newSubjectBean. Binding
 * takes the banner from the VolleyLoader bitmap cache when it is there. Otherwise it shows a
 * default image and requests the banner with a SubjectImageListener. Clicks go to a
 * SubjectClickListener.
 */
package bookstore.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.nativeBookStore.ui.view.SubjectItemView;
import com.torbedor.read.R;

public class SubjectAdapter extends LoadMoreAdapter {

    public SubjectAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewType(int index) {
        // One content type, 0, which differs from the footer's -8.
        return 0;
    }

    @Override
    protected CommonViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        SubjectItemView view = new SubjectItemView(getActivity());
        return CommonViewHolder.create(getActivity(), view);
    }

    @Override
    protected void bindItemView(CommonViewHolder holder, int position) {
        // Items are untyped here, so each one must be a SubjectBean; the footer position never
        // reaches this method.
        SubjectBean subjectBean = (SubjectBean) getItems().get(position);
        SubjectItemView view = (SubjectItemView)holder.itemView;
        view.setContent(subjectBean.getContent());
        view.setName(subjectBean.getTitle());
        final String filePath = FileDownloadConfig.getDownloadFullIconPathHashCode(subjectBean.getBannerUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(filePath);
        // The tag is set before either branch, so SubjectImageListener can drop responses for a
        // url this view no longer shows.
        view.setTag(R.id.store_volley_image_tag, subjectBean.getBannerUrl());
        // A recycled bitmap cannot be drawn, so it counts as a cache miss.
        if (null != bitmap && !bitmap.isRecycled()) {
            view.setBitmap(bitmap);
        } else {
            view.setBitmap(VolleyLoader.getInstance().get(getActivity(), R.drawable.img_store_default_custom));
            VolleyLoader.getInstance().get(subjectBean.getBannerUrl(), filePath,
                    new SubjectImageListener(this, view));
        }
        // A new click listener is attached on each bind, so it always carries the bean now shown.
        view.setOnClickListener(new SubjectClickListener(this, subjectBean));
    }

    @Override
    protected LoadMoreBean createLoadMoreBean() {
        return newSubjectBean();
    }

    protected SubjectBean newSubjectBean() {
        return new SubjectBean();
    }
}
