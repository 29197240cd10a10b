/*
 * Runs a chained picker that gets a photo from the gallery or the camera and can send it through a
 * crop screen before giving a File to the listener. The open methods first request storage
 * permission, plus camera permission for photos, through PermissionsCompat, and then launch the
 * intent through IntentUtils. The host must forward its onActivityResult to the matching overload.
 * The same instance has to live through the whole round trip, because mRequestType,
 * mCurrentRequestCode and mPhotoFile carry the state between the launch and the result.
 * mRequestType goes from album or camera to crop when cropping is on.
 */
package com.elrivia.utils.byme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elrivia.utils.byme.permission.OnPermissionsResultCallback;
import com.elrivia.utils.byme.permission.Permissions;
import com.elrivia.utils.byme.permission.PermissionsCompat;

import java.io.File;

public class PhotoSelector {

    /**
     * These values serve as mRequestType tags and as the request codes used when requestCode() was
     * never called; 103 is always the code of the crop launch, whatever code the caller set.
     */
    private static final int REQUEST_OPEN_ALBUM = 101;                            // 相册选图
    private static final int REQUEST_TAKE_PHOTO = 102;                            // 相机拍照
    private static final int REQUEST_CROP_IMAGE = 103;                            // 图片裁剪

    /**
     * Default crop output; getCropSize treats it as a lower bound, not as the exact size.
     */
    private static final int CROP_WIDTH = 300;                                    // 图片裁剪 - 宽
    private static final int CROP_HEIGHT = 300;                                   // 图片裁剪 - 高

    /**
     * 实例 - Activity 或 Fragment
     */
    private final Object mTarget;

    /**
     * 图片选择回调接口
     */
    private OnActivityResultListener mListener;

    /**
     * 选择器类型
     */
    private int mRequestType;

    /**
     * 请求码 - 用于区分不同的请求
     */
    private int mRequestCode;

    /**
     * 当前请求码，用于标识每次的请求
     */
    private int mCurrentRequestCode;

    /**
     * 是否需要裁剪
     */
    private boolean mNeedCrop;

    /**
     * 图片裁剪输出宽
     */
    private int mCropWidth = CROP_WIDTH;

    /**
     * 图片裁剪输出高
     */
    private int mCropHeight = CROP_HEIGHT;

    /**
     * 文件 - 用于相机拍摄保存以及拍摄后的图片裁剪后的输出
     */
    private File mPhotoFile;

    /**
     * Gets the caller's request code (or the default) and either the picked or shot image file,
     * or, when cropping is on, the cache file holding the crop output.
     */
    public interface OnActivityResultListener {
        void onImageResult(int requestCode, File file);
    }

    /**
     * The target is the Activity or Fragment passed to one of the two with() factories.
     */
    private PhotoSelector(Object target) {
        mTarget = target;
    }

    /**
     * 初始化 PhotoSelector
     * @param context Activity 的实例
     * @return {@link PhotoSelector}
     */
    public static PhotoSelector with(Activity context) {
        return new PhotoSelector(context);
    }

    /**
     * 初始化 PhotoSelector
     * @param fragment Fragment 的实例{@link Fragment}
     * @return {@link PhotoSelector}
     */
    public static PhotoSelector with(Fragment fragment) {
        return new PhotoSelector(fragment);
    }

    /**
     * 设置请求码 - 每种请求标示都应该不同，否则可能会有不可预知的结果
     *
     * @param requestCode 请求码
     * @return {@link PhotoSelector}
     */
    public PhotoSelector requestCode(int requestCode) {
        // Values of 0 or below become 1, so the "<= 0" fallback in the open methods applies only
        // when this is never called; requestCode(-5) gives code 1.
        mRequestCode = checkRequestCode(requestCode);
        return this;
    }

    /**
     * 设置图片裁剪尺寸
     *
     * @param cropWidth 宽
     * @param cropHeight 高
     * @return {@link PhotoSelector}
     */
    public PhotoSelector cropSize(int cropWidth, int cropHeight) {
        // A non-positive side keeps its previous value (default 300), but cropping is still
        // switched on.
        if (cropWidth > 0) mCropWidth = cropWidth;
        if (cropHeight > 0) mCropHeight = cropHeight;
        mNeedCrop = true;
        return this;
    }

    /**
     * 设置图片选择的结果是否需要裁剪(默认为否)
     *
     * @param needCrop 是否需要裁剪
     * @return {@link PhotoSelector}
     */
    public PhotoSelector needCrop(boolean needCrop) {
        mNeedCrop = needCrop;
        return this;
    }

    /**
     * 设置图片选择回调接口
     *
     * @param listener {@link OnActivityResultListener}
     * @return {@link PhotoSelector}
     */
    public PhotoSelector listener(OnActivityResultListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 打开相册
     *
     * @return {@link PhotoSelector}
     */
    public PhotoSelector openAlbumForResult() {
        mRequestType = REQUEST_OPEN_ALBUM;
        // With no code set, the album uses 101 as its request code.
        mCurrentRequestCode = (mRequestCode <= 0) ? REQUEST_OPEN_ALBUM : mRequestCode;
        // Null only for a target that is neither an Activity nor a Fragment; then nothing is
        // launched.
        PermissionsCompat.Builder builder = requestPermissions();
        if (builder != null) {
            builder.addPermissions(Permissions.Group.STORAGE)
                    .requestCode(mCurrentRequestCode)
                    .callback(new OnPermissionsResultCallback() {

                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            // The granted code is passed on to the gallery intent, so its result
                            // returns with the code that onActivityResult compares.
                            openAlbumInternal(requestCode);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, String[] permissions) {
                            Toaster.toast(getContext(), "储存卡读取权限获取失败");
                        }
                    })
                    .request();
        }
        return this;
    }

    /**
     * 打开相机
     *
     * @return {@link PhotoSelector}
     */
    public PhotoSelector openCameraForResult() {
        mRequestType = REQUEST_TAKE_PHOTO;
        // With no code set, the camera uses 102 as its request code.
        mCurrentRequestCode = (mRequestCode <= 0) ? REQUEST_TAKE_PHOTO : mRequestCode;
        PermissionsCompat.Builder builder = requestPermissions();
        if (builder != null) {
            // The camera needs the storage group as well, since the shot is written to a file.
            builder.addPermissions(Permissions.Group.CAMERA)
                    .addPermissions(Permissions.Group.STORAGE)
                    .requestCode(mCurrentRequestCode)
                    .callback(new OnPermissionsResultCallback() {

                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            // openCameraInternal creates mPhotoFile before launching; the photo
                            // branch of onActivityResult reads it back.
                            openCameraInternal(requestCode);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, String[] permissions) {
                            Toaster.toast(getContext(), "相机权限获取失败");
                        }
                    })
                    .request();
        }
        return this;
    }

    /**
     * 在Activity中处理结果 - 需要在Activity中调用onActivityResult方法实现此方法
     *
     * @param activity    实现 PhotoSelector 的 Activity
     * @param requestCode Activity.onActivityResult(requestCode, resultCode, data)
     * @param resultCode  Activity.onActivityResult(requestCode, resultCode, data)
     * @param data        Activity.onActivityResult(requestCode, resultCode, data)
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Results that arrive while the activity is finishing are dropped.
        if (activity == null || activity.isFinishing()) return;
        // Crop results come back with the fixed code 103, not the caller's code, so they are
        // accepted only while the state is crop. With requestCode(7), the album returns 7, the
        // crop is launched with 103, and its result passes this check.
        if ((mCurrentRequestCode == requestCode || (mRequestType == REQUEST_CROP_IMAGE && requestCode == REQUEST_CROP_IMAGE))
                && resultCode == Activity.RESULT_OK) {
            try {
                // An album result without data falls through all branches and does nothing.
                if (mRequestType == REQUEST_OPEN_ALBUM && data != null) {
                    Uri targetUri = data.getData();
                    String path = UriCompat.parseUri(activity, targetUri);
                    handleResult(activity, path, requestCode);
                } else if (mRequestType == REQUEST_TAKE_PHOTO && mPhotoFile != null) {
                    handleResult(activity, mPhotoFile.getAbsolutePath(), requestCode);
                } else if (mRequestType == REQUEST_CROP_IMAGE && mPhotoFile != null) {
                    // The listener gets the caller's code, not 103, so it sees the same code as a
                    // result without cropping.
                    if (mListener != null) mListener.onImageResult(mCurrentRequestCode, mPhotoFile);
                }
            } catch (Exception e) {
                // Any exception, such as a failed URI parse or crop launch, only shows a toast;
                // the listener is not called.
                Toaster.toast(activity, "图片选择失败");
            }
        }
    }

    /**
     * 在Fragment中处理结果 - 需要在Fragment中调用onActivityResult方法实现此方法
     *
     * @param fragment    实现 PhotoSelector 的 Fragment
     * @param requestCode Fragment.onActivityResult(requestCode, resultCode, data)
     * @param resultCode  Fragment.onActivityResult(requestCode, resultCode, data)
     * @param data        Fragment.onActivityResult(requestCode, resultCode, data)
     */
    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, @Nullable Intent data) {
        // A fragment with no context (detached) is ignored.
        if (fragment == null || fragment.getContext() == null) return;
        // Same acceptance rule as the Activity overload, including the crop code 103.
        if ((mCurrentRequestCode == requestCode || (mRequestType == REQUEST_CROP_IMAGE && requestCode == REQUEST_CROP_IMAGE))
                && resultCode == Activity.RESULT_OK) {
            try {
                if (mRequestType == REQUEST_OPEN_ALBUM && data != null) {
                    Uri targetUri = data.getData();
                    // The path is resolved from the fragment's context.
                    String path = UriCompat.parseUri(fragment.requireContext(), targetUri);
                    handleResult(fragment, path, requestCode);
                } else if (mRequestType == REQUEST_TAKE_PHOTO && mPhotoFile != null) {
                    handleResult(fragment, mPhotoFile.getAbsolutePath(), requestCode);
                } else if (mRequestType == REQUEST_CROP_IMAGE && mPhotoFile != null) {
                    if (mListener != null) mListener.onImageResult(mCurrentRequestCode, mPhotoFile);
                }
            } catch (Exception e) {
                // Any exception only shows a toast; the listener is not called.
                Toaster.toast(getContext(), "图片选择失败");
            }
        }
    }


    private void handleResult(Activity activity, String path, int requestCode) {
        // The type must switch to crop before the crop screen is launched, or the next result
        // would go to the album or camera branch again. The new cache file becomes the crop output
        // and replaces any camera file held in mPhotoFile.
        if (mNeedCrop) {
            mPhotoFile = createPhotoFile();
            int[] size = getCropSize(path);
            mRequestType = REQUEST_CROP_IMAGE;
            IntentUtils.cropImage(activity, path, mPhotoFile.getAbsolutePath(), size[0], size[1], REQUEST_CROP_IMAGE);
        } else {
            // Without cropping, the picked path or camera file goes straight to the listener.
            if (mListener != null) mListener.onImageResult(requestCode, new File(path));
        }
    }

    private void handleResult(Fragment fragment, String path, int requestCode) {
        // Same as the Activity version, but the crop screen is launched from the fragment.
        if (mNeedCrop) {
            mPhotoFile = createPhotoFile();
            int[] size = getCropSize(path);
            mRequestType = REQUEST_CROP_IMAGE;
            IntentUtils.cropImage(fragment, path, mPhotoFile.getAbsolutePath(), size[0], size[1], REQUEST_CROP_IMAGE);
        } else {
            if (mListener != null) mListener.onImageResult(requestCode, new File(path));
        }
    }


    /**
     * Builds a permission request bound to whichever type the target is.
     */
    private PermissionsCompat.Builder requestPermissions() {
        if (mTarget instanceof Activity) {
            return new PermissionsCompat.Builder((Activity) mTarget);
        } else if (mTarget instanceof Fragment) {
            return new PermissionsCompat.Builder((Fragment) mTarget);
        }
        return null;
    }

    private void openAlbumInternal(int requestCode) {
        if (mTarget instanceof Activity) {
            IntentUtils.openAlbum((Activity) mTarget, requestCode);
        } else if (mTarget instanceof Fragment) {
            IntentUtils.openAlbum((Fragment) mTarget, requestCode);
        }
    }

    private void openCameraInternal(int requestCode) {
        // The output file is created before launching, and its path is given to the camera as the
        // place to save the shot.
        mPhotoFile = createPhotoFile();
        if (mTarget instanceof Activity) {
            IntentUtils.openCamera((Activity) mTarget, requestCode, mPhotoFile.getAbsolutePath());
        } else if (mTarget instanceof Fragment) {
            IntentUtils.openCamera((Fragment) mTarget, requestCode, mPhotoFile.getAbsolutePath());
        }
    }

    private File createPhotoFile() {
        // The name is built from the current time in milliseconds, and the file is placed in the
        // app's cache directory.
        String temp = "IMAGE_" + System.currentTimeMillis() + ".jpg";
        return new File(getContext().getCacheDir(), temp);
    }

    /**
     * Each side becomes the larger of the configured size and the image's shorter side. With the
     * default 300x300 and a 4000x3000 photo, the output is 3000x3000. A 200x100 image gives
     * 300x300.
     */
    private int[] getCropSize(String path) {
        int[] size = new int[]{mCropWidth, mCropHeight};
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so no pixels are loaded into memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int min = Math.min(options.outWidth, options.outHeight);
        size[0] = Math.max(size[0], min);
        size[1] = Math.max(size[1], min);
        return size;
    }

    /**
     * An Activity is itself a Context. A Fragment returns its host's context, which can be null.
     * Any other target throws.
     */
    private Context getContext() {
        if (mTarget instanceof Activity) {
            return ((Activity) mTarget);
        } else if (mTarget instanceof Fragment) {
            return ((Fragment) mTarget).getContext();
        }
        throw new NullPointerException("context must not be null");
    }


    private static int checkRequestCode(int requestCode) {
        // Clamps to at least 1, e.g. 0 becomes 1.
        return Math.max(1, requestCode);
    }

}
