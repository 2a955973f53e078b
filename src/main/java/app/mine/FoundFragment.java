/*
 * Builds the discover tab. Each row opens a sign-in, task, gift, share, social, cloud or plugin
 * entry and logs events, and a night switch is bound to the general reading config. The inflated
 * root view is kept and reused when the view is recreated, and initViews rebinds every row on each
 * onViewCreated. Page start and end events are paired in two ways: through onResume and onPause
 * while the fragment is not hidden, and through setUserVisible when the tab's visibility changes.
 * The userVisible field remembers the last reported state.
 */
package app.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.comment.BaseFragment;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Entrance.CloudEntrance;
import com.torbedor.iReader.Entrance.PluginEntrance;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Slide.FacebookEntrance;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYSwitch;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import app.state.StateManager;

/**
 * 发现页
 */
public class FoundFragment extends BaseFragment implements View.OnClickListener {
    private ZYTitleBar titleBar;
    private LinearLayout signLayout;
    private LinearLayout taskLayout;
    private LinearLayout giftLayout;
    private LinearLayout shareLayout;
    private LinearLayout facebookLayout;
    private LinearLayout cloudLayout;
    private LinearLayout pluginLayout;
    private ZYSwitch nightSwitch;
    /**
     * Kept in a field so that onResume can detach and reattach this same listener around its own
     * setChecked call.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new NightSwitchListener(this);

    private void initViews() {
        titleBar = (ZYTitleBar) findView(R.id.public_title);
        signLayout = (LinearLayout) findView(R.id.found_sign);
        taskLayout = (LinearLayout) findView(R.id.found_task);
        giftLayout = (LinearLayout) findView(R.id.found_gift);
        shareLayout = (LinearLayout) findView(R.id.found_share);
        facebookLayout = (LinearLayout) findView(R.id.found_facebook);
        cloudLayout = (LinearLayout) findView(R.id.found_cloud);
        pluginLayout = (LinearLayout) findView(R.id.found_plugin);
        nightSwitch = (ZYSwitch) findView(R.id.found_night);
        signLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        cloudLayout.setOnClickListener(this);
        pluginLayout.setOnClickListener(this);
        titleBar.setTitleText(R.string.home_bottom_found);

        // The listener is attached only after this initial setChecked, so on a freshly inflated
        // switch this call does not reach switchReadMode.
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        nightSwitch.setOnCheckedChangeListener(checkedListener);

        // The gift row is made visible only when the stored isShowGift flag is true. With no
        // stored value it keeps the visibility from the layout.
        if (SPHelper.getInstance().getBoolean("isShowGift", false)) {
            giftLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView must be detached from its old parent before it is returned. Android
        // refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {

            // Inflated with no parent, so the layout root's own layout params are not resolved
            // against container.
            rootView = inflater.inflate(R.layout.home_found_layout, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        titleBar.getLeftIconView().setVisibility(View.GONE);
        titleBar.getTitleView().setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.home_title_padding), 0, 0, 0);
        titleBar.setTitleText(R.string.home_bottom_found);

        BEvent.umEvent("page_show",BehaviorParams.build("page_name","discover_home_page"));
    }

    @Override
    public void onClick(View v) {
        // Each case opens its target first and then logs its events, keyed by the row's view id.
        // An id with no case is ignored.
        switch (v.getId()) {
            case R.id.found_sign:
                // With no stored nativeSign value, the native sign screen opens. Only a stored
                // false sends the user to the web sign page.
                if (SPHelper.getInstance().getBoolean("nativeSign", true)) {
                    ActivitySign.launch(getActivity());
                } else {
                    Online.open(URL.buildUrl("http://api.bookapp.example/app/app.php?ca=Sign.Index"), -1, "");
                }
                BEvent.umEvent("discover_operation", BehaviorParams.build("operation", "click_sign"));
                BEvent.gaEvent("homepage", "discover", "sign", null);
                break;
            case R.id.found_task:
                Online.open(URL.buildUrl("http://api.bookapp.example/app/app.php?ca=Task.Index"), -1, "");
                BEvent.gaEvent("homepage", "discover", "task", null);
                BEvent.umEvent("discover_operation", BehaviorParams.build("operation", "click_task"));
                BEvent.umEvent("page_show",BehaviorParams.build("page_name","discover_task_page"));
                break;
            case R.id.found_gift:
                Online.open(URL.buildUrl("http://api.bookapp.example/app/app.php?ca=User_GiftCenter.Index"), -1, "");
                BEvent.gaEvent("homepage", "discover", "gift", null);
                BEvent.umEvent("discover_operation", BehaviorParams.build("operation", "click_gift"));
                BEvent.umEvent("page_show",BehaviorParams.build("page_name","discover_gift_page"));
                break;
            case R.id.found_share:
                String shareTips = APP.getString(R.string.share_app_content);
                // The same share text is used for both the description and the body. The share
                // position and type come from ShareUtil, followed by a store link and an image
                // link.
                MessageReqLink shareContent = new MessageReqLink("Share BookApp", shareTips, shareTips, ShareUtil.getPosExp(), ShareUtil.getTypeExp(), "https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE", "http://api.bookapp.example/app/static/i/sign-in.jpg");
                // ShareCallback overrides nothing, so share results get the default ShareStatus
                // handling.
                Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, shareContent, new ShareCallback(this));
                BEvent.gaEvent("homepage", "discover", "share", null);
                BEvent.umEvent("discover_operation", BehaviorParams.build("operation", "click_share"));
                break;
            case R.id.found_facebook:
                FacebookEntrance.open(getActivity(), false);
                BEvent.gaEvent("homepage", "discover", "fb", null);
                BEvent.umEvent("discover_operation", BehaviorParams.build("operation", "click_fb"));
                break;
            case R.id.found_cloud:
                CloudEntrance.open(APP.getCurrActivity());
                // Applied right after the open call, because Android expects a pending transition
                // to follow the activity start it animates.
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.anim_slide_item_in, R.anim.anim_slide_item_out);
                BEvent.gaEvent("homepage", "discover", "cloud", null);
                BEvent.umEvent("discover_operation", BehaviorParams.build("operation", "click_cloud"));
                break;
            case R.id.found_plugin:
                PluginEntrance.open(APP.getCurrActivity());
                BEvent.gaEvent("homepage", "discover", "plugins", null);
                BEvent.umEvent("discover_operation", BehaviorParams.build("operation", "click_plug-in"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the page-start event here. In that case setUserVisible logs it
        // when the tab is shown.
        if (!isHidden()) {
            BEvent.umOnPageStart(getPageName());
        }

        // The listener is detached first so that syncing the switch with the saved setting does
        // not call switchReadMode or log an event. This matters when night mode was changed
        // elsewhere while this page was paused.
        nightSwitch.setOnCheckedChangeListener(null);
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        nightSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            BEvent.umOnPageEnd(getPageName());
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        // Only transitions are logged. Showing a tab that is already visible, or hiding one that
        // is already hidden, logs nothing.
        if (isVisibleToUser && !userVisible) {
            BEvent.umOnPageStart(getPageName());
        } else if (!isVisibleToUser && userVisible) {
            BEvent.umOnPageEnd(getPageName());
        }
        userVisible = isVisibleToUser;

        // Every visible report refreshes the task manager and sets the state manager visible, even
        // if the tab was already visible.
        if (isVisibleToUser) {
            TaskMgr.getInstance().refresh();
            StateManager.getInstance().setVisible(true);
        }
    }

    @Override
    public String getPageName() {
        // Matches the page_name sent in the page_show event from onViewCreated.
        return "discover_home_page";
    }
}
