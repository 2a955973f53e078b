/*
 * Builds the store home page from one /store/home answer: a banner pager, a header and book grid
 * for each channel, and a complete list of subjects. onCreateView wires up the views and the
 * loading helper, then starts load. onHome runs on the main thread and rebuilds banners, channels
 * and subjects from the body each time, so a reload replaces the content rather than adding to it.
 * Banner taps pass the banner's link to DeepLinkHandler. The channel and subject More buttons open
 * store list pages of type 6 and 11 through BookStoreFragmentManager, and handleMessage reloads on
 * message 0.
 */
package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.helper.LoadingErrorHelper;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreFlexGirdView;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.comment.BaseFragment;
import bookstore.adapter.BannerPagerAdapter;
import bookstore.adapter.SubjectAdapter;
import presenter.ApiRequest;

/**
 * The store's home page (the store tab): banners, each channel's books and the subjects, loaded
 * from the server's /store/home. A banner opens its link, a book its detail page, "More" the
 * channel's or the subjects' page. Message 0 (store front changed) loads it again.
 */
public class StorePage extends BaseFragment {

    private BannerLayout banner;
    private LinearLayout channels;
    private SubjectAdapter subjectAdapter;
    private LoadingErrorHelper loadingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.store_home_layout, container, false);
        banner = (BannerLayout) root.findViewById(R.id.store_banner);
        channels = (LinearLayout) root.findViewById(R.id.store_channels);
        RecyclerView subjects = (RecyclerView) root.findViewById(R.id.store_subject_list);
        subjects.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
        // The subject list takes no part in nested scrolling, so it moves with the page around it.
        subjects.setNestedScrollingEnabled(false);
        subjectAdapter = new SubjectAdapter(getActivity());
        subjects.setAdapter(subjectAdapter);
        // Opens the subjects list page (type 11) with no arguments, so that page falls back to its
        // own title.
        root.findViewById(R.id.store_subjects_more).setOnClickListener(
                v -> BookStoreFragmentManager.getInstance().startFragment(11, new Bundle()));
        // A tap on the error state calls load again.
        loadingHelper = LoadingErrorHelper.create((ViewStub) root.findViewById(R.id.loading_error_view_stub), v -> load());
        load();
        return wrapContentView(root);
    }

    private void load() {
        ApiRequest.get("/store/home", new HashMap<>(), body -> APP.postToMainThread(() -> onHome(body)));
    }

    private void onHome(JSONObject body) {
        // Answers that arrive after the view is gone, or that the loading helper does not accept,
        // are ignored.
        if (isViewDestroyed() || !loadingHelper.onAnswer(body)) {
            return;
        }
        List<BannerLayout.BannerItem> items = new ArrayList<>();
        // links is filled in the same loop as items, so a banner's position indexes its own link.
        List<String> links = new ArrayList<>();
        JSONArray list = body.optJSONArray("banners");
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(new BannerLayout.BannerItem(list.optJSONObject(i).optString("url")));
            links.add(list.optJSONObject(i).optString("link"));
        }
        // A new adapter is made for each answer, so the banners of an earlier load are dropped.
        BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity());
        adapter.setBanners(items);
        adapter.setOnItemClickListener(position -> DeepLinkHandler.handleUri(links.get(position), "StoreBanner"));
        banner.setAdapter(adapter);

        // Clears the channels of an earlier load before adding those of this answer.
        channels.removeAllViews();
        list = body.optJSONArray("channels");
        for (int i = 0; list != null && i < list.length(); i++) {
            addChannel(list.optJSONObject(i));
        }
        List<SubjectBean> subjects = new ArrayList<>();
        list = body.optJSONArray("subjects");
        for (int i = 0; list != null && i < list.length(); i++) {
            subjects.add(SubjectBean.parse(list.optJSONObject(i)));
        }
        subjectAdapter.replaceItems(subjects);
        // The home answer carries all its subjects at once, and no load-more listener is set, so
        // the list is marked complete right away.
        subjectAdapter.setLoadComplete();
    }

    /** The channel's name with "More" (its list page), then its books. */
    private void addChannel(JSONObject channel) {
        LinearLayout head = new LinearLayout(getContext());
        TextView name = new TextView(getContext());
        name.setText(channel.optString("name"));
        name.setTextSize(17);
        // Width 0 with weight 1 lets the name take the row's free width, which pushes More to the
        // right end.
        head.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView more = new TextView(getContext());
        more.setText(R.string.store_more);
        head.addView(more);
        int padding = Util.dipToPixel(getContext(), 12);
        // Padding of 12 dp on the left, top and right. There is no bottom padding, so the grid
        // sits directly under the header.
        head.setPadding(padding, padding, padding, 0);
        more.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The channel page opens as type 6, reads its key from the arguments and shows
            // TITLE_NAME as its title.
            bundle.putString("ID", channel.optString("id"));
            bundle.putString("TITLE_NAME", channel.optString("name"));
            BookStoreFragmentManager.getInstance().startFragment(6, bundle);
        });
        channels.addView(head);
        List<BookEntity> books = new ArrayList<>();
        JSONArray list = channel.optJSONArray("books");
        for (int i = 0; list != null && i < list.length(); i++) {
            books.add(BookEntity.parse(list.optJSONObject(i)));
        }
        StoreFlexGirdView grid = new StoreFlexGirdView(getContext());
        // The grid is keyed by the channel id, just as a list page keys its grid by its own key.
        grid.setBooks(channel.optString("id"), books);
        channels.addView(grid);
    }

    @Override
    public void handleMessage(Message msg) {
        // load is skipped once the view is gone, since onHome would write to its views.
        if (msg.what == 0 && !isViewDestroyed()) {
            load();
        }
    }

    @Override
    public String getPageName() {
        return "store_home_page";
    }
}
