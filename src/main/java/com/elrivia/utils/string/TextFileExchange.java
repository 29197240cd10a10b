/*
 * Reads a whole text file into a String as UTF-8 and strips the extension from a file name.
 */
package com.elrivia.utils.string;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文本文件读取和文件名处理
 */
public class TextFileExchange {

    public static String readTxt(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all chunks are collected, keeps intact a multi-byte UTF-8
            // character that straddles two 8192-byte reads. try-with-resources closes the stream
            // even when a read throws.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * 去掉扩展名的文件名
     */
    public static String getFileNameNoEx(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // Cuts at the last dot: "a.tar.gz" gives "a.tar" and ".profile" gives an empty string.
            // A name with no dot, or null, comes back unchanged.
            if (dot > -1) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
}
