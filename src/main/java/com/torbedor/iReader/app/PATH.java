/*
 * Builds the app's storage paths by string concatenation. These include a work tree on external
 * storage rooted at SDCARD.getStorageDir, a mirror tree under the app data directory, PDF plugin
 * and cartoon subtrees, and cache names hashed from book paths with MD5 or String.hashCode. Most
 * getters only return strings. createDirectories builds the standard tree in one call. The cartoon
 * getters, the PDF thumb and annotation getters, getBookCachePath and getBookHhcPath create their
 * directory as a side effect. Paths under /data/data/ and ids of plugin books go to the in-data
 * tree.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.SDCARD;

import java.io.File;

import plugin.PluginBookManager;
import util.NameChecker;

public class PATH {
    /**
     * These two are fixed strings that are public and non-final, unlike getAppDataDir(), which is
     * the app's own data directory.
     */
    public static String SHARED_PREFS_DIR = "/data/data/com.example.read/shared_prefs/";
    public static String DATABASES_DIR = "/data/data/com.example.read/databases/";
    public static final String APP_DIR_NAME = "LunarRead";
    public static final String CACHE_SUFFIX = ".cache";
    public static final String USER_READER_THEME_BG = "user_Reader_theme_bg";
    /**
     * Holds the storage root as of the latest getPluginsDir or refreshStorageRoot call.
     */
    private static String storageRoot;

    public static String getImageSaveDir() {
        return SDCARD.getStorageDir() + APP_DIR_NAME + "/saveImage/";
    }

    /**
     * Marker in the work directory root; createDirectories deletes it.
     */
    public static String getNoMediaPath() {
        return SDCARD.getStorageDir() + APP_DIR_NAME + "/.nomedia";
    }

    /**
     * Marker placed inside the cover directory; createDirectories creates it empty.
     */
    public static String getCoverNoMediaPath() {
        return PATH.getCoverDir() + ".nomedia";
    }

    /**
     * sdcard/LunarRead/
     *
     * @return
     */
    public static String getWorkDir() {
        return SDCARD.getStorageDir() + APP_DIR_NAME + "/";
    }

    /**
     * sdcard/LunarRead/books/
     *
     * @return
     */
    public static String getBooksDir() {
        return getWorkDir() + "books/";
    }

    public static String getChapDir() {
        return getBooksDir() + ".chap/";
    }

    public static String getChapLDir() {
        return getBooksDir() + ".chap_l/";
    }

    public static String getEsnDir() {
        return getBooksDir() + ".esn/";
    }

    public static String getEbsnDir() {
        return getBooksDir() + ".ebsn/";
    }

    public static String getOpenFailDir() {
        return getBooksDir() + ".openfail/";
    }

    /**
     * Plugin books keep their index in the app data tree: book 42 gives books/.chap_l/42.ix under
     * the work dir, or under the in-data tree if it is a plugin book.
     */
    public static String getChapterIndexPath(int bookID) {
        String path = PATH.getChapLDir();
        if (PATH.isPluginBook(bookID)) {
            path = PATH.getChapLDirInData();
        }
        return path + bookID + ".ix";
    }

    public static String getCoverDir() {
        return getWorkDir() + "cover/";
    }

    public static String getFontDir() {
        return getWorkDir() + "font/";
    }

    public static String getSkinsDir() {
        return getWorkDir() + "skins/";
    }

    public static String getCacheDir() {
        return getWorkDir() + "tmp/";
    }

    public static String getTmpApkPath(String apkPath) {
        return getCacheDir() + apkPath + ".apk";
    }

    public static String getBackupDir() {
        return getWorkDir() + "backup/";
    }

    public static String getNoteBook() {
        return getWorkDir() + "NoteBook/";
    }

    /**
     * Names the file "i" plus the path's hash; a null path throws inside the try, and the fixed
     * fallback name is used instead.
     */
    public static final String getHashedTempPath(String path) {
        String tempName = "generateName";
        try {
            tempName = "i" + String.valueOf(path.hashCode());
        } catch (Exception e) {
        }
        return PATH.getCacheDir() + tempName;
    }

    public static final String getMtDir() {
        return getAppDataDir() + "mt/";
    }

    public static String getBaiduConfigBackup() {
        return PATH.getCacheDir() + "config_baidu.bak";
    }

    public static String getLogsDir() {
        return getWorkDir() + "logs/";
    }

    public static String getSharedPrefsDir() {
        return SHARED_PREFS_DIR;
    }

    /**
     * Needs APP's context to be available; every in-data path below is built from this.
     */
    public static String getAppDataDir() {
        return APP.getAppContext().getApplicationInfo().dataDir + "/";
    }

    public static String getDatabasesDir() {
        return DATABASES_DIR;
    }

    public static String getPhoneTokenPath() {
        return getAppDataDir() + "phone_token";
    }

    public static String getAppLockPhoneTokenPath() {
        return getAppDataDir() + "applock_phone_token";
    }

    /**
     * Picks the in-data tmp dir for app-data books and creates the chosen dir. ".ebk3" books hash
     * only the path; other books hash the path joined with the file size, so a book whose size
     * changes gets a new cache name. The result ends in "4" with no extension.
     */
    public static String getBookCachePath(String bookPath) {
        String tmpDir = PATH.getCacheDir();
        if (PATH.isAppDataPath(bookPath)) {
            tmpDir = PATH.getTmpDirInData();
        }
        FILE.createDir(tmpDir);
        if (bookPath.toLowerCase().endsWith(".ebk3")) {
            return tmpDir + MD5.getMD5(bookPath) + "4";
        } else {
            return tmpDir + MD5.getMD5(bookPath + FILE.getSize(bookPath)) + "4";
        }
    }

    /**
     * The .cache, .xrf and .xcf files for one book share the base name from getBookCachePath and
     * differ only by suffix.
     */
    public static String getBookCacheFile(String bookPath) {
        return getBookCachePath(bookPath) + CACHE_SUFFIX;
    }

    public static String getBookXrfPath(String bookPath) {
        return getBookCachePath(bookPath) + ".xrf";
    }

    public static String getBookXcfPath(String bookPath) {
        return getBookCachePath(bookPath) + ".xcf";
    }

    /**
     * Each recommendation id gets a hidden directory named with a dot plus the MD5 of the id.
     */
    public static String getRecommendBookDir(String rmdID) {
        return getRecommendDir() + "." + MD5.getMD5(rmdID) + "/";
    }

    public static String getRecommendTmpPath(String rmdID) {
        return getRecommendBookDir(rmdID) + "rmd.tmp";
    }

    public static String getRecommendDelPath(String rmdID) {
        return getRecommendBookDir(rmdID) + "rmd.del";
    }

    public static String appendConfigName(String key) {
        return key + getConfigFileName();
    }

    public static String appendUpdateSuffix(String bookPath) {
        return bookPath + "update";
    }

    /**
     * Same directory choice and size-including hash as getBookCachePath, but always hashes the
     * size, even for ".ebk3", and ends in ".hhc" instead of "4".
     */
    public static String getBookHhcPath(String bookPath) {
        String tmpDir = PATH.getCacheDir();
        if (PATH.isAppDataPath(bookPath)) {
            tmpDir = PATH.getTmpDirInData();
        }
        FILE.createDir(tmpDir);
        return tmpDir + MD5.getMD5(bookPath + FILE.getSize(bookPath)) + ".hhc";
    }

    /**
     * Book 7, chapter 3 gives .chap/7_3.chap2 under the books dir; a plugin book gets the same
     * name in the in-data .chap dir. getPackPath differs only by its ".pack" suffix.
     */
    public static String getChapPath(int bookID, int id) {
        String path = PATH.getChapDir();
        if (isPluginBook(bookID)) {
            path = PATH.getChapDirInData();
        }
        return path + bookID + "_" + id + ".chap2";
    }

    public static String getPackPath(int bookID, int id) {
        String path = PATH.getChapDir();
        if (isPluginBook(bookID)) {
            path = PATH.getChapDirInData();
        }
        return path + bookID + "_" + id + ".pack";
    }

    /**
     * Unlike getChapterIndexPath, this always uses the external .chap_l dir and never checks for
     * plugin books.
     */
    public static String getDbPath(int id) {
        return getChapLDir() + id + ".db";
    }

    /**
     * Only the file's base name is used, so "/a/b/Story.txt" maps to cover/Story.jpg.
     */
    public static String getBookCoverPath(String bookPath) {
        return PATH.getCoverDir() + FILE.getNameNoPostfix(bookPath) + ".jpg";
    }

    public static String getCoverPathByName(String key) {
        return getCoverDir() + key + ".jpg";
    }

    /**
     * The underscore must come after the first character: "7_3.chap2" passes, "_3.chap2" does not.
     */
    public static boolean isChap2File(String fileName) {
        return (fileName.indexOf("_") > 0 && fileName.endsWith(".chap2"));
    }

    /**
     * Cuts at the first ".cap" and swaps in ".chap2": "12_3.cap" gives "12_3.chap2", and a name
     * with no ".cap" gives "". The bookID argument is not used.
     */
    public static String getChap2PathFromCapName(int bookID, String cap) {
        String CAP_EXTENDS = ".cap";
        String CHAP2_EXTENDS = ".chap2";
        int index = cap.indexOf(CAP_EXTENDS);
        if (cap == null || index < 0) {
            return "";
        }
        String subCap = cap.substring(0, index);
        return subCap + CHAP2_EXTENDS;
    }

    /**
     * Reads the text between the last slash and the last underscore, so ".../12_3.chap2" gives 12;
     * any parse or index failure leaves 0.
     */
    public static int parseBookId(String chapFileName) {
        int id = 0;
        try {
            id = Integer.parseInt(chapFileName.substring(chapFileName.lastIndexOf('/') + 1, chapFileName.lastIndexOf('_')));
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Reads the text between the last underscore and the last dot, so "12_3.chap2" gives 3;
     * failures give 0.
     */
    public static int parseChapterNumber(String file) {
        int nu = 0;
        try {
            nu = Integer.parseInt(file.substring(file.lastIndexOf('_') + 1, file.lastIndexOf('.')));
        } catch (Exception e) {
        }
        return nu;
    }

    /**
     * A full path and a bare file name with the same last segment map to the same cover, because
     * only that segment is hashed.
     */
    public static String getCoverPathFromFile(String fileName) {
        String path = PATH.getCoverDir();
        // 从文件名提取封面图路径
        int i = fileName.indexOf(File.separator);
        if (i >= 0) { // 如果是全路径
            return path + hashToName(fileName.substring(fileName.lastIndexOf(File.separator) + 1)) + ".jpg";
        } else { // 文件名
            return path + hashToName(fileName) + ".jpg";
        }
    }

    /**
     * Keeps the minus sign out of file names by writing negative hashes with an "e" prefix: a hash
     * of -5 gives "e5", and "a" (hash 97) gives "97".
     */
    private static String hashToName(String fileName) {
        int hashCode = fileName.hashCode();
        if (hashCode < 0) {
            return "e" + Math.abs(hashCode);
        } else {
            return "" + fileName.hashCode();
        }
    }

    /**
     * 获取XML路径，name不包含后缀
     *
     * @param name
     * @return
     */
    public static String getXmlPath(String name) {
        return getSharedPrefsDir() + name + ".xml";
    }

    public static String getNewApkPath() {
        return getCacheDir() + APP_DIR_NAME + "_new.apk";
    }

    /**
     * null gives "". Names wrapped in 《》 or in << >> lose those marks.
     */
    public static String getBookNameNoQuotation(String bookName) {
        if (bookName == null) {
            return "";
        } else if (bookName.startsWith("<<") && bookName.endsWith(">>")) {
            return bookName.substring(2, bookName.length() - 2);
        } else if (bookName.startsWith("《") && bookName.endsWith("》")) {
            return bookName.substring(1, bookName.length() - 1);
        }
        return bookName;
    }

    /**
     * Keyed by the MD5 of the book path inside the open-fail directory.
     */
    public static String getBookTempPath(String bookPath) {
        return getOpenFailDir() + MD5.getMD5(bookPath);
    }

    /**
     * Parent directories are listed before their children, and the cover dir exists before its
     * marker file is written further down.
     */
    public static void createDirectories() {
        FILE.createDir(getWorkDir());
        FILE.createDir(getBooksDir());
        FILE.createDir(getChapDir());
        FILE.createDir(getChapLDir());
        FILE.createDir(getEsnDir());
        FILE.createDir(getEbsnDir());
        FILE.createDir(getCacheDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getFontDir());
        FILE.createDir(getSkinsDir());
        FILE.createDir(getBackupDir());

        FILE.createDir(getBooksDirInData());
        FILE.createDir(getCoverDirInData());
        FILE.createDir(getChapDirInData());
        FILE.createDir(getTmpDirInData());
        FILE.createDir(getChapLDirInData());

        FILE.createDir(getImageSaveDir());
        FILE.createDir(getOpenFailDir());
        FILE.createDir(getBetaTmpDir());

        // create pdf dir
        FILE.createDir(getPdfDir());
        FILE.createDir(getPdfDataDir());
        FILE.createDir(getPdfPluginDir());
        FILE.createDir(getPdfShareDir());

        FILE.createDir(getRecommendDir());
        FILE.createDir(getIDownDir());
        FILE.createDir(getLogsDir());

        // The marker is removed from the work dir root but kept in the cover dir.
        FILE.delete(getNoMediaPath());
        FILE.createEmptyFile(getCoverNoMediaPath());

        FILE.createDir(getNoteBook());
        FILE.createDir(getMtDir());
        FILE.createDir(getDalvikCacheDir());

        FILE.createDir(getSortDir());
        FILE.createDir(getReadResDir());
        FILE.createDir(getFeedbackDir());
    }

    /**
     * Root of the in-data mirror, built the same way as the work dir but under the app data
     * directory.
     */
    public static String getLunarReadDir() {
        return getAppDataDir() + APP_DIR_NAME + "/";
    }

    public static String getBooksDirInData() {
        return getLunarReadDir() + "books/";
    }

    public static String getCoverDirInData() {
        return getLunarReadDir() + "cover/";
    }

    public static String getChapDirInData() {
        return getLunarReadDir() + "books/.chap/";
    }

    public static String getTmpDirInData() {
        return getLunarReadDir() + "tmp/";
    }

    public static String getBetaTmpDir() {
        return getLunarReadDir() + "tmp/beta/";
    }

    public static String getChapLDirInData() {
        return getLunarReadDir() + "books/.chap_l/";
    }

    /**
     * Only the literal prefix counts; a null path is treated as external.
     */
    public static boolean isAppDataPath(String path) {
        if (path == null)
            return false;

        return path.startsWith("/data/data/");
    }

    /**
     * Asks the PluginBookManager singleton; the answer decides which tree the chapter and index
     * paths use.
     */
    public static boolean isPluginBook(int bookId) {
        PluginBookManager bookManager = PluginBookManager.getInstance();
        return bookManager.isPluginBook(bookId);

    }

    //----------------LunarRead/plugins/-------------------------------

    /**
     * 动态下载的插件目录
     *
     * @return "/storage/emulated/0/LunarRead/plugins/"
     */
    public static String getPluginsDir() {
        // Refreshes the cached root on every call, so the plugin paths follow storage changes.
        storageRoot = SDCARD.getStorageDir();
        return storageRoot + APP_DIR_NAME + "/plugins/";
    }

    public static void refreshStorageRoot() {
        storageRoot = SDCARD.getStorageDir();
    }

    //----------------LunarRead/plugins/pdf/---------------------------

    /**
     * 动态下载的pdf插件目录
     *
     * @return "/storage/emulated/0/LunarRead/plugins/pdf/"
     */
    public static String getPdfDir() {
        return getPluginsDir() + "pdf/";
    }

    /**
     * @return ".../plugins/pdf/data/"
     */
    public static String getPdfDataDir() {
        return getPdfDir() + "data/";
    }

    /**
     * @return ".../plugins/pdf/tmp_share/"
     */
    public static String getPdfShareDir() {
        return getPdfDir() + "tmp_share/";
    }

    /**
     * 动态下载的插件库so
     *
     * @return "/storage/emulated/0/LunarRead/plugins/pdf/libiReader_pdf.so"
     */
    public static String getPdfSoPath() {
        // The downloaded library on external storage; getPluginSoPath gives the copy under the app
        // data plugins dir.
        return getPdfDir() + "libiReader_pdf.so";
    }

    public static String getPdfMetaPath() {
        return getPdfDir() + "plugin.meta";
    }

    //-----------------/data/data/包名/plugins/pdf/-----------------------------------------------------

    /**
     * data/data/包名/plugins/pdf/
     */
    public static String getPdfPluginDir() {
        return getAppDataDir() + "plugins/pdf/";
    }

    public static String getPluginsDirInData() {
        return getAppDataDir() + "plugins/";
    }

    /**
     * dex优化目录
     *
     * @return "/data/data/包名/plugins/dalvik-cache/"
     */
    public static String getDalvikCacheDir() {
        // Lives under the in-data plugins dir; createDirectories creates it.
        return getPluginsDirInData() + "dalvik-cache/";
    }

    /**
     * @return "/data/data/包名/plugins/pdf/libiReader_pdf.so"
     */
    public static String getPluginSoPath() {
        return getPdfPluginDir() + "libiReader_pdf.so";
    }

    /**
     * data目录下的pdf插件meta文件
     */
    public static String getPluginMetaPath() {
        return getPdfPluginDir() + "plugin.meta";
    }

    /**
     * 封面图路径
     */
    public static String getPdfCoverPath(Book_PDF pdf) {
        return getBookCoverPath(pdf.getBookPath());
    }

    public static String getCoverPathFor(String bookPath) {
        return getBookCoverPath(bookPath);
    }

    /**
     * Creates one folder per book name and page when missing or not a directory: book "A", page 2,
     * offset 5 gives pagethumbs/A_2/thumb_5.scov under the PDF dir.
     */
    public static String getPdfThumbPath(Book_PDF pdf, int thumbOff, int page) {
        String path = getPdfDir() + "pagethumbs/" + pdf.getBookName() + "_" + page + "/";
        File f = new File(path);
        if (!f.isDirectory() || !f.exists()) {
            f.mkdirs();
        }
        path += "thumb_" + thumbOff + ".scov";
        return path;
    }

    /** ".../LunarRead/plugins/pdf/anno/" */
    public static String getAnnoDir() {
        return getPdfDir() + "anno/";
    }

    /**
     * Same scheme as the thumbs, with a drawing subfolder: book "A", page 2, offset 5 gives
     * anno/A_2/drawing/anno_5.scov2.
     */
    public static String getAnnoDrawingPath(Book_PDF pdf, int annoOff, int page) {
        String path = getPdfDir() + "anno/" + pdf.getBookName() + "_" + page + "/drawing/";
        File f = new File(path);
        if (!f.isDirectory() || !f.exists()) {
            f.mkdirs();
        }
        path = path + "anno_" + annoOff + ".scov2";
        return path;
    }

    /**
     * "/storage/emulated/0/LunarRead/plugins/pdf/data/" + name
     */
    public static String getPdfDataPath(String name) {
        return getPdfDataDir() + name;
    }

    //---------------------iDown-----------

    public static String getIDownDir() {
        return SDCARD.getStorageDir() + APP_DIR_NAME + "/iDown/";
    }

    public static String getIDownPath(String name) {
        return getIDownDir() + name;
    }

    public static String appendTmpSuffix(String name) {
        return name + ".tmp";
    }

    /** ".../LunarRead/plugins/pdf/catalyst.bin" */
    public static String getCatalystPath() {
        return getPdfDir() + "catalyst.bin";
    }

    /** sdcard/LunarRead/Recommend/ */
    public static String getRecommendDir() {
        return SDCARD.getStorageDir() + APP_DIR_NAME + "/Recommend/";
    }

    /**
     * One cache file per account, named by the MD5 of the current user name.
     */
    public static String getUserCachePath() {
        return PATH.getCacheDir() + MD5.getMD5(Account.getInstance().getUserName());
    }

    public static String getMd5CachePath(String cacheName) {
        return PATH.getCacheDir() + MD5.getMD5(cacheName);
    }

    public static String getGuidePath() {
        return getBackupDir() + "guide.gd";
    }

    public static String getConfigFileName() {
        return "conf.json";
    }
    /**
     * 获取存放漫画的目录
     */
    public static final String getCartoonDir() {
        // Creates the cartoon dir on each call where it is missing, so every cartoon getter below
        // can rely on it existing.
        String dir = getWorkDir() + "cartoon/";
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        return dir;
    }

    /**
     * 存放cps文件的目录
     */
    public static final String getZyclDir() {
        String dir = getCartoonDir() + ".zycl/";
        if (!FILE.isExist(dir)) {
            FILE.createDir(dir);
        }
        return dir;
    }

    /**
     * 返回ZYH的路径
     */
    public static final String getZyhPath(String albumId, String zyhId) {
        // Any empty id returns "" instead of a path; album "a" with zyh "z" gives
        // cartoon/a/a_z.zyh.
        if (NameChecker.isEmpty(albumId) || NameChecker.isEmpty(zyhId)) {
            return "";
        }
        String dir = getCartoonDir() + albumId + "/";
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        return dir + albumId + "_" + zyhId + ".zyh";
    }

    /**
     * 返回Epub的路径
     */
    public static final String getEpubPath(String albumId, String chapterId) {
        if (NameChecker.isEmpty(albumId) || NameChecker.isEmpty(chapterId)) {
            return "";
        }
        // Shares the per-album folder with getZyhPath, so album "a", chapter "c" gives
        // cartoon/a/a_c.epub.
        String dir = getCartoonDirFor(albumId);
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        return dir + albumId + "_" + chapterId + ".epub";
    }

    public static final String getBaseDir() {
        String dir = getCartoonDir();
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        // Only the cartoon dir is ensured here; the returned .base/ subfolder itself is not
        // created.
        return dir + ".base/";
    }


    public static final String getCartoonDirFor(String id) {
        return getCartoonDir() + id + "/";
    }

    public static final String getCacheSubDir() {
        String dir = getCartoonDir() + ".cache/";
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        return dir;
    }
    /**
     * Album "a", zyh "z", bid "b" gives a_z_b.zypg inside the cartoon .cache dir; any empty part
     * gives "".
     */
    public static final String getPagePackPath(String albumId, String zyhId, String bid) {
        if (NameChecker.isEmpty(albumId) || NameChecker.isEmpty(zyhId) || NameChecker.isEmpty(bid)) {
            return "";
        }
        return getCacheSubDir() + joinKeyParts(albumId, zyhId) + bid + ".zypg";
    }
    public static final String joinKeyParts(String albumId, String zyhId) {
        return appendUnderscore(albumId) + appendUnderscore(zyhId);
    }

    public static final String appendUnderscore(String value) {
        return value + "_";
    }
    /**
     * An empty album id gives ""; otherwise the file lands in the hidden .zycl folder, which
     * getZyclDir creates if needed.
     */
    public static final String getCpsPath(String albumId) {
        if (NameChecker.isEmpty(albumId)) {
            return "";
        }
        return getZyclDir() + albumId + ".cps";
    }
    public static final String getStoreNavDataPath() {
        return getBackupDir() + "store_nav_data";
    }
	public static final String getWebSecondDataPath() {
        return getBackupDir() + "web_second_data";
    }

    /**
     * http 缓存目录
     */
    public static final String getHttpCachePath() {
        // Under the app-specific external cache dir rather than the work dir.
        return APP.getAppContext().getExternalCacheDir() + File.separator
                + "httpCache";
    }

    public static final String getSortDir() {
        return SDCARD.getStorageDir() + APP_DIR_NAME + "/.sort/";
    }

    public static final String getReadResDir() {
        return getAppDataDir() + "readRes/";
    }

    public static final String getThbrkPath() {
        return getReadResDir() + "thbrk.tri";
    }

    public static final String getFeedbackDir() {
        return SDCARD.getStorageDir() + APP_DIR_NAME + "/feedback/";
    }
}
