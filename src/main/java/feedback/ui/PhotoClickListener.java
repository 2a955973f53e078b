/*
 * Routes taps in the photo picker to the adapter's action listener. The delete icon calls
 * onPhotoDelete, any other view calls onPhotoClick, and nothing happens while no listener is set.
 */
package feedback.ui;

import android.view.View;

import com.torbedor.read.R;

class PhotoClickListener implements View.OnClickListener {
    final PhotoPickAdapter adapter;

    PhotoClickListener(PhotoPickAdapter photoPickAdapter) {
        this.adapter = photoPickAdapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            if (view.getId() == R.id.feedback_photo_delete_iv)
                adapter.actionListener.onPhotoDelete(view);
            else
                adapter.actionListener.onPhotoClick(view);
        }
    }
}
