/*
 * Displays a banner image for an ad class id. The id and a default drawable come from XML
 * attributes or from showBanner. Attaching to a window, or calling showBanner, posts an "ad_list"
 * request and maps the reply to the first entry's picture and link. The picture is then downloaded
 * in an AsyncTask. The link becomes the view's tag and click target, which opens a web activity.
 * Detaching cancels the request in flight, and isLoading stops a second request from starting
 * while the current one is still live.
 */
package com.elrivia.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.bean.GuanggaoBean;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.NewWenWebActivity;
import com.elrivia.ui.timeselector.Utils.ScreenUtil;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

import okhttp3.Response;

public class BannerImageView extends AppCompatImageView {

    private Drawable mDefaultDrawable;
    private int mClassId;
    private final boolean mAutoFit;
    private final int mTabletModeHeight;
    private final int mMobileModeHeight;

    private OkFaker mOkFaker;

    public BannerImageView(Context context) {
        this(context, null);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.dp_140);
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.BannerImageView, 0, 0);
        // Styleable indices are read by position: 0 auto-fit, 1 class id, 2 default drawable, 3
        // mobile height, 4 tablet height. A class id of -1 means no request is made.
        mClassId = attribute.getInt(1, -1);
        mDefaultDrawable = attribute.getDrawable(2);
        mTabletModeHeight = attribute.getDimensionPixelSize(4, defaultHeight);
        mMobileModeHeight = attribute.getDimensionPixelSize(3, defaultHeight);
        mAutoFit = attribute.getBoolean(0, true);
        attribute.recycle();

        if (mAutoFit) {
            setAdjustViewBounds(true);
        }
        if (mDefaultDrawable != null) {
            setImageDrawable(mDefaultDrawable);
        }

        // Gives the layout editor a placeholder image, since no network load runs in edit mode.
        if (isInEditMode() && mDefaultDrawable == null) {
            setImageResource(R.drawable.guanggao4);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With auto-fit and an image, adjustViewBounds sizes the view from the drawable's aspect
        // ratio. Otherwise the height is forced to the tablet or mobile value, both 140dp by
        // default.
        if (mAutoFit && getDrawable() != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int height = ScreenUtil.isPad(getContext())
                    ? MeasureSpec.makeMeasureSpec(mTabletModeHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(mMobileModeHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, height);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mOkFaker != null) {
            mOkFaker.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A request that counts as still loading is not restarted, so detaching and re-attaching
        // during a load does not post a duplicate.
        if (!isInEditMode() && !isLoading()) {
            showBanner(mClassId);
        }
    }

    public void setDefaultDrawable(Drawable defaultDrawable) {
        // This is an identity check. The image is swapped only when the view still shows the old
        // default, so a loaded banner is never overwritten.
        boolean hasDefaultDrawable = mDefaultDrawable == getDrawable();
        mDefaultDrawable = defaultDrawable;

        if (hasDefaultDrawable) {
            setImageDrawable(defaultDrawable);
        }
    }

    public void setDefaultDrawable(@DrawableRes int drawableRes) {
        setDefaultDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void showBanner(int classId, Drawable defaultDrawable) {
        mClassId = classId;
        mDefaultDrawable = defaultDrawable;
        loadBanner();
    }

    public void showBanner(int classId) {
        mClassId = classId;
        loadBanner();
    }

    public void showBanner(int classId, @DrawableRes int drawableRes) {
        showBanner(classId, ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void showBanner(String classId, Drawable defaultDrawable) {
        mClassId = StringUtils.parseInt(classId);
        mDefaultDrawable = defaultDrawable;
        loadBanner();
    }

    public void showBanner(String classId) {
        mClassId = StringUtils.parseInt(classId);
        loadBanner();
    }

    public void showBanner(String classId, @DrawableRes int drawableRes) {
        showBanner(classId, ContextCompat.getDrawable(getContext(), drawableRes));
    }

    private void loadBanner() {
        // Cancelling first makes isLoading false, so request always proceeds for a valid id even
        // if an earlier request is live.
        if (mOkFaker != null) {
            mOkFaker.cancel();
        }
        request(mClassId, mDefaultDrawable);
    }

    private void request(int classId, Drawable defaultDrawable) {
        if (classId == -1 || isLoading()) {
            return;
        }

        mOkFaker = OkFaker
                .newPost()
                .addFormParameter("action", "ad_list")
                .addFormParameter("classid", classId)
                .mapResponse(new OkFunction<Response, OkSource<String[]>>() {
                    @Override
                    public OkSource<String[]> apply(@NonNull Response response) throws Exception {
                        // Only the first entry is used. An empty list leaves both the picture and
                        // the link null, which falls through to the default image and the fixed
                        // fallback link.
                        String body = response.body().string();
                        List<GuanggaoBean.DataListBean> dataList = JsonUtils.fromJson(body, GuanggaoBean.class).getDataList();
                        String[] info = new String[2];
                        if (!dataList.isEmpty()) {
                            info[0] = dataList.get(0).getAbsPic();
                            info[1] = dataList.get(0).getAbsLinkUrl();
                        }
                        return OkSource.just(info);
                    }
                });
        mOkFaker.enqueue(new OkCallback<String[]>() {
            @Override
            public void onSuccess(@NonNull String[] info) {
                // This reads the mDefaultDrawable field at completion time, while onError uses the
                // drawable captured when the request began.
                new LoadImageTask(BannerImageView.this, mDefaultDrawable).execute(info[0]);
                setupOnClickListener(info[1]);
            }

            @Override
            public void onError(Throwable throwable) {
                setImageDrawable(defaultDrawable);
                // Passing null makes the click open the fixed fallback address.
                setupOnClickListener(null);
            }
        });
    }

    private static class LoadImageTask extends AsyncTask<String, Void, Drawable> {

        /**
         * A weak reference lets the view be collected if it goes away before the download ends;
         * onPostExecute then does nothing.
         */
        private final WeakReference<ImageView> mImageView;
        private final Drawable mDefaultDrawable;

        LoadImageTask(ImageView imageView, Drawable defaultDrawable) {
            mImageView = new WeakReference<>(imageView);
            mDefaultDrawable = defaultDrawable;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                try (InputStream stream = url.openStream()) {
                    return Drawable.createFromStream(stream, "banner_drawable");
                }
            } catch (Exception e) {
                // Any failure, such as a null or malformed address or a network error, shows the
                // default drawable instead.
                return mDefaultDrawable;
            }
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            ImageView imageView = mImageView.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }

    }

    private boolean isLoading() {
        // A request counts as loading while it has been executed and not cancelled.
        return mOkFaker != null && mOkFaker.isExecuted() && !mOkFaker.isCanceled();
    }

    private void setupOnClickListener(String url) {
        // The tag doubles as the flag for whether a real link exists. A null tag sends the fixed
        // fallback address instead.
        setTag(url);
        setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), NewWenWebActivity.class);
            intent.putExtra("url", getTag() != null ? StringUtils.valueOf(url) :
                    "https://mp.weixin.qq.com/s?__biz=EXAMPLE_BIZ&mid=0&idx=1&sn=example#rd");
            getContext().startActivity(intent);
        });
    }

}
