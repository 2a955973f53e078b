/*
 * Holds one scanned file or one section header row for the local file list, with type code, path,
 * size, time and pinyin, plus helpers for type checks and icon choice. Items come from
 * ScanDirCallback.onFind; addTimeHeaders and addLetterHeaders set sectionLetter and insert header
 * items with rowType 1, and the shelf and delete code update pendingAdd and onShelf. Only type,
 * path, modifiedTime, pinyin and fileSize are serialized; the transient fields come back as false,
 * null or zero after deserialization.
 */
package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

public final class LocalFileItem implements Serializable {
    /**
     * Type codes match the fileType values the scanner passes to onFind, where TYPE_TXT alone is
     * filtered by MIN_FILE_SIZE.
     */
    public final static transient int TYPE_NONE = 0;
    public final static transient int TYPE_1 = 1;
    public final static transient int TYPE_CHM = 2;
    public final static transient int TYPE_HTML = 3;
    public final static transient int TYPE_TXT = 4;
    public final static transient int TYPE_UMD = 5;
    public final static transient int TYPE_6 = 6;
    public final static transient int TYPE_7 = 7;
    public final static transient int TYPE_EBK2 = 8;
    public final static transient int TYPE_9 = 9;
    public final static transient int TYPE_EPUB = 10;
    public final static transient int TYPE_EBK3 = 11;
    public final static transient int TYPE_PDF = 12;
    public final static transient int TYPE_DOC = 13;
    public final static transient int TYPE_DOCX = 14;
    public final static transient int TYPE_WPS = 15;
    public final static transient int TYPE_XLS = 16;
    public final static transient int TYPE_XLSX = 17;
    public final static transient int TYPE_ET = 18;
    public final static transient int TYPE_PPT = 19;
    public final static transient int TYPE_PPTX = 20;
    public final static transient int TYPE_DPS = 21;
    public final static transient int TYPE_MOBI = 22;
    private static final long serialVersionUID = 6684529284334181044L;
    /**
     * 文件类型
     */
    public int type;
    /**
     * 文件完整路径
     */
    public String path = "";
    public transient boolean pendingAdd;//用于添加到书架时有用，表征是否在等待添加到书架
    public transient boolean onShelf;//离线文件在书架中
    /**
     * 文件修改时间 毫秒数
     */
    public long modifiedTime;
    /**
     * 文件拼音，用于按字母排序
     */
    public String pinyin;
    public transient String name;
    /**
     * Set by the header methods; a header item and the items after it up to the next header share
     * this letter.
     */
    public transient char sectionLetter;
    public transient int rowType = 0;//0普通  1标题
    /**
     * 文件大小，单位byte
     */
    public long fileSize;

    public boolean isOnShelf() {
        return onShelf;
    }

    public boolean isHeader() {
        return rowType == 1;
    }

    /**
     * Maps the file type to an icon index, and the mapping is not the identity: TYPE_CHM gives 3 and
     * TYPE_TXT gives 1. Any type not listed falls back to 11.
     */
    public int getIconType() {
        int iconType = 0;
        if (TYPE_CHM == type) {
            iconType = 3;
        } else if (TYPE_HTML == type) {
            iconType = 4;
        } else if (TYPE_TXT == type) {
            iconType = 1;
        } else if (TYPE_UMD == type) {
            iconType = 2;
        } else if (TYPE_EPUB == type) {
            iconType = 5;
        } else if (TYPE_EBK2 == type) {
            iconType = 8;
        } else if (TYPE_EBK2 == type) {
            iconType = 8;
        } else if (TYPE_EBK3 == type) {
            iconType = 9;
        } else if (TYPE_PDF == type) {
            iconType = 12;
        } else if (TYPE_DOC == type) {
            iconType = 14;
        } else if (TYPE_DOCX == type) {
            iconType = 15;
        } else if (TYPE_WPS == type) {
            iconType = 16;
        } else if (TYPE_XLS == type) {
            iconType = 17;
        } else if (TYPE_XLSX == type) {
            iconType = 18;
        } else if (TYPE_ET == type) {
            iconType = 19;
        } else if (TYPE_PPT == type) {
            iconType = 20;
        } else if (TYPE_PPTX == type) {
            iconType = 21;
        } else if (TYPE_DPS == type) {
            iconType = 22;
        } else if (TYPE_MOBI == type) {
            iconType = 25;
        } else {
            iconType = 11;
        }
        return iconType;
    }

    public boolean isChm() {
        return type == LocalFileItem.TYPE_CHM;
    }

    public boolean isUmd() {
        return type == TYPE_UMD;
    }

    public boolean isMobi() {
        return type == TYPE_MOBI;
    }

    public boolean isHtml() {
        return type == TYPE_HTML;
    }

    public String getParentPath() {
        // Keeps the trailing slash: "/sdcard/a/b.txt" gives "/sdcard/a/"; a path with no "/" gives
        // an empty string, since lastIndexOf returns -1.
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    public boolean isPdf() {
        return type == TYPE_PDF;
    }

    public final boolean isEpub() {
        return type == TYPE_EPUB;
    }

    public boolean isTxt() {
        return type == TYPE_TXT;
    }

    /**
     * True for the office types TYPE_DOC through TYPE_DPS; TYPE_MOBI is not included.
     */
    public boolean isOffice() {
        return type == TYPE_DOC || type == TYPE_DOCX || type == TYPE_WPS || type == TYPE_XLS
                || type == TYPE_XLSX || type == TYPE_ET || type == TYPE_PPT || type == TYPE_PPTX || type == TYPE_DPS;
    }

    /**
     * Only path, name and pinyin change; type, fileSize and modifiedTime keep their old values. A
     * null file leaves the item as it was, and if getPinYinStr throws, path and name are already
     * changed while pinyin keeps its old value.
     */
    public void initFromFile(File file) {
        if (file == null) {
            return;
        }
        try {
            this.path = file.getAbsolutePath();
            this.name = FILE.getNameNoPostfix(this.path);
            this.pinyin = core.getPinYinStr(this.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
