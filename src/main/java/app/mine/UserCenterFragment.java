/*
 * Runs the "me" tab. It inflates or reuses its root view, routes all title buttons and entry rows
 * to one onClick dispatcher, and shows the account name, avatar, coin and voucher counts and the
 * message badge. Many entries require login through checkLogin, which may start the login screen
 * with request code 28672. Account data is read again after a successful result, when the page
 * becomes visible, or on resume when needRefresh is set. Coin and voucher counts arrive from
 * UserCenterPresenter through updateUserInfo. MessageCenter's listener keeps the badge current
 * until onDestroy clears it.
 */
package app.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.BaseFragment;

import app.shelf.ShelfCallback;

import com.torbedor.iReader.Entrance.MyBooksEntrance;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Entrance.PluginEntrance;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Slide.FacebookEntrance;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.messageCenter.MessageCenter;
import com.torbedor.iReader.messageCenter.MessageCenterActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.activity.ActivityUserEdit;
import com.torbedor.iReader.setting.ui.ActivitySettingAbroad;
import com.torbedor.iReader.tools.ChannelUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.DotImageView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import presenter.UserCenterPresenter;

import model.MessageInfo;

import recharge.RechargeEntrance;

import usercenter.UserInfo;

/**
 * Also the ShelfCallback that is handed to UserCenterPresenter. Its page show and hide callbacks
 * are empty, so visibility handling goes through onPageVisibilityChanged.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, ShelfCallback {
    private SlideAccountView avatarView;
    private View loginView;
    private TextView nameText;
    private TextView coinText;
    private TextView voucherText;
    private DotImageView messageIcon;
    /**
     * Set before opening screens that can change account data, such as profile edit and recharge.
     * onResume consumes it once and refreshes the account info.
     */
    private boolean needRefresh;
    /**
     * Created anew on every onCreateView call, then released and set to null in onDestroy.
     */
    private UserCenterPresenter presenter;
    private View accountLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's page stat flag is set to false. This fragment reports page start and
        // end itself in onResume, onPause and onPageVisibilityChanged.
        this.setPageStatEnabled(false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so a retained root is detached from its old parent
        // before the framework attaches it to the new container.
        if (this.rootView != null) {
            ViewParent p = this.rootView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(this.rootView);
            }
        } else {
            View root = inflater.inflate(R.layout.home_user_center_layout, container, false);
            this.setRootView(root);
        }

        // Views, the presenter and the data load are set up on every call, even when the root is
        // reused.
        this.initViews();
        this.presenter = new UserCenterPresenter(this);
        this.refreshData();
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BEvent.umEvent("page_show", BehaviorParams.create("page_name", "me_home_page"));
    }

    private void initViews() {
        ZYTitleBar title = (ZYTitleBar) this.findView(R.id.home_user_center_title);
        // This tab's title bar shows no left icon.
        title.getLeftIconView().setVisibility(View.GONE);
        title.setTitleRes(R.string.home_bottom_user);
        int padding = APP.getResources().getDimensionPixelOffset(R.dimen.home_title_padding);
        title.getTitleView().setPadding(padding, 0, 0, 0);
        // The dot button must exist before initMessageCenter, which writes to messageIcon. A
        // reused root already holds both buttons.
        if (this.messageIcon == null) {
            this.messageIcon = title.addDotIconButton(R.id.home_user_center_notification_icon, R.drawable.home_user_center_notification, this);
            title.addIconButton(R.id.home_user_center_setting_icon, R.drawable.home_user_center_setting, this);
        }
        this.loginView = this.findView(R.id.person_login);
        this.nameText = (TextView) this.findView(R.id.user_name_text);
        // A channel starting with "in-" swaps the social item's icon and label. onClick applies
        // the same check to decide where that item leads.
        String mcc = ChannelUtil.getChannel();
        if (mcc.startsWith("in-")) {
            ((ImageView) this.findView(R.id.facebook_item_icon)).setImageResource(R.drawable.new_login_instagram);
            ((TextView) this.findView(R.id.facebook_item_text)).setText(APP.getString(R.string.setting_account_ins));
        }

        this.avatarView = (SlideAccountView) this.findView(R.id.user_center_my_avatar);
        this.coinText = (TextView) this.findView(R.id.user_coin_num);
        this.voucherText = (TextView) this.findView(R.id.user_voucher_num);
        this.accountLayout = this.findView(R.id.user_center_my_account_layout);
        this.initMessageCenter();
        this.findView(R.id.user_center_help_layout).setOnClickListener(this);
        this.findView(R.id.user_center_my_books_layout).setOnClickListener(this);
        this.accountLayout.setOnClickListener(this);
        this.findView(R.id.found_share).setOnClickListener(this);
        this.findView(R.id.found_facebook).setOnClickListener(this);
        this.findView(R.id.user_center_recharge_item).setOnClickListener(this);
        this.findView(R.id.found_sign).setOnClickListener(this);
        this.findView(R.id.found_task).setOnClickListener(this);
        this.findView(R.id.found_gift).setOnClickListener(this);
        this.findView(R.id.found_plugin).setOnClickListener(this);
        this.findView(R.id.user_center_head_content).setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        this.loginView.setOnClickListener(this);
        // The file at the md5 cache path for the current avatar value is deleted before
        // refreshAccountInfo invalidates the head picture.
        FILE.delete(PATH.getMd5CachePath(Account.getInstance().getUserAvatar()));
        this.refreshAccountInfo();
    }

    private void initMessageCenter() {
        // The badge is set once from MessageCenter's current state, and the listener then updates
        // it on later changes.
        this.refreshMessageBadge();
        // The listener reads the message entry from the map. Style 0 passes 0 to the dot and
        // returns 1. Any other style shows and returns count, so count 4 gives a dot of 4 and
        // returns 4. A missing or hidden entry hides the dot and returns -1.
        MessageCenter.getInstance().setListener((map) -> {
            MessageInfo info = (MessageInfo) map.get("open://message");
            if (info != null && info.show) {
                this.messageIcon.setRedDotDisplay(info.style == 0 ? 0 : info.count);
                return info.style == 0 ? 1 : info.count;
            } else {
                this.messageIcon.hideRedDot();
                return -1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and each branch opens its screen or page and logs analytics
        // events. An id with no branch does nothing.
        int id = v.getId();
        if (id == R.id.user_center_help_layout) {
            this.startActivity(new Intent(this.getActivity(), ActivityFeedBack.class));
            Util.overridePendingTransition(this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            BEvent.umEvent("me_operation", BehaviorParams.create("operation", "click_help"));
            BEvent.gaEvent("homepage", "me", "help", null);
        } else if (id == R.id.home_user_center_setting_icon) {
            this.startActivity(new Intent(this.getActivity(), ActivitySettingAbroad.class));
            Util.overridePendingTransition(this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("homepage", "me", "set", null);
            BEvent.umEvent("me_operation", BehaviorParams.create("operation", "click_setting"));
        } else if (id == R.id.user_center_my_books_layout) {
            // When logged out, checkLogin(true) opens the login screen instead, and this action is
            // not retried when login returns.
            if (this.checkLogin(true)) {
                MyBooksEntrance.open(this.getActivity(), true);
                Util.overridePendingTransition(this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                BEvent.gaEvent("homepage", "me", "books", null);
                BEvent.umEvent("me_operation", BehaviorParams.create("operation", "click_mybooks"));
            }
        } else if (id == R.id.person_login) {
            // Uses the same request code as checkLogin, so a successful login reaches the refresh
            // in onActivityResult.
            this.startActivityForResult(new Intent(this.getActivity(), LoginActivity.class), 28672);
            BEvent.gaEvent("homepage", "me", "loginBtn", null);
        } else if (id == R.id.user_center_my_avatar) {
            // checkLogin(false) never opens the login screen, so a logged-out avatar tap does
            // nothing.
            if (this.checkLogin(false)) {
                this.needRefresh = true;
                ActivityUserEdit.start(this.getActivity());
                BEvent.gaEvent("homepage", "me", "profile", null);
                BEvent.umEvent("me_operation", BehaviorParams.create("operation", "click_profile"));
            }
        } else if (id == R.id.user_center_recharge_item) {
            // The flag is set before the login check, so even a logged-out tap that leads to login
            // refreshes account info on the next resume. The events are logged in both cases.
            this.needRefresh = true;
            if (this.checkLogin(true)) {
                RechargeEntrance.open(this.getActivity());
            }

            BEvent.umEvent("me_operation", BehaviorParams.create("operation", "click_recharge"));
            BEvent.gaEvent("homepage", "me", "recharge", null);
        } else if (id == R.id.user_center_my_account_layout) {
            if (this.checkLogin(true)) {
                // Started with the login request code, so an OK result from the account screen
                // also triggers the full refresh.
                this.startActivityForResult(new Intent(this.getActivity(), ActivityAccountDetail.class), 28672);
                Util.overridePendingTransition(this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                BEvent.gaEvent("homepage", "me", "account", null);
            }

            BEvent.umEvent("me_operation", BehaviorParams.create("operation", "click_account"));
        } else if (id == R.id.home_user_center_notification_icon) {
            this.startActivity(new Intent(this.getActivity(), MessageCenterActivity.class));
            Util.overridePendingTransition(this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("homepage", "me", "news", null);
            BEvent.umEvent("me_operation", BehaviorParams.create("operation", "click_news"));
        } else if (id == R.id.found_share) {
            // The share is marked on the channel before Share.onShare is called. The
            // UserShareStatus callback only forwards to its base class.
            ChannelUtil.markShared();
            MessageReqLink msg = new MessageReqLink("Share Example Reader", APP.getString(R.string.share_app_content), APP.getString(R.string.share_app_content), ShareUtil.getPosExp(), ShareUtil.getTypeExp(), "https://social.example/example-reader/", "http://app.example/app/static/i/sign-in.jpg");
            Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, msg, new UserShareStatus(this));
            BEvent.gaEvent("homepage", "discover", "share", null);
            BEvent.umEvent("discover_operation", BehaviorParams.create("operation", "click_share"));
        } else if (id == R.id.found_facebook) {
            String mcc = ChannelUtil.getChannel();
            // Same prefix check as in initViews: these channels open a custom tab, and all others
            // open the other social entrance.
            if (mcc.startsWith("in-")) {
                APP.openCustomTab("https://photos.example/example-reader/");
            } else {
                FacebookEntrance.open(this.getActivity(), false);
            }

            BEvent.gaEvent("homepage", "discover", "fb", null);
            BEvent.umEvent("discover_operation", BehaviorParams.create("operation", "click_fb"));
        } else if (id == R.id.found_sign) {
            ActivitySign.start(this.getActivity());
            BEvent.umEvent("discover_operation", BehaviorParams.create("operation", "click_sign"));
            BEvent.gaEvent("homepage", "discover", "sign", null);
        } else if (id == R.id.found_task) {
            Online.openUrl(URL.appendParams("http://app.example/app/app.php?ca=Task.Index"), -1, "");
            BEvent.gaEvent("homepage", "discover", "task", null);
            BEvent.umEvent("discover_operation", BehaviorParams.create("operation", "click_task"));
            BEvent.umEvent("page_show", BehaviorParams.create("page_name", "discover_task_page"));
        } else if (id == R.id.found_plugin) {
            PluginEntrance.open(APP.getCurrActivity(), null);
            BEvent.gaEvent("homepage", "discover", "plugins", null);
            BEvent.umEvent("discover_operation", BehaviorParams.create("operation", "click_plug-in"));
        } else if (id == R.id.user_center_head_content) {
            // Same as the avatar tap, except that a logged-out tap opens the login screen and no
            // events are logged.
            if (this.checkLogin(true)) {
                this.needRefresh = true;
                ActivityUserEdit.start(this.getActivity());
            }
        } else if (id == R.id.found_gift) {
            Online.openUrl(URL.appendParams("http://app.example/app/app.php?ca=User_GiftCenter.Index"), -1, "");
            BEvent.gaEvent("homepage", "discover", "gift", null);
        }

    }

    /**
     * Uses the same mapping as the message listener, but the unread count is handed to
     * MessageCenter instead of being returned. For example, style 0 passes 0 to the dot and sets
     * an unread count of 1.
     */
    private void refreshMessageBadge() {
        MessageInfo info = MessageCenter.getInstance().getMessage("open://message");
        if (info != null && info.show) {
            this.messageIcon.setRedDotDisplay(info.style == 0 ? 0 : info.count);
            int unread = info.style == 0 ? 1 : info.count;
            // The lambda captures unread, so setUnreadCount runs later on the application handler,
            // after this method returns.
            IreaderApplication.getInstance().getHandler().post(() -> setMessageCount(unread));
        } else {
            this.messageIcon.hideRedDot();
        }

    }

    private static void setMessageCount(int unread) {
        MessageCenter.getInstance().setUnreadCount(unread);
    }

    private void refreshData() {
        // The presenter loads data only for a logged-in user. When logged out, the coin and
        // voucher texts keep whatever they last showed.
        if (this.checkLogin(false)) {
            this.presenter.loadData();
        }
    }

    /**
     * Logged in: hide the login entry and show the nickname, or the user name when the nickname is
     * empty. Logged out: show the login entry and blank the name. Both paths then
     * sync the account.
     */
    private void refreshAccountInfo() {
        if (this.checkLogin(false)) {
            this.loginView.setVisibility(View.GONE);
            this.nameText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Account.getInstance().getNickName())) {
                this.nameText.setText(Account.getInstance().getNickName());
            } else {
                this.nameText.setText(Account.getInstance().getUserName());
            }

            this.avatarView.invalidateHeadPic();
        } else {
            this.loginView.setVisibility(View.VISIBLE);
            this.nameText.setText("");
        }

        this.refreshAccount();
    }

    private void refreshAccount() {
        Account.getInstance().syncAccount(false);
    }

    /**
     * Logged in means a non-empty user name and a token, and either one missing counts as logged
     * out. With toLogin true, the login screen is started for request code 28672 and false is
     * still returned.
     */
    private boolean checkLogin(boolean toLogin) {
        if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasToken()) {
            return true;
        } else {
            if (toLogin) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 28672);
            }
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only that request code with an OK result refreshes the screen. Cancelled logins and
        // other requests leave it as it is.
        if (requestCode == 28672 && resultCode == Activity.RESULT_OK) {
            this.refreshAccountInfo();
            this.refreshData();
            this.refreshMessageBadge();
        }

    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onPageVisibilityChanged(boolean isVisibleToUser) {
        // Page start and end are logged only when the value actually flips against pageVisible, so
        // repeated calls with the same value log nothing.
        if (isVisibleToUser && !this.pageVisible) {
            BEvent.umOnPageStart(this.getPageName());
        } else if (!isVisibleToUser && this.pageVisible) {
            BEvent.umOnPageEnd(this.getPageName());
        }

        this.pageVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // If the page becomes visible after its view is gone, the refresh is skipped, but
            // pageVisible has already been updated.
            if (this.isViewDestroyed()) {
                return;
            }
            // 此处处理切换页面后的刷新,延期执行刷新操作
            this.handler.post(() -> this.refreshAll());
        }

    }

    /**
     * Runs the same three refreshes as a successful login result: account info, presenter data,
     * then the badge.
     */
    private void refreshAll() {
        this.refreshAccountInfo();
        this.refreshData();
        this.refreshMessageBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment logs no page start here, and onPause skips the end for the same state.
        if (!this.isHidden()) {
            BEvent.umOnPageStart(this.getPageName());
        }

        // The flag is cleared first so one resume triggers one refresh. Only account info is
        // refreshed, not the presenter data.
        if (this.needRefresh) {
            this.needRefresh = false;
            this.refreshAccountInfo();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (!this.isHidden()) {
            BEvent.umOnPageEnd(this.getPageName());
        }
    }

    @Override
    public void updateUserInfo(UserInfo info) {
        // The presenter's update is posted to the application handler. showUserInfo then ignores
        // it if the view is destroyed or info is null.
        IreaderApplication.getInstance().getHandler().post(() -> this.showUserInfo(info));
    }

    private void showUserInfo(UserInfo info) {
        if (!this.isViewDestroyed() && info != null) {
            this.coinText.setText(String.valueOf(info.getCoinCount()));
            this.voucherText.setText(String.valueOf(info.getVoucherCount()));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released and dropped, and the MessageCenter listener is cleared so it
        // no longer refers to this fragment.
        this.presenter.release();
        this.presenter = null;
        MessageCenter.getInstance().setListener(null);
    }

    @Override
    public String getPageName() {
        // Matches the page_show name logged in onViewCreated, and serves as the key for page start
        // and end logging.
        return "me_home_page";
    }
}
