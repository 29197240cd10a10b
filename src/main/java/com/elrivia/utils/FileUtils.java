/*
 * Static helpers for deleting single files and whole directory trees, creating directories,
 * listing image files in a directory by extension, turning content Uris into paths through
 * FileHelper, and checking through InstallUtil whether a package is installed. Each method either
 * works on the file system directly or delegates, and none keeps state.
 */
package com.elrivia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrivia.comm.FileHelper;
import com.elrivia.utils.sys.InstallUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件和目录的删除、查找
 */
public class FileUtils {

    public static boolean delFile(String path) {
        return path != null && delFile(new File(path));
    }

    public static boolean delFile(File file) {
        // Returns false for null, for directories and for missing files without trying a delete.
        // It returns true only when the delete succeeds.
        return file != null && file.isFile() && file.delete();
    }

    /**
     * 删除目录及其中所有文件
     */
    public static void delFolder(String folderPath) {
        if (folderPath == null) {
            return;
        }
        deleteAll(new File(folderPath));
    }

    private static void deleteAll(File file) {
        // listFiles gives null for plain files and unreadable paths, so the recursion stops there
        // and only the item itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // Children are deleted before their parent because File.delete fails on a non-empty
        // directory. The results are not checked and nothing is returned.
        file.delete();
    }

    /**
     * 目录不存在时创建
     */
    public static void ensureDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories. Its result is not checked.
            dir.mkdirs();
        }
    }

    /**
     * 目录下的图片文件
     */
    public static List<String> getImagePathFromSD(String dirPath) {
        List<String> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // A missing directory, or a path that is not a directory, gives an empty list rather than
        // null.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isFile() && isImage(file.getName())) {
                list.add(file.getPath());
            }
        }
        return list;
    }

    private static boolean isImage(String name) {
        // The extension match ignores case, so photo.JPG counts. The file content is not
        // inspected.
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    public static List<String> getListStringPathForListUri(Context context, List<Uri> uris) {
        List<String> list = new ArrayList<>();
        if (uris != null) {
            for (Uri uri : uris) {
                // Each Uri is converted in order, so the result lines up index for index with the
                // input list.
                list.add(FileHelper.uri2Path(context, uri));
            }
        }
        return list;
    }

    /**
     * 相册选图返回的路径
     */
    public static String getPickPhotoPath(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        return FileHelper.uri2Path(context, data.getData());
    }

    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty package names give false before InstallUtil is asked.
        return packageName != null && !packageName.isEmpty() && InstallUtil.isAppInstalled(context, packageName);
    }
}
