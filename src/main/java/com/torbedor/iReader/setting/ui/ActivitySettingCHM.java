/*
 * Shows the reading-control settings: sleep, screen-light and eye-protection rows, plus switches
 * for the status bar and immersive mode. Tapping a row opens a ZYContextMenu built from an IMenu
 * option list. The chosen item is applied through IMenu.doSetItemClick, and then refreshStates
 * redraws every row from the read config. The switches write ReadConfig flags directly and refresh
 * the system bars at once. refreshStates needs the rows looked up in onCreate, and it also runs on
 * every onResume.
 */
package com.torbedor.iReader.setting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.Line_TextEdit;
import com.torbedor.iReader.View.box.listener.ListenerContextMenu;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.View.box.listener.SwitchCheckListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;

public class ActivitySettingCHM extends ActivityBase {

    Line_SlideText sleepText;
    Line_SlideText lightText;
    Line_SwitchButton immersiveSwitch;
    Line_SwitchButton showStateSwitch;
    Line_SlideText protectEyesText;
    /**
     * Checked for null before each use, in refreshStates and onActivityResult.
     */
    ProtectEyesHelper overlayHelper;
    ZYTitleBar titleBar;

    ConfigChanger configChanger;

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    /**
     * The sleep, screen-light and protect-eyes rows each open a context menu titled with that
     * group's string and built from IMenu's option list for that setting; other rows go to
     * doClick.
     */
    private ListenerSlideText slideTextListener = new ListenerSlideText() {

        public void clickRightImg(View slideText) {
        }

        public void clickAreaInfo(View slideText) {
            if (slideText == sleepText) {
                showContextMenu(slideText, IMenu.getSetSleepMode(true), R.string.setting_title_group_sleep);
            } else if (slideText == lightText) {
                showContextMenu(slideText, IMenu.getSetLightMode(), R.string.setting_title_group_screenClose);
            } else if (slideText == protectEyesText) {
                showContextMenu(slideText, IMenu.getProtectEyesSetting(), R.string.setting_protect_eyes_model_setting);
            } else {
                doClick(slideText);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_chm);
        configChanger = new ConfigChanger();
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.setting);
        SettingGroupLinearLayout moreSettingLayout = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_other);
        moreSettingLayout.setGroupTitle(R.string.setting_title_group_other);

        initViews();
        // initProtectEyes assigns protectEyesText, which refreshStates dereferences, so it must
        // run here before the first onResume.
        initProtectEyes();

        // 引导沉浸式打开
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive == false
                && DeviceInfor.isCanImmersive(getApplicationContext())
                && SPHelperTemp.getInstance().getInt("guideImmersive", 0) == 4) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 300);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row from the read config whenever the screen comes back, including the
        // initial checked state of both switches.
        refreshStates();
        BEvent.gaSendScreen("ActivitySettingCHM");
    }

    private void initViews() {
        sleepText = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightText = (Line_SlideText) findViewById(R.id.setting_light_id);

        showStateSwitch = (Line_SwitchButton) findViewById(R.id.setting_read_show_state_id);
        showStateSwitch.setTitleText(APP.getString(R.string.setting_showState));
        showStateSwitch.setIcon(R.drawable.taskbar);
        immersiveSwitch = (Line_SwitchButton) findViewById(R.id.setting_read_show_immersive_id);
        // The immersive row is visible only on devices that report immersive support; its listener
        // and labels are set either way.
        if (DeviceInfor.isCanImmersive(getApplicationContext())) {
            immersiveSwitch.setVisibility(View.VISIBLE);
        } else {
            immersiveSwitch.setVisibility(View.GONE);
        }
        immersiveSwitch.setListenerCheck(new SwitchCheckListener() {

            public void doClick(View view, boolean bChecked) {
                //是否显示沉浸式
                ConfigMgr.getInstance().getReadConfig().setEnableShowImmersive(bChecked);
                // Applies the new bar visibility to this screen right after the config is written.
                Util.showSystemBar(ActivitySettingCHM.this);
                if (bChecked) {
                    APP.showToast(APP.getString(R.string.show_immersive));
                } else {
                    APP.showToast(APP.getString(R.string.hide_immersive));
                }
            }
        });
        immersiveSwitch.setIcon(R.drawable.setting_immersive_icon);
        immersiveSwitch.setTitleText(APP.getString(R.string.setting_show_immersive));

        sleepText = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightText = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepText.setIcon(R.drawable.remind);
        lightText.setIcon(R.drawable.display_switch);
        sleepText.setRightIcon(R.drawable.arrow_next);
        lightText.setRightIcon(R.drawable.arrow_next);

        sleepText.setListenerSlideText(slideTextListener);
        lightText.setListenerSlideText(slideTextListener);

        showStateSwitch.setListenerCheck(new SwitchCheckListener() {

            @SuppressLint("NewApi")

            public void doClick(View view, boolean bChecked) {
                // The toast text follows the new state: the open message when checked, the close
                // message when cleared.
                ConfigMgr.getInstance().getReadConfig().setEnableShowSysBar(bChecked);
                if (bChecked) {
                    APP.showToast(APP.getString(R.string.setting_showState_open));
                } else {
                    APP.showToast(APP.getString(R.string.setting_showState_close));
                }
                //当设置页面显示时，及时显示状态栏
                Util.showSystemBar(ActivitySettingCHM.this);
            }
        });
    }

    /**
     * Rebuilds each row's displayed state from the read config. The protect-eyes value reads on or
     * off from mProtectEyes, the two switches take the status-bar and immersive flags, and the
     * light and sleep values come from IMenu's init methods for those rows. Runs on resume and
     * after every menu choice.
     */
    final void refreshStates() {
        boolean b = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesText.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(b ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        showStateSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        immersiveSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
        lightText.setTitleAndValue(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(lightText));
        sleepText.setTitleAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepText));
        if (overlayHelper != null) {
            overlayHelper.refresh();
        }
    }

    /**
     * Builds a menu titled with resId from the given Aliquot list, with items left-aligned and
     * vertically centered.
     */
    private void showContextMenu(View view, ArrayList<Aliquot> settings, int resId) {
        ZYContextMenu contextOpePop = new ZYContextMenu(this);
        contextOpePop.setTitle(resId);
        contextOpePop.build(settings, Gravity.LEFT | Gravity.CENTER_VERTICAL, new ListenerContextMenu() {

            public void onItemClick(View v, int positionId) {
                Bundle extras = null;
                // Only Line_SlideText and Line_TextEdit items supply extras; any other item type,
                // or an item without extras, ends the click with nothing applied.
                if (v instanceof Line_SlideText)
                    extras = ((Line_SlideText) v).getExtras();
                else if (v instanceof Line_TextEdit)
                    extras = ((Line_TextEdit) v).getExtras();
                if (extras == null)
                    return;
                // IMenu applies the choice from the item's extras, the control id mapped from the
                // item's view id, and the chosen position; refreshStates then shows the new value
                // on the row.
                IMenu.doSetItemClick(extras, IMenu.getControlResId(v.getId()), positionId);
                refreshStates();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation is set after super.finish so it replaces the default exit
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 初始化护眼模式信息
     */
    private void initProtectEyes() {
        SettingGroupLinearLayout protectEyesSetting = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        protectEyesSetting.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesText = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        boolean b = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        // Same on/off value that refreshStates shows, set here so the row is labeled before the
        // first resume.
        protectEyesText.setTitleAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(b ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesText.setIcon(R.drawable.eyes_protect_icon);
        protectEyesText.setRightIcon(R.drawable.arrow_next);
        protectEyesText.setListenerSlideText(slideTextListener);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 21 is handled as the overlay-permission result. On Android M or later with
        // overlay permission now granted, the helper is told; in every other case, including
        // versions before M, the not-granted toast is shown.
        if (requestCode == 21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (overlayHelper != null) {
                    overlayHelper.onPermissionGranted();
                }
            }else{
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the helper reference once the activity is destroyed.
        overlayHelper = null;
    }
}
