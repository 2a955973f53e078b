/*
 * Hosts the two-tab message screen, user messages on page 0 and system messages on page 1, and is
 * the MessageView that MessagePresenter reports to. onCreate builds both tab pages, then loads
 * user messages at once if the account has a token and otherwise sends the user to log in.
 * Presenter callbacks do not touch views; each posts a Runnable to the application handler. Those
 * runnables and this package's listeners work through the package-private fields (pager, adapters,
 * error views, presenter). Each tab's error view comes from a ViewStub inflated lazily, at most
 * once, and doubles as the empty-state view.
 */
package com.torbedor.iReader.messageCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bookstore.adapter.CommonViewHolder;
import bookstore.adapter.LoadMoreAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.TabLayoutUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.extension.view.RedPointTabLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;
import contract.MessageView;
import model.MessageInfo;
import model.MessageItem;
import presenter.MessagePresenter;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends ActivityBase implements MessageView
{
    /**
     * Request code of the login that LoginRunnable starts; onActivityResult handles its result.
     */
    static final int REQUEST_FOR_USER_INFO = 28672;
    
    /**
     * Its current item (0 user, 1 system) is read by the delete, confirm and retry paths to decide
     * which tab to act on.
     */
    ZYViewPager contentPager;
    
    /**
     * Prebuilt root of the user tab, handed to the pager by MessagePagerAdapter; systemPage plays
     * the same role for page 1.
     */
    private FrameLayout userPage;
    
    MessageListAdapter userAdapter;
    
    private FrameLayout systemPage;
    
    MessageListAdapter systemAdapter;
    
    /**
     * Created in onCreate and released and set to null in onDestroy.
     */
    MessagePresenter presenter;
    
    ViewStub userErrorStub;
    
    /**
     * Null until inflateErrorView inflates userErrorStub; userErrorText and userErrorIcon are
     * filled in the same step.
     */
    View userErrorView;
    
    TextView userErrorText;
    
    ImageView userErrorIcon;
    
    ViewStub systemErrorStub;
    
    /**
     * Null until inflateErrorView inflates systemErrorStub, together with systemErrorText and
     * systemErrorIcon.
     */
    View systemErrorView;
    
    TextView systemErrorText;
    
    ImageView systemErrorIcon;
    
    /**
     * One instance shared by both adapters; it opens the single-message delete dialog for the
     * pressed row.
     */
    private View.OnLongClickListener longClickListener = new MessageLongClickListener(this);
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_center_layout);
        presenter = new MessagePresenter(this);
        setupViews();
        // Only the user tab loads at start; the system tab first loads when PageChangeListener
        // sees page 1.
        if (Account.getInstance().hasToken())
        {
            presenter.loadUserMessages();
        }
        else
        {
            // Without a token, login opens after 300 ms via the activity's handler, and loading
            // resumes in onActivityResult.
            getHandler().postDelayed(new LoginRunnable(this), 300);
        }
        
        BEvent.umEvent("page_show", BehaviorParams.of("page_name", "me_mynews_page"));
        
    }
    
    private void setupViews()
    {
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.home_user_my_message);
        titleBar.addIconButton(R.id.message_center_delete_btn, R.drawable.bookshelf_head_delete, new DeleteClickListener(this));
        //==删除
        RedPointTabLayout tabLayout = (RedPointTabLayout) findViewById(R.id.msg_type_tab_layout);
        TabLayoutUtil.initTabLayout(tabLayout);
        // Titles are added in page order, user then system, matching MessagePagerAdapter positions
        // 0 and 1.
        List<String> titles = new ArrayList<String>();
        titles.add(APP.getString(R.string.message_center_tab_user));
        titles.add(APP.getString(R.string.message_center_tab_system));
        TabLayoutUtil.setTabTitles(tabLayout, titles);
        contentPager = (ZYViewPager) findViewById(R.id.msg_content_viewpager);
        contentPager.setAdapter(new MessagePagerAdapter());
        TabLayoutUtil.bindViewPager(tabLayout, contentPager);
        // init user tab panel
        userPage = (FrameLayout) View.inflate(this, R.layout.message_comment_layout, null);
        RecyclerView userList = (RecyclerView) userPage.findViewById(R.id.message_tab_content_layout);
        userErrorStub = (ViewStub) userPage.findViewById(R.id.loading_error_viewstub);
        // init system tab panel
        systemPage = (FrameLayout) View.inflate(this, R.layout.message_comment_layout, null);
        RecyclerView sysList = (RecyclerView) systemPage.findViewById(R.id.message_tab_content_layout);
        systemErrorStub = (ViewStub) systemPage.findViewById(R.id.loading_error_viewstub);
        // The user adapter starts with its loading footer and the system adapter without one. That
        // difference is how PageChangeListener detects the first visit to page 1.
        userAdapter = new MessageListAdapter(this, true);
        userList.setLayoutManager(new ExceptionLinearLayoutManager(this));
        userList.setAdapter(userAdapter);
        systemAdapter = new MessageListAdapter(this, false);
        sysList.setLayoutManager(new ExceptionLinearLayoutManager(this));
        sysList.setAdapter(systemAdapter);
        // bind red point
        MessageInfo messageInfo = MessageCenter.getInstance().getMessageInfo("open://message");
        if (messageInfo != null)
        {
            tabLayout.showRedPoint(0, messageInfo.userCount > 0);
            tabLayout.showRedPoint(1, messageInfo.systemCount > 0);
            if (messageInfo.userCount != 0)
            {
                messageInfo.userCount = 0;
                // total now equals systemCount, e.g. a stored userCount 4 and systemCount 2 leave
                // userCount 0 and total 2.
                messageInfo.total = messageInfo.userCount + messageInfo.systemCount;
                MessageCenter.getInstance().saveMessageInfo("open://message", messageInfo);
            }
        }
        // bind event
        contentPager.addOnPageChangeListener(new PageChangeListener(this));
        
        systemAdapter.setLoadMoreListener(new SystemLoadMoreListener(this));
        userAdapter.setLoadMoreListener(new UserLoadMoreListener(this));
        systemAdapter.setLongClickListener(longClickListener);
        userAdapter.setLongClickListener(longClickListener);
        
        BEvent.gaEvent("message", "message_mymessage", "default_mymessage", null);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the login request is handled. A successful login loads whichever tab is showing;
        // any other result closes the screen.
        if (requestCode == REQUEST_FOR_USER_INFO)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (contentPager.getCurrentItem() == 0)
                    this.presenter.loadUserMessages();
                else this.presenter.loadSystemMessages();
            }
            else
            {
                finish();
            }
        }
    }
    
    @Override
    public void onUserMessagesLoaded(List<MessageItem> items, boolean isHasMore)
    {
        // Posting moves the update to the application handler, where ListUpdateRunnable appends
        // the page and handles the last-page case.
        IreaderApplication.getInstance().getHandler().post(new ListUpdateRunnable(this, items, isHasMore));
    }
    
    @Override
    public void onUserMessagesFailed(boolean isHasMore)
    {
        // isHasMore is passed through unchanged to UserLoadFailedRunnable.
        IreaderApplication.getInstance().getHandler().post(new UserLoadFailedRunnable(this, isHasMore));
    }
    
    @Override
    public void onSystemMessagesLoaded(List<MessageItem> items, boolean isHasMore)
    {
        IreaderApplication.getInstance().getHandler().post(new SystemListUpdateRunnable(this, items, isHasMore));
    }
    
    @Override
    public void onSystemMessagesFailed(final boolean showErrorPage)
    {
        IreaderApplication.getInstance().getHandler().post(new SystemLoadFailedRunnable(this, showErrorPage));
    }
    
    /**
     * scope is not used: the failure runnable only hides the progress dialog and reports the
     * error.
     */
    @Override
    public void onDeleteFailed(String scope)
    {
        IreaderApplication.getInstance().getHandler().post(new DeleteFailureRunnable(this));
    }
    
    @Override
    public void onDeleteAllSuccess(final String scope)
    {
        // scope is the tab code chosen in DeleteConfirmListener, "1" for user and "0" for system.
        IreaderApplication.getInstance().getHandler().post(new DeleteSuccessRunnable(this, scope));
    }
    
    @Override
    public void onMessageDeleted(String scope, int msgId)
    {
        // msgId picks the row that ItemDeleteRunnable removes from the list named by scope.
        IreaderApplication.getInstance().getHandler().post(new ItemDeleteRunnable(this, scope, msgId));
    }
    
    /**
     * Shows a tab's empty state only when its adapter holds no entries. A non-empty list leaves
     * whatever view is showing as it is, and an adapter other than the two tab adapters is
     * ignored.
     */
    void refreshEmptyState(MessageListAdapter adapter)
    {
        if (adapter == userAdapter)
        {
            // The size counts every entry in items, including footerBean while it is present.
            if (userAdapter.getItems().size() == 0)
            {
                inflateErrorView(userErrorStub);
                showEmptyState(userErrorView, userErrorText, userErrorIcon);
            }
        }
        else if (adapter == systemAdapter)
        {
            if (systemAdapter.getItems().size() == 0)
            {
                inflateErrorView(systemErrorStub);
                showEmptyState(systemErrorView, systemErrorText, systemErrorIcon);
            }
        }
    }
    
    /**
     * A ViewStub can be inflated only once, so the null check on each tab's view makes repeat
     * calls do nothing. The text and icon fields always come from that single inflation.
     */
    void inflateErrorView(ViewStub viewStub)
    {
        if (viewStub == userErrorStub && userErrorView == null)
        {
            userErrorView = userErrorStub.inflate();
            userErrorText = (TextView) userErrorView.findViewById(R.id.net_error_tv);
            userErrorIcon = (ImageView) userErrorView.findViewById(R.id.net_error_iv);
        }
        else if (viewStub == systemErrorStub && systemErrorView == null)
        {
            systemErrorView = systemErrorStub.inflate();
            systemErrorText = (TextView) systemErrorView.findViewById(R.id.net_error_tv);
            systemErrorIcon = (ImageView) systemErrorView.findViewById(R.id.net_error_iv);
        }
    }
    
    /**
     * Turns a tab's error view into a retry prompt. The container gets no click handler, only the
     * text does, and the icon is made visible again after showEmptyState may have hidden it.
     */
    void showLoadError(View failedView, TextView textView, ImageView iconView)
    {
        failedView.setVisibility(View.VISIBLE);
        failedView.setOnClickListener(null);
        String text = APP.getString(R.string.cartoon_chapter_load_error);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        // Text after the first full-width comma gets md_text_color. Without such a comma, indexOf
        // returns -1 and the span starts at 0, coloring the whole string.
        int index = text.indexOf('，');
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)), index + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder);
        textView.setOnClickListener(new EmptyViewClickListener(this));
        iconView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Reuses a tab's error view as the empty state by hiding its icon and replacing its text. The
     * view must already be inflated, as refreshEmptyState ensures.
     */
    final void showEmptyState(View target, TextView text, ImageView icon)
    {
        target.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        text.setText(APP.getString(R.string.message_center_empty_msg));
    }
    
    /**
     * Serves the two prebuilt page roots rather than inflating per position: position 0 returns
     * userPage and any other position returns systemPage.
     */
    private class MessagePagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            if (position == 0)
            {
                container.addView(userPage);
                return userPage;
            }
            else
            {
                container.addView(systemPage);
                return systemPage;
            }
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Detaching the page lets instantiateItem add the same view again later; adding a view
            // that still has a parent would throw.
            container.removeView((View) object);
        }
        
        @Override
        public int getCount()
        {
            return 2;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page object is the view itself, so identity is the whole test.
            return view == object;
        }
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // The slide-out transition is applied after super.finish so that it covers every exit
        // path, including the canceled-login one.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        BEvent.umOnPageStart("me_mynews_page");
        
        BEvent.umOnPageResume(MessageCenterActivity.this);
        BEvent.gaSendScreen("MessageCenterActivity");
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        BEvent.umOnPageEnd("me_mynews_page");
       
        BEvent.umOnPagePause(MessageCenterActivity.this);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The presenter is destroyed before the field is cleared; nothing in this class uses it
        // after this point.
        presenter.destroy();
        presenter = null;
    }
    
    /**
     * Row adapter for one tab, built on LoadMoreAdapter. items holds message rows plus footerBean
     * while loading is enabled, and each row's layout is chosen from its item's category and
     * action.
     */
    static class MessageListAdapter extends LoadMoreAdapter<MessageItem>
    {
        /**
         * Favour and reply rows share the reply layout; system rows use their own layout.
         */
        private static final int TYPE_FAVOUR = 1;
        
        private static final int TYPE_REPLY = 2;
        
        private static final int TYPE_SYSTEM = 3;
        
        private View.OnClickListener clickListener = new ItemClickListener(this);
        
        private View.OnLongClickListener longClickListener;
        
        @Override
        protected MessageItem createLoadMoreBean()
        {
            // Supplies the placeholder MessageItem that LoadMoreAdapter requests through
            // createLoadMoreBean.
            return createLoadingItem();
        }
        
        private boolean loadMoreEnabled;
        
        /**
         * withFooter true adds footerBean at once and marks loading enabled. False leaves items
         * empty until enableLoadMore.
         */
        private MessageListAdapter(Activity activity, boolean withFooter)
        {
            super(activity);
            loadMoreEnabled = withFooter;
            if (withFooter) items.add(footerBean);
        }
        
        final boolean getLoadMoreEnabled()
        {
            return loadMoreEnabled;
        }
        
        /**
         * Call at most once: each call appends footerBean again, which is why PageChangeListener
         * checks getLoadMoreEnabled first.
         */
        final void enableLoadMore()
        {
            loadMoreEnabled = true;
            items.add(footerBean);
            notifyDataSetChanged();
        }
        
        @Override
        protected CommonViewHolder createContentViewHolder(ViewGroup parent, int viewType)
        {
            View view = null;
            switch(viewType)
            {
                case TYPE_FAVOUR:
                case TYPE_REPLY:
                    view = View.inflate(getActivity(), R.layout.msg_center_reply_layout, null);
                    // View.inflate with a null root gives the row no layout params, so they are
                    // set here to make it full width and as tall as its content.
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                case TYPE_SYSTEM:
                    view = View.inflate(getActivity(), R.layout.msg_center_system_layout, null);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                default:
                    break;
            }
            return CommonViewHolder.create(APP.getAppContext(), view);
        }
        
        @Override
        protected void bindItemView(CommonViewHolder holder, int position)
        {
            MessageItem item = items.get(position);
            String hintText = null;
            // TYPE_FAVOUR has no break: it sets the fixed tip and falls into TYPE_REPLY, which
            // fills the shared reply layout. Only a reply row builds its hint from item.content.
            switch(getContentViewType(position))
            {
                case TYPE_FAVOUR:
                    hintText = APP.getString(R.string.message_center_comment_tip);
                case TYPE_REPLY:
                    if (hintText == null) hintText = String.format(APP.getString(R.string.message_center_reply_user), item.content);
                    CircleImageView icon = (CircleImageView) holder.findView(R.id.msg_reply_avatar);
                    TextView name = (TextView) holder.findView(R.id.msg_reply_username);
                    TextView content = (TextView) holder.findView(R.id.msg_reply_content);
                    TextView time = (TextView) holder.findView(R.id.msg_reply_time);
                    name.setText(item.userName);
                    content.setText(hintText);
                    time.setText(item.getTimeText());
                    // The hash becomes the ImageView's tag and is also given to IconLoadCallback
                    // along with the view, tying each avatar request to the row that made it.
                    String iconPathHash = FileDownloadConfig.getDownloadFullIconPathHashCode(item.avatarUrl);
                    icon.setTag(iconPathHash);
                    VolleyLoader.getInstance().get(item.avatarUrl, iconPathHash, new IconLoadCallback(this, iconPathHash, icon));
                    break;
                case TYPE_SYSTEM:
                    TextView prompt = (TextView) holder.findView(R.id.msg_content_desc);
                    // Feedback and recharge notices show fixed strings; every other system row
                    // shows the item's own content.
                    if ("user_feedback".equals(item.action)) prompt.setText(APP.getString(R.string.msg_center_user_feedback));
                    else if ("user_charge".equals(item.action)) prompt.setText(APP.getString(R.string.msg_center_recharge_notify));
                    else prompt.setText(item.content);
                    TextView timeText = (TextView) holder.findView(R.id.msg_content_time);
                    timeText.setText(item.getTimeText());
                    break;
                default:
                    break;
            }
            // The item is stored as the tag so that MessageLongClickListener and ItemClickListener
            // can read it back from the pressed row.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
        
        private void setLongClickListener(View.OnLongClickListener listener)
        {
            longClickListener = listener;
        }
        
        @Override
        protected int getContentViewType(int position)
        {
            // Only "remind" items can be favour or reply rows, decided by action. For example,
            // remind with comment_book_reply gives TYPE_REPLY, while any other category, or a
            // remind with another action, gives TYPE_SYSTEM. A remind item with a null action
            // would throw in the string switch.
            if ("remind".equals(items.get(position).category))
            {
                switch(items.get(position).action)
                {
                    case "comment_book_favour":
                    case "comment_channel_favour":
                    case "comment_chatstory_favour":
                        return TYPE_FAVOUR;
                    case "comment_book_reply":
                    case "comment_channel_reply":
                    case "comment_chatstory_reply":
                        return TYPE_REPLY;
                    default:
                        return TYPE_SYSTEM;
                }
            }
            else
            {
                return TYPE_SYSTEM;
            }
        }
        
        protected MessageItem createLoadingItem()
        {
            MessageItem item = new MessageItem();
            item.mLoadStatus = 0;
            return item;
        }
        
        @Override
        public int getItemCount()
        {
            // Counts every entry in items, footerBean included.
            return items.size();
        }
        
        /**
         * Removes only the first item with a matching id and notifies just that position; when
         * nothing matches, the list is unchanged.
         */
        void removeById(int msgId)
        {
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i).messageId == msgId)
                {
                    items.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }
}
