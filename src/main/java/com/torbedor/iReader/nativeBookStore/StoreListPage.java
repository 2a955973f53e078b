/*
 * Loads one store list page and fills it: for type 11 a paged list of subjects in a RecyclerView,
 * and for any other type a single answer with an optional title, an optional text and a grid of
 * books. The page type and the query key are read from the arguments when the view is built. load
 * then picks the endpoint and parameters by type, and the answer is posted to onBooks or
 * onSubjects. subjectPage is shared by load and onSubjects, so paging moves on only after a page
 * has arrived.
 */
package com.torbedor.iReader.nativeBookStore;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.helper.LoadingErrorHelper;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreFlexGirdView;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannelSearch;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.comment.BaseFragment;
import bookstore.BookListKeys;
import bookstore.adapter.LoadMoreAdapter;
import bookstore.adapter.SubjectAdapter;
import presenter.ApiRequest;

/**
 * The store's list pages, by the page type in "StorePageType": the books of a category (3/4, key
 * "KEY" or "categoryId"), a channel (6, "ID"), a book list (7, BookListKeys.KEY_ID), a subject (12,
 * "ID", with its text) and the activities (13), from /store/list; and the subjects with a label
 * (11, "LABEL"), page by page from /store/subject/list. The title is TITLE_NAME, else the server's.
 * A book list's page leads to the book-list search and to making a book list.
 */
public class StoreListPage extends BaseFragment implements LoadMoreAdapter.LoadMoreListener {

    /**
     * Sent as the size parameter of each subject request.
     */
    private static final int SUBJECT_PAGE_SIZE = 10;

    private int type;
    private String key;
    private View root;
    private LoadingErrorHelper loadingHelper;
    private SubjectAdapter subjectAdapter;
    /**
     * Number of the last subject page loaded. It is 0 until the first answer, so the first request
     * asks for page 1.
     */
    private int subjectPage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        type = args.getInt("StorePageType");
        // The key is the first of these arguments that is present, in this order. String.valueOf
        // lets a numeric argument, such as an int category id, serve as text. Because key is a
        // field and is set only while it is null, a rebuilt view keeps the key found first.
        for (String name : new String[]{"KEY", "categoryId", BookListKeys.KEY_ID, "LABEL"}) {
            if (key == null && args.get(name) != null) {
                key = String.valueOf(args.get(name));
            }
        }
        root = inflater.inflate(R.layout.store_list_layout, container, false);
        ZYTitleBar titleBar = (ZYTitleBar) root.findViewById(R.id.public_title);
        // TITLE_NAME wins. Without it, the subjects page (11) uses its fixed string, and other
        // pages stay empty until onBooks puts in the server's title.
        titleBar.setTitleText(args.getString("TITLE_NAME", type == 11 ? getString(R.string.store_subjects) : ""));
        titleBar.setIconOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());
        loadingHelper = LoadingErrorHelper.create((ViewStub) root.findViewById(R.id.loading_error_view_stub), v -> load());
        loadingHelper.setEmptyResource(0, R.string.store_list_empty);
        // Only a book list page (7) shows the bar that leads to book-list search and to creating a
        // local book list.
        if (type == 7) {
            View bookListBar = root.findViewById(R.id.store_book_list_bar);
            bookListBar.setVisibility(View.VISIBLE);
            bookListBar.findViewById(R.id.store_book_list_search).setOnClickListener(
                    v -> startActivity(new Intent(getActivity(), ActivityBookListChannelSearch.class)));
            bookListBar.findViewById(R.id.store_book_list_create).setOnClickListener(v -> startActivity(
                    new Intent(getActivity(), ActivityBookListCreater.class)
                            .putExtra(ActivityBookListCreater.EXTRA_CREATE_TYPE, ActivityBookListCreater.CREATE_TYPE_LOCAL)));
        }
        // Only the subjects page creates an adapter. subjectAdapter stays null for other types,
        // which never reach onSubjects.
        if (type == 11) {
            RecyclerView subjects = (RecyclerView) root.findViewById(R.id.store_subject_list);
            subjects.setVisibility(View.VISIBLE);
            subjects.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
            subjectAdapter = new SubjectAdapter(getActivity());
            subjectAdapter.setLoadMoreListener(this);
            subjects.setAdapter(subjectAdapter);
        }
        load();
        return wrapContentView(root);
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        // Subjects are filtered by label and the rest by key. A missing key is sent as an empty
        // value rather than left out.
        params.put(type == 11 ? "label" : "key", key == null ? "" : key);
        if (type == 11) {
            // The page number is fixed before the request and carried into the callback, so the
            // answer is handled as that page. Example: after page 1 has loaded, subjectPage is 1
            // and this request asks for page 2.
            int page = subjectPage + 1;
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(SUBJECT_PAGE_SIZE));
            // The handlers run on the main thread, where they may change views.
            ApiRequest.get("/store/subject/list", params, body -> APP.postToMainThread(() -> onSubjects(body, page)));
        } else {
            params.put("type", String.valueOf(type));
            ApiRequest.get("/store/list", params, body -> APP.postToMainThread(() -> onBooks(body)));
        }
    }

    private void onBooks(JSONObject body) {
        // The answer may arrive after the page is closed, so a destroyed view stops here. It also
        // stops when the loading helper does not accept the body.
        if (isViewDestroyed() || !loadingHelper.onAnswer(body)) {
            return;
        }
        ZYTitleBar titleBar = (ZYTitleBar) root.findViewById(R.id.public_title);
        // The server's title fills in only when the arguments gave no title.
        if (TextUtils.isEmpty(titleBar.getTitleView().getText())) {
            titleBar.setTitleText(body.optString("title"));
        }
        TextView content = (TextView) root.findViewById(R.id.store_list_content);
        content.setText(body.optString("content"));
        // The text block is hidden when the server sends no content.
        content.setVisibility(TextUtils.isEmpty(body.optString("content")) ? View.GONE : View.VISIBLE);
        List<BookEntity> books = new ArrayList<>();
        JSONArray list = body.optJSONArray("list");
        // A missing list gives an empty book list rather than failing.
        for (int i = 0; list != null && i < list.length(); i++) {
            books.add(BookEntity.parse(list.optJSONObject(i)));
        }
        ((StoreFlexGirdView) root.findViewById(R.id.store_list_grid)).setBooks(key, books);
        // The loading helper gets the number of books; its empty text was set to store_list_empty
        // above.
        loadingHelper.onDataLoaded(books.size());
    }

    private void onSubjects(JSONObject body, int page) {
        if (isViewDestroyed()) {
            return;
        }
        // A null body means the request failed. On the first page the whole page shows the error
        // state; on later pages only the adapter shows a load error, and the subjects already
        // shown stay.
        if (body == null) {
            if (page == 1) {
                loadingHelper.showError();
            } else {
                subjectAdapter.showLoadError();
            }
            return;
        }
        List<SubjectBean> subjects = new ArrayList<>();
        JSONArray list = body.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            subjects.add(SubjectBean.parse(list.optJSONObject(i)));
        }
        // subjectPage moves only on success, so after a failure the next load asks for the same
        // page again.
        subjectPage = page;
        // Page 1 replaces the items, so a retried first load does not duplicate them; later pages
        // append.
        if (page == 1) {
            subjectAdapter.replaceItems(subjects);
            loadingHelper.onDataLoaded(subjects.size());
        } else {
            subjectAdapter.appendItems(subjects);
        }
        // A missing has_more reads as false, so the list is marked complete unless the server says
        // more pages exist.
        if (!body.optBoolean("has_more")) {
            subjectAdapter.setLoadComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Called by the subject adapter for the next page; load works that page out from
        // subjectPage.
        load();
    }

    @Override
    public void onRetry() {
        // Repeats the request: the current list, or the subject page after the last one loaded.
        load();
    }

    @Override
    public void onFooterClick(View view) {
    }

    @Override
    public String getPageName() {
        // The type is part of the name; a book list page, for example, is store_list_page_7.
        return "store_list_page_" + type;
    }
}
