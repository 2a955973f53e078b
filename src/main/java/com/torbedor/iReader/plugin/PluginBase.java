/*
 * Shared install logic for plugins whose files live under the app's plugin directories. isInstall
 * reads the plugin's meta (name, version, file list) and checks each listed file on disk,
 * optionally matching its MD5 against a value decrypted with an embedded key; hasUpdate and
 * getCurrVersion both build on it. The meta text comes from readPluginMetaText, which subclasses
 * may override, and parsePluginMeta turns it into a PluginMeta. uninstall deletes the downloaded
 * zip, the extracted native-library folder and the plugin folder, and unregisters the plugin from
 * PluginLoadRegistry even if deletion fails.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.RsaUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PluginBase extends AbsPlugin {
    public PluginBase(String pluginId) {
        super(pluginId);
    }

    @Override
    public boolean hasUpdate(double version) {
        // Calls isInstall with serverVersion 0, so no version floor applies and an uninstalled
        // plugin never reports an update. Example: installed 1.5 against version 2.0 gives true;
        // 2.0 against 2.0 gives false.
        return isInstall(0, false) && getCurrVersion() < version;
    }

    @Override
    public boolean isInstall(double serverVersion, boolean isCheckFile) {
        PluginMeta pluginMeta = getPluginMeta();
        if (pluginMeta == null) {
            return false;
        }
        // A nonzero serverVersion acts as a minimum: meta version 1.0 against serverVersion 1.2
        // fails here, while 0 skips the comparison. getPluginMeta only returns metas whose version
        // parsed, so parseDouble does not throw here.
        if (serverVersion != 0
                && serverVersion > Double.parseDouble(pluginMeta.version)) {
            return false;
        }
        // Native libraries are looked up under <plugins data dir>/<cfgName>/<stored pathInfo for
        // cfgName>/. Only .so names that start with the current CPU's lib prefix take this branch;
        // other .so names fall through to the plugin-folder branch.
        String libFile = PluginUtil.getLibFile(PluginUtil.getCpuArchitecture());
        String soPath = PATH.getPluginsDirInData() + pluginMeta.cfgName + "/" + PluginUtil.getPathInfo(pluginMeta.cfgName) + "/";
        String baseRootPath = PluginUtil.getPlugDir(pluginMeta.cfgName);
        File plugFile;
        // A meta with no file list counts as installed once it has parsed.
        if (pluginMeta.fileList != null) {
            for (PluginMeta.PluginMetaFile info : pluginMeta.fileList) {
                if (info.fileName.endsWith(".so") && info.fileName.startsWith(libFile)) {
                    // The library is tried under its listed name first, then under the name
                    // PluginUtil.getFinalSoName derives from it and this plugin's pathInfo.
                    if (FILE.isExist(soPath + info.fileName)) {
                        plugFile = new File(soPath + info.fileName);
                    } else {
                        plugFile = new File(soPath + PluginUtil.getFinalSoName(info.fileName, getPathInfo()));
                    }
                } else if (info.fileName.endsWith(".apk")) {
                    // Any .apk entry maps to the package path from getAPKPath, whatever name the
                    // meta lists.
                    plugFile = new File(getAPKPath(mPluginId));
                } else {
                    plugFile = new File(baseRootPath + info.fileName);
                }
                // With isCheckFile, each file must exist and match its listed MD5; without it,
                // only existence is checked. The first failing file ends the loop with false.
                if (isCheckFile) {
                    if (!plugFile.exists()) {
                        return false;
                    }
                    // The listed fileMD5 is turned into bytes and decrypted with the embedded key.
                    // A decryption error leaves md5Bytes null, which fails the check. Both digests
                    // are then compared as strings produced by MD5.getString.
                    byte[] RSAbytes = MD5.getByte(info.fileMD5);
                    byte[] md5Bytes = null;
                    try {
                        md5Bytes = RsaUtil.decryptBytes(RSAbytes,
                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (md5Bytes == null) {
                        return false;
                    }
                    // A null digest for the file on disk counts as not installed.
                    byte[] plugMd5Bytes = MD5.md5(plugFile);
                    if (plugMd5Bytes == null) {
                        return false;
                    }
                    String plugMd5 = MD5.getString(plugMd5Bytes);
                    String md5 = MD5.getString(md5Bytes);
                    if (!plugMd5.equals(md5)) {
                        return false;
                    }
                } else {
                    if (!plugFile.exists()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean install() {
        // There is nothing to copy or extract at this level; subclasses that do real install work
        // override this.
        return true;
    }

    @Override
    public boolean uninstall() {
        boolean unInstalled;
        try {
            // An exception in any deletion step skips the later steps and makes the result false.
            FILE.delete(PluginUtil.getZipPath(mPluginId));
            String path = PATH.getPluginsDirInData() + mPluginId + "/";
            File dir = new File(path);
            PluginUtil.deleteDirectory(dir);
            dir = new File(PluginUtil.getPlugDir(mPluginId));
            PluginUtil.deleteDirectory(dir);
            unInstalled = true;
        } catch (Exception e) {
            unInstalled = false;
            e.printStackTrace();
        } finally {
            // Unregistering sits in finally, so the plugin is dropped from the registry even when
            // deletion throws.
            PluginLoadRegistry.unregister(mPluginId);
        }
        return unInstalled;
    }

    @Override
    public double getCurrVersion() {
        // Returns 0 when the plugin is not installed or its meta cannot be read. The meta is read
        // twice: once inside isInstall and again here.
        double currentVersion = 0;
        if (isInstall(0, false)) {
            PluginMeta pluginMeta = getPluginMeta();
            if (pluginMeta != null) {
                currentVersion = Double.valueOf(pluginMeta.version);
            }
        }
        return currentVersion;
    }

    @Override
    public String getPluginName() {
        PluginMeta pluginMeta = getPluginMeta();
        if (pluginMeta != null) {
            return pluginMeta.name;
        }
        return null;
    }

    public PluginMeta getPluginMeta() {
        // The meta is read and parsed again on every call, with no caching. Null means the text is
        // missing or empty, or did not parse.
        String text = readPluginMetaText(mPluginId);
        if (!TextUtils.isEmpty(text)) {
            return parsePluginMeta(text);
        }
        return null;
    }

    protected String getMetaFilePath(String pluginId) {
        return PluginUtil.getPlugDir(pluginId) + "plugin.meta";
    }

    /**
     * Reads the whole meta file in 512-byte chunks, decodes it as UTF-8 and decrypts it with the
     * embedded key through RsaUtil.decryptText. A missing file, an empty file, or any read or
     * decryption error yields null. Util.close in the finally block also closes the stream on the
     * error path.
     */
    protected String readPluginMetaText(String pluginId) {
        String filePath = getMetaFilePath(pluginId);
        File metaFile = new File(filePath);
        if (metaFile.exists()) {
            InputStream ins = null;
            try {
                ins = new FileInputStream(metaFile);
                ByteArrayOutputStream encryptOs = new ByteArrayOutputStream();
                int readIndex = 0;
                int len;
                byte[] buf = new byte[512];
                while ((len = ins.read(buf, 0, 512)) > 0) {
                    encryptOs.write(buf, 0, len);
                    readIndex += len;
                }
                String content = null;
                if (readIndex > 0) {
                    String encryptText = new String(encryptOs.toByteArray(), "UTF-8");
                    content = RsaUtil.decryptText(encryptText,
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB");
                }
                ins.close();
                encryptOs.close();
                return content;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Util.close(ins);
            }
        }
        return null;
    }

    protected PluginMeta parsePluginMeta(String metaInfo) {
        PluginMeta meta = new PluginMeta();
        try {
            JSONObject object = new JSONObject(metaInfo);
            // Missing string fields default to empty strings rather than null.
            meta.name = object.optString("name", "");
            meta.cfgName = object.optString("cfgName", "");
            meta.minVersion = object.optString("minVersion", "");
            meta.maxVersion = object.optString("maxVersion", "");
            meta.version = object.optString("version", "");
            // a meta without a version number is unreadable (null below), so no caller parses it later
            Double.parseDouble(meta.version);
            meta.mainClass = object.optString("mainClass", "");
            meta.otherInfo = object.optString("otherInfo", "");

            // A missing fileList leaves the meta's list as PluginMeta created it. An entry that is
            // not a JSON object makes getJSONObject throw, and the catch below then nulls the
            // whole meta.
            JSONArray fileList = object.optJSONArray("fileList");
            if (fileList != null) {
                int i = 0;
                int n = fileList.length();
                while (i < n) {
                	PluginMeta.PluginMetaFile metaFile = new PluginMeta.PluginMetaFile();
                    if (fileList.getJSONObject(i) != null) {
                    	metaFile.fileName = fileList.getJSONObject(i).optString("fileName", "");
                    	metaFile.fileMD5 = fileList.getJSONObject(i).optString("fileMD5", "");
                    	meta.fileList.add(metaFile);
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            meta = null;
        }
        return meta;
    }

    /**
     * Extracts the APK's native libraries for the given CPU architecture into <plugins data
     * dir>/<pluginId>/<pathInfo>/, creating that folder first, and returns ZipExtractor's success
     * flag. Example: pathInfo 123 writes into .../<pluginId>/123/.
     */
    protected boolean extractNativeLibs(String pathInfo, int cpuArchitecture) {
        String root = PATH.getPluginsDirInData();
        String path = root + mPluginId + "/";
        path = path + pathInfo + "/";
        FILE.createDir(path);
        String libFile = PluginUtil.getLibFile(cpuArchitecture);
        return ZipExtractor.extractLibs(getAPKPath(mPluginId), path, libFile, pathInfo);
    }

    public String getAPKPath(String pluginId) {
        String apkPath;
        // Web and hot-fix plugins keep their package as <plugin dir><pathInfo>.apk and all others
        // as .jar. Example: pathInfo 123 gives <plugin dir>123.apk, so a new pathInfo means a new
        // package file.
        if (PluginUtil.isWebPlugin(pluginId) || PluginUtil.isHotFix(pluginId)) {
            apkPath = PluginUtil.getPlugDir(pluginId) + getPathInfo() + ".apk";
        } else {
            apkPath = PluginUtil.getPlugDir(pluginId) + getPathInfo() + ".jar";
        }
        return apkPath;
    }

    protected boolean extractJarAssets(String pluginId, String pathInfo) {
        // Extracts the jar's assets entries, as ZipExtractor.extractEntries selects them, directly
        // into the plugin folder.
        String root = PluginUtil.getPlugDir(pluginId);
        return ZipExtractor.extractEntries(root + pathInfo + ".jar", root, "assets");
    }
}
