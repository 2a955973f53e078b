package com.torbedor.iReader.JNI;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * The reading engine's entry. The engine itself (a native renderer) is not part of this build:
 * the calls that only hand it settings keep those settings here; pinyin is computed in Java.
 */
public final class core {
    private static boolean haiWaiEdition;
    private static String jianFanDir;
    private static String thaiLineBreakResPath;

    private core() {}

    public static void enableHaiWaiEdition() {
        haiWaiEdition = true;
    }

    public static void setJianFanDir(String dir) {
        jianFanDir = dir;
    }

    /** 简繁对照表在 setJianFanDir 目录下的 mb_dissymmertic.txt */
    public static boolean loadJianFanTableFromFile() {
        return jianFanDir != null && new java.io.File(jianFanDir, "mb_dissymmertic.txt").exists();
    }

    public static void setThaiLineBreakResPath(String path) {
        thaiLineBreakResPath = path;
    }

    /** 汉字转为小写无声调拼音，其余字符原样保留 */
    public static String getPinYinStr(String str) {
        if (str == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                py = null;
            }
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
