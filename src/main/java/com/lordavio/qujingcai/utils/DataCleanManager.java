/*
 * Measures and empties the app's cache. cacheDirs picks the internal cache directory, plus the
 * external one when storage is mounted, and both getTotalCacheSize and clearAllCache walk that
 * same list, so the size shown always covers the same directories that get cleared. getFolderSize
 * sums file lengths recursively, and getFormatSize turns the byte count into a unit string.
 * Deletion recurses depth-first, so each directory is emptied before it is itself deleted.
 */
package com.lordavio.qujingcai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存大小统计与清除(内部缓存目录和外部缓存目录)
 */
public class DataCleanManager {

    /**
     * 缓存总大小,带单位 K/M/G/T,调用方再补 "B":0 字节为 "0K",1536 字节为 "1.5K"
     */
    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    /**
     * 删除所有缓存目录里的内容(目录本身保留)
     */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
    }

    private static List<File> cacheDirs(Context context) {
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dirs.add(context.getExternalCacheDir());
        }
        return dirs;
    }

    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a path that is not a readable directory, and such a path then
        // counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // This runs after the children are removed because a directory can only be deleted once it
        // is empty; a failed delete is ignored.
        file.delete();
    }

    private static String getFormatSize(long bytes) {
        if (bytes <= 0) {
            return "0K";
        }
        String[] units = {"K", "M", "G", "T"};
        // The first division already gives kilobytes, so units[0] is K. Dividing by 1024 always
        // ends in a finite decimal, so the exact divide cannot throw. Example: 3145728 bytes is
        // 3072 K, and one loop step makes it 3 M.
        BigDecimal value = new BigDecimal(bytes).divide(new BigDecimal(1024));
        int unit = 0;
        // The loop stops at T, so very large sizes show as thousands of T instead of running past
        // the units array.
        while (value.compareTo(new BigDecimal(1024)) >= 0 && unit < units.length - 1) {
            value = value.divide(new BigDecimal(1024));
            unit++;
        }
        // The value is rounded to two decimals, half up, and then trailing zeros are dropped: 1.50
        // prints as 1.5 and 2.00 prints as 2.
        BigDecimal shown = value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return shown.toPlainString() + units[unit];
    }
}
