/*
 * Downloads an image by URL with Glide and writes it to a file, reporting the outcome through an
 * optional OnDownloadListener. save decodes a Bitmap and re-encodes it as PNG at the given path,
 * creating missing parent directories. savePicture receives the image as bytes and hands them to
 * savaFileToSD, which writes them and posts an UploadQRCodeSuccessEvent on EventBus. Both rely on
 * the context given to the one-argument constructor.
 */
package com.elrivia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrivia.bean.event.UploadQRCodeSuccessEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片下载
 *
 */
public class ImageDownLoad {

    /**
     * May be null; every callback checks it before reporting, so without a listener results are
     * silently dropped.
     */
    private OnDownloadListener mListener;

    public ImageDownLoad(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, and both Glide loads and the toast in savaFileToSD use that field.
     */
    public ImageDownLoad() {
    }

    public interface OnDownloadListener {
        void onSuccess(File image);

        void onError(Exception e);
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.mListener = listener;
    }

    private Context context;

    /**
     * fileName is used as a full path, and on success the listener receives a File for that same
     * path.
     */
    public void save(final String fileName, String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            // Any failure while writing, including directory or file creation, is
                            // reported through onError instead of propagating into Glide.
                            saveBitmap2file(fileName, resource);
                            Log.d("wlb", "onResourceReady  saveBitmap2file : " + fileName);
                            if (mListener != null) {
                                mListener.onSuccess(new File(fileName));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mListener != null) {
                                mListener.onError(e);
                            }
                        }
                    }
                });
    }

    public void savePicture(final String fileName, String url) {
        try {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .toBytes()
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            try {
                                savaFileToSD(fileName, resource);
                                if (mListener != null) {
                                    mListener.onSuccess(new File(fileName));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mListener != null) {
                                    mListener.onError(e);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存文件到sd卡
     *
     * @throws Exception
     */
    public void savaFileToSD(String file_name, byte[] bs) throws Exception {
        //如果sd卡已挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // This directory check is independent of file_name; the write below opens file_name
            // exactly as given, so its directory must already exist.
            File file_root = new File("");

            //如果该文件夹不存在，则进行创建
            if (!file_root.exists()) {
                //创建文件夹
                file_root.mkdirs();
            }
            String filenameTextfile = "" + file_name;

            FileOutputStream fos = new FileOutputStream(filenameTextfile);
            try {
                //写入文件内容
                fos.write(bs);
            } finally {
                // Closing in finally releases the stream even when the write throws.
                fos.close();
            }
            // The event is posted only after the bytes are written and the stream is closed.
            EventBus.getDefault().post(new UploadQRCodeSuccessEvent());
        } else {
            // The toast is followed by an IOException, which savePicture's callback turns into
            // onError.
            Toast.makeText(context, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
            throw new IOException("SD卡不存在或者不可读写");
        }
    }

    /**
     * 把bitmap写入到指定目录
     *
     * @param fileName
     * @param bitmap
     */
    private static void saveBitmap2file(String fileName, Bitmap bitmap) throws IOException {
        File file = new File(fileName);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(fileName);
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
