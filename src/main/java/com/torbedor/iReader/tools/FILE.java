package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public final class FILE {
    private FILE() {}

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 创建文件所在的目录 */
    public static boolean createDirWithFile(String filePath) {
        File parent = new File(filePath).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean createEmptyFile(String path) {
        try {
            createDirWithFile(path);
            File file = new File(path);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        return path != null && deleteFileSafe(new File(path));
    }

    /** 删除文件或整个目录 */
    public static boolean deleteFileSafe(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            deleteDirectory(file);
        }
        return file.delete();
    }

    /** 删除目录下的所有内容，目录本身保留 */
    public static void deleteDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteFileSafe(f);
        }
    }

    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static String getName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getExt(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean rename(String from, String to) {
        if (!isExist(from)) {
            return false;
        }
        createDirWithFile(to);
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static String read(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** 复制文件，成功返回复制的字节数，失败返回-1 */
    public static int copy(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (IOException e) {
            return -1;
        }
    }

    public static int copy(InputStream in, String to) {
        createDirWithFile(to);
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] data = readAll(in);
            out.write(data);
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean writeFile(InputStream in, String to) {
        return copy(in, to) >= 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
