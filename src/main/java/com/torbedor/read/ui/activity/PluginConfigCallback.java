/*
 * Handles the server reply that describes a downloadable resource plugin. When the reply is OK and
 * its bean has a version newer than the stored one, it queues a silent download of the plugin zip
 * and resumes pending downloads. Older or equal versions, an empty body, a non-OK result and a
 * network failure all leave things unchanged. Any exception while comparing or queuing is printed
 * and swallowed.
 */
package com.torbedor.read.ui.activity;

import android.support.annotation.NonNull;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadCallBack;
import com.torbedor.iReader.fileDownload.apk.ApkDownloader;
import com.torbedor.iReader.nativeBookStore.model.CommonDownloadBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PluginConfigCallback implements
        Callback<Result<CommonDownloadBean>> {

    final WelcomeActivity activity;

    PluginConfigCallback(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void onResponse(
            Call<Result<CommonDownloadBean>> call,
            @NonNull Response<Result<CommonDownloadBean>> response
            ) {
        Result<CommonDownloadBean> mDownloadResponse = response.body();
        if (mDownloadResponse != null && mDownloadResponse.isOk()) {
            CommonDownloadBean mDownloadBean = mDownloadResponse.body;
            if (mDownloadBean != null) {
                try {
                    // The stored version defaults to the string 4.0 when none was saved, so a
                    // server version of 4.0 or lower is ignored on a fresh install. A non-numeric
                    // stored value throws and lands in the catch.
                    double oldVersion = Double.valueOf(
                            SPHelper.getInstance().getString(
                                    "key_res_plugin_version",
                                    "4.0"
                                    )
                            );
                    // Equal versions return too, so a plugin that has not changed is not fetched
                    // again.
                    if (oldVersion >= mDownloadBean.version) {
                        return;
                    }
                    FileDownloadCallBack mFileDownloadCallBack = new FileDownloadCallBack();
                    String zipPath = PluginUtil
                            .getZipPath("pluginweb_res_mingyue");
                    // The plugin directory is created before the task is queued, so the zip path
                    // has a parent folder.
                    FILE.createDir(
                            PluginUtil.getPlugDir("pluginweb_res_mingyue"));
                    DownloadTask task = new DownloadTask(
                            25,
                            zipPath,
                            0,
                            mDownloadBean.mDonwloadUrl, "",
                            "pluginweb_res_mingyue", "", "", "", "",
                            mDownloadBean.version, "", true, mFileDownloadCallBack);
                    task.silentDownload = true;
                    // The toast appears only in the dev flavor; other builds download without any
                    // notice.
                    if (Util.isDevFlavor()) {
                        APP.showToast("语言包插件有更新，开始下载...");
                    }
                    DownloadCenter.getInstance().addTask(task);
                    ApkDownloader.resumeAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Failures are ignored, and the plugin check simply runs again on the next start through
     * loadRemoteConfig.
     */
    @Override
    public void onFailure(
            Call<Result<CommonDownloadBean>> call,
            Throwable t
            ) {

    }

}
