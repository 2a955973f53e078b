/*
 * Installs and uninstalls plugins on a worker thread, with a guard map so that a repeat install,
 * or a repeat uninstall, of a plugin already being processed is ignored. install sets the task
 * status, notifies listeners and queues doInstall, which checks the downloaded zip, calls the
 * plugin's own install and records success or failure in the task before notifying again.
 * unInstall posts a progress dialog to the main handler and queues doUninstall, which removes the
 * download record on success. The finishing step is posted back to the handler to hide the dialog
 * and notify. Guard entries are read and changed only while holding the PluginInstaller class
 * lock.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Slide.SlideManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.fileDownload.DownloadNotifier;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;

/**
 * 插件安装器，负责插件安装和卸载操作
 */
public class PluginInstaller {
    /**
     * Created lazily on the first getInstance call.
     */
    private static PluginInstaller instance;
    // 标记正在安装或卸载的插件，防止并发操作
    private HashMap<String, Object> installingTasks = new HashMap<String, Object>();

    private PluginInstaller() {
    }

    public static PluginInstaller getInstance() {
        if (instance == null) {
            synchronized (PluginInstaller.class) {
                if (instance == null) {
                    instance = new PluginInstaller();
                }
            }
        }
        return instance;
    }

    /**
     * Reports only a running install, not a running uninstall.
     */
    public boolean isInstalling(AbsPlugin plugin) {
        synchronized (PluginInstaller.class) {
            String key = plugin.mPluginId + "install";
            if (installingTasks.get(key) != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * 对于下载完成的插件，安装它
     *
     * @param plugin : 具体的插件实体类型
     * @param task   : 下载任务信息
     */
    public void install(AbsPlugin plugin, DownloadTask task) {
        if (plugin == null || task == null) {
            return;
        }
        synchronized (PluginInstaller.class) {
            // The check and the put share one lock, so two callers cannot both start installing
            // the same plugin.
            String key = plugin.mPluginId + "install";
            if (installingTasks.get(key) != null) {
                return;
            }
            Object obj = new Object();
            installingTasks.put(key, obj);
        }
        // Status is changed and listeners are notified on the calling thread, before the work is
        // queued.
        task.downloadInfo.status = 4;
        DownloadNotifier.notifyState(task);
        APP.runOnWorkThread(() -> doInstall(task, plugin));
    }

    private void doInstall(DownloadTask task, AbsPlugin plugin) {
        boolean installSucess = false;
        try {
            // 需要判断下zip包是否存在
            String zipPath = PluginUtil.getZipPath(task.name);
            // A missing zip means nothing can be installed. A web plugin's download record is
            // dropped so it reads as not downloaded, and other plugins take the failure path.
            if (!FILE.isExist(zipPath)) {
                if (PluginUtil.isWebPlugin(task.name)) {
                    // web插件按未下载处理，删除下载记录
                    DownloadCenter.getInstance().removeTask(task.getDownloadUrl(), true);
                } else {
                    onInstallFailed(plugin, task);
                }
                return;
            }
            // Exceptions thrown by the plugin's install reach the catch below and are treated as a
            // failed install.
            installSucess = plugin.install();
            if (task.type == 25 && "pluginweb_res_mingyue".equals(task.name)) {
                PluginManager.newResPluginResource();
                if (Util.isDevFlavor()) {
                    APP.showToast("");
                }
            }

            if (!installSucess) {
                onInstallFailed(plugin, task);
            } else {
                task.downloadInfo.status = 6;
                //插件更新了，保存最新下载的版本到本地
                if (plugin.getType() != 4 && plugin.getType() != 5) {
                    if (plugin.getType() == 1) {
                        SPHelperTemp.getInstance().setFloat("pdf_new_plug_version", (float) plugin.getCurrVersion());
                        SlideManager.getInstance().refresh();
                    }
                }
                DownloadNotifier.notifyState(task);
            }
        } catch (Exception e) {
            onInstallFailed(plugin, task);
        } finally {
            // Runs on every path, including the early return for a missing zip, so a later install
            // of the same plugin is not blocked.
            synchronized (PluginInstaller.class) {
                String key = plugin.mPluginId + "install";
                installingTasks.remove(key);
            }
        }

    }

    /**
     * 安装失败
     */
    private void onInstallFailed(AbsPlugin plugin, DownloadTask task) {
        /* 安装失败后更新任务状态 */
        task.downloadInfo.status = 0;

        // 如果插件更新一半就失败，要恢复到“升级”按钮
        if (plugin.hasUpdate(PluginUtil.getPluginNewestVersion(plugin.mPluginId))) {
            // The status is changed only when the plugin reports a newer server version. A plugin
            // whose hasUpdate returns false keeps status 0.
            task.downloadInfo.status = 7;
        }
        /* 提示用户 */
        if (!PluginUtil.isWebPlugin(task.name)) {
            // Web plugins fail without a toast, but every failure still notifies listeners.
            APP.showToast(R.string.install_fail);
        }
        DownloadNotifier.notifyState(task);
    }

    /**
     * 卸载插件
     *
     * @param plugin
     * @param task
     */
    public void unInstall(AbsPlugin plugin, DownloadTask task) {
        if (plugin == null || task == null) {
            return;
        }
        synchronized (PluginInstaller.class) {
            // Uses a separate key from install, so isInstalling does not report an uninstall in
            // progress.
            String key = plugin.mPluginId + "uninstall";
            if (installingTasks.get(key) != null) {
                return;
            }
            Object obj = new Object();
            installingTasks.put(key, obj);
        }
        // The dialog is posted to the main handler while the uninstall runs on a worker thread.
        IreaderApplication.getInstance().getHandler().post(() -> showUninstallProgress());
        APP.runOnWorkThread(() -> doUninstall(plugin, task));
    }

    private static void showUninstallProgress() {

        APP.showProgressDialog(APP.getString(R.string.plugin_uninstalling));
    }

    private void doUninstall(AbsPlugin plugin, DownloadTask task) {
        boolean uninstallSucc;
        try {
            // PluginPDF returns false when its library is not installed, which leads to the
            // failure toast.
            uninstallSucc = plugin.uninstall();
            // 卸载成功后，删除掉下载记录
            if (uninstallSucc) {
                // The record is removed by a URL derived from the plugin id, not by the task's own
                // URL.
                String url = FileDownloadConfig.getDownloadUrl(plugin.mPluginId);
                DownloadCenter.getInstance().removeTask(url, true);
            } else {
                APP.showToast(APP.getString(R.string.uninstall_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            APP.showToast(APP.getString(R.string.uninstall_failed));
        } finally {
            synchronized (PluginInstaller.class) {
                String key = plugin.mPluginId + "uninstall";
                installingTasks.remove(key);
            }
            // Posted on success and on failure alike, so the progress dialog is always hidden on
            // the handler thread.
            IreaderApplication.getInstance().getHandler().post(() -> onUninstallFinished(task, plugin));
        }
    }

    private static void onUninstallFinished(DownloadTask task, AbsPlugin plugin) {
        APP.hideProgressDialog();
        DownloadNotifier.notifyState(task);
        // Only type 1 sets this flag after an uninstall attempt, whether or not it succeeded.
        if (plugin.getType() == 1) {
            SPHelper.getInstance().setBoolean("is_unstall_pdf", true);
        }
    }

}
