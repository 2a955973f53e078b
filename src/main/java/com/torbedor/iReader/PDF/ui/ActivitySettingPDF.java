/*
 * Settings screen for PDF reading. It binds switch and slide rows from the pdf_setting layout and
 * refills them from ConfigMgr's read config on every resume. Clicks go to listener classes in this
 * package, which write changes through the shared ConfigChanger and then call refreshSettings. The
 * light and sleep rows open a ZYContextMenu of Aliquot choices, and the protect-eyes row opens a
 * ProtectEyesHelper popup whose permission result comes back through onActivityResult. The
 * listeners read the package-private fields directly, so onCreate must fill those fields before
 * any click arrives.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.View.box.listener.SwitchCheckListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginMeta;
import com.torbedor.iReader.plugin.PluginWeb;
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

public class ActivitySettingPDF extends ActivityBaseSetting {

    Line_SwitchButton showStateSwitch;
    Line_SlideText sleepSlide;
    Line_SlideText lightSlide;
    Line_SlideText protectEyesSlide;
    private Line_SlideText versionSlide;

    /**
     * Set in onCreate and compared in finish, so close requests in the first second can be
     * ignored.
     */
    private long createTime;
    ConfigChanger configChanger;
    ZYTitleBar titleBar;
    ProtectEyesHelper protectEyesPopup;
    /**
     * Both listeners are built here, before any view exists; they touch the row fields only inside
     * callbacks, which come after initViews has filled them.
     */
    private SwitchCheckListener switchListener = new SettingSwitchListener(this);
    private ListenerSlideText slideListener = new PdfSlideClickListener(this);

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_setting);
        createTime = System.currentTimeMillis();
        configChanger = new ConfigChanger();
        titleBar = findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.setting);

        // Order matters: initProtectEyesGroup sets protectEyesSlide, and refreshSettings
        // dereferences it in onResume, which runs after onCreate.
        initViews();

        initProtectEyesGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the config each time the screen comes to the foreground, so changes made while
        // it was hidden show up in the rows.
        refreshSettings();
    }

    public void initViews() {
        showStateSwitch = findViewById(R.id.setting_read_show_state_id);
        showStateSwitch.setTitleText(APP.getString(R.string.setting_showState));
        showStateSwitch.setListenerCheck(switchListener);

        sleepSlide = findViewById(R.id.setting_sleep_id);
        lightSlide = findViewById(R.id.setting_light_id);
        versionSlide = findViewById(R.id.setting_version_id);

        sleepSlide.setRightIcon(R.drawable.arrow_next);
        lightSlide.setRightIcon(R.drawable.arrow_next);

        sleepSlide.setListenerSlideText(slideListener);
        lightSlide.setListenerSlideText(slideListener);

        loadPluginVersion();
    }

    /**
     * Shows the version row only when the plugin created for "pluginwebdiff_pdf" is a PluginWeb
     * with metadata; otherwise the row keeps the visibility set by the layout. Any exception is
     * printed and swallowed, so a plugin failure does not stop the screen from opening.
     */
    private void loadPluginVersion() {
        try {
            AbsPlugin plugin = PluginFactory.createPlugin("pluginwebdiff_pdf");
            if (plugin != null && plugin instanceof PluginWeb) {
                PluginWeb plugWeb = (PluginWeb) plugin;
                PluginMeta pluginMeta = plugWeb.getPluginMeta();
                if (pluginMeta != null) {
                    versionSlide.setVisibility(View.VISIBLE);
                    versionSlide.setTitleAndValue(APP.getString(R.string.about_version), pluginMeta.version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints every row from the current read config. It runs from onResume and after each menu
     * choice, so it sets all values rather than only the one just changed.
     */
    public void refreshSettings() {
        boolean protectedEye = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSlide.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(protectedEye ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));

        boolean bImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
        showStateSwitch.setChecked(bImmersive);
        lightSlide.setTitleAndValue(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(lightSlide));
        sleepSlide.setTitleAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepSlide));

        // The popup exists only after the protect-eyes row has been tapped, and onDestroy clears
        // it.
        if (protectEyesPopup != null) {
            protectEyesPopup.refresh();
        }
    }

    /**
     * Builds a new menu for each tap; the AliquotMenuListener gets this menu so it can dismiss it
     * before applying the picked Aliquot.
     */
    void showAliquotMenu(View view, ArrayList<Aliquot> aliquots, int resTitle) {
        ZYContextMenu contextMenu = new ZYContextMenu(this);
        contextMenu.setTitle(resTitle);
        contextMenu.build(aliquots, Gravity.LEFT | Gravity.CENTER_VERTICAL, new AliquotMenuListener(this, contextMenu));
    }

    @Override
    public void finish() {
        // Within 1000 ms of onCreate the call returns early and the activity stays open; after
        // that it closes with the right-push animation.
        if (System.currentTimeMillis() - createTime < 1000) {
            return;
        }
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Sets both group titles and prepares the protect-eyes row with its on/off text, arrow and the
     * shared slide listener.
     */
    private void initProtectEyesGroup() {
        SettingGroupLinearLayout group = findViewById(R.id.group_title_id_style);
        group.setGroupTitle(R.string.read_setting_style);
        SettingGroupLinearLayout protectEyesGroup = findViewById(R.id.group_title_id_protect_eyes);
        protectEyesGroup.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesSlide = findViewById(R.id.setting_protect_eyes_id);
        boolean protectedEye = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSlide.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(protectedEye ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesSlide.setRightIcon(R.drawable.arrow_next);
        protectEyesSlide.setListenerSlideText(slideListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the overlay permission request for protect-eyes mode
        if (requestCode == 21) {
            // Settings.canDrawOverlays exists only from API 23; on older versions the toast is
            // shown whatever the result.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    if (protectEyesPopup != null) {
                        protectEyesPopup.onPermissionGranted();
                    }
                } else {
                    APP.showToast(R.string.not_grant_protect_eyes_system_alert);
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the popup reference held since the protect-eyes tap, so nothing keeps reaching it
        // after the screen is gone.
        this.protectEyesPopup = null;
    }
}
