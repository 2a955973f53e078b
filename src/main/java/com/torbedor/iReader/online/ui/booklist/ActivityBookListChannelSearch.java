/*
 * Runs the book-list search screen. A query comes from the input box or from the history list and
 * goes through search(), which trims and checks it, clears earlier results, saves the word to
 * search history, logs a statistics event and asks BookListApi for the next page through
 * SearchResultCallback. Results build up in results and are drawn by SearchResultAdapter, under a
 * footer that shows either a loading animation or a retry link. setViewState switches which of the
 * result, empty, error and history panels are shown. The paging fields page, hasMore, loading and
 * seenIds are shared with the listener and callback classes that receive this activity, and
 * resetResults clears them before each new keyword.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;

import api.BookListApi;
import util.BitmapUtils;
import layout.LayoutInflaterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class ActivityBookListChannelSearch extends ActivityBase {
    private ZYTitleBar titleBar;
    /**
     * 当前搜索的关键词
     */
    String keyword = "";

    /**
     * Created on the main looper in onCreate, so runnables posted through scheduleUpdate run on
     * the UI thread whatever thread calls it.
     */
    Handler handler = null;

    /**
     * 加载更多控件
     */
    View loadingView = null;

    /**
     * 输入框
     */
    EditText inputView = null;

    /**
     * 加载更多动画
     */
    AnimationDrawable loadingAnim = null;

    /**
     * 结果列表
     */
    ArrayList<BookListItem> results = new ArrayList<BookListItem>();

    /**
     * 结果去重Id列表
     */
    HashSet<String> seenIds = new HashSet<String>();

    /**
     * 当前搜索到的页码
     */
    int page = 0;

    /**
     * 是否有更多页
     */
    boolean hasMore = true;

    /**
     * 是否正在搜索中
     */
    boolean loading = false;

    /**
     * 结果Adapter
     */
    BaseAdapter resultAdapter = new SearchResultAdapter();

    /**
     * 搜索类型
     */
    int searchType = 0;

    /**
     * 每页请求数量
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 结果页面
     */
    private View resultRoot;

    /**
     * 结果列表
     */
    ListView resultList;

    /**
     * 搜索历史列表
     */
    ListView suggestList;

    /**
     * 清除搜索历史按钮
     */
    TextView clearHistoryView;

    /**
     * 搜索结果为空提示
     */
    View emptyView;

    /**
     * 请求错误布局
     */
    private View errorView;

    /**
     * 重试按钮
     */
    private View retryButton;

    static final int STATE_LIST = 0;
    static final int STATE_ERROR = 1;
    private static final int STATE_LIST_HEADER = 2;
    static final int STATE_EMPTY = 3;
    static final int STATE_SUGGEST = 4;
    private static final int STATE_LOADING = 5;

    /**
     * 结果标题
     */
    View searchTitleView;

    /**
     * 清除按钮
     */
    View clearView;
    /**
     * 加载更多失败
     */
    LinearLayout retryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before anything calls scheduleUpdate, since that method posts to it without a
        // null check.
        handler = new Handler(Looper.getMainLooper());
        // Replaces the instance made by the field initializer; this has to happen before initViews
        // passes resultAdapter to resultList.setAdapter.
        resultAdapter = new SearchResultAdapter();
        searchController = new SearchController(this);
        setContentView(R.layout.book_list_channel_search_view);
        // Any Throwable from the decor lookup, such as a missing first child, is swallowed so the
        // screen still gets built by initViews.
        try {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View contentView = decorView.getChildAt(0);
            contentView.setBackgroundColor(getResources().getColor(R.color.book_list__general__fcfcfc));
        } catch (Throwable e) {
        }
        initViews();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 初始化所需要界面组件
     */
    private void initViews() {
        clearView = findViewById(R.id.book_list__search_book_result_view__clear_view);
        clearView.setOnClickListener(new SearchClearClickListener(this));

        // Inflated without a parent and added to resultList as a footer below, before setAdapter
        // is called, which older ListView versions require.
        loadingView = (LinearLayout) LayoutInflaterHelper.getInflater().inflate(R.layout.online_loading_prompt_view, null);
        // The cast only works if the footer image's background is an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        loadingAnim = (AnimationDrawable) loadingView.findViewById(R.id.online_loading_prompt_view__image).getBackground();
        retryView = (LinearLayout) loadingView.findViewById(R.id.reConnection);
        // clickListener is set by a field initializer, which runs at construction and so before
        // onCreate, so it is already non-null here; the same holds for scrollListener and
        // textWatcher.
        retryView.setOnClickListener(clickListener);

        titleBar = (ZYTitleBar) findViewById(R.id.book_list__search_book_result_view__titleBar);
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setTitleText(R.string.book_list_channel_search_title);
        titleBar.setIconOnClickListener(new SearchBackClickListener(this));


        inputView = (EditText) findViewById(R.id.book_list__search_book_result_view__input_view);
        inputView.addTextChangedListener(textWatcher);
        inputView.setOnEditorActionListener(new SearchEditorActionListener(this));

        View btnView = findViewById(R.id.book_list__search_book_result_view__search_view);
        btnView.setOnClickListener(new SearchButtonClickListener(this));


        searchTitleView = findViewById(R.id.book_list__search_book_result_view__search_title);
        TextView textView = (TextView) searchTitleView.findViewById(R.id.common_left_title_tv);
        textView.setText(APP.getString(R.string.book_list__search_book__result_title));

        resultRoot = findViewById(R.id.book_list__search_book_result_view__result_root);
        resultList = (ListView) findViewById(R.id.book_list__search_book_result_view__list);
        resultList.setOnScrollListener(scrollListener);
        resultList.addFooterView(loadingView);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));

        // Replaces the empty LinkedList field. historyAdapter reads the history field on every
        // call, so it shows the loaded entries.
        history = BookListApi.getInstance().getSearchHistory();
        suggestList = (ListView) findViewById(R.id.book_list__search_book_result_view__suggest_list);
        suggestList.setAdapter(historyAdapter);
        suggestList.setOnItemClickListener(new SearchHistoryItemClickListener(this));

        clearHistoryView = (TextView) findViewById(R.id.searching_view__clear_history_view);

        // Two square-cornered framed drawables, one per press state, are combined into one
        // state-list background for the clear-history button.
        RoundRectDrawable normalDrawable = new RoundRectDrawable(0);
        normalDrawable.setHasFrame(true);
        normalDrawable.setFrameColor(getResources().getColor(R.color.general_share_color__e8554d));
        RoundRectDrawable pressedDrawable = new RoundRectDrawable(0);
        pressedDrawable.setHasFrame(true);
        pressedDrawable.setFrameColor(getResources().getColor(R.color.general_share_color__c2443e));
        clearHistoryView.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(normalDrawable, pressedDrawable));
        clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));
        // The button's visibility is decided once, from the history loaded above.
        if (history.size() > 0) {
            clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            clearHistoryView.setVisibility(View.GONE);
        }
        errorView = findViewById(R.id.book_list__search_book_result_view__error);
        retryButton = errorView.findViewById(R.id.online_general_error_view__refresh);
        retryButton.setOnClickListener(new SearchRefreshClickListener(this));
        emptyView = findViewById(R.id.book_list__search_book_result_view__empty);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 顯示指定狀態
     */
    void setViewState(int state) {
        // STATE_LIST also hides the keyboard. STATE_LIST_HEADER and STATE_EMPTY show the result
        // title. STATE_SUGGEST only swaps the result root for the history list and leaves the
        // inner views as they were. Any value not listed changes nothing.
        switch (state) {
            case STATE_LIST:
                UiUtil.hideVirtualKeyboard(this, inputView);
                resultRoot.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                searchTitleView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_LIST_HEADER:
                resultRoot.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                searchTitleView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                resultRoot.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                searchTitleView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                resultRoot.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                searchTitleView.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_SUGGEST:
                resultRoot.setVisibility(View.GONE);
                suggestList.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                this.resultRoot.setVisibility(View.VISIBLE);
                // With no results yet, the history list is left visible behind the loading footer;
                // it is hidden only once results exist.
                if (results != null && results.size() > 0) {
                    this.suggestList.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 重試
     */
    final void refresh() {
        // Retries the same keyword and page. The footer goes back to its spinner first, so the
        // retry link disappears while the request runs.
        showLoading();
        requestSearch();
    }

    /**
     * 請求搜索結果
     */
    private void requestSearch() {
        // Set before the request is issued. resetResults is where it goes back to false in this
        // class.
        loading = true;
        // page holds the last loaded page and is 0 after a reset, so the first request asks for
        // page 1.
        BookListApi.getInstance().search(keyword, searchType, page + 1, PAGE_SIZE, new SearchResultCallback(this));
    }

    /**
     * 搜索，来源标记为搜索词
     */
    void searchFromHistory(String keyword) {
        // Sets the statistics source before calling search, which reads searchSource into the
        // event map. History searches always use search type 0.
        searchSource = "sousuoci";
        search(keyword, 0);
    }

    /**
     * 搜索
     */
    void search(String keyword, int searchType) {

        // Null and blank input get the same toast and leave the current results and page
        // untouched. For example, "  abc " is searched as "abc", while "   " trims to empty and is
        // rejected.
        if (keyword == null) {
            APP.showToast(APP.getString(R.string.book_list_general__input_null));
            return;
        }

        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            APP.showToast(APP.getString(R.string.book_list_general__input_null));
            return;
        }
        // The reset comes only after validation, so rejected input never clears what is on screen.
        resetResults();

        this.keyword = keyword;
        this.searchType = searchType;

        // The footer is shown and the adapter is notified of the cleared list before the request
        // goes out, so old rows vanish at once. The history entry and the event are recorded after
        // the request is sent.
        loadingView.setVisibility(View.VISIBLE);
        setViewState(STATE_LIST);
        resultAdapter.notifyDataSetChanged();
        showLoading();
        requestSearch();
        BookListApi.getInstance().addSearchHistory(keyword);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("src", searchSource);
        map.put("word", keyword);
        // Nothing in this method resets searchSource, so it carries whatever value was last
        // assigned into this event.
        BEvent.event("bklist_searchSrc", map);
    }

    /**
     * 重置搜索结果及页码
     */
    private void resetResults() {
        // With page 0, the next requestSearch asks for page 1. hasMore is set back to true so
        // paging can start again.
        results.clear();
        seenIds.clear();
        page = 0;
        hasMore = true;
        loading = false;
    }

    /**
     * 顯示加載更多
     */
    private void showLoading() {
        // Shows the spinner part of the footer and hides its retry part; the footer itself is made
        // visible elsewhere.
        loadingAnim.start();
        loadingView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }

    private AbsListView.OnScrollListener scrollListener = new SearchResultScrollListener(this);

    private View.OnClickListener clickListener = new RetryLoadClickListener(this);

    /**
     * go back
     */
    final void goBack() {
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Both transition animation ids are 0, so finishing by back press or by the title icon
        // uses the same transition.
        Util.overridePendingTransition(this, 0, 0);
    }

    /**
     * 结果列表Adapter
     */
    class SearchResultAdapter extends BaseAdapter {
        /**
         * Reads the enclosing activity's results list directly, so any change to results must be
         * followed by notifyDataSetChanged.
         */
        private SearchResultAdapter() {
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions at or beyond the end of results give null instead of throwing; getView
            // does no such check.
            if (position >= results.size()) {
                return null;
            }
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Reuses the ViewHolder cached in the row's tag when a convert view is recycled, and
            // looks up child views only when inflating.
            BookListItem item = results.get(position);
            ViewHolder holder = null;
            View convertView = view;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ActivityBookListChannelSearch.this, R.layout.booklist_channel_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.booklist_pic_bg);
                holder.titleLayout = convertView.findViewById(R.id.booklist_title_ll);
                holder.titleView = (TextView) convertView.findViewById(R.id.booklist_title_name);
                holder.moreView = (TextView) convertView.findViewById(R.id.booklist_title_more);
                holder.coverView = (BookListChannelIconView) convertView.findViewById(R.id.booklist_pic);
                holder.textView = (BookListItemTextView) convertView.findViewById(R.id.booklist_item_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.item = item;
            // The section title row in the shared item layout is always hidden in search results.
            holder.titleLayout.setVisibility(View.GONE);
            // The placeholder background is picked by list position through
            // ActivityBookListChannel, the same as on the channel screen.
            int resId = ActivityBookListChannel.getItemBackground(position);
            holder.icon.setImageResource(resId);

            // The cache key is derived from the icon URL. It is stored on the holder that goes to
            // the image listener, so a late load has the key the row was last bound with.
            String iconPath = FileDownloadConfig.getDownloadFullIconPathHashCode(holder.item.iconUrl);
            holder.iconPath = iconPath;
            Bitmap bitmap = VolleyLoader.getInstance()
                    .getCachedBitmap(iconPath, ActivityBookListChannel.iconWidth, ActivityBookListChannel.iconHeight);
            // On a cache miss or an invalid bitmap, the default cover is shown now and an async
            // load at the channel icon size is started.
            if (BitmapUtils.isInvalid(bitmap)) {
                holder.coverView.showDefault();
                VolleyLoader.getInstance()
                        .get(holder.item.iconUrl, iconPath, new SearchCoverImageListener(this, holder),
                                ActivityBookListChannel.iconWidth, ActivityBookListChannel.iconHeight);
            } else {
                holder.coverView.setBitmap(bitmap);
            }

            // Some fields get literal labels. For example, bookCount 12 shows as "12本", userLevel
            // 3 as "LV3", and the tag is prefixed with "标签：".
            holder.textView.setTexts(holder.item.name, holder.item.userNick, "标签：" + holder.item.tag,
                    holder.item.description, holder.item.bookCount + "本", "LV" + holder.item.userLevel,
                    String.valueOf(holder.item.collectCount), String.valueOf(holder.item.likeCount));
            // A new listener is attached on every bind because a recycled view can come back at a
            // different position.
            convertView.setOnClickListener(new SearchResultClickListener(this, position));
            return convertView;
        }

    }

    /**
     * Row views are cached per inflated item view. item and iconPath change on every bind, while
     * the view references are set only once.
     */
    static class ViewHolder {
        private ImageView icon;
        String iconPath;
        private View titleLayout;
        private TextView titleView;
        private TextView moreView;
        BookListChannelIconView coverView;
        private BookListItemTextView textView;
        BookListItem item;

        private ViewHolder() {
        }
    }

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    SearchController searchController;
    int clickedPosition;


    /**
     * Acts only on request code 65537 with non-null data. A missing extra reads as -1 and leaves
     * that count unchanged. For example, collect=5 with no doLike sets collectCount to 5 and keeps
     * likeCount.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65537 && data != null) {
            int perCollect = data.getIntExtra("collect", -1);
            int perDoLike = data.getIntExtra("doLike", -1);
            // clickedPosition is not set in this class. The size check skips the update if results
            // shrank and no longer hold that position.
            if (results != null && results.size() > clickedPosition) {
                BookListItem item = results.get(clickedPosition);
                if (item != null && resultAdapter != null) {
                    if (perCollect != -1) {
                        item.collectCount = perCollect;
                    }
                    if (perDoLike != -1) {
                        item.likeCount = perDoLike;
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 投递到主线程执行
     */
    final void scheduleUpdate() {
        // Each call posts a new SearchUpdateRunnable for this activity to the main-looper handler.
        handler.post(new SearchUpdateRunnable(this));
    }


    /**
     * 標記本次搜索的來源，用於統計
     */
    String searchSource = "sousuoci";


    /**
     * Starts empty and is replaced in initViews by the list from BookListApi; historyAdapter reads
     * this field.
     */
    LinkedList<String> history = new LinkedList<String>();

    final SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter();

    /**
     * Every row reports id 0. Rows are recycled only by reusing the inflated view, with no holder.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        private SearchHistoryAdapter() {
        }

        @Override
        public int getCount() {
            return history.size();
        }

        @Override
        public Object getItem(int position) {
            return history.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(ActivityBookListChannelSearch.this, R.layout.searching_view__content_item_view, null);
            }

            String title = history.get(position);
            TextView textView = (TextView) view.findViewById(R.id.searching_view__content_item_view__title);
            textView.setText(title);

            // The history icon drawable is loaded from resources on every bind.
            Drawable icon = getResources().getDrawable(R.drawable.searching_view__content_item_view__history_icon);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

            ImageView delete = (ImageView) view.findViewById(R.id.searching_view__content_item_view__delete);
            delete.setVisibility(View.VISIBLE);
            // The delete button carries its row position as its tag, and the row carries the
            // history word, for the click listeners to read.
            delete.setTag(position);
            delete.setOnClickListener(new HistoryDeleteClickListener(this));

            view.setTag(history.get(position));
            return view;
        }
    }
}
