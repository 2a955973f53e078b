/*
 * Shows the downloadable items of a book, given a bookId and an optional rowKey argument.
 * onCreateView builds the list, adapter and loading helper, then reads the arguments and starts
 * DownloadPresenter. Presenter callbacks are posted to the application handler as small tasks that
 * update the adapter and loading helper. Tapping an item sends it to PurchasePresenter, whose
 * progress and failure callbacks hide the dialog or show a toast.
 */
package asset.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.helper.LoadingErrorHelper;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.comment.BaseFragment;
import asset.adapter.DownloadAdapter;
import asset.model.AssetBook;
import asset.presenter.DownloadPresenter;
import asset.presenter.PurchasePresenter;
import asset.view.AssetDownloadView;
import asset.view.PageView;

import java.util.List;

public class AssetDownloadFragment extends BaseFragment implements AssetDownloadView, PageView {
    private RecyclerView recyclerView;

    /**
     * Package-private so the posted tasks and listeners in this package can append items, mark
     * loading complete and show the loading footer.
     */
    DownloadAdapter adapter;

    String bookId;

    DownloadPresenter presenter;

    PurchasePresenter purchaser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are set up before initData, because the presenter's load can deliver results whose
        // tasks use adapter and loadingHelper.
        setRootView(inflater.inflate(R.layout.fragment_asset_book_detail_layout, container,false));
        initViews();
        initData();
        return rootView;
    }

    private void initData() {
        // rowKey starts empty but becomes null when a bundle exists without that key, because
        // Bundle.getString returns null for an absent key.
        String rowKey = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            rowKey = bundle.getString("rowKey");
        }
        // goBack is requested, but setup continues, so presenter and purchaser still exist for
        // onDestroy.
        if (TextUtils.isEmpty(bookId)) {
            BookStoreFragmentManager.getInstance().goBack();
        }
        presenter = new DownloadPresenter(this, bookId, rowKey);
        presenter.load();

        purchaser = new PurchasePresenter(this);
    }

    private void initViews() {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.asset_download_title);
        titleBar.getLeftIconView().setOnClickListener(new AssetBackClickListener(this));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.asset_recycler_view);
        ExceptionLinearLayoutManager linearLayoutManager = new ExceptionLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DownloadAdapter(getActivity());
        adapter.showLoadingFooter();
        recyclerView.setAdapter(adapter);

        loadingHelper = LoadingErrorHelper.create((ViewStub) rootView.findViewById(R.id.loading_error_view_stub), new AssetRetryClickListener(this));

        adapter.setLoadMoreListener(new DownloadItemListener(this));
    }

    /**
     * Created in initViews with a retry listener that reloads; the posted tasks use it to hide
     * loading or to update the empty state.
     */
    LoadingErrorHelper loadingHelper;

    @Override
    public void showBooks(List<AssetBook> assetBookList, boolean hasMore) {
        // Updates are posted as tasks, and each task checks isFinished before touching views.
        IreaderApplication.getInstance().getHandler().post(new AppendBooksTask(this, assetBookList, hasMore));
    }

    @Override
    public void onLoadComplete(boolean success) {
        IreaderApplication.getInstance().getHandler().post(new FinishBookLoadTask(this, success));
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are released here; initData, which onCreateView always runs, creates
        // them.
        presenter.destroy();
        presenter = null;
        purchaser.destroy();
        purchaser = null;
    }

    @Override
    public void hideProgress() {
        IreaderApplication.getInstance().getHandler().post(new HideDownloadProgressTask(this));
    }

    @Override
    public void showDownloadError() {
        IreaderApplication.getInstance().getHandler().post(new ShowDownloadFailTask(this));
    }
}
