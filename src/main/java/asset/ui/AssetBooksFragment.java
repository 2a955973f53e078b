/*
 * Builds a title bar and a list in code, requests up to 100 bought books in a single request when
 * the view is created, and fills the list on the main thread. books and the adapter's strings are
 * appended together, so a tapped row's position indexes the matching BookAssetInfo, whose bookId
 * opens AssetRecordFragment. The empty view first shows a progress text, then a network error or
 * an empty-list message once the reply arrives.
 */
package asset.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.comment.BaseFragment;
import asset.model.BookAssetInfo;
import presenter.ApiRequest;

/**
 * "My books": the books the user bought, from the app server. A tap opens the book's purchase
 * records (AssetRecordFragment) in the asset screen's container.
 */
public class AssetBooksFragment extends BaseFragment {
    private final List<BookAssetInfo> books = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A clickable root consumes taps on this page instead of letting them pass to views behind
        // it.
        root.setClickable(true);
        ZYTitleBar titleBar = new ZYTitleBar(getContext());
        titleBar.setTitleText(R.string.user_center_my_books);
        titleBar.setIconOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());
        root.addView(titleBar);
        FrameLayout frame = new FrameLayout(getContext());
        listView = new ListView(getContext());
        // The adapter holds display strings only; books keeps the matching objects at the same
        // positions.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openRecords(books.get(position)));
        emptyView = new TextView(getContext());
        emptyView.setText(R.string.progressing);
        int padding = Util.dipToPixel(getContext(), 16);
        emptyView.setPadding(padding, padding, padding, padding);
        frame.addView(listView);
        frame.addView(emptyView);
        // ListView shows emptyView while the adapter is empty, which also covers the time before
        // the reply.
        listView.setEmptyView(emptyView);
        // Height 0 with weight 1 gives the list all the space below the title bar.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setRootView(root);
        // Reply handling is posted to the main thread because show touches views.
        ApiRequest.get("/account/asset/books", Collections.singletonMap("size", "100"), body -> APP.postToMainThread(() -> show(body)));
        return root;
    }

    private void show(JSONObject body) {
        // A reply that arrives after the page is closing or its activity is gone is dropped.
        if (isFinishing() || adapter == null) {
            return;
        }
        // This text is set before filling, so it shows only if no book gets added; a null body
        // shows the network error.
        emptyView.setText(body == null ? R.string.tip_net_error : R.string.asset_books_empty);
        JSONArray list = body == null ? null : body.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            BookAssetInfo book = BookAssetInfo.fromJson(list.optJSONObject(i));
            // Entries that fromJson rejects are left out of both lists, which keeps the positions
            // aligned.
            if (book != null) {
                books.add(book);
                adapter.add(book.bookName + " - " + book.bookAuthor);
            }
        }
    }

    private void openRecords(BookAssetInfo book) {
        Bundle bundle = new Bundle();
        // The book id travels to the record page under the key bookId.
        bundle.putString("bookId", book.bookId);
        BookStoreFragmentManager.getInstance().startFragment(R.id.account_asset_main_container, new AssetRecordFragment(), bundle);
    }
}
