/*
 * Builds the overseas settings screen with three groups: account safety, reading control and
 * other. initViews looks up and labels the rows, and bindListeners then attaches one shared
 * slide-row listener and one shared switch listener, so it must run after initViews. Switch states
 * come from ConfigMgr's general config and are re-applied on every onResume. Rows with their own
 * screens hand off through Util helpers, activity intents or UpdateHelper. A local broadcast
 * registered in onCreate and unregistered in onDestroy closes the screen. A successful password
 * change, returned through restartRequestCode, leads to a dialog that can clear the app-lock
 * status.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.Plugin_Statistics;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.View.box.listener.SwitchCheckListener;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.BindPhoneActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.lock.AppLockStatusManager;
import com.torbedor.iReader.app.lock.PasswordChangeBase;
import com.torbedor.iReader.app.lock.PasswordCreateBase;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.guide.GuideController;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LanguageHelper;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.dialog.IDefaultClickListener;
import com.torbedor.iReader.ui.extension.dialog.OnMultiClickListener;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYSwitch;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import layout.LayoutInflaterHelper;
import update.UpdateHelper;

/**
 * 海外版 设置
 */
public class ActivitySettingAbroad extends ActivityBase {

    /**
     * Request code for the password-change screen; onActivityResult reacts only when a result
     * comes back with this code and RESULT_OK.
     */
    static int restartRequestCode = 2;
    private View rootLayout;
    private SettingGroupLinearLayout safeGroup;
    Line_SlideText accountText;
    Line_SwitchButton appLockSwitch;
    Line_SlideText resetPasswordText;
    Line_SlideText labText;

    private SettingGroupLinearLayout otherGroup;
    Line_SlideText languageText;
    Line_SlideText pushSettingText;
    Line_SlideText checkUpdateText;
    Line_SlideText aboutText;

    private ZYTitleBar titleBar;
    private ListenerSlideText slideTextListener;
    private SwitchCheckListener switchListener;

    private GuideController guideHelper;
    private int marginPx;

    ConfigChanger configChanger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_abroad);
        // initViews must come before bindListeners, because the listeners are attached to rows
        // that initViews and initControlViews look up, and those fields are null until then.
        initViews();
        bindListeners();
        // Registered here and paired with the unregister in onDestroy, so a local broadcast with
        // the finish action closes this screen for as long as it exists.
        registerFinishReceiver();
        // Reports a page-show event for me_setting_page; onResume and onPause separately mark page
        // start and end for the same page name.
        BEvent.umEvent("page_show", Plugin_Statistics.getHashMap("page_name", "me_setting_page"));
    }

    private void initViews() {
        marginPx = Util.dipToPixel(this, 10);
        rootLayout = findViewById(R.id.setting_abroad_root_layout);

        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.setting);
        // The read-control row belongs to the control group but is looked up here; its click falls
        // through to doClick.
        readControlText = (Line_SlideText) findViewById(R.id.setting_read_control);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        safeGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_safe_layout);
        accountText = (Line_SlideText) findViewById(R.id.setting_abroad_account);
        appLockSwitch = (Line_SwitchButton) findViewById(R.id.setting_abroad_app_lock);

        resetPasswordText = (Line_SlideText) findViewById(R.id.setting_abroad_reset_password);

        labText = (Line_SlideText) findViewById(R.id.setting_ireader_lab);

        otherGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_other_layout);
        languageText = (Line_SlideText) findViewById(R.id.setting_abroad_language);

        pushSettingText = (Line_SlideText) findViewById(R.id.setting_push_setting);
        checkUpdateText = (Line_SlideText) findViewById(R.id.setting_abroad_check_update);
        aboutText = (Line_SlideText) findViewById(R.id.setting_abroad_show_about);

        nightSwitch = (ZYSwitch) findViewById(R.id.found_night);
        // The night switch takes the stored mEnableNight before its listener is attached.
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        nightSwitch.setOnCheckedChangeListener(nightCheckListener);
        // The progress and auto-night switches get only their titles here; their checked state is
        // set in syncSwitchStates, called from onResume.
        initControlViews();
        safeGroup.setGroupTitle(R.string.setting_account_safe);
        otherGroup.setGroupTitle(R.string.setting_other);

        accountText.setTitleText(APP.getString(R.string.setting_account_setting));
        accountText.setRightIcon(R.drawable.arrow_next);
        appLockSwitch.setTitleText(APP.getString(R.string.setting_open_app_lock));
        appLockSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);
        resetPasswordText.setTitleAndValue(APP.getString(R.string.setting_reset_app_lock), "");
        resetPasswordText.setRightIcon(R.drawable.arrow_next);
        languageText.setTitleAndValue(APP.getString(R.string.all_language), LanguageHelper.getLanguageName());

        readControlText.setTitleAndValue(APP.getString(R.string.setting_read_control), "");

        pushSettingText.setTitleAndValue(APP.getString(R.string.setting_notification_setting), "");

        // The value text shows the new-version tip only when UpdateHelper reports a newer version,
        // and is empty otherwise; the next line tints that value text.
        checkUpdateText.setTitleAndValue(APP.getString(R.string.about_update_soft), UpdateHelper.hasNewVersion() ? APP.getString(R.string.new_version_tip) : "");
        checkUpdateText.getValueTextView().setTextColor(getResources().getColor(R.color.general_share_color__e8554d));

        aboutText.setTitleAndValue(APP.getString(R.string.dialog_menu_about), "");
        labText.setTitleAndValue(APP.getString(R.string.settings_lab), APP.getString(R.string.settings_lab_tip));
        configChanger = new ConfigChanger();
        //移除掉账号
        accountText.setVisibility(View.GONE);
        // The lab row is hidden as well; both hidden rows still receive the shared slide listener
        // in bindListeners.
        labText.setVisibility(View.GONE);
    }

    /**
     * 加载阅读控制
     */
    private void initControlViews() {
        controlGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_control_setting);
        controlGroup.setGroupTitle(R.string.setting_operate_title);
        progressSwitch = (Line_SwitchButton) findViewById(R.id.setting_show_read_progress);
        progressSwitch.setTitleText(APP.getString(R.string.setting_show_read_progress));
        autoNightSwitch = (Line_SwitchButton) findViewById(R.id.setting_auto_night_mode);
        autoNightSwitch.setTitleText(APP.getString(R.string.auto_night_mode));
    }

    /**
     * Copies three general-config flags onto their switches and refreshes each switch's
     * accessibility description to match. onResume calls it, so the displayed state follows the
     * stored config each time the screen returns.
     */
    private void syncSwitchStates() {
        //阅读进度设置
        boolean isEnable = ConfigMgr.getInstance().getGeneralConfig().mEnableReadProgress;
        progressSwitch.setChecked(isEnable);
        updateSwitchDesc(progressSwitch, isEnable);
        //自动切换夜间模式
        isEnable = ConfigMgr.getInstance().getGeneralConfig().mEnableAutoNight;
        autoNightSwitch.setChecked(isEnable);
        updateSwitchDesc(autoNightSwitch, isEnable);

        isEnable = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
        appLockSwitch.setChecked(isEnable);
        updateSwitchDesc(appLockSwitch, isEnable);
    }

    private void bindListeners() {
        // One listener serves every slide row; clickAreaInfo picks the action by comparing the
        // clicked view's identity with the row fields.
        slideTextListener = new ListenerSlideText() {

            @Override
            public void clickRightImg(View slideText) {
            }

            @Override
            public void clickAreaInfo(View slideText) {
                if (slideText == accountText) {
                    // The account page opens only when a login token exists; otherwise
                    // checkLoginOrPrompt shows a bind-phone dialog and returns false.
                    if (checkLoginOrPrompt()) {
                        Util.startAccountPage(ActivitySettingAbroad.this);
                    }
                } else if (resetPasswordText == slideText) {
                    Intent intent = new Intent(ActivitySettingAbroad.this, PasswordChangeBase.class);
                    // The extra marks the request as coming from settings, and starting for a
                    // result lets onActivityResult show its follow-up dialog after a successful
                    // change.
                    intent.putExtra(AppLockStatusManager.APP_LOCK_IS_FROM_SETTING, true);
                    startActivityForResult(intent, restartRequestCode);
                } else if (languageText == slideText) {
                    Util.startLanguageActivity(ActivitySettingAbroad.this);
                } else if (checkUpdateText == slideText) {
                    UpdateHelper.checkUpdate(ActivitySettingAbroad.this, false);
                } else {
                    // Rows with no branch above (read control, push setting, about and lab) fall
                    // through to doClick.
                    doClick(slideText);
                }
            }
        };
        // Shared by the three Line_SwitchButton rows. Each branch writes its own config flag,
        // except app lock, which is handed to the password screen instead.
        switchListener = new SwitchCheckListener() {

            @Override
            public void doClick(View view, boolean bChecked) {
                if (autoNightSwitch == view) {
                    ConfigMgr.getInstance().getGeneralConfig().setAutoNight(bChecked);
                    updateSwitchDesc(view, bChecked);

                } else if (appLockSwitch == view) {
                    // mRequestAppLockStatus blocks a second launch of the password screen while
                    // one request is pending; it is set just before the activity starts and is not
                    // cleared in this class.
                    if (AppLockStatusManager.getInstance().mRequestAppLockStatus)
                        return;
                    AppLockStatusManager.getInstance().mRequestAppLockStatus = true;
                    Intent intent = PasswordCreateBase.newIntent(ActivitySettingAbroad.this, PasswordCreateBase.USE_FOR_APP_LOCK);
                    startActivity(intent);
                    // The app-lock flag is not written here; onResume re-reads mEnableAppLock on
                    // return, so the switch shows whatever the password flow stored.
                    overridePendingTransition(R.anim.zg_null, R.anim.push_down_out);
                } else if (progressSwitch == view) {
                    ConfigMgr.getInstance().getGeneralConfig().setReadProgress(bChecked);
                    if (bChecked) {
                        APP.showToast(R.string.readprogress_enable);
                    } else {
                        APP.showToast(R.string.readprogress_disable);
                    }

                    // Keeps the accessibility text in step with the new state, e.g.
                    // read_progress/on after enabling.
                    updateSwitchDesc(view, bChecked);
                }
            }
        };
        autoNightSwitch.setListenerCheck(switchListener);
        appLockSwitch.setListenerCheck(switchListener);
        progressSwitch.setListenerCheck(switchListener);

        pushSettingText.setListenerSlideText(slideTextListener);
        readControlText.setListenerSlideText(slideTextListener);
        accountText.setListenerSlideText(slideTextListener);
        resetPasswordText.setListenerSlideText(slideTextListener);
        languageText.setListenerSlideText(slideTextListener);

        checkUpdateText.setListenerSlideText(slideTextListener);
        aboutText.setListenerSlideText(slideTextListener);
        labText.setListenerSlideText(slideTextListener);
    }

    /**
     * Sets the content description as the switch's name plus /on or /off; views other than the
     * three switches are left unchanged.
     */
    private void updateSwitchDesc(View view, boolean bChecked) {
        if (view == autoNightSwitch) {
            if (bChecked) {
                Util.setContentDesc(autoNightSwitch, "switch_night_mode_automatically/on");
            } else {
                Util.setContentDesc(autoNightSwitch, "switch_night_mode_automatically/off");
            }
        } else if (appLockSwitch == view) {
            if (bChecked) {
                Util.setContentDesc(appLockSwitch, "software_lock/on");
            } else {
                Util.setContentDesc(appLockSwitch, "software_lock/off");
            }
        } else if (progressSwitch == view) {
            if (bChecked) {
                Util.setContentDesc(progressSwitch, "read_progress/on");
            } else {
                Util.setContentDesc(progressSwitch, "read_progress/off");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_setting_page");
        BEvent.umOnPageResume(this);
        // The app-lock listener is detached while the stored value is applied and reattached
        // afterwards, so restoring the state cannot reach switchListener, whose app-lock branch
        // would open the password screen.
        if (appLockSwitch != null) {
            appLockSwitch.setListenerCheck(null);
            appLockSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock);
            appLockSwitch.setListenerCheck(switchListener);
        }

        // Same pattern for the night switch; nightCheckListener would also ignore a value equal to
        // mEnableNight.
        if (nightSwitch != null) {
            nightSwitch.setOnCheckedChangeListener(null);
            nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
            nightSwitch.setOnCheckedChangeListener(nightCheckListener);
        }
        // Brings the progress, auto-night and app-lock rows and their descriptions in line with
        // the stored config on every resume.
        syncSwitchStates();
        BEvent.gaSendScreen("ActivitySettingAbroad");
    }

    @Override
    protected void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_setting_page");
        BEvent.umOnPagePause(this);
    }

    private BroadcastReceiver finishReceiver;

    private void registerFinishReceiver() {
        // The receiver only calls finish, so nothing in the broadcast intent is read.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter i = new IntentFilter();
        i.addAction("com.torbedor.iReader.setting.finish_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, i);
    }

    /**
     * 处理消息
     */
    @Override
    public void onHandleMessage(Message message) {
        super.onHandleMessage(message);

        // Only the update-check message is handled here, by passing it back to UpdateHelper with
        // this activity; every message reaches the base class first through super.
        switch (message.what) {
            case UpdateHelper.MSG_UPDATE_CHECKED:
                UpdateHelper.handleUpdateMessage(this);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true at once when the account holds a token. Otherwise it shows a confirm dialog and
     * returns false straight away without waiting for the user, so a caller must treat false as
     * "do nothing now".
     */
    public boolean checkLoginOrPrompt() {
        boolean hasToken = Account.getInstance().hasToken();
        if (hasToken) {
            return true;
        } else {
            final String title = APP.getString(R.string.tanks_tip);
            final String text = APP.getString(R.string.app_lock_bind_phone_msg);
            ConfirmDialog d = new ConfirmDialog(this);
            ViewGroup rootView = (ViewGroup) LayoutInflaterHelper.getInflater().inflate(R.layout.alert_txt_base, null);
            d.setCustomView(rootView);
            d.setDialogTitle(title);

            // The two choice flags, the button labels from R.array.alert_cloud_login and the three
            // colors are passed to setButtons; the right button uses the title color, and the left
            // and dismiss buttons use the hint color.
            Boolean[] bChoices = {false, true};
            int textColorRightClick = APP.getResources().getColor(R.color.color_font_default_title_dialog);
            int textColorLeftClick = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int textColorDismiss = APP.getResources().getColor(R.color.color_font_default_hint_dialog);

            TextView deleteTxt = (TextView) rootView.findViewById(R.id.delete_source_show);
            deleteTxt.setText(text);
            d.setOnButtonClickListener(new OnMultiClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean bChoices) {
                    if (which == CONFIRM_BUTTON_INDEX) {
                        Bundle budle = new Bundle();
                        // The bind style depends on whether the app-lock phone token path equals
                        // the phone token path: equal paths give APP_FIRST, different ones
                        // APP_SECOND.
                        if (PATH.getAppLockPhoneTokenPath().equals(PATH.getPhoneTokenPath()))
                            budle.putInt(BindPhoneActivity.BIND_STYLE, BindPhoneActivity.APP_FIRST);
                        else
                            budle.putInt(BindPhoneActivity.BIND_STYLE, BindPhoneActivity.APP_SECOND);
                        // The bind flow is not started directly; it is posted to mHandler as
                        // MSG_ACTIVITY_BINDPHONE, with the bind style in its data bundle.
                        final Message msg = mHandler.obtainMessage(MSG_ACTIVITY_BINDPHONE);
                        msg.setData(budle);
                        msg.sendToTarget();
                    }
                }
            });
            d.setButtons(R.array.alert_cloud_login, bChoices, textColorRightClick, textColorLeftClick, textColorDismiss);
            d.show();
            // Returned while the dialog is still showing; the user's answer arrives later through
            // the button listener.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registerFinishReceiver and drops the listener
        // references held by this activity.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        finishReceiver = null;
        switchListener = null;
        slideTextListener = null;
    }

    ZYSwitch nightSwitch;
    Line_SwitchButton progressSwitch;
    Line_SwitchButton autoNightSwitch;
    private SettingGroupLinearLayout controlGroup;
    Line_SlideText readControlText;

    /**
     * Switches the read mode only when the new value differs from the stored mEnableNight, so
     * re-applying the stored value, as onResume does, has no effect.
     */
    private CompoundButton.OnCheckedChangeListener nightCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean curNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            if (curNightMode != isChecked) {
                ConfigMgr.getInstance().getGeneralConfig().switchReadMode(ActivitySettingAbroad.this, isChecked);
            }
        }
    };

    /** The read-control row opens the reading settings; push settings and about have no screen. */
    @Override
    protected void doClick(View view) {
        if (view == readControlText) {
            startActivity(new Intent(this, ActivitySettingCHM.class));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation is set after super.finish so it replaces the default exit
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the password-change screen opened with restartRequestCode
        // shows the dialog; cancelled results and other codes are ignored.
        if (requestCode == restartRequestCode && resultCode == Activity.RESULT_OK) {
            SimpleMsgDialogUtil.showMsgSelectDialog(ActivitySettingAbroad.this,
                    APP.getString(R.string.tts_dlg_restmind_title), APP.getString(R.string.setting_password_restart_tip), R.array.setting_restart,
                    new IDefaultClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean[] bChoices) {
                            if (which == CONFIRM_BUTTON_INDEX) {
                                // Confirming clears the app-lock status through
                                // AppLockStatusManager; any other button leaves it unchanged.
                                AppLockStatusManager.getInstance().setAppLockStatus(false);
                            }
                        }
                    });

        }
    }

}
