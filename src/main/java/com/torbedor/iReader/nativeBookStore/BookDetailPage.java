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
import com.torbedor.iReader.nativeBookStore.activity.ActivityCommentDetail;
import com.torbedor.iReader.nativeBookStore.helper.LoadingErrorHelper;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.CommentListPresenter;
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.comment.BaseFragment;
import app.comment.BundleKeys;
import bookstore.adapter.CommentAdapter;
import callback.CommentActionListener;
import presenter.ApiRequest;

/**
 * Book detail (store page type 1), for the book id given as BundleKeys.BOOK_ID or BundleKeys.ID:
 * name, author, category (its list page), description, read or download, and the comment section
 * whose last row opens all comments.
 */
public class BookDetailPage extends BaseFragment {

    private String bookId;
    private String bookName;
    private int bookType;
    private View root;
    private CommentAdapter adapter;
    private CommentActionListener commentListener;
    private LoadingErrorHelper loadingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        bookId = args.getString(BundleKeys.BOOK_ID, args.getString(BundleKeys.ID));
        root = inflater.inflate(R.layout.store_book_detail_layout, container, false);
        ZYTitleBar titleBar = (ZYTitleBar) root.findViewById(R.id.public_title);
        titleBar.setTitleText(args.getString(BundleKeys.BOOK_NAME, args.getString(BundleKeys.NAME, "")));
        titleBar.setIconOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());
        RecyclerView comments = (RecyclerView) root.findViewById(R.id.book_detail_comments);
        comments.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
        adapter = new CommentAdapter(getContext());
        adapter.setOnTitleClickListener(v -> openAllComments());
        comments.setAdapter(adapter);
        root.findViewById(R.id.book_detail_read).setOnClickListener(v -> readOrDownload());
        loadingHelper = LoadingErrorHelper.create((ViewStub) root.findViewById(R.id.loading_error_view_stub), v -> load());
        load();
        return wrapContentView(root);
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        ApiRequest.get("/store/book/detail", params, body -> APP.postToMainThread(() -> onDetail(body)));
    }

    private void onDetail(JSONObject body) {
        if (isViewDestroyed() || !loadingHelper.onAnswer(body)) {
            return;
        }
        bookName = body.optString("full_name");
        bookType = body.optInt("type");
        String category = body.optString("category");
        ((ZYTitleBar) root.findViewById(R.id.public_title)).setTitleText(bookName);
        ((TextView) root.findViewById(R.id.book_detail_name)).setText(bookName);
        ((TextView) root.findViewById(R.id.book_detail_author)).setText(body.optString("author"));
        ((TextView) root.findViewById(R.id.book_detail_description)).setText(body.optString("description"));
        ((CommonItemView) root.findViewById(R.id.book_detail_cover)).loadCover(body.optString("cover"));
        TextView categoryView = (TextView) root.findViewById(R.id.book_detail_category);
        categoryView.setText(category);
        categoryView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("KEY", category);
            bundle.putString("TITLE_NAME", category);
            BookStoreFragmentManager.getInstance().startFragment(3, bundle);
        });
        showReadState();
        if (commentListener == null) {
            // The section header first: the presenter shows the comments under it.
            BookDescTypeBean header = new BookDescTypeBean();
            header.type = 6;
            adapter.addItem(header);
            commentListener = new CommentActionListener(new CommentListPresenter(adapter, this), bookId);
            commentListener.loadBookComments(true);
        }
    }

    private void showReadState() {
        boolean downloaded = FILE.isExist(BookOpener.getInstance().getBookPath(bookName, bookType));
        ((TextView) root.findViewById(R.id.book_detail_read)).setText(downloaded ? R.string.book_detail_read : R.string.book_detail_download);
    }

    /** A downloaded book opens in the reader; otherwise it is downloaded as a link's book is, then opens. */
    private void readOrDownload() {
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        if (FILE.isExist(BookOpener.getInstance().getBookPath(bookName, bookType))) {
            BookOpener.getInstance().openBook(bookId, bookName, bookType, 0);
        } else {
            DeepLinkHandler.handleUri("native://trialread?id=" + bookId + "&chapterid=1", "BookDetail");
        }
    }

    private void openAllComments() {
        Intent intent = new Intent(getActivity(), ActivityCommentDetail.class);
        intent.putExtra("topicId", bookId);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookName != null) {
            showReadState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentListener != null) {
            commentListener.release();
        }
    }

    @Override
    public String getPageName() {
        return "store_bookdetails_page";
    }
}
