/*
 * Uploads a set of image paths to the clinic server and records, for each path, the remote URL it
 * ended up at. Callers build the set with the chainable add, remove and retain methods and set the
 * two error flags. They then call either start(callback) or start(). start(callback) sends each
 * pending path to a background upload and reports once through the callback when a shared
 * countdown reaches zero. start() uploads each path in turn on the calling thread. Results stay in
 * mUploadPictures, so a later run skips any path that already holds a URL.
 */
package com.elrivia.ui.homedoctor;

import android.support.annotation.NonNull;

import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

public class ImageUploadModel extends BaseModel {

    /**
     * Countdown of paths still pending in the current asynchronous run; start(callback) sets it to
     * the map size, and the path whose minusAndGet() returns zero makes the final report.
     */
    private final Pager mPager = new Pager();
    private final HashMap<String, String> mUploadPictures = new LinkedHashMap<>();
    private final List<Throwable> mErrors = new ArrayList<>();

    /**
     * When true, a failed upload does not stop the others; when false, the first failure sets
     * mStop and goes straight to onError.
     */
    private boolean mDelayError = true;
    /**
     * When true, a failed path just keeps a null URL and counts as done; when false, its exception
     * is also kept in mErrors and reported once the run is over.
     */
    private boolean mErrorReturnNull = true;

    /**
     * Volatile because worker threads set and read it; once true, uploads not yet begun return at
     * once and no final report is made.
     */
    private volatile boolean mStop = false;

    /**
     * Null and already-present paths are ignored, so a path that already holds an uploaded URL
     * keeps it.
     */
    public ImageUploadModel add(String uploadPicture) {
        if (uploadPicture != null && !mUploadPictures.containsKey(uploadPicture))
            mUploadPictures.put(uploadPicture, null);
        return this;
    }

    public ImageUploadModel addAll(String... uploadPictures) {
        if (uploadPictures != null && uploadPictures.length > 0)
            for (String uploadPicture : uploadPictures) {
                if (uploadPicture != null && !mUploadPictures.containsKey(uploadPicture))
                    mUploadPictures.put(uploadPicture, null);
            }
        return this;
    }

    public ImageUploadModel addAll(List<String> uploadPictures) {
        if (uploadPictures != null && uploadPictures.size() > 0)
            for (String uploadPicture : uploadPictures) {
                if (uploadPicture != null && !mUploadPictures.containsKey(uploadPicture))
                    mUploadPictures.put(uploadPicture, null);
            }
        return this;
    }

    /**
     * Makes the key set equal to the given list while keeping URLs already found for paths that
     * stay. A null or empty list leaves the map as it is rather than clearing it. Example: keys
     * {a→url, b→null} and list [a, c] give {a→url, c→null}.
     */
    public ImageUploadModel retainAll(List<String> uploadPictures) {
        if (uploadPictures != null && uploadPictures.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = mUploadPictures.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!uploadPictures.contains(entry.getKey()))
                    iterator.remove();
            }
            for (String upload_picture : uploadPictures) {
                if (upload_picture != null && !mUploadPictures.containsKey(upload_picture)) {
                    mUploadPictures.put(upload_picture, null);
                }
            }
        }
        return this;
    }

    public ImageUploadModel delayError(boolean delayError) {
        mDelayError = delayError;
        return this;
    }

    public ImageUploadModel errorReturnNull(boolean errorReturnNull) {
        mErrorReturnNull = errorReturnNull;
        return this;
    }

    public ImageUploadModel remove(String uploadPicture) {
        if (uploadPicture != null)
            mUploadPictures.remove(uploadPicture);
        return this;
    }

    /**
     * Null entries do nothing here, because the map holds no null key to remove.
     */
    public ImageUploadModel removeAll(String... uploadPictures) {
        if (uploadPictures != null && uploadPictures.length > 0)
            for (String uploadPicture : uploadPictures) {
                mUploadPictures.remove(uploadPicture);
            }
        return this;
    }

    public ImageUploadModel removeAll(List<String> uploadPictures) {
        if (uploadPictures != null && uploadPictures.size() > 0)
            for (String uploadPicture : uploadPictures) {
                mUploadPictures.remove(uploadPicture);
            }
        return this;
    }

    /**
     * Resets the countdown and the collected errors before any upload is queued, so calling it
     * again retries only paths whose value is still blank.
     */
    public void start(final UploadCallback callback) {

        mPager.set(mUploadPictures.size());
        mErrors.clear();

        mStop = false;

        final SingleCallback o = new SingleCallback() {
            @Override
            public void onSuccess() {
                // Hands the callback a snapshot copy, so later changes to the model's map do not
                // reach the caller.
                doOnSuccess(callback, new LinkedHashMap<>(mUploadPictures));
            }

            @Override
            public void onError(Throwable e) {
                doOnError(callback, e);
            }
        };

        // With nothing to upload the countdown would never reach zero from a finished path, so
        // success is reported at once with an empty map.
        if (mUploadPictures.isEmpty()) {
            o.onSuccess();
            return;
        }
        for (String picturePath : mUploadPictures.keySet()) {
            uploadImageAsync(picturePath, o);
        }
    }

    /**
     * Blocking variant for a background thread: it uploads each pending path in order, stores null
     * for any failure and returns an unordered copy of all results. It uses neither the countdown,
     * the two flags nor mErrors.
     */
    public Map<String, String> start() {

        for (String picturePath : mUploadPictures.keySet()) {
            if (StringUtils.isNotNullOrBlank(mUploadPictures.get(picturePath))) {
                continue;
            }
            String uploadPath = null;
            try {
                uploadPath = uploadImage(picturePath);
            } catch (Exception ignore) {

            }
            mUploadPictures.put(picturePath, uploadPath);
        }
        return new HashMap<>(mUploadPictures);
    }

    private void uploadImageAsync(String picturePath, SingleCallback callback) {
        if (isHttpUrl(picturePath)) {
            mUploadPictures.put(picturePath, picturePath);
            if (mPager.minusAndGet() == 0) {
                doOnSuccess(callback);
            }
            return;
        }
        // Already uploaded on an earlier run, so it counts down without another request.
        if (StringUtils.isNotNullOrBlank(mUploadPictures.get(picturePath))) {
            if (mPager.minusAndGet() == 0) {
                doOnSuccess(callback);
            }
            return;
        }
        runThread(() -> dealUploadImage(picturePath, callback));
    }

    /**
     * Runs on a worker thread. Each finished path counts down once, whether it got a URL or null,
     * and the thread that brings the count to zero makes the final report.
     */
    private void dealUploadImage(String picturePath, SingleCallback callback) {
        if (mStop) {
            return;
        }
        String uploadPath = null;
        Exception exception = null;
        try {
            uploadPath = uploadImage(picturePath);
        } catch (Exception e) {
            exception = e;
        }
        if (exception != null) {
            if (!mDelayError) {
                mStop = true;
                doOnError(callback, exception);
                return;
            }
            if (!mErrorReturnNull) {
                synchronized (mErrors) {
                    mErrors.add(exception);
                }
            }
        }
        synchronized (mUploadPictures) {
            mUploadPictures.put(picturePath, uploadPath);
        }
        // Worked example with errorReturnNull false and three paths, one of which fails: errors
        // has size 1 and 1 < 3, so onSuccess receives the map with null for the failed path, then
        // onError is called once. If all three fail, only the three onError calls are made.
        if (!mStop && mPager.minusAndGet() == 0) {
            final List<Throwable> errors;
            synchronized (mErrors) {
                errors = new ArrayList<>(mErrors);
            }
            if (errors.size() < mUploadPictures.size()) {
                doOnSuccess(callback);
            }
            if (errors.size() > 0) {
                for (Throwable throwable : errors) {
                    doOnError(callback, throwable);
                }
            }
        }
    }

    /**
     * Posts the file as multipart form data and waits for the reply with execute(), so it must run
     * off the main thread. A missing file returns null without an exception, and callers treat
     * that like any other finished upload.
     */
    private String uploadImage(String picturePath) throws Exception {
        final File imgFile = new File(picturePath);
        if (!imgFile.exists()) {
            return null;
        }
        return newPost("https://www.clinic-service.example/api/Uploadimg.php")
                .addFormDataPart("type", 6)
                .addFormDataPart("file", MediaType.parse("image/*"), imgFile)
                .mapResponse(new OkFunction<Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response response) throws Exception {
                        final OldResponse<JsonObject> message = JsonUtils
                                .fromJson(response.body().string(), new TypeToken<OldResponse<JsonObject>>() {
                                });
                        final JsonObject jsonObject = message.getData();

                        // The server returns a relative path in pic_path. It is prefixed with the
                        // server host to form the stored URL, and an empty value becomes an
                        // OkSource error instead.
                        final String result = jsonObject.get("pic_path").getAsString();
                        if (StringUtils.isNotEmpty(result)) {
                            //成功，result 为服务器上的相对路径
                            return OkSource.just("http://www.clinic-service.example" + result);
                        }
                        return OkSource.error(new NullPointerException("result is null for upload: " + picturePath));
                    }
                }).execute();
    }

    private static boolean isHttpUrl(String url) {
        return url != null && url.startsWith("http://");
    }

    /**
     * Adapts the generic Callback so that its final onSuccess forwards the map to onFinish,
     * leaving subclasses to implement onFinish.
     */
    public abstract static class UploadCallback implements Callback<Map<String, String>> {

        @Override
        public final void onSuccess(@NonNull Map<String, String> uploadPicture) {
            onFinish(uploadPicture);
        }

        public abstract void onFinish(Map<String, String> stringStringMap);
    }
}
