/*
 * Backs the photo picker row of the feedback form. photos holds the picked pictures and normally
 * ends with one add placeholder bean. addPhoto inserts before that last slot, removePhoto puts the
 * placeholder back when it is missing from the end, and getPhotoCount and getPhotoUrls look only
 * at TYPE_PHOTO beans. Each bound view carries its bean as a tag, plus a FIRST, NORMAL or LAST
 * position tag used by PhotoSpacingDecoration. Taps go through PhotoClickListener to the
 * PhotoActionListener.
 */
package feedback.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.feedback.model.FeedbackPictureBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片列表适配器
 */
public class PhotoPickAdapter extends RecyclerView.Adapter {
    /**
     * Package-private so PhotoClickListener reads it at tap time, which means a listener set later
     * still takes effect.
     */
    PhotoActionListener actionListener;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private List<FeedbackPictureBean> photos;
    /**
     * One placeholder instance, reused whenever it is put back at the end.
     */
    private FeedbackPictureBean addPlaceholder;
    private View.OnClickListener clickListener = new PhotoClickListener(this);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public PhotoPickAdapter(Context context) {
        this.context = context;
        itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.feedback_upload_photo_list_item_width);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.feedback_upload_photo_list_item_height);
        photos = new ArrayList<>();
        addPlaceholder = new FeedbackPictureBean();
        addPlaceholder.feedbackType = TYPE_ADD;
        photos.add(addPlaceholder);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the application context once release has cleared the stored one.
        View itemView = View.inflate(this.context == null ? APP.getAppContext() : this.context, R.layout.feedback_add_picture_item_layout, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(layoutParams);

        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        return holder;
    }

    public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
        ImageView photoView = (ImageView) holder.itemView.findViewById(R.id.feedback_photo_iv);
        ImageView deleteView = (ImageView) holder.itemView.findViewById(R.id.feedback_photo_delete_iv);

        FeedbackPictureBean photoUrl = photos.get(position);
        // The add slot shows a centered add icon and hides the delete button.
        if (photoUrl.feedbackType == TYPE_ADD) {
            photoView.setBackgroundResource(R.drawable.feedback_import_photo_icon_bg);
            photoView.setImageResource(R.drawable.feedback_photo_add_icon);
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            deleteView.setVisibility(View.GONE);
        } else {
            // Loads the local image path at itemWidth for both sides. If no usable bitmap comes
            // back, the view keeps whatever image it already had.
            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), photoUrl.getImagePath(), itemWidth, itemWidth);
            if (bitmap != null && !bitmap.isRecycled()) {
                photoView.setImageBitmap(bitmap);
            }

            photoView.setBackgroundDrawable(null);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            deleteView.setVisibility(View.VISIBLE);
            deleteView.setTag(photoUrl);
            deleteView.setOnClickListener(clickListener);
        }
        // Both the photo view and the delete view carry the bean, so the action listener can tell
        // which picture was tapped.
        photoView.setTag(photoUrl);
        if (position == 0) {
            holder.itemView.setTag(R.id.store_home_page_position, FeedbackReplyAdapter.FIRST);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setTag(R.id.store_home_page_position, FeedbackReplyAdapter.LAST);
        } else {
            holder.itemView.setTag(R.id.store_home_page_position, FeedbackReplyAdapter.NORMAL);
        }

        photoView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public int getPhotoCount() {
        int size = 0;
        // Counts only TYPE_PHOTO beans, so the placeholder and TYPE_EXTRA beans are left out. For
        // two photos plus the add slot this returns 2.
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).feedbackType == TYPE_PHOTO) {
                size++;
            }
        }

        return size;
    }

    public List<String> getPhotoUrls() {
        List<String> images = new ArrayList<>();
        for (FeedbackPictureBean photo : photos) {
            // Skips non-photo beans and photos with an empty image URL, so the result can be
            // shorter than getPhotoCount.
            if (photo.feedbackType != TYPE_PHOTO)
                continue;
            if (!TextUtils.isEmpty(photo.getImageUrl()))
                images.add(photo.getImageUrl());
        }
        return images;
    }

    public void addPhoto(FeedbackPictureBean photoUrl) {
        // Inserts before the last slot and expects the placeholder to be there. With [A, add], the
        // new bean B goes to index 1, giving [A, B, add].
        int size = photos.size() - 1;
        photos.add(size, photoUrl);
        notifyItemInserted(size);
        // the placeholder moved on: bound again, it takes its new position's tag
        notifyItemChanged(size + 1);
    }

    public void removePhoto(FeedbackPictureBean photoUrl) {
        // Matches by identity, not equals, and removes only the first match.
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i) == photoUrl) {
                photos.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

        // Re-appends the placeholder when the last bean is not it, for example after
        // removeAddPlaceholder dropped it; an empty list stays empty.
        if (photos.size() > 0)
        {
            FeedbackPictureBean lastBean = photos.get(photos.size() - 1);
            if (lastBean.feedbackType != TYPE_ADD) {
                photos.add(addPlaceholder);
                notifyItemInserted(photos.size() - 1);
            }
        }
    }

    public void clearPhotos() {
        photos.clear();
        // Leaves only the placeholder, the picker's starting state.
        photos.add(addPlaceholder);
        notifyDataSetChanged();
    }

    /**
     * Removes the last item if it is the add placeholder.
     */
    public void removeAddPlaceholder() {
        // Looks only at the last slot; a placeholder anywhere else stays in the list.
        int position = photos.size() - 1;
        FeedbackPictureBean lastBean = photos.get(position);
        if (lastBean.feedbackType == TYPE_ADD) {
            photos.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setActionListener(PhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void release() {
        // After release, later binds attach no click listener and new holders use the application
        // context.
        this.context = null;
        this.actionListener = null;
        this.clickListener = null;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Values of FeedbackPictureBean.feedbackType: TYPE_ADD marks the placeholder and TYPE_PHOTO a
     * picked picture.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_EXTRA = 2;

    public interface PhotoActionListener {
        void onPhotoClick(View v);

        void onPhotoDelete(View v);
    }
}
