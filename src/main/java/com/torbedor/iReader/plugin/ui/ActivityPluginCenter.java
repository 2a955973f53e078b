/*
 * Shows one row per id in PLUGIN_IDS, titled with the name at the same index of PLUGIN_NAMES and
 * valued with a state string taken from the download task and the installer. refresh redraws every
 * row and reposts itself every 500 ms through mHandler from onResume until onPause removes it. A
 * tap maps the row back to its index, and the state string picks the action. Download starts a
 * download, and installed opens a menu to open a web plugin or uninstall it. The in-progress
 * states ignore the tap.
 */
package com.torbedor.iReader.plugin.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.torbedor.iReader.Entrance.EntranceActivity;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginIntentLoader;
import com.torbedor.iReader.plugin.PluginWeb;
import com.torbedor.iReader.plugin.fragment.PluginIntent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * The plug-in centre: a row per plug-in with its state (download, downloading, installing,
 * installed). A tap on a plug-in that is not installed downloads it from the server, and the
 * finished download installs it; on an installed one a menu offers to open it (a web plug-in's
 * main page) or to uninstall it. The rows are refreshed while the screen shows.
 */
public class ActivityPluginCenter extends ActivityBase {
    /**
     * PLUGIN_IDS and PLUGIN_NAMES are parallel arrays, so a new plugin needs an entry at the same
     * index in both, or refresh and the menu title read the wrong name or run past the end.
     */
    private static final String[] PLUGIN_IDS = {"pluginweb_search_mingyue", "pluginweb_chatstory", "pluginwebdiff_pdf", "plugin_office"};
    private static final int[] PLUGIN_NAMES = {R.string.plugin_name_search, R.string.plugin_name_chatstory, R.string.plugin_name_pdf, R.string.plugin_name_office};
    /**
     * onAction compares these with the id of the tapped menu view; any id other than ACTION_OPEN
     * uninstalls.
     */
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_UNINSTALL = 2;

    private final Line_SlideText[] rows = new Line_SlideText[PLUGIN_IDS.length];
    private final Runnable refresher = this::refresh;

    private final ListenerSlideText rowListener = new ListenerSlideText() {
        @Override
        public void onSlideClick(View v) {
            // Rows are matched by identity, which gives the index into both arrays.
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] == v) {
                    onPluginClick(i);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_center);
        ((ZYTitleBar) findViewById(R.id.public_top)).setTitleText(R.string.found_plugin);
        SettingGroupLinearLayout group = (SettingGroupLinearLayout) findViewById(R.id.plugin_center_group);
        group.setGroupTitle(R.string.plugin_center_tip);
        for (int i = 0; i < PLUGIN_IDS.length; i++) {
            rows[i] = new Line_SlideText(this);
            rows[i].setListenerSlideText(rowListener);
            group.addView(rows[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(refresher);
    }

    private void refresh() {
        for (int i = 0; i < PLUGIN_IDS.length; i++) {
            rows[i].setTitleAndValue(APP.getString(PLUGIN_NAMES[i]), APP.getString(getStateText(PluginFactory.createPlugin(PLUGIN_IDS[i]))));
        }
        // Removing before posting keeps a single pending refresh, so a refresh started by a tap
        // does not add a second 500 ms loop.
        mHandler.removeCallbacks(refresher);
        mHandler.postDelayed(refresher, 500);
    }

    /**
     * The state is chosen in priority order. A busy installer or a task that is installing or
     * downloaded gives installing, and a task that is downloading or waiting gives downloading.
     * Only otherwise does the installed check decide between installed and download. For example,
     * a finished download not yet installed shows installing, not installed.
     */
    private static int getStateText(AbsPlugin plugin) {
        DownloadTask task = DownloadCenter.getInstance().getTask(FileDownloadConfig.getPluginFileName(plugin.mPluginId));
        int status = task == null ? DownloadTask.STATUS_NONE : task.downloadInfo.status;
        if (PluginInstaller.getInstance().isInstalling(plugin) || status == DownloadTask.STATUS_INSTALLING
                || status == DownloadTask.STATUS_DOWNLOADED) {
            return R.string.plugin_installing;
        } else if (status == DownloadTask.STATUS_DOWNLOADING || status == DownloadTask.STATUS_WAITING) {
            return R.string.plugin_downloading;
        }
        return plugin.isInstall(0, false) ? R.string.plugin_installed : R.string.plugin_download;
    }

    private void onPluginClick(int index) {
        AbsPlugin plugin = PluginFactory.createPlugin(PLUGIN_IDS[index]);
        int state = getStateText(plugin);
        // The string resource id doubles as the state, so the installing and downloading states
        // fall through both branches and the tap does nothing.
        if (state == R.string.plugin_download) {
            EntranceActivity.startPluginDownload(this, new String[]{plugin.mPluginId});
            // Refreshed at once so the row can show the new task's state without waiting for the
            // next 500 ms tick.
            refresh();
        } else if (state == R.string.plugin_installed) {
            ArrayList<Aliquot> actions = new ArrayList<>();
            // Only a PluginWeb gets an open item, because onAction casts the plugin to PluginWeb
            // to load it.
            if (plugin instanceof PluginWeb) {
                actions.add(new Aliquot(ACTION_OPEN, ACTION_OPEN, APP.getString(R.string.plugin_open)));
            }
            actions.add(new Aliquot(ACTION_UNINSTALL, ACTION_UNINSTALL, APP.getString(R.string.plugin_uninstall)));
            ZYContextMenu menu = new ZYContextMenu(this);
            menu.setTitle(PLUGIN_NAMES[index]);
            menu.build(actions, Gravity.CENTER, (v, position) -> onAction(plugin, v.getId()));
        }
    }

    private void onAction(AbsPlugin plugin, int action) {
        if (action == ACTION_OPEN) {
            ((PluginWeb) plugin).loadPlugin(new PluginIntentLoader(plugin.mPluginId, this, new PluginIntent()));
        } else {
            PluginInstaller.getInstance().unInstall(plugin, EntranceActivity.buildPluginTask(plugin.mPluginId));
        }
    }
}
