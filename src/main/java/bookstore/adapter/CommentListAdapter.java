/*
 * Backs a pinned-section comment list in which each CommentTypeBean row has an mType choosing one
 * of eight row types: comments, replies, a more-replies row, hot and all section headers, a
 * loading footer, topics and topic replies. Callers fill the shared items list with setComments,
 * setCommentsWithFooter or appendItems, then edit it in place through the insert and remove
 * methods, most of which call notifyDataSetChanged themselves. getView dispatches on mType, mostly
 * to bind methods that inflate on first use, cache views in a holder stored as the view tag and
 * rebind recycled views. Several bind methods look at the next row to choose separators and
 * padding. Clicks go to small listener classes that hold this adapter and reach the
 * CommentActionListener through its package-visible listener field.
 */
package bookstore.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import callback.CommentActionListener;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTopicBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

  /**
   * Row types double as view types: getItemViewType returns them unchanged, so each must be unique
   * and below TYPE_COUNT.
   */
  private static final int TYPE_COMMENT = 0;
  private static final int TYPE_REPLY = 1;
  private static final int TYPE_MORE_REPLY = 2;
  private static final int TYPE_HOT_HEADER = 3;
  private static final int TYPE_ALL_HEADER = 4;
  private static final int TYPE_FOOTER = 5;
  private static final int TYPE_TOPIC = 6;
  private static final int TYPE_TOPIC_REPLY = 7;
  /**
   * Returned by getViewTypeCount, and it must exceed every value getItemViewType can return, so it
   * grows with any new row type.
   */
  private static final int TYPE_COUNT = 8;

  private int avatarSize = Util.dipToPixel(APP.getAppContext(), 54);
  /**
   * Separator inset and bottom paddings, picked on each bind by looking at the row below; see
   * bindCommentView and bindReplyView.
   */
  private int replyLinePaddingRight = Util.dipToPixel(APP.getAppContext(), 16);
  private int replyBottomPadding = Util.dipToPixel(APP.getAppContext(), 15);
  private int commentBottomPadding = Util.dipToPixel(APP.getAppContext(), 9);
  private int commentShortBottomPadding = Util.dipToPixel(APP.getAppContext(),
      5);

  /**
   * Topic cover width; the height tag is coverWidth * 4 / 3 with integer division, so a width of
   * 150 px gives 200 px.
   */
  private int coverWidth = Util.dipToPixel(APP.getAppContext(), 50);

  /**
   * getItems returns this same list, so changes made through it need a notifyDataSetChanged call
   * from the caller.
   */
  List<CommentTypeBean> items = new ArrayList<CommentTypeBean>();
  /**
   * Receives user actions; the listener classes in this package call it through this field, for
   * example deleteReply from CommentReplyDeleteListener.
   */
  CommentActionListener listener;

  /**
   * The same footer instance is reused by setCommentsWithFooter, so its loading status carries
   * over between refreshes. It is only a row from the start when the constructor asks for one.
   */
  private CommentTypeBean footerBean;

  /**
   * When true, comment and topic binds hide the rating bar. The setter does not notify, so the
   * change shows on the next rebind.
   */
  private boolean hideRating = false;

  /**
   * With needLoadingFooter false, items starts empty, and setLoadingStatus and removeLoadingFooter
   * do nothing until setCommentsWithFooter adds the footer.
   */
  public CommentListAdapter(CommentActionListener listener,
                            boolean needLoadingFooter) {
    super();
    this.listener = listener;
    footerBean = new CommentTypeBean();
    footerBean.mType = TYPE_FOOTER;
    if (needLoadingFooter) {
      items.add(footerBean);
    }
  }

  /**
   * Starts with the loading footer as the only row.
   */
  public CommentListAdapter(CommentActionListener listener) {
    this(listener, true);
  }

  public void setHideRating(boolean hideRating) {
    this.hideRating = hideRating;
  }

  /**
   * Acts only when the last row is the footer. Status 2 makes getView show the retry view, and any
   * other value shows the progress bar. It notifies only when the value changes, so repeating the
   * same status causes no redraw.
   */
  public void setLoadingStatus(int status) {
    if (items.size() > 0) {
      CommentTypeBean footer = items.get(items.size() - 1);
      if (footer.mType == TYPE_FOOTER) {
        int oldStatus = footer.mLoadingStatus;
        footer.mLoadingStatus = status;
        if (oldStatus != footer.mLoadingStatus)
          notifyDataSetChanged();
      }
    }
  }

  /**
   * Drops the footer row only if it is last. footerBean itself is kept, so a later
   * setCommentsWithFooter puts the same instance back.
   */
  public void removeLoadingFooter() {
    if (items.size() > 0) {
      CommentTypeBean footer = items.get(items.size() - 1);
      if (footer.mType == TYPE_FOOTER) {
        items.remove(items.size() - 1);
        notifyDataSetChanged();
      }
    }
  }

  /**
   * 在列表末尾添加项, 注意如果有加载更多项的footer, 则加载项恒在列表项末尾
   * 
   * @param beans 要添加的项
   */
  public void appendItems(List<CommentTypeBean> beans) {
    // A null list is ignored without notifying. Example: rows [c1, c2, footer] plus [c3] become
    // [c1, c2, c3, footer].
    if (beans != null) {
      if (!items.isEmpty() && items.get(items.size() - 1).mType == TYPE_FOOTER) {
        items.addAll(items.size() - 1, beans);
      } else {
        items.addAll(beans);
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Replaces all rows and always ends with footerBean; a null or empty list leaves the footer as
   * the only row.
   */
  public void setCommentsWithFooter(List<CommentTypeBean> beans) {
    items.clear();
    if (beans != null) {
      items.addAll(beans);
    }
    items.add(footerBean);
    notifyDataSetChanged();
  }

  /**
   * Replaces all rows with no footer, so setLoadingStatus has no effect afterwards unless the
   * given list itself ends with a TYPE_FOOTER row.
   */
  public void setComments(List<CommentTypeBean> beans) {
    items.clear();
    if (beans != null) {
      items.addAll(beans);
    }
    notifyDataSetChanged();
  }

  /**
   * Does not notify, so callers must call notifyDataSetChanged; the row is added after any footer.
   */
  public void addItem(CommentTypeBean bean) {
    items.add(bean);
  }

  /**
   * The new comment goes right below the first TYPE_ALL_HEADER row, also when that header is the
   * last row. Without such a header nothing is inserted and no notification is sent.
   */
  public void insertCommentAfterAllHeader(CommentBean comment) {
    int i = 0;
    for (; i < items.size(); ++i) {
      CommentTypeBean bean = items.get(i);
      if (bean.mType != TYPE_ALL_HEADER)
        continue;
      else {
        CommentTypeBean newBean = CommentTypeBean.create(comment);
        if (i + 1 < items.size())
          items.add(i + 1, newBean);
        else
          items.add(newBean);
        notifyDataSetChanged();
        break;
      }
    }
  }

  /**
   * Returns the live list itself, not a copy.
   */
  public List<CommentTypeBean> getItems() {
    return items;
  }

  /**
   * 在指定评论后追加回复. 注意: 需要确保每次只是对同一个评论追加回复
   * 
   * @param reply 回复
   * @param commentPosition 评论
   */
  public void insertReply(CommentReplyBean reply, int commentPosition) {
    // Positions past the end are ignored without notifying.
    if (commentPosition >= items.size()) {
      return;
    }
    // Raises the reply total that bindCommentView shows next to the comment.
    if (items.get(commentPosition).mCommentBean != null)
      items.get(commentPosition).mCommentBean.mReplyAll++;

    CommentTypeBean replyBean = CommentTypeBean.create(reply);
    // The new reply goes directly below its comment, ahead of the replies already shown.
    items.add(commentPosition + 1, replyBean);

    // 直接评论的回复不能超过5条, 多余的收起
    int i = commentPosition + 1;
    // Scans past the reply rows to the first row without a reply bean, at index i.
    for (; i < items.size(); ++i) {
      CommentTypeBean bean = items.get(i);
      if (bean.mCommentReplyBean != null)
        continue;
      if (bean.mCommentMoreReplyBean == null) {
        // More than five replies lie above that row, so the last one is swapped for a more-replies
        // row. Example: the comment is at 3, replies are now at 4..9 and the first non-reply row
        // is at 10. Since 10 - 4 = 6 > 5, the more row goes in at 10 and the reply at 9 is
        // removed, leaving five replies at 4..8 and the more row at 9.
        if (i - (commentPosition + 1) > 5) {
          CommentMoreReplyBean moreReply = new CommentMoreReplyBean();
          moreReply.isLoadingMore = false;
          // pageSize 5 matches the five replies kept. bindMoreReplyView keeps the collapse link
          // invisible while page is 2.
          moreReply.page = 2;
          moreReply.pageSize = 5;
          moreReply.parentId = items.get(commentPosition).mCommentBean.mId;
          CommentTypeBean moreReplyBean = CommentTypeBean
              .create(moreReply);
          items.add(i, moreReplyBean);
          items.remove(i - 1);
        }
      } else {
        // A more row already follows, so the reply right above it is dropped and the number of
        // visible replies stays the same after the insert.
        if (i > commentPosition + 1) {
          items.remove(i - 1);
        }
      }
      // Only the first non-reply row is examined; if the reply block runs to the end of the list,
      // nothing is trimmed.
      break;
    }
    notifyDataSetChanged();
  }

  /**
   * The rows are inserted right after pos, and beans must not be null.
   */
  public void insertItemsAfter(List<CommentTypeBean> beans, int pos) {
    items.addAll(pos + 1, beans);
    notifyDataSetChanged();
  }

  /**
   * pos must be a valid index, or List.remove throws IndexOutOfBoundsException.
   */
  public void removeItem(int pos) {
    items.remove(pos);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so they shift whenever rows are inserted or removed.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Unknown mType values fall back to the comment view type, keeping the result inside
    // 0..TYPE_COUNT-1.
    switch (items.get(position).mType) {
      case TYPE_COMMENT:
        return TYPE_COMMENT;
      case TYPE_REPLY:
        return TYPE_REPLY;
      case TYPE_MORE_REPLY:
        return TYPE_MORE_REPLY;
      case TYPE_ALL_HEADER:
        return TYPE_ALL_HEADER;
      case TYPE_HOT_HEADER:
        return TYPE_HOT_HEADER;
      case TYPE_FOOTER:
        return TYPE_FOOTER;
      case TYPE_TOPIC:
        return TYPE_TOPIC;
      case TYPE_TOPIC_REPLY:
        return TYPE_TOPIC_REPLY;
      default:
        return TYPE_COMMENT;
    }
  }

  @Override
  public int getViewTypeCount() {
    return TYPE_COUNT;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // ListView passes back only a convertView of the same view type, so the holder cast in each
    // bind method matches its layout.
    CommentTypeBean bean = items.get(position);
    switch (bean.mType) {
      case TYPE_COMMENT:
        convertView = bindCommentView(convertView, position,
            bean.mCommentBean);
        break;
      case TYPE_REPLY:
        convertView = bindReplyView(convertView, position,
            bean.mCommentReplyBean);
        break;
      case TYPE_MORE_REPLY:
        convertView = bindMoreReplyView(convertView, position,
            bean.mCommentMoreReplyBean);
        break;
      case TYPE_ALL_HEADER:
      case TYPE_HOT_HEADER:
        convertView = bindHeaderView(convertView, bean);
        break;
      case TYPE_FOOTER:
        // The footer keeps no holder; its child views are looked up on every bind.
        if (convertView == null) {
          convertView = View
              .inflate(APP.getAppContext(),
                  R.layout.book_detail_list_footer, null);
        }
        if (bean.mLoadingStatus == 2) {// 有错误
          convertView.findViewById(R.id.loading_progress).setVisibility(
              View.GONE);
          convertView.findViewById(R.id.loading_net_error).setVisibility(
              View.VISIBLE);
          // 点重试：再加载下一页
          convertView.findViewById(R.id.loading_net_error).setOnClickListener(
              v -> listener.loadComments());
        } else {
          convertView.findViewById(R.id.loading_progress).setVisibility(
              View.VISIBLE);
          convertView.findViewById(R.id.loading_net_error).setVisibility(
              View.GONE);
        }
        break;
      case TYPE_TOPIC:
        convertView = bindTopicView(convertView, bean.mCommentTopicBean);
        break;
      case TYPE_TOPIC_REPLY:
        convertView = bindTopicReplyView(convertView, bean.mCommentReplyBean);
        break;
    }
    return convertView;
  }

  /**
   * Fills only the avatar, name, status and text of the shared CommentTopicViewHolder.
   */
  private View bindTopicReplyView(View convertView, CommentReplyBean bean) {
    CommentTopicViewHolder holder;
    if (convertView == null) {
      holder = new CommentTopicViewHolder();
      convertView = View.inflate(APP.getAppContext(),
          R.layout.comment_topic_reply_item_layout,
          null);
      holder.avatar = (VipAvatarCircleImageView) convertView
          .findViewById(R.id.comment_icon);
      holder.userName = (TextView) convertView.findViewById(R.id.comment_user_name);
      holder.status = (TextView) convertView.findViewById(R.id.comment_status);
      holder.text = (TextView) convertView.findViewById(R.id.comment_text);
      convertView.setTag(holder);
    } else {
      holder = (CommentTopicViewHolder) convertView.getTag();
    }
    // A reply with no parentId, or whose parent is the top comment, shows just the nickname.
    // Otherwise a string resource combines the nickname and the replied nickname and is parsed as
    // HTML.
    if (bean.parentId == null
        || bean.parentId.equals(bean.parentCommentId)) {
      holder.userName.setText(bean.nickName);
    } else {
      holder.userName.setText(Html.fromHtml(String.format(
          APP.getString(R.string.comment_topic_reply_other_name), bean.nickName,
          bean.repliedNickName)));
    }
    holder.status.setText(bean.getShowTime());
    holder.text.setText(bean.isDeleted() ? APP
        .getString(R.string.comment_is_deleted_text) : bean.content);

    // A new listener on each bind, so a click always refers to the bean this recycled row now
    // shows.
    convertView.setOnClickListener(new CommentReplyClickListener(this, bean));

    // The placeholder is set first so a recycled row does not keep the previous user's avatar
    // while the new one loads.
    holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
    if (!TextUtils.isEmpty(bean.userAvatar)) {
      String key = FileDownloadConfig
          .getDownloadFullIconPathHashCode(bean.userAvatar);
      // The key is stored as the tag before the request, so the response can be matched to the
      // row's current key.
      holder.avatar.setTag(key);
      VolleyLoader.getInstance().get(bean.userAvatar, key,
          new TopicReplyAvatarLoadListener(this, key, holder));
    }

    return convertView;
  }

  /**
   * Binds a topic row: its embedded comment is shown much like a comment row, plus a link area
   * with the topic cover, name and author.
   */
  private View bindTopicView(View convertView, CommentTopicBean topicBean) {
    CommentTopicViewHolder holder;
    if (convertView == null) {
      holder = new CommentTopicViewHolder();
      convertView = View.inflate(APP.getAppContext(),
          R.layout.comment_topic_item_layout, null);

      holder.avatar = (VipAvatarCircleImageView) convertView
          .findViewById(R.id.comment_icon);
      holder.userName = (TextView) convertView.findViewById(R.id.comment_user_name);
      holder.status = (TextView) convertView.findViewById(R.id.comment_status);
      holder.text = (TextView) convertView.findViewById(R.id.comment_text);
      holder.zan = (TextView) convertView.findViewById(R.id.comment_zan);
      holder.ratingBar = (RatingBar) convertView
          .findViewById(R.id.comment_ratingbar);
      holder.agreeView = (AgreeView) convertView
          .findViewById(R.id.comment_agreeview);

      holder.linkLayout = (FrameLayout) convertView
          .findViewById(R.id.comment_topic_link_layout);
      holder.cover = (ImageView) convertView
          .findViewById(R.id.comment_topic_cover);
      holder.topicName = (TextView) convertView.findViewById(R.id.comment_topic_name);
      holder.topicAuthor = (TextView) convertView
          .findViewById(R.id.comment_topic_author);

      convertView.setTag(holder);
    } else {
      holder = (CommentTopicViewHolder) convertView.getTag();
    }
    CommentBean bean = topicBean.mCommentBean;

    if (bean.mIsCanAgree) {
      // 注意: AgreeView在列表中复用, 所以需要通过setTag传递参数
      holder.agreeView.setTag(bean);
      holder.agreeView.setOnClickListener(new TopicAgreeClickListener(this, holder));
    }
    // reset and setClickable run on every bind, so for a comment that cannot be agreed with, taps
    // on an agree view that kept a listener from earlier are not handled as clicks.
    holder.agreeView.reset(bean.mIsCanAgree);
    holder.agreeView.setClickable(bean.mIsCanAgree);
    holder.zan.setTextColor(APP.getResources().getColor(
        bean.mIsCanAgree ? R.color.book_detail_comment_text_def
            : R.color.md_text_color));

    holder.userName.setText(bean.mUserNick);
    holder.status.setText(bean.getShowTime());
    holder.text.setText(bean.isDeleted() ? APP
        .getString(R.string.comment_is_deleted_text) : bean.mContent);
    holder.zan.setText(String.valueOf(bean.mAgree));
    if (hideRating)
      holder.ratingBar.setVisibility(View.GONE);
    else {
      holder.ratingBar.setVisibility(View.VISIBLE);
      holder.ratingBar.setRating(bean.mVote);
    }

    holder.avatar.setVip(bean.mIsVip);
    holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
    // The tag is cleared first, so a row without an avatar URL carries no key from its previous
    // binding.
    holder.avatar.setTag(null);
    if (!TextUtils.isEmpty(bean.mUserAvatar)) {
      String key = FileDownloadConfig
          .getDownloadFullIconPathHashCode(bean.mUserAvatar);
      holder.avatar.setTag(key);
      VolleyLoader.getInstance().get(bean.mUserAvatar, key,
          new TopicAvatarLoadListener(this, key, holder));
    }

    holder.topicName.setText(topicBean.name);
    holder.topicAuthor.setText(topicBean.author);

    // Keyed tags are separate from the plain tag, so setTag(null) below clears only the plain tag
    // and leaves the width, the derived height and the left offset in place.
    holder.cover.setTag(R.id.book_detail_tag_width, coverWidth);
    holder.cover.setTag(R.id.book_detail_tag_height, coverWidth * 4 / 3);
    holder.cover.setTag(R.id.book_detail_tag_offset_left, 0);
    holder.cover.setTag(null);
    holder.cover.setImageResource(R.drawable.store_item_book_default_cover);
    if (!TextUtils.isEmpty(topicBean.cover)) {
      String topicKey = FileDownloadConfig
          .getDownloadFullIconPathHashCode(topicBean.cover);
      holder.cover.setTag(topicKey);
      VolleyLoader.getInstance().get(topicBean.cover, topicKey,
          new TopicCoverLoadListener(this, topicKey, holder));
    }
    holder.linkLayout.setOnClickListener(new TopicLinkClickListener(this, topicBean,
        holder));

    return convertView;
  }

  /**
   * pos is captured by the open and delete listeners, so it stays right only until rows above it
   * change and the list is rebound.
   */
  private View bindCommentView(View convertView, int pos, CommentBean bean) {
    CommentViewHolder holder;
    if (convertView == null) {
      holder = new CommentViewHolder();
      convertView = View.inflate(APP.getAppContext(),
          R.layout.book_detail_comment_item, null);
      holder.rootLayout = (BottomLineLinearLayout) convertView
          .findViewById(R.id.comment_root_layout);
      holder.avatar = (VipAvatarCircleImageView) convertView
          .findViewById(R.id.comment_icon);
      holder.userName = (TextView) convertView.findViewById(R.id.comment_user_name);
      holder.status = (TextView) convertView.findViewById(R.id.comment_status);
      holder.text = (TextView) convertView.findViewById(R.id.comment_text);
      holder.zan = (TextView) convertView.findViewById(R.id.comment_zan);
      holder.ratingBar = (RatingBar) convertView
          .findViewById(R.id.comment_ratingbar);
      holder.agreeView = (AgreeView) convertView
          .findViewById(R.id.comment_agreeview);
      holder.replyLayout = (LinearLayout) convertView
          .findViewById(R.id.comment_reply);
      holder.replyText = (TextView) convertView
          .findViewById(R.id.comment_reply_text);
      holder.deleteView = convertView.findViewById(R.id.comment_delete);
      convertView.setTag(holder);
    } else {
      holder = (CommentViewHolder) convertView.getTag();
    }

    // When a reply or more row follows, the separator is hidden and the bottom padding shortened
    // so the reply block reads as part of this comment; otherwise the separator and normal padding
    // return. Padding is reset only when it differs.
    if (items.size() > pos + 1
        && (items.get(pos + 1).mType == TYPE_REPLY || items.get(pos + 1).mType == TYPE_MORE_REPLY)) {
      holder.rootLayout.setLineEnable(false);
      if (holder.rootLayout.getPaddingBottom() != commentShortBottomPadding)
        holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(),
            holder.rootLayout.getPaddingTop(),
            holder.rootLayout.getPaddingRight(),
            commentShortBottomPadding);
    } else {
      holder.rootLayout.setLineEnable(true);
      if (holder.rootLayout.getPaddingBottom() != commentBottomPadding)
        holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(),
            holder.rootLayout.getPaddingTop(),
            holder.rootLayout.getPaddingRight(),
            commentBottomPadding);
    }
    // Only agreeable comments get a fresh listener; reset and setClickable below leave the others
    // inert.
    if (bean.mIsCanAgree) {
      holder.agreeView.setOnClickListener(new CommentAgreeClickListener(this, bean,
          holder));
    }
    holder.agreeView.reset(bean.mIsCanAgree);
    holder.agreeView.setClickable(bean.mIsCanAgree);
    holder.zan.setTextColor(APP.getResources().getColor(
        bean.mIsCanAgree ? R.color.book_detail_comment_text_def
            : R.color.md_text_color));

    holder.userName.setText(bean.mUserNick);
    holder.status.setText(bean.getShowTime());
    holder.text.setText(bean.isDeleted() ? APP
        .getString(R.string.comment_is_deleted_text) : bean.mContent);
    holder.zan.setText(String.valueOf(bean.mAgree));
    if (hideRating)
      holder.ratingBar.setVisibility(View.GONE);
    else {
      holder.ratingBar.setVisibility(View.VISIBLE);
      holder.ratingBar.setRating(bean.mVote);
    }

    // Placeholder until a loaded bitmap passes CommentAvatarLoadListener's checks; after a load
    // error it stays.
    holder.avatar.setImageResource(R.drawable.comment_item_user_icon);

    // Shows mReplyAll, the count that insertReply increments.
    holder.replyText.setText(String.valueOf(bean.mReplyAll));
    holder.replyLayout.setOnClickListener(new CommentReplyOpenListener(this,
        bean, pos));

    // Delete is offered only on a comment that is not deleted and whose mUserName equals the
    // signed-in account's user name; a null mUserName never matches.
    if (!bean.isDeleted() && bean.mUserName != null
        && bean.mUserName.equals(Account.getInstance().getUserName())) {
      holder.deleteView.setVisibility(View.VISIBLE);
      holder.deleteView.setOnClickListener(new CommentDeleteClickListener(this, bean,
          pos));
    } else
      holder.deleteView.setVisibility(View.GONE);

    holder.avatar.setVip(bean.mIsVip);
    // Clearing the tag makes CommentAvatarLoadListener reject any late response for this view's
    // previous comment.
    holder.avatar.setTag(null);
    if (!TextUtils.isEmpty(bean.mUserAvatar)) {
      String key = FileDownloadConfig
          .getDownloadFullIconPathHashCode(bean.mUserAvatar);
      holder.avatar.setTag(key);
      VolleyLoader.getInstance().get(bean.mUserAvatar, key,
          new CommentAvatarLoadListener(this, key, holder));
    }

    return convertView;
  }

  /**
   * Binds one reply line beneath a comment.
   */
  private View bindReplyView(View convertView, int pos, CommentReplyBean bean) {
    ReplyViewHolder holder;
    if (convertView == null) {
      holder = new ReplyViewHolder();
      convertView = View.inflate(APP.getAppContext(),
          R.layout.book_detail_comment_reply_item, null);
      holder.rootLayout = (BottomLineLinearLayout) convertView
          .findViewById(R.id.reply_comment_root_layout);
      holder.replyLayout = (LinearLayout) convertView
          .findViewById(R.id.reply_comment_view_layout);
      holder.replyContent = (TextView) convertView
          .findViewById(R.id.reply_content_text);
      holder.deleteButton = (ImageView) convertView
          .findViewById(R.id.comment_reply_delete);
      convertView.setTag(holder);
    } else {
      holder = (ReplyViewHolder) convertView.getTag();
    }

    // The last reply before a non-reply row gets a full-width separator and replyBottomPadding. A
    // reply followed by another reply or a more row, or one in the final row, gets an inset
    // separator and no padding. These setPadding calls also zero the left, top and right padding.
    if (items.size() > pos + 1
        && items.get(pos + 1).mType != TYPE_REPLY
        && items.get(pos + 1).mType != TYPE_MORE_REPLY) {
      holder.rootLayout.setLinePaddingRight(0);
      if (holder.rootLayout.getPaddingBottom() != replyBottomPadding)
        holder.rootLayout.setPadding(0, 0, 0, replyBottomPadding);
    } else {
      holder.rootLayout.setLinePaddingRight(replyLinePaddingRight);
      if (holder.rootLayout.getPaddingBottom() != 0)
        holder.rootLayout.setPadding(0, 0, 0, 0);
    }

    // Same ownership rule as for comments, using the reply's userName.
    if (!bean.isDeleted() && bean.userName != null
        && bean.userName.equals(Account.getInstance().getUserName())) {
      holder.deleteButton.setVisibility(View.VISIBLE);
      holder.deleteButton.setOnClickListener(new CommentReplyDeleteListener(this,
          bean, pos));
    } else
      holder.deleteButton.setVisibility(View.GONE);

    String t = null;
    // One string resource holds nickname and content for replies to the comment itself; the other
    // adds the replied nickname for replies to another reply. Deleted replies show the deleted
    // text instead of the content, and both are parsed as HTML.
    if (bean.parentId == null || bean.parentId.equals(bean.parentCommentId)) {
      t = String
          .format(APP.getString(R.string.comment_reply_name), bean.nickName,
              bean.isDeleted() ? APP
                  .getString(R.string.comment_is_deleted_text)
                  : bean.content);
    } else {
      t = String.format(
          APP.getString(R.string.comment_reply_other_name), bean.nickName,
          bean.repliedNickName,
          bean.isDeleted() ? APP
              .getString(R.string.comment_is_deleted_text) : bean.content);
    }
    holder.replyContent.setText(Html.fromHtml(t));
    holder.replyLayout.setOnClickListener(new ReplyRowClickListener(this, bean,
        pos));
    return convertView;
  }

  /**
   * The bean reaches the click listeners through the view tags, and the position through their
   * constructors.
   */
  private View bindMoreReplyView(View convertView, int pos,
                                 CommentMoreReplyBean bean) {
    MoreReplyViewHolder holder;
    if (convertView == null) {
      holder = new MoreReplyViewHolder();
      convertView = View.inflate(APP.getAppContext(),
          R.layout.book_detail_comment_more_reply_item, null);
      holder.moreReplyText = (TextView) convertView
          .findViewById(R.id.more_reply_text);
      holder.collapseText = (TextView) convertView
          .findViewById(R.id.collapse_text);
      holder.loadingBar = (MaterialProgressBar) convertView
          .findViewById(R.id.comment_loading_bar);
      convertView.setTag(holder);
    } else {
      holder = (MoreReplyViewHolder) convertView.getTag();
    }

    // While a page loads, only the progress bar shows and the more text takes no clicks.
    if (bean.isLoadingMore) {
      holder.moreReplyText.setVisibility(View.GONE);
      holder.moreReplyText.setOnClickListener(null);
      holder.collapseText.setVisibility(View.GONE);
      holder.loadingBar.setVisibility(View.VISIBLE);
    } else {
      holder.moreReplyText.setVisibility(View.VISIBLE);
      holder.loadingBar.setVisibility(View.GONE);

      // A negative pageCount means the total is unknown, so more is always offered. Example: with
      // pageCount 3, page 4 shows the no-more text with no click listener, while page 3 still
      // offers more.
      if (bean.pageCount >= 0 && bean.page > bean.pageCount) {
        holder.moreReplyText
            .setText(APP.getString(R.string.comment_no_more_reply));
        holder.moreReplyText.setOnClickListener(null);
      } else {
        holder.moreReplyText
            .setText(APP.getString(R.string.comment_show_more_reply));
        holder.moreReplyText.setTag(bean);
        holder.moreReplyText.setOnClickListener(new MoreReplyClickListener(this, pos));
      }

      // Page 2 is the value insertReply starts with. INVISIBLE rather than GONE keeps the collapse
      // link's space in the layout.
      if (bean.page == 2) {
        holder.collapseText.setVisibility(View.INVISIBLE);
      } else {
        holder.collapseText.setVisibility(View.VISIBLE);
        holder.collapseText.setTag(bean);
        holder.collapseText
            .setOnClickListener(new CollapseReplyClickListener(this, pos));
      }
    }
    return convertView;
  }

  /**
   * Both header types share one layout and differ only in the title string.
   */
  private View bindHeaderView(View convertView, CommentTypeBean bean) {
    HeaderViewHolder holder;
    if (convertView == null) {
      holder = new HeaderViewHolder();
      convertView = View.inflate(APP.getAppContext(),
          R.layout.comment_detail_header_item, null);
      holder.title = (TextView) convertView.findViewById(R.id.comment_header_title);
      convertView.setTag(holder);
    } else {
      holder = (HeaderViewHolder) convertView.getTag();
    }

    if (bean.mType == TYPE_HOT_HEADER)
      holder.title.setText(APP.getString(R.string.book_detail_hot_comment));
    else if (bean.mType == TYPE_ALL_HEADER)
      holder.title
          .setText(APP.getString(R.string.comment_detail_all_title));

    return convertView;
  }

  /**
   * Only the two header view types are reported as pinned sections.
   */
  @Override
  public boolean isItemViewTypePinned(int viewType) {
    return viewType == TYPE_ALL_HEADER || viewType == TYPE_HOT_HEADER;
  }

  /**
   * Used by both topic and topic-reply layouts; the topic-reply bind leaves zan, ratingBar,
   * agreeView and the link fields unset.
   */
  static class CommentTopicViewHolder {
    VipAvatarCircleImageView avatar;
    TextView userName;
    TextView status;
    TextView text;
    TextView zan;
    RatingBar ratingBar;
    AgreeView agreeView;

    FrameLayout linkLayout;
    ImageView cover;
    TextView topicName;
    TextView topicAuthor;
  }

  /**
   * Holds the more-replies row's views, looked up once and reused.
   */
  static class MoreReplyViewHolder {
    TextView moreReplyText;
    TextView collapseText;
    MaterialProgressBar loadingBar;
  }

  static class HeaderViewHolder {
    TextView title;
  }

  static class ReplyViewHolder {
    BottomLineLinearLayout rootLayout;
    LinearLayout replyLayout;
    TextView replyContent;
    ImageView deleteButton;
  }

  /**
   * Package-visible because CommentAvatarLoadListener receives it to set the avatar.
   */
  static class CommentViewHolder {
    BottomLineLinearLayout rootLayout;
    VipAvatarCircleImageView avatar;
    TextView userName;
    TextView status;
    TextView text;
    TextView zan;
    RatingBar ratingBar;
    AgreeView agreeView;
    LinearLayout replyLayout;
    TextView replyText;
    View deleteView;
  }
}
