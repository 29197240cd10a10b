package com.elrivia.comm;

import android.content.Context;
import android.text.TextUtils;

import com.elrivia.bean.LocalDownBean;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.utils.storage.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The books and videos downloaded to this device. They lie as the download lists keep them:
 * root/category/name.pdf (with name.png as cover and name.txt as catalogue) or root/category/name/
 * for books, and root/category/name.mp4 (with name.png) or a folder of them for videos.
 */
public class DownFileManager {

    /**
     * The downloads of type (1 books, 2 videos) whose names hold keywords (all of them when
     * keywords is empty).
     */
    public static List<LocalDownBean> searchLocalDownFiles(@LocalDownBean.DownType int type, String keywords) {
        List<LocalDownBean> result = new ArrayList<>();
        String[] roots = type == 1
                ? new String[]{rootOf("中医书籍", SystemUpdate.saveChineseBook), rootOf("西医书籍", SystemUpdate.saveWesternBook)}
                : new String[]{rootOf("中医视频", SystemUpdate.saveChineseVideo), rootOf("西医视频", SystemUpdate.saveWesternVideo)};
        String suffix = type == 1 ? ".pdf" : ".mp4";
        for (String root : roots) {
            File[] categories = new File(root).listFiles();
            if (categories == null) continue;
            for (File category : categories) {
                if (!category.isDirectory()) continue;
                File[] entries = category.listFiles();
                if (entries == null) continue;
                for (File entry : entries) {
                    String name = entry.getName();
                    boolean dir = entry.isDirectory();
                    if (!dir && !name.endsWith(suffix)) continue;
                    String title = dir ? name : name.substring(0, name.length() - suffix.length());
                    if (!TextUtils.isEmpty(keywords) && !title.toLowerCase().contains(keywords.toLowerCase())) continue;
                    String base = category.getPath() + "/" + title;
                    LocalDownBean bean = new LocalDownBean();
                    bean.setDir(dir);
                    bean.setTitle(title);
                    bean.setPath(entry.getPath());
                    bean.setImagePath(base + ".png");
                    if (!dir && type == 1) {
                        bean.setBookPath(base + ".pdf");
                        bean.setCatalogPath(base + ".txt");
                    } else if (!dir) {
                        bean.setVideoPath(base + ".mp4");
                    }
                    result.add(bean);
                }
            }
        }
        return result;
    }

    /**
     * The folder the download lists use for name: on the chosen SD card when the user chose one,
     * else defaultPath.
     */
    private static String rootOf(String name, String defaultPath) {
        Context context = App.getContext();
        if (context == null) return defaultPath;
        String storePath = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_path", "", "stroe_path"));
        String storeType = String.valueOf(SharePreferenceUtil.getParam(context, "stroe_name", "", "stroe_path"));
        if (!TextUtils.isEmpty(storePath) && "SD卡存储".equals(storeType)) {
            return storePath + "/Android/data/" + context.getPackageName() + "/cache/DoctorAideImg/doctor/" + name + "/";
        }
        return defaultPath;
    }
}
