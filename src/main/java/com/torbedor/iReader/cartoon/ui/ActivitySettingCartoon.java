/*
 * Shows the comic reader's settings screen and keeps its rows in step with stored preferences.
 * onCreate inflates the layout, finds the switch and slide rows, gives them titles and attaches
 * listeners. onResume then calls refreshSettings, which re-reads the protect-eyes flag from
 * ConfigMgr and the sensor, mobile-network-prompt and auto-buy flags from CartoonHelper, and
 * writes them into the rows with matching on/off content descriptions. showContextMenu builds a
 * titled pop-up menu from a list of items. onActivityResult handles the return from the system
 * overlay-permission screen used by protect-eyes mode.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.View.box.listener.OnSwitchCheckListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityBaseSetting;
import com.torbedor.iReader.setting.ui.ProtectEyesHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;

public class ActivitySettingCartoon extends ActivityBaseSetting {
    private ZYTitleBar titleBar;
    /**
     * The rows without a private modifier are package-private, so the listener objects created
     * below, which are built with this activity, can reach them from the same package.
     */
    Line_SwitchButton sensorButton;
    Line_SwitchButton networkWarningButton;
    private SettingGroupLinearLayout styleGroup;
    private Line_SlideText autoBuySlide;
    Line_SlideText lightSlide;
    Line_SlideText sleepSlide;
    Line_SlideText protectEyesSlide;
    /**
     * One slideListener instance is shared by the light, sleep and protect-eyes rows, and one
     * switchListener by both switch rows.
     */
    private ListenerSlideText slideListener = new SlideTextListener(this);
    private OnSwitchCheckListener switchListener = new SwitchCheckListener(this);
    /**
     * Not assigned in onCreate; refreshSettings and onActivityResult both check it for null before
     * calling it.
     */
    ProtectEyesHelper protectEyesHelper;
    ConfigChanger configChanger;

    public ActivitySettingCartoon() {

    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run first, because every findViewById below, including those in
        // initProtectEyes, looks up views in this layout.
        setContentView(R.layout.cartoon_settings_layout);
        configChanger = new ConfigChanger();
        initProtectEyes();
        titleBar = ((ZYTitleBar) findViewById(R.id.public_top));
        titleBar.setTitleText(R.string.setting);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        sensorButton = (Line_SwitchButton) findViewById(R.id.setting_groupItem_read_h_book_cover);
        networkWarningButton = (Line_SwitchButton) findViewById(R.id.setting_progress_show_mode);
        autoBuySlide = (Line_SlideText) findViewById(R.id.setting_consume_id);
        lightSlide = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepSlide = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        styleGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_style);
        styleGroup.setGroupTitle(R.string.read_setting_style);
        sensorButton.setListenerCheck(switchListener);
        sensorButton.setTitleText(APP.getString(R.string.cartoon_read_sensor));
        networkWarningButton.setListenerCheck(switchListener);
        networkWarningButton.setTitleText(APP.getString(R.string.cartoon_read_network_prompt));
        // The summary starts empty; refreshSettings later writes the auto-buy state into the row's
        // value text instead.
        autoBuySlide.setTitleAndSummary(APP.getString(R.string.setting_auto_buy_nextchap), "");
        autoBuySlide.setRightIcon(R.drawable.arrow_next);
        // The auto-buy row is the only slide row with its own listener instead of the shared
        // slideListener.
        autoBuySlide.setListenerSlideText(new AutoBuyListener(this));
        sleepSlide.setListenerSlideText(slideListener);
        lightSlide.setListenerSlideText(slideListener);
    }

    /**
     * Sets the protect-eyes group title and fills the row's summary from the read config's
     * mProtectEyes at creation time; refreshSettings rewrites the same summary on every resume.
     */
    private void initProtectEyes() {
        SettingGroupLinearLayout group = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        group.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesSlide = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        boolean open = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSlide.setTitleAndSummary(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(open ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesSlide.setRightIcon(R.drawable.arrow_next);

        protectEyesSlide.setListenerSlideText(slideListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every row is re-read from storage on each resume rather than only in onCreate, so values
        // changed while this screen was in the background are shown when it returns.
        refreshSettings();
        // A screen event is sent on every resume, not just on first creation.
        BEvent.gaSendScreen("ActivitySettingCartoon");
    }

    void showContextMenu(View view, ArrayList<Aliquot> list, int titleResId) {
        // A new menu is built on each call, and the menu itself is handed to MenuItemListener
        // along with this activity.
        ZYContextMenu contextMenu = new ZYContextMenu(this);
        contextMenu.setTitle(titleResId);
        // Menu items are aligned to the left and centred vertically.
        contextMenu.build(list, Gravity.LEFT | Gravity.CENTER_VERTICAL, new MenuItemListener(this, contextMenu));
    }

    public void refreshSettings() {
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        boolean isSensor = CartoonHelper.isSensorEnable();
        boolean isMobileOK = CartoonHelper.isMobileNetworkPromptEnable();
        protectEyesSlide.setTitleAndSummary(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(isProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        // For the light and sleep rows the summary text comes from IMenu helpers, which are also
        // given the row itself.
        lightSlide.setTitleAndSummary(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(lightSlide));
        sleepSlide.setTitleAndSummary(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepSlide));
        sensorButton.setChecked(isSensor);
        networkWarningButton.setChecked(isMobileOK);
        // The value text holds a single mark character when auto-buy is on and is empty when it is
        // off.
        autoBuySlide.getValueTextView().setText(CartoonHelper.isAutoBuyEnable() ? "\u2713" : "");
        // Each content description ends in /on or /off, so it changes together with the row's
        // shown state.
        if (isProtectEyes) {
            Util.setContentDesc(protectEyesSlide, "eye_protect/on");
        } else {
            Util.setContentDesc(protectEyesSlide, "eye_protect/off");
        }
        if (isSensor) {
            Util.setContentDesc(sensorButton, "rotate_screen_cross_mode/on");
        } else {
            Util.setContentDesc(sensorButton, "rotate_screen_cross_mode/off");
        }

        if (isMobileOK) {
            Util.setContentDesc(networkWarningButton, "mobile_network_warning/on");
        } else {
            Util.setContentDesc(networkWarningButton, "mobile_network_warning/off");
        }

        if (protectEyesHelper != null) {
            protectEyesHelper.refresh();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21: request code of the overlay (system alert window) permission screen
        if (requestCode == 21) {
            // Settings.canDrawOverlays exists only from API 23. The && skips it on older versions,
            // which therefore always reach the toast branch.
            if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) {
                if (protectEyesHelper != null) {
                    protectEyesHelper.onPermissionGranted();
                }
            } else {
                // Reached when the device is below API 23 or when the overlay permission was not
                // granted.
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }

    }


}
