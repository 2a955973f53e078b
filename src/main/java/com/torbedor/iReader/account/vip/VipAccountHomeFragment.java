/*
 * Shows the VIP home page: an account header, the VIP status, a list of products to buy, and links
 * to the protocol, the Q&A page and three benefit pages. A VipPresenter created in onCreate loads
 * product data and user info, and its results come back through the VipHomeView callbacks. Those
 * callbacks post runnables to the application handler, which then write the views. Any clicked
 * view not matched by id is taken as a price row whose tag is the product index passed to the
 * presenter, and a logged-out user is sent to login first. Benefit pages are pushed onto the
 * container of the hosting VipAccountHomeActivity.
 */
package com.torbedor.iReader.account.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.online.OnlineBillingManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.DeleteLineTextView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.comment.BaseFragment;

import org.json.JSONObject;

import time.TimeFormatUtil;

public class VipAccountHomeFragment extends BaseFragment implements View.OnClickListener, VipHomeView {
    public static final String TAG = "VipAccountHomeFragment";

    /**
     * Created in onCreate unless already set. onCreateView calls it, so onCreate must run first.
     */
    VipPresenter presenter;

    View loadingProgress;

    LinearLayout priceListLayout;

    /**
     * Written only by updateVipInfo and false until then. onClick reads it to send a price-row
     * click to login instead of to a purchase.
     */
    private boolean loggedIn;

    private SlideAccountView headView;

    View headerView;

    private TextView nicknameText;
    private TextView vipInfoText;

    private View topLayout;

    private ImageView vipMarkImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new VipPresenter(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflater does not apply the root's own layout_ attributes.
        rootView = inflater.inflate(R.layout.vip_home_page_layout, null);
        initViews();
        // Both loads start only after initViews, because the runnables their results post write to
        // the views found there.
        presenter.loadData();
        presenter.loadUserInfo(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BEvent.umEvent("page_show", BehaviorParams.build("page_name", "me_myvip_page"));
    }

    private void initViews() {
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.vip_home_titlebar);
        topLayout = findViewById(R.id.vip_top_layout);
        // Moves the header below the status bar, which the activity makes translucent on the same
        // API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && topLayout != null) {
            topLayout.setPadding(0, IMenu.MENU_HEAD_HEI, 0, 0);
        }
        titleBar.setTitle(R.string.home_user_my_vip);
        titleBar.setIconOnClickListener(this);
        loadingProgress = findViewById(R.id.home_loading_progress);
        nicknameText = (TextView) findViewById(R.id.user_nickname);
        vipInfoText = (TextView) findViewById(R.id.user_vip_info);
        headView = (SlideAccountView) findViewById(R.id.img_head);
        vipMarkImage = (ImageView) findViewById(R.id.user_vip_mark);
        priceListLayout = (LinearLayout) findViewById(R.id.vip_price_list_layout);
        findViewById(R.id.vip_service_protocol).setOnClickListener(this);
        findViewById(R.id.vip_question_answer).setOnClickListener(this);

        findViewById(R.id.vip_free_book_tag).setOnClickListener(this);
        findViewById(R.id.vip_vouchers_tag).setOnClickListener(this);
        findViewById(R.id.vip_medal_tag).setOnClickListener(this);
        // Registers with the shared billing manager, and the activity's finish sets the callback
        // back to null.
        OnlineBillingManager.getInstance().setBillingCallback(new PurchaseCallback(this));
    }

    @Override
    public void onDataLoaded(VipHomeData data) {
        // The update runs later on the application handler; VipDataUpdater skips it if the
        // fragment is finishing or the data is null.
        IreaderApplication.getInstance().getHandler().post(new VipDataUpdater(this, data));
    }

    /**
     * Inserts two text views into a row at child indexes 1 and 2: title in grey in a
     * DeleteLineTextView, then price in the VIP colour. The row must already hold at least one
     * child, since addView at index 1 on an empty layout throws. VipDataUpdater passes the
     * original price as title.
     */
    final void addPriceRow(ViewGroup layout, String title, String price) {
        DeleteLineTextView descText = new DeleteLineTextView(getContext());
        LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        priceLayoutParams.leftMargin = Util.dipToPixel(APP.getAppContext(), 4);
        descText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        descText.setLayoutParams(priceLayoutParams);
        int padding = Util.dipToPixel(APP.getAppContext(), 1);
        descText.setPadding(padding, 0, padding, 0);
        descText.setTextColor(APP.getResources().getColor(R.color.book_list__general__999999));
        descText.setTextSize(14);
        descText.setText(title);
        layout.addView(descText, 1);

        TextView originalPriceText = new TextView(getContext());
        LinearLayout.LayoutParams originalPriceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        originalPriceLayoutParams.leftMargin = Util.dipToPixel(APP.getAppContext(), 4);
        originalPriceText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        originalPriceText.setLayoutParams(priceLayoutParams);
        originalPriceText.setTextColor(APP.getResources().getColor(R.color.vip_text_color));
        originalPriceText.setTextSize(14);
        originalPriceText.setText(price);
        layout.addView(originalPriceText, 2);
    }

    @Override
    public void onUserInfoLoaded(boolean success, JSONObject object) {
        IreaderApplication.getInstance().getHandler().post(new UserInfoUpdater(this, object, success));
    }

    void updateVipInfo(VipInfo vipInfo) {
        //更新account相关UI
        if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasToken()) {
            // The user counts as logged in only when a user name and a token both exist; any other
            // mix sets loggedIn to false.
            nicknameText.setText(Account.getInstance().getNickName());
            headView.invalidateHeadPic();
            loggedIn = true;
            // The login click set while logged out is no longer wanted.
            topLayout.setOnClickListener(null);
        } else {
            loggedIn = false;
        }
        // VIP status shows only for a logged-in user whose info has level 0 or above. A response
        // without level parses as -1 and fails here.
        if (VipInfo.isValid(vipInfo) && loggedIn) {
            String expireAtText;
            try {
                // If the expiry text cannot be parsed and reformatted, the raw server string is
                // shown instead.
                expireAtText = TimeFormatUtil.formatDate(TimeFormatUtil.parseTime(vipInfo.getExpireAt()));
            } catch (Exception e) {
                expireAtText = vipInfo.getExpireAt();
            }
            if (vipInfo.isRenewEnabled()) {
                vipInfoText.setText(String.format(APP.getString(R.string.vip_renew_desc_text), expireAtText));
            } else {
                vipInfoText.setText(String.format(APP.getString(R.string.vip_expire_date), expireAtText));
            }
            vipMarkImage.setVisibility(View.VISIBLE);
            // The level reaches the Account singleton only on this branch; the else branch leaves
            // any stored level unchanged.
            Account.getInstance().setVipLevel(vipInfo.getLevel());
        } else {
            vipInfoText.setText(APP.getString(R.string.vip_no_buy_welcome));
            vipMarkImage.setVisibility(View.INVISIBLE);
            // The user name and the login click are set only when the token or the account is
            // missing. A logged-in user without valid VIP keeps the nickname set above.
            if (!Account.getInstance().hasToken() || !Account.getInstance().hasAccount()) {
                nicknameText.setText(Account.getInstance().getUserName());
                topLayout.setOnClickListener(new LoginClickListener(this));
            }

        }
    }

    @Override
    public void onOrderState(int code) {
        IreaderApplication.getInstance().getHandler().post(new OrderStateUpdater(this, code));
    }

    @Override
    public void onClick(View v) {
        // Fixed ids are checked first, and anything else reaching this listener is treated as a
        // price row set up by VipDataUpdater.
        if (v.getId() == R.id.title_iv_back) {
            BookStoreFragmentManager.getInstance().goBack();
        } else if (v.getId() == R.id.vip_service_protocol) {
            Online.startOnlineURL(getActivity(), URL.appendURLParam("http://abs.reader.example/app/app.php?ca=Vip.VipProtocol"), false);
            BEvent.umEvent("my_vip_operation", BehaviorParams.build("operation", "click_agreement"));
        } else if (v.getId() == R.id.vip_question_answer) {
            Online.startOnlineURL(getActivity(), URL.appendURLParam("http://abs.reader.example/app/app.php?ca=Vip.VipProblem"), false);
            BEvent.umEvent("my_vip_operation", BehaviorParams.build("operation", "click_question"));
        } else if (v.getId() == R.id.vip_free_book_tag) {
            // Each benefit page gets a new tag from the manager, and pushFragment adds it under
            // that tag so getCurrentFragment can find it later.
            FreeBookFragment freeBookFragment = new FreeBookFragment();
            freeBookFragment.setFragmentTag(BookStoreFragmentManager.getInstance().newFragmentTag());
            pushFragment(freeBookFragment);
            BEvent.umEvent("my_vip_operation", BehaviorParams.build("operation", "click_rights_freebooks"));
        } else if (v.getId() == R.id.vip_medal_tag) {
            MedalFragment medalFragment = new MedalFragment();
            medalFragment.setFragmentTag(BookStoreFragmentManager.getInstance().newFragmentTag());
            pushFragment(medalFragment);
            BEvent.umEvent("my_vip_operation", BehaviorParams.build("operation", "click_rights_show"));
        } else if (v.getId() == R.id.vip_vouchers_tag) {
            VoucherFragment voucherFragment = new VoucherFragment();
            voucherFragment.setFragmentTag(BookStoreFragmentManager.getInstance().newFragmentTag());
            pushFragment(voucherFragment);
            BEvent.umEvent("my_vip_operation", BehaviorParams.build("operation", "click_rights_voucher"));
        } else {
            if (!loggedIn) {
                //跳转登陆
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // onActivityResult checks this same request code to reload user info after a
                // login.
                startActivityForResult(intent, 28672);
                return;
            }

            // price rows carry their list position as tag
            int tag = (int) v.getTag();
            // The tag is the row's position, so the second row passes 1. A null product skips the
            // purchase.
            VipProduct product = presenter.getProduct(tag);
            if (product != null) {
                presenter.buy(product.isSubscription(), product.getProductId());
            }
        }
    }

    private void pushFragment(BaseFragment fragment) {
        // The cast assumes this fragment is hosted only by VipAccountHomeActivity. A missing or
        // finishing activity leaves the stack untouched.
        VipAccountHomeActivity activity = (VipAccountHomeActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.addToBackStack(null);
        // add rather than replace keeps this page underneath, so removeTopFragment can later
        // remove just the new fragment.
        ft.add(R.id.fragment_container, fragment, fragment.getFragmentTag())
                .commitAllowingStateLoss();

        activity.refreshGuesture();
    }

    @Override
    public void showProgress() {
        APP.showProgressDialog(APP.getString(R.string.progressing));
    }

    @Override
    public void hideProgress() {
        APP.hideProgressDialog();
    }

    @Override
    public void setLoading(boolean isForce) {
        // isForce chooses the in-page loading view, posted through the handler; otherwise a
        // progress dialog with refresh text is used. toggleProgress undoes each choice by the same
        // flag, so paired calls must pass matching values.
        if (isForce) {
            showLoading();
        } else {
            APP.showProgressDialog(APP.getString(R.string.vip_user_info_refresh));
        }
    }

    @Override
    public void toggleProgress(boolean isForce) {
        if (isForce) {
            hideLoading();
        } else {
            APP.hideProgressDialog();
        }
    }

    public void showLoading() {
        IreaderApplication.getInstance().getHandler().post(new ShowLoadingRunnable(this));
    }

    public void hideLoading() {
        IreaderApplication.getInstance().getHandler().post(new HideLoadingRunnable(this));
    }

    @Override
    public void reload() {
        IreaderApplication.getInstance().getHandler().post(new ReloadRunnable(this));
    }

    @Override
    public void onOrderFailed() {
        APP.hideProgressDialog();
        APP.showToast(R.string.vip_get_order_fail);
    }

    @Override
    public void showQueryProgress() {
        APP.showProgressDialog(APP.getString(R.string.vip_query_tip));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the login started in onClick reloads user info; a cancelled login
        // leaves the page as it was.
        if (requestCode == 28672) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadUserInfo(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is left unhandled here so that the activity's onKeyDown moves on to the manager's
        // goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
