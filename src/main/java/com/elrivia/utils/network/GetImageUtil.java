/*
 * Static helpers that load images with Glide from a URL, a file or a host-relative path, differing
 * in scaling, placeholders, error images and whether the memory cache is used. Most of them return
 * silently on a null url or file. The last one hands the decoded bitmap to a callback instead of
 * putting it into a view.
 */
package com.elrivia.utils.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrivia.utils.callback.SimpleCallback;
import com.elrivia.utils.logutils.LogUtils;

import java.io.File;

/**
 * desc: 获取图片的帮助类
 */
public class GetImageUtil {

  /**
   * 从网络资源加载
   */
  public static void getImageView(Context context, String url, ImageView imageView, int img_error,
      int img_default) {
    if (url == null || context == null) {
      return;
    }
    // Decodes as a bitmap and skips the memory cache, so repeated calls decode again; img_error is
    // shown when the load fails.
    Glide.with(context)
        .load(Uri.parse(url))
        .asBitmap()
        .fitCenter()
        .skipMemoryCache(true)
        .error(img_error)
        .into(imageView);
  }

  public static void getImageView(Context context, String url, ImageView imageView) {
    if (url == null || context == null) {
      return;
    }
    Glide.with(context)
        .load(Uri.parse(url))
        .fitCenter()
        .into(imageView);
  }


  /**
   * 加载图片，url 不含 http://www.img-host.example/ 时在前面补上，否则直接加载
   */
  public static void getImageViewWithHeader(Context context, String url, ImageView imageView) {
    if (url == null || context == null) {
      return;
    }
    // This is a contains test, not a prefix test: a URL with the host anywhere in it is loaded
    // unchanged, while a path such as "a/b.png" gets the host prepended.
    if(url.contains("http://www.img-host.example/")){
      Glide.with(context)
              .load(Uri.parse(url))
              .fitCenter()
              .into(imageView);
    }else{
      Glide.with(context)
              .load(Uri.parse("http://www.img-host.example/"+url))
              .fitCenter()
              .into(imageView);
    }
  }

  /**
   * 从文件中读取文件，不加载缓存
   */
  public static void getImageViewFromFile(Context context, File file, ImageView imageView) {
    if (file == null || context == null) {
      return;
    }
    // With the memory cache skipped, a changed file at the same path is not served from memory.
    Glide.with(context)
        .load(file)
        .asBitmap()
        .fitCenter()
        .skipMemoryCache(true)
        .into(imageView);
  }

  /**
   * 从网络资源加载
   */
  public static void getImageViewScaleHeight(Context context, String url, ImageView imageView,
      int placeholderRes, int errorRes) {
    // Only url is checked here; the placeholder shows while loading and errorRes shows on failure.
    if (url == null) {
      return;
    }
    Glide.with(context)
        .load(Uri.parse(url))
        .asBitmap()
        .fitCenter()
        .skipMemoryCache(true)
        .error(errorRes)
        .placeholder(placeholderRes)
        .into(imageView);
  }

  /**
   * banner的加载
   */
  public static void getBannerImageView(Context context, String url, ImageView imageView,
      int placeholderRes, int errorRes) {
    if (url == null) {
      return;
    }
    // Unlike the method above, no fitCenter is applied.
    Glide.with(context)
        .load(Uri.parse(url))
        .asBitmap()
        .skipMemoryCache(true)
        .error(errorRes)
        .placeholder(placeholderRes)
        .into(imageView);
  }

  public static void getImageViewMemoryCache(Context context, String url, ImageView imageView) {
  }

  /**
   * 加载无占位图，无内存缓存的 bitmap
   */
  public static void getImageGlideNoPlaceWithNoCache(Context context, String url,
      ImageView imageView) {
    if (url == null) {
      return;
    }

    // Clears any earlier request on this view and the whole of Glide's memory cache, not just this
    // image, before loading.
    Glide.clear(imageView);
    Glide.get(context).clearMemory();
    Glide.with(context)
        .load(Uri.parse(url))
        .asBitmap()
        .centerCrop()
        .format(DecodeFormat.PREFER_RGB_565)
        .skipMemoryCache(true)
        .into(imageView);
  }


  public static void getBitmap(Context context, String url,
      final SimpleCallback<Bitmap> simpleCallback) {
    // On a null or empty url only a log line is written and the callback is not called.
    if (! TextUtils.isEmpty(url)) {
      Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
          // Only a successful load reaches the callback, always with true; a failed load calls
          // nothing.
          simpleCallback.onResult(true, resource);
        }
      });
    } else {
      LogUtils.e("thumbUrl====null");
    }
  }
}
