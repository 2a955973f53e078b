/*
 * Applies a loaded avatar bitmap to a comment row's holder. On load error it does nothing, so the
 * placeholder that bindCommentView sets stays.
 */
package bookstore.adapter;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import util.BitmapUtils;

class CommentAvatarLoadListener implements ImageListener {
  private final CommentListAdapter adapter;
  private final String key;
  private final CommentListAdapter.CommentViewHolder holder;

  CommentAvatarLoadListener(CommentListAdapter adapter, String key,
                            CommentListAdapter.CommentViewHolder holder) {
    this.adapter = adapter;
    this.key = key;
    this.holder = holder;
  }

  @Override
  public void onResponse(ImageContainer response, boolean arg1) {
    // The bitmap is used only if BitmapUtils finds it non-empty, its cache key is this request's,
    // and the avatar's tag still holds that key, so a row already rebound to another comment keeps
    // its own image.
    if (!BitmapUtils.isEmpty(response.bitmap)
        && response.cacheKey.equals(key) && key.equals(holder.avatar.getTag())) {
      holder.avatar.setImageBitmap(response.bitmap);
    }
  }

  @Override
  public void onErrorResponse(ErrorVolley arg0) {
  }
}
