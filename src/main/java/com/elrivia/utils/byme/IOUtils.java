package com.elrivia.utils.byme;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO 流相关工具类
 */
public class IOUtils {

    /**
     * Copy the content behind the given uri into the given file.
     *
     * @param mContext The context used to open the uri.
     * @param uri      The uri to copy from.
     * @param file     The file to copy to.
     */
    public static void copyFile(Context mContext, Uri uri, File file) {
        // Failures are only printed, so the caller gets no signal. The target file may be left
        // partly written.
        try {
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            // openInputStream may return null for some providers. Then nothing is copied and the
            // file is not created.
            if (in == null) {
                return;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } finally {
                if (out == null) {
                    IOUtils.close(in);
                }
            }
            copyStream(in, out);
            // copyStream has already closed both streams, so these closes are repeats.
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy the content of the input stream into the output stream, using a temporary
     * byte array buffer of 2 KB. Both streams are closed afterwards.
     *
     * @param in  The input stream to copy from.
     * @param out The output stream to copy to.
     * @return the number of bytes copied
     */
    public static int copyStream(InputStream in, OutputStream out) {
        // 2 KB serves as both the read buffer and the size of both buffered wrappers.
        int bufferSize = 2 * 1024;
        byte[] b = new byte[bufferSize];
        int read;
        int total = 0;
        BufferedInputStream bin = new BufferedInputStream(in, bufferSize);
        BufferedOutputStream bout = new BufferedOutputStream(out, bufferSize);
        try {
            // read returns -1 only at end of stream. A short read writes just the bytes received.
            while ((read = bin.read(b, 0, bufferSize)) != -1) {
                bout.write(b, 0, read);
                total += read;
            }
            bout.flush();
        } catch (IOException e) {
            // On an IOException, the bytes counted so far are returned and the rest is not copied.
            e.printStackTrace();
        } finally {
            // Both streams are always closed here, so callers must not use them after this call.
            IOUtils.close(bout);
            IOUtils.close(bin);
        }
        return total;
    }

    /**
     * 关闭流
     *
     * @param close 实现Closeable接口的流
     */
    public static void close(Closeable close) {
        // A null argument is ignored. Errors while closing are printed and not thrown.
        if (close != null) {
            try {
                close.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
