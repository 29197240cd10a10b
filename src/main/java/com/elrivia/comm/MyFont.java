/*
 * Supplies iText with a CJK font from the device's system fonts so Chinese text can go into
 * generated PDFs. One lazily created instance loads the first listed font that exists and opens,
 * and caches it. getFont then serves every request from it, whatever name is asked. Only when none
 * of the listed fonts loads do isRegistered and getFont fall back to iText's FontFactory.
 */
package com.elrivia.comm;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.FontProvider;
import com.itextpdf.text.pdf.BaseFont;

import java.io.File;

/**
 * 生成 PDF 时用的中文字体（取系统里的中文字体）
 */
public class MyFont implements FontProvider {

    private static final String[] SYSTEM_FONTS = {
            "/system/fonts/NotoSansCJK-Regular.ttc,0",
            "/system/fonts/NotoSansSC-Regular.otf",
            "/system/fonts/DroidSansFallback.ttf",
            "/system/fonts/DroidSansFallbackFull.ttf"
    };

    private static volatile MyFont instance;

    private BaseFont baseFont;

    public static MyFont getInstance() {
        if (instance == null) {
            synchronized (MyFont.class) {
                if (instance == null) {
                    instance = new MyFont();
                }
            }
        }
        return instance;
    }

    /**
     * 提前加载字体，避免第一次生成 PDF 时卡顿
     */
    public synchronized BaseFont preload() {
        // While nothing has loaded, the field stays null, so each later call scans the whole list
        // again.
        if (baseFont == null) {
            for (String path : SYSTEM_FONTS) {
                // A ",0" suffix names the first face of a .ttc collection. It is cut off only for
                // the existence check, and createFont gets the full path, e.g.
                // "/system/fonts/NotoSansCJK-Regular.ttc,0".
                String file = path.endsWith(",0") ? path.substring(0, path.length() - 2) : path;
                if (!new File(file).exists()) {
                    continue;
                }
                try {
                    baseFont = BaseFont.createFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return baseFont;
    }

    @Override
    public boolean isRegistered(String fontname) {
        return preload() != null || FontFactory.isRegistered(fontname);
    }

    @Override
    public Font getFont(String fontname, String encoding, boolean embedded, float size, int style, BaseColor color) {
        BaseFont font = preload();
        if (font == null) {
            return FontFactory.getFont(fontname, encoding, embedded, size, style, color);
        }
        return new Font(font, size, style, color);
    }
}
