package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

/**
 * Serializable entry for one scanned file. Fields marked transient (name, sectionLetter, rowType
 * and the shelf flags) are not serialized and come back as defaults after deserialization.
 */
public final class LocalFileItem implements Serializable {
    public final static transient int TYPE_0 = 0;
    public final static transient int TYPE_1 = 1;
    public final static transient int TYPE_2 = 2;
    public final static transient int TYPE_3 = 3;
    public final static transient int TYPE_4 = 4;
    public final static transient int TYPE_5 = 5;
    public final static transient int TYPE_6 = 6;
    public final static transient int TYPE_7 = 7;
    public final static transient int TYPE_8 = 8;
    public final static transient int TYPE_9 = 9;
    public final static transient int TYPE_10 = 10;
    public final static transient int TYPE_11 = 11;
    public final static transient int TYPE_12 = 12;
    public final static transient int TYPE_13 = 13;
    public final static transient int TYPE_14 = 14;
    public final static transient int TYPE_15 = 15;
    public final static transient int TYPE_16 = 16;
    public final static transient int TYPE_17 = 17;
    public final static transient int TYPE_18 = 18;
    public final static transient int TYPE_19 = 19;
    public final static transient int TYPE_20 = 20;
    public final static transient int TYPE_21 = 21;
    public final static transient int TYPE_22 = 22;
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
    public transient char sectionLetter;
    /**
     * A rowType of 1 marks a section header row inserted by the header builders. Such rows carry
     * only sectionLetter and keep the default empty path.
     */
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
     * Maps the file type to an icon index, and the mapping is not the identity: TYPE_2 gives 3 and
     * TYPE_4 gives 1. Any type not listed falls back to 11.
     */
    public int getIconType() {
        int iconType = 0;
        if (TYPE_2 == type) {
            iconType = 3;
        } else if (TYPE_3 == type) {
            iconType = 4;
        } else if (TYPE_4 == type) {
            iconType = 1;
        } else if (TYPE_5 == type) {
            iconType = 2;
        } else if (TYPE_10 == type) {
            iconType = 5;
        } else if (TYPE_8 == type) {
            iconType = 8;
        } else if (TYPE_8 == type) {
            iconType = 8;
        } else if (TYPE_11 == type) {
            iconType = 9;
        } else if (TYPE_12 == type) {
            iconType = 12;
        } else if (TYPE_13 == type) {
            iconType = 14;
        } else if (TYPE_14 == type) {
            iconType = 15;
        } else if (TYPE_15 == type) {
            iconType = 16;
        } else if (TYPE_16 == type) {
            iconType = 17;
        } else if (TYPE_17 == type) {
            iconType = 18;
        } else if (TYPE_18 == type) {
            iconType = 19;
        } else if (TYPE_19 == type) {
            iconType = 20;
        } else if (TYPE_20 == type) {
            iconType = 21;
        } else if (TYPE_21 == type) {
            iconType = 22;
        } else if (TYPE_22 == type) {
            iconType = 25;
        } else {
            iconType = 11;
        }
        return iconType;
    }

    public boolean isType2() {
        return type == LocalFileItem.TYPE_2;
    }

    public boolean isType5() {
        return type == TYPE_5;
    }

    public boolean isType22() {
        return type == TYPE_22;
    }

    public boolean isType3() {
        return type == TYPE_3;
    }

    /**
     * Keeps the trailing slash, e.g. "/sdcard/book/a.txt" gives "/sdcard/book/". A path without
     * "/" gives "". Rename builds the new path by appending straight onto this.
     */
    public String getParentPath() {
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    public boolean isType12() {
        return type == TYPE_12;
    }

    public final boolean isType10() {
        return type == TYPE_10;
    }

    public boolean isType4() {
        return type == TYPE_4;
    }

    /**
     * True for 13 through 21 inclusive; TYPE_22 is not included.
     */
    public boolean isType13To21() {
        return type == TYPE_13 || type == TYPE_14 || type == TYPE_15 || type == TYPE_16 || type == TYPE_17
                || type == TYPE_18 || type == TYPE_19 || type == TYPE_20 || type == TYPE_21;
    }

    /**
     * A null file leaves the item unchanged. Failures are only printed, so path may already hold
     * the new value while name and pinyin keep the old ones.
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
