/*
 * Lists a book's charge records, using the bookId argument. onCreateView builds the list, adapter
 * and loading helper before starting RecordPresenter. Its callbacks post tasks that append
 * records, finish loading, hide the progress dialog or show a failure toast. Tapping a record
 * either requests a single chapter through PurchasePresenter or opens the download screen for that
 * charge row.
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
import asset.adapter.ChargeAdapter;
import asset.model.ChargeRecord;
import asset.presenter.PurchasePresenter;
import asset.presenter.RecordPresenter;
import asset.view.AssetRecordView;
import asset.view.PageView;

import java.util.List;

public class AssetRecordFragment extends BaseFragment implements AssetRecordView, PageView {
    private RecyclerView recyclerView;

    /**
     * Package-private so the posted tasks and item listeners can append records and show the
     * loading footer or the load error.
     */
    ChargeAdapter adapter;

    String bookId;

    RecordPresenter presenter;

    PurchasePresenter purchaser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs first because the load started in initData can post tasks that need
        // adapter and loadingHelper.
        setRootView(inflater.inflate(R.layout.fragment_asset_book_detail_layout, container,false));
        initViews();
        initData();
        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only bookId is read; Bundle.getString returns null when the key is absent.
            bookId = bundle.getString("bookId");
        }
        // goBack is requested, yet setup continues, so the presenters are still created and
        // onDestroy can release them.
        if (TextUtils.isEmpty(bookId)) {
            BookStoreFragmentManager.getInstance().goBack();
        }
        presenter = new RecordPresenter(this, bookId);
        presenter.load();

        purchaser = new PurchasePresenter(this);
    }

    private void initViews() {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.asset_record_title);
        titleBar.getLeftIconView().setOnClickListener(new RecordBackClickListener(this));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.asset_recycler_view);
        ExceptionLinearLayoutManager linearLayoutManager = new ExceptionLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChargeAdapter(getActivity());
        adapter.showLoadingFooter();
        recyclerView.setAdapter(adapter);

        // Retry from the error view shows the loading footer again and reloads through the
        // presenter.
        loadingHelper = LoadingErrorHelper.create((ViewStub) rootView.findViewById(R.id.loading_error_view_stub), new RecordRetryClickListener(this));

        // The same listener handles item taps, load-more and retry coming from the adapter.
        adapter.setLoadMoreListener(new RecordItemListener(this));
    }

    /**
     * Assigned in initViews; the finish task hides loading through it.
     */
    LoadingErrorHelper loadingHelper;

    @Override
    public void showRecords(List<ChargeRecord> chargeRecordList, boolean hasMore) {
        // Posting defers the adapter change to the application handler, and the task skips it once
        // the fragment is finished.
        IreaderApplication.getInstance().getHandler().post(new AppendChargesTask(this, chargeRecordList, hasMore));
    }

    @Override
    public void onLoadComplete(boolean success) {

        IreaderApplication.getInstance().getHandler().post(new FinishChargeLoadTask(this, success));
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here; initData always creates them, even when goBack was requested.
        presenter.destroy();
        presenter = null;
        purchaser.destroy();
        purchaser = null;
    }

    @Override
    public void hideProgress() {
        IreaderApplication.getInstance().getHandler().post(new HideRecordProgressTask(this));
    }

    @Override
    public void showDownloadError() {
        IreaderApplication.getInstance().getHandler().post(new ShowRecordFailTask(this));
    }
}
