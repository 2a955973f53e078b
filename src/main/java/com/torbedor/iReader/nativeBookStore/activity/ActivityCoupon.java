/*
 * Lists a user's coupons in a pager, in one of two modes chosen by the isFromFee extra. In the
 * normal mode it builds two pages, expired and acquired, each with its own CouponAdapter and
 * LoadingErrorHelper. presenter.CouponLoader fetches the data, and its listener callbacks feed the
 * matching page. In fee mode there is a single page, filled from the static
 * fee.CouponPicker.coupons, with the tabs hidden and a no-use bar added. There,
 * handleCouponSelection passes the pick, or null, to the static fee.CouponPicker.listener and
 * closes the screen. In the normal mode, a selected coupon with status 0 opens a book detail or a
 * category list, depending on its limit type.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.helper.LoadingErrorHelper;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.iReader.tools.TabLayoutUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import bookstore.adapter.CouponAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityCoupon extends ActivityBase implements contract.CouponListener {

    /**
     * Pager positions. setupPage also uses them to choose which adapter and helper fields it
     * fills.
     */
    private final static int TAB_EXPIRED = 0;

    private final static int TAB_ACQUIRED = 1;

    /**
     * In fee mode this adapter holds the coupons to pick from, because the single page is built as
     * TAB_EXPIRED.
     */
    private CouponAdapter expiredAdapter;

    /**
     * Stays null in fee mode, because the acquired page is never built there.
     */
    private CouponAdapter acquiredAdapter;

    private LoadingErrorHelper expiredStateHelper;

    private LoadingErrorHelper acquiredStateHelper;

    ZYViewPager viewPager;

    View expiredPageView;

    View acquiredPageView;

    boolean isRefreshing = false;

    /**
     * Read once in onCreate. It fixes the page count, tab visibility, whether loading starts, and
     * what a selection does.
     */
    boolean isFromFee = false;

    presenter.CouponLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_layout);

        isFromFee = getIntent().getBooleanExtra("isFromFee", false);
        // Created before initViews, because initViews starts loading in the normal mode.
        dataLoader = new presenter.CouponLoader(this);
        initViews();
    }

    private void initViews() {
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.account_detail_discount_record);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.public_tablayout);
        viewPager = (ZYViewPager) findViewById(R.id.vouncher_viewpager);

        if (isFromFee) {
            ZYShadowRelativeLayout root = (ZYShadowRelativeLayout) findViewById(R.id.coupon_detail_root_layout);
            root.setShadowHeight(getResources().getDimensionPixelOffset(R.dimen.default_public_top_hei));
            tabLayout.setVisibility(View.GONE);
        } else {
            List<String> titles = new ArrayList<>();
            titles.add(APP.getString(R.string.vouncher_expired_tab));
            titles.add(APP.getString(R.string.vouncher_get_tab));
            TabLayoutUtil.setupTabs(tabLayout, titles);
            TabLayoutUtil.setupWithViewPager(tabLayout, viewPager);
        }
        viewPager.setAdapter(pagerAdapter);
        if (!isFromFee) {
            dataLoader.loadData();
        }

        viewPager.addOnPageChangeListener(new CouponPageChangeListener(this));

        // Both pages inflate the same layout. The pager adapter below hands out these same view
        // objects instead of inflating one per position.
        expiredPageView = View.inflate(this, R.layout.coupon_page_layout, null);
        setupPage(TAB_EXPIRED, expiredPageView);
        if (!isFromFee) {
            acquiredPageView = View.inflate(this, R.layout.coupon_page_layout, null);
            setupPage(TAB_ACQUIRED, acquiredPageView);
        }
    }

    private void setupPage(final int tabIndex, View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.coupon_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final CouponAdapter adapter = new CouponAdapter(this);
        recyclerView.setAdapter(adapter);
        // Fee mode inflates a bottom bar with a no-use button and enlarges the list's bottom
        // padding, leaving room at the end of the list.
        if (isFromFee) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.bottom_no_use_layout);
            LinearLayout noUseLayout = (LinearLayout) viewStub.inflate();
            View btn = noUseLayout.findViewById(R.id.no_use_coupon_btn);
            btn.setOnClickListener(new NoUseCouponClickListener(this));

            int hei = getResources()
                    .getDimensionPixelOffset(R.dimen.fee_detail_coupon_no_use_height);
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), hei);
        }

        // The retry listener type follows the tab index: TAB_EXPIRED gets the expired one, and any
        // other index gets the acquired one.
        LoadingErrorHelper helper = LoadingErrorHelper.create((ViewStub) view.findViewById(R.id.loading_error_view_stub),
                tabIndex == TAB_EXPIRED ?
                        new ExpiredRetryListener(this) :
                        new AcquiredRetryListener(this));
        helper.setEmptyResource(R.drawable.no_asset_voucher, R.string.coupon_empty);

        if (tabIndex == TAB_EXPIRED) {
            expiredStateHelper = helper;
            expiredAdapter = adapter;
            expiredAdapter.setOnItemClickListener(new CouponClickListener(this));
        } else {
            acquiredStateHelper = helper;
            acquiredAdapter = adapter;
            acquiredAdapter.setOnItemClickListener(new CouponClickListener(this));
        }

        // Reached only for TAB_EXPIRED, since fee mode builds no other page, so expiredAdapter is
        // already assigned. The whole list is added at once and marked complete.
        if (isFromFee) {
            expiredAdapter.addData(fee.CouponPicker.coupons);
            expiredAdapter.setNoMoreData();
        }
    }

    /**
     * Takes the chosen coupon, or null for none.
     */
    void handleCouponSelection(CouponBean coupon) {
        if (isFromFee) {
            // The listener is static and may be unset; the analytics and finish still run either
            // way.
            if (fee.CouponPicker.listener != null) {
                fee.CouponPicker.listener.onFinish(coupon);
            }
            // A null coupon counts as giving up the choice; any other coupon counts as confirming
            // it.
            if (coupon == null) {
                BEvent.gaEvent("list", "couponpage", "giveup", null);
                BEvent.umEvent("click_consumption_product", BehaviorParams.buildParams
                        ("operation", "purchase_pop_coupon_cancel"));
            } else {
                BEvent.gaEvent("list", "couponpage", "choose", null);
                BEvent.umEvent("click_consumption_product", BehaviorParams.buildParams
                        ("operation", "purchase_pop_coupon_confirm"));
            }
            finish();
        } else {
            // The normal mode ignores null and every status other than 0. Only such coupons
            // navigate.
            if (coupon == null || coupon.status != 0) {
                return;
            }
            if (coupon.voucherLimitType == 1) {
                // Limit type 1 names a book. With a comma present, the second comma-separated part
                // is used: "12,345" gives "345". A value without a comma is used whole.
                String categoryId = coupon.voucherLimitValue.contains(",") ? coupon.voucherLimitValue.split(",")[1] : coupon.voucherLimitValue;
                BookStoreFragmentManager.getInstance().openBookDetail(categoryId, null, null, null, false, "Coupon", null);
            } else if (coupon.voucherLimitType == 2) {
                // Limit type 2 holds category ids joined by underscores. Scanning from the end,
                // the first id above zero wins: for "3_7_0", 0 is skipped and 7 is taken. If no id
                // is positive, the first part's value is left.
                int categoryId = 0;
                String[] values = coupon.voucherLimitValue.split("_");
                for (int i = values.length - 1; i >= 0; i--) {
                    categoryId = Integer.parseInt(values[i]);
                    if (categoryId > 0) {
                        break;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("categoryId", categoryId);
                bundle.putBoolean("isFromCoupon", true);
                bundle.putString("TITLE_NAME", APP.getString(R.string.fee_available_book_category));
                bundle.putString("PrePageInfo", "CouponPage");
                BookStoreFragmentManager.getInstance().startFragment(4, bundle);
            }
            // Logged for every status-0 coupon, including limit types other than 1 and 2, which
            // open nothing.
            BEvent.gaEvent("myaccount", "mycoupon", "click", null);
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onExpiredCouponsLoaded(boolean isRefreshing, boolean hasMore, List<CouponBean> data) {
        expiredAdapter.addData(data);
        if (!hasMore) {
            expiredAdapter.setNoMoreData();
            expiredStateHelper.onDataLoaded(expiredAdapter.getItemCount());
        }
    }

    @Override
    public void onExpiredLoadStateChanged(boolean isLoading) {
        if (isLoading) {
            expiredStateHelper.showError();
        } else {
            expiredAdapter.showLoadMoreFailed();
        }
    }

    @Override
    public void onAcquiredCouponsLoaded(boolean isRefreshing, boolean hasMore, List<CouponBean> data) {
        acquiredAdapter.addData(data);
        if (!hasMore) {
            acquiredAdapter.setNoMoreData();
            acquiredStateHelper.onDataLoaded(acquiredAdapter.getItemCount());
        }
    }

    @Override
    public void onAcquiredLoadStateChanged(boolean isLoading) {
        if (isLoading) {
            acquiredStateHelper.showError();
        } else {
            acquiredAdapter.showLoadMoreFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page name, so each resume-to-pause period is reported as one
        // visit.
        BEvent.umOnPageStart("me_account_coupon_page");
        BEvent.umOnPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_coupon_page");
        BEvent.umOnPagePause(this);
    }

    /**
     * Hands out the prebuilt page views instead of creating them. Positions map to TAB_EXPIRED and
     * TAB_ACQUIRED, and in fee mode getCount limits the pager to position 0.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return isFromFee ? 1 : 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // matches it.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = null;
            switch (position) {
                case TAB_EXPIRED:
                    view = expiredPageView;
                    break;
                case TAB_ACQUIRED:
                    view = acquiredPageView;
                    break;
            }
            // Only detaches the view. The field keeps the object, so the same view is added again
            // when the page returns.
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case TAB_EXPIRED:
                    view = expiredPageView;
                    break;
                case TAB_ACQUIRED:
                    view = acquiredPageView;
                    break;
            }
            container.addView(view);
            return view;
        }

    };
}
