/*
 * Manages the PDF plugin as files on disk. The downloaded zip is unpacked into the PDF directory,
 * then the shared library and meta file are copied into the plugin directory, and the unpacked
 * meta file is deleted. Installed state is the presence of the copied library. The version comes
 * from the "version" field of the copied JSON meta file: 3.1 when that field is absent, 0 when the
 * file is missing, empty or unreadable. hasUpdate, and isInstall with a nonzero target, compare
 * that version with the one passed in.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipExtractor;

import fileutil.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 文件描述：PDF阅读插件
 **/
public class PluginPDF extends AbsPlugin {
    public PluginPDF(String pluginId) {
        super(pluginId);
    }

    @Override
    public boolean hasUpdate(double newestVersion) {
        // 如果未安装，返回false
        if (isInstall(0, false)) {
            // The meta content is parsed here directly. A parse failure, including no readable
            // meta file, returns false instead of treating the version as 0.
            String version = readLocalVersionFile();
            double currVer = 0;
            try {
                JSONObject json = new JSONObject(version);
                currVer = Double.parseDouble(json.optString("version", "3.1"));
            } catch (Exception e) {
                return false;
            }
            // For example, meta version "3.1" with newest version 3.2 gives true, and an equal or
            // higher version gives false.
            if (currVer < newestVersion) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInstall(double targetVersion, boolean compareVersion) {
        String path = PATH.getPluginSoPath();
        File f = new File(path);
        // A target of 0 checks only that the library file exists. compareVersion is ignored on
        // every path.
        if (targetVersion == 0) {
            if (f.exists() && f.isFile()) {
                return true;
            }
        } else {// 还要判断版本是否一致
            // Exact double equality, so 3.1 matches only a meta version that parses to exactly
            // 3.1.
            if (f.exists() && f.isFile() && isVersionMatch(targetVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 强制安装，不论底层有没有插件先删除一遍先
     */
    @Override
    public boolean install() {
        // 解压插件包
        if (FILE.isExist(PluginUtil.getZipPath(mPluginId))) {
            unzipPlugin(PluginUtil.getZipPath(mPluginId));
        }

        // After unpacking, the library must be present at the source path, or the install fails.
        if (!FILE.isExist(PATH.getPdfSoPath())) {
            return false;
        }
        String pluginSoPath = PATH.getPluginSoPath();
        // The old copy is deleted first so the copy below replaces it.
        if (FILE.isExist(pluginSoPath)) {
            FILE.delete(pluginSoPath);
        }
        FILE.createDir(PATH.getPdfPluginDir());
        // A negative result from FILE.copy is treated as a failed copy.
        int ret = FILE.copy(PATH.getPdfSoPath(), pluginSoPath);
        if (ret < 0) {
            return false;
        }
        //拷贝插件的meta文件
        if (FILE.isExist(PATH.getPluginMetaPath())) {
            FILE.delete(PATH.getPluginMetaPath());
        }
        ret = FILE.copy(PATH.getPdfMetaPath(), PATH.getPluginMetaPath());
        if (ret < 0) {
            return false;
        }
        // Only the unpacked meta file is removed. The unpacked library stays at its source path
        // for uninstall to delete.
        FILE.delete(PATH.getPdfMetaPath());

        return true;
    }

    //卸载
    @Override
    public boolean uninstall() {
        //删除压缩包
        String zipFilePath = PluginUtil.getZipPath(mPluginId);
        // The zip is deleted even when the plugin turns out not to be installed.
        File file = new File(zipFilePath);
        if (file.exists() && file.isFile()) {
            FILE.delete(zipFilePath);
        }
        //删除解压SO文件
        String pluginPdfPath = PATH.getPluginSoPath();
        file = new File(pluginPdfPath);
        // Only an installed library leads to the deeper cleanup. Otherwise the method returns
        // false after the zip is gone.
        if (file.exists() && file.isFile()) {
            FILE.delete(pluginPdfPath);
            String pdfPath = PATH.getPdfSoPath();
            if (FILE.isExist(pdfPath)) {
                FILE.delete(pdfPath);
                //删除pdf目录下的数据文件
                File deleteParent = new File(PATH.getPdfDataDir());
                if (deleteParent.exists()) {
                    try {
                        // A failure to delete the data directory is only printed, and uninstall
                        // still reports success.
                        FileManager.deleteDirectory(deleteParent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {//没有安装，返回false
            return false;
        }

        return true;
    }

    @Override
    public double getCurrVersion() {
        // For example, {"version":"3.2"} gives 3.2, {} gives 3.1, and no meta file gives 0.
        String version = readLocalVersionFile();
        double currVer = 0;
        if (TextUtils.isEmpty(version)) {
            return currVer;
        }

        try {
            JSONObject json = new JSONObject(version);
            currVer = Double.parseDouble(json.optString("version", "3.1"));
        } catch (Exception e) {
            return currVer;
        }

        return currVer;
    }

    private boolean isVersionMatch(double targetVersion) {
        double currVersion = getCurrVersion();

        // 0 means the version is unknown, so it never matches, even against a target of 0.
        if (currVersion == 0) {
            return false;
        }

        return (currVersion == targetVersion);
    }

    /**
     * Reads the whole meta file into memory in 512-byte chunks and decodes it as UTF-8. Returns
     * null when the file is missing, cannot be opened, fails while reading or is empty.
     */
    private String readLocalVersionFile() {

        String ret = null;
        String path = PATH.getPluginMetaPath();

        File file = new File(path);
        if (!file.exists()) {
            return ret;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
        ByteArrayOutputStream buffContent = null;
        try {
            int readLen = 0;
            int totalLen = 0;

            byte[] buff = new byte[512];
            final int maxbuffLen = buff.length;

            buffContent = new ByteArrayOutputStream();
            while ((readLen = is.read(buff, 0, maxbuffLen)) > 0) {
                buffContent.write(buff, 0, readLen);
                totalLen += readLen;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This return inside finally supplies the result whenever the buffer was never
            // created.
            if (buffContent == null) {
                return null;
            }
            try {
                buffContent.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            int totalLen = buffContent.size();

            // An empty file gives null, which getCurrVersion turns into 0.
            if (totalLen <= 0) {
                return null;
            }
            ret = new String(buffContent.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        }

        return ret;

    }


    /**
     * Unpacks into the PDF directory. install ignores this result and instead checks for the
     * unpacked library.
     */
    private boolean unzipPlugin(String zipFilePath) {
        ZipExtractor zip = new ZipExtractor();
        String unzipPath = PATH.getPdfDir();
        return zip.unzip(zipFilePath, unzipPath, true);
    }

    @Override
    public String getPluginName() {
        // No display name is provided for this plugin.
        return null;
    }
}
