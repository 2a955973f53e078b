/*
 * Extracts files from zip archives, including apk and jar files, to disk, or reads one entry as
 * text. Each extracting method walks the entries, maps each name to a target file through
 * safeFile, and writes it through write and copy. Any IOException stops the walk, is logged and
 * yields false; this includes the one safeFile throws for an entry that resolves outside the
 * target directory. Files written before the failure stay in place.
 */
package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip / apk / jar 解压工具
 */
public class ZipExtractor {

    /**
     * 解压整个 zip 到 destDir
     *
     * @param overwrite false 时已存在的文件保留不动
     */
    public boolean unzip(String zipPath, String destDir, boolean overwrite) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The name is checked before the directory test, so a directory entry that points
                // outside destDir also stops the whole extraction.
                File out = safeFile(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (overwrite || !out.exists()) {
                    write(zip, entry, out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从 apk 中取出一个 cpu 架构的 so 库，平铺到 destDir。
     * libFile 为架构名（如 "armeabi-v7a"）或条目前缀（如 "lib/armeabi-v7a/"）。
     */
    public static boolean extractLibs(String apkPath, String destDir, String libFile, String pathInfo) {
        // Example: "armeabi-v7a" becomes "lib/armeabi-v7a/", while any value containing a slash is
        // used unchanged as the prefix.
        String prefix = libFile.contains("/") ? libFile : "lib/" + libFile + "/";
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith(prefix) && name.endsWith(".so")) {
                    // Only the file name after the last slash is kept. Entries from nested folders
                    // therefore land directly in destDir, and a later entry with the same name
                    // overwrites an earlier one.
                    write(zip, entry, safeFile(destDir, name.substring(name.lastIndexOf('/') + 1)));
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 解压 dirInZip 目录下的条目到 destDir（去掉 dirInZip 前缀） */
    public static boolean extractEntries(String zipPath, String destDir, String dirInZip) {
        // Adding the trailing slash keeps a sibling folder such as "assets2/" from matching a
        // dirInZip of "assets". Entries keep any subfolders below the prefix.
        String prefix = dirInZip.endsWith("/") ? dirInZip : dirInZip + "/";
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith(prefix)) {
                    write(zip, entry, safeFile(destDir, name.substring(prefix.length())));
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 读出 zip 中一个条目的 UTF-8 文本，没有该条目时返回 null */
    public static String readEntryText(String zipPath, String entryName) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                copy(in, out);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure also returns null, the same as a missing entry.
            return null;
        }
    }

    /** 防止条目名中的 "../" 写到目标目录之外 */
    private static File safeFile(String destDir, String name) throws IOException {
        File dir = new File(destDir);
        File out = new File(dir, name);
        // Canonical paths resolve ".." segments, so an entry such as "../x" resolves above dir and
        // is rejected.
        if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
            throw new IOException("bad zip entry: " + name);
        }
        return out;
    }

    private static void write(ZipFile zip, ZipEntry entry, File out) throws IOException {
        // Parent folders are created here because a zip need not list directory entries before the
        // files inside them.
        out.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
            copy(in, os);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }
}
