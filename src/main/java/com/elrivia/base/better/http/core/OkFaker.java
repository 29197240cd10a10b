/*
 * Builds and runs one HTTP request over OkHttp. Builder calls collect the URL, headers, query,
 * form and multipart parameters and the mappers, and createRequest turns them into a Request only
 * when a call is made. newCall marks the object as used, so a second run fails. Every outcome
 * passes through mapResponse or mapError into an OkSource. enqueue hands that source to the
 * callback on the main thread through deliver, and execute returns its value or throws its error.
 * The download variant streams the body into a temp file, can resume it with a Range header, then
 * renames it to the final file.
 */
package com.elrivia.base.better.http.core;

import android.os.Handler;
import android.os.Looper;

import com.elrivia.base.better.http.OkConfig;
import com.elrivia.base.better.http.core.extension.DownloadExtension;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request: built with its URL, parameters and response mapping, then run once with
 * enqueue (callbacks on the main thread) or execute/safeExecute (on the calling thread). Without
 * a URL it goes to OkConfig's base URL; without a client it uses OkConfig's client. Without a
 * response mapping the result is the body text.
 */
@SuppressWarnings({"unchecked", "WeakerAccess", "UnusedReturnValue"})
public class OkFaker {

    // Used by runOnMain to move callbacks from OkHttp's threads to the main thread.
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final String mMethod;
    private OkHttpClient mClient;
    private String mUrl;
    private Object mTag;
    private final List<String[]> mHeaders = new ArrayList<>();
    private final List<String[]> mQueryParameters = new ArrayList<>();
    /**
     * name, value and "1" when the value is already encoded.
     */
    private final List<String[]> mFormParameters = new ArrayList<>();
    private final List<MultipartBody.Part> mFormDataParts = new ArrayList<>();
    // Applied only to 2xx responses; if it returns null the call succeeds with a null value.
    private OkFunction<Response, ? extends OkSource<?>> mResponseMapper;
    private OkFunction<Throwable, ? extends OkSource<?>> mErrorMapper;
    private DownloadExtension mDownloadExtension;

    // These three fields are volatile because cancel may run on another thread than newCall or the
    // download loop.
    private volatile Call mCall;
    private volatile boolean mExecuted;
    private volatile boolean mCanceled;

    protected OkFaker(String method, OkHttpClient client, String url) {
        mMethod = method;
        mClient = client;
        mUrl = url;
    }

    public static OkFaker newPost() {
        return new OkFaker("POST", null, null);
    }

    public static OkFaker newPost(String url) {
        return new OkFaker("POST", null, url);
    }

    public static OkFaker newPost(OkHttpClient client, String url) {
        return new OkFaker("POST", client, url);
    }

    public static OkFaker newGet() {
        return new OkFaker("GET", null, null);
    }

    public static OkFaker newGet(String url) {
        return new OkFaker("GET", null, url);
    }

    public static OkFaker newGet(OkHttpClient client, String url) {
        return new OkFaker("GET", client, url);
    }

    // building ------------------------------------------------------------------------------

    public OkFaker client(OkHttpClient client) {
        mClient = client;
        return this;
    }

    public OkFaker url(String url) {
        mUrl = url;
        return this;
    }

    public OkFaker tag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public String getMethod() {
        return mMethod;
    }

    public OkFaker addHeader(String name, Object value) {
        // A null value adds nothing. Names can repeat, and each entry becomes its own header line.
        if (value != null) mHeaders.add(new String[]{name, String.valueOf(value)});
        return this;
    }

    public OkFaker addQueryParameter(String name, Object value) {
        // Entries keep their insertion order, and repeated names give repeated query parameters.
        if (value != null) mQueryParameters.add(new String[]{name, String.valueOf(value)});
        return this;
    }

    /**
     * A null value is left out; any other value is sent as its toString(), so Parameters go as
     * their JSON text.
     */
    public OkFaker addFormParameter(String name, Object value) {
        // a map (e.g. requestPairsOf's) goes as JSON, as the "data" field is read
        if (value != null) mFormParameters.add(new String[]{name, value instanceof Map ? new Gson().toJson(value) : String.valueOf(value), null});
        return this;
    }

    public OkFaker addEncodedFormParameter(String name, Object value) {
        // The "1" flag makes createRequest add the pair without encoding it. In a multipart body
        // the flag is ignored.
        if (value != null) mFormParameters.add(new String[]{name, String.valueOf(value), "1"});
        return this;
    }

    public OkFaker addFormDataPart(String name, Object value) {
        // A null value is skipped; any other value goes as a text part holding its String.valueOf.
        if (value != null) mFormDataParts.add(MultipartBody.Part.createFormData(name, String.valueOf(value)));
        return this;
    }

    public OkFaker addFormDataPart(String name, MediaType mediaType, File file) {
        mFormDataParts.add(MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(file, mediaType)));
        return this;
    }

    public OkFaker addFormDataPart(String name, String fileName, RequestBody body) {
        mFormDataParts.add(MultipartBody.Part.createFormData(name, fileName, body));
        return this;
    }

    public <T> OkFaker mapResponse(OkFunction<Response, ? extends OkSource<T>> mapper) {
        // Replaces any earlier response mapper and leaves the error mapper as it was.
        mResponseMapper = mapper;
        return this;
    }

    /**
     * The error mapper turns a failed call (or a failed response mapping) into a result of its
     * own, e.g. data read from the local database when offline.
     */
    public <T> OkFaker mapResponseEvenError(OkFunction<Response, ? extends OkSource<T>> mapper,
                                            OkFunction<Throwable, ? extends OkSource<T>> errorMapper) {
        mResponseMapper = mapper;
        mErrorMapper = errorMapper;
        return this;
    }

    public OkFaker downloadExtension(DownloadExtension extension) {
        mDownloadExtension = extension;
        return this;
    }

    public Request createRequest() {
        // The base URL is read when the call is made, so a later change in OkConfig still reaches
        // a builder made before it.
        String url = mUrl != null ? mUrl : OkConfig.INSTANCE.getBaseUrl();
        if (url == null) throw new IllegalStateException("no url and no base url");
        // HttpUrl.get throws IllegalArgumentException on a malformed URL. newCall is where this
        // surfaces, and the run methods turn it into an error result.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!mQueryParameters.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            // The API's URLs end with "?": an empty query is dropped so the parameters follow it
            // directly ("Login.php?username=..").
            if ("".equals(httpUrl.encodedQuery())) urlBuilder.encodedQuery(null);
            // addQueryParameter encodes names and values, so they must be passed unencoded.
            for (String[] pair : mQueryParameters) urlBuilder.addQueryParameter(pair[0], pair[1]);
            httpUrl = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (String[] header : mHeaders) builder.addHeader(header[0], header[1]);
        if (mTag != null) builder.tag(mTag);
        // A GET carries no body, so any form parameters and parts are dropped.
        if ("GET".equals(mMethod)) {
            return builder.get().build();
        }
        RequestBody body;
        // Adding any part makes the whole body multipart, and plain form parameters then become
        // text parts. Otherwise a url-encoded form is sent, and it is empty when there are no
        // parameters.
        if (!mFormDataParts.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] pair : mFormParameters) multipart.addFormDataPart(pair[0], pair[1]);
            for (MultipartBody.Part part : mFormDataParts) multipart.addPart(part);
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] pair : mFormParameters) {
                if (pair[2] != null) form.addEncoded(pair[0], pair[1]);
                else form.add(pair[0], pair[1]);
            }
            body = form.build();
        }
        return builder.method(mMethod, body).build();
    }

    private OkHttpClient client() {
        // Picked at call time, like the URL.
        return mClient != null ? mClient : OkConfig.INSTANCE.getClient();
    }

    // state ---------------------------------------------------------------------------------

    public boolean isExecuted() {
        return mExecuted;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        // The flag is set before mCall is read. If no call exists yet, newCall sees the flag and
        // cancels the new call straight away.
        mCanceled = true;
        Call call = mCall;
        if (call != null) call.cancel();
    }

    private Call newCall() {
        // The synchronized check-and-set lets only one run start. The flag is set before
        // createRequest, so a bad URL still makes the object unusable afterwards.
        synchronized (this) {
            if (mExecuted) throw new IllegalStateException("Already executed.");
            mExecuted = true;
        }
        mCall = client().newCall(createRequest());
        if (mCanceled) mCall.cancel();
        return mCall;
    }

    // running -------------------------------------------------------------------------------

    /**
     * Runs on the calling thread and returns the mapped result; a failed call or an error result
     * of the mapping is thrown.
     */
    public <T> T execute() throws Exception {
        Response response;
        try {
            // Failures of newCall and I/O errors both go to mapError, so an error mapper can
            // replace them with a result.
            response = newCall().execute();
        } catch (Exception e) {
            return (T) unwrap(mapError(e, null));
        }
        // A non-2xx status, a mapper failure or a JSON failure comes back as an error source, and
        // unwrap throws it.
        return (T) unwrap(mapResponse(response, null));
    }

    /**
     * Like execute, but any failure gives null.
     */
    public <T> T safeExecute() {
        return safeExecute(null);
    }

    /**
     * Like execute, but any failure gives defaultValue.
     */
    public <T> T safeExecute(T defaultValue) {
        try {
            // Errors that reach here come from unwrap, which turns every failure into an
            // Exception, so each failed run gives the default.
            return execute();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void enqueue() {
        // Chooses the download path when an extension is set; in both cases the result is dropped.
        if (mDownloadExtension != null) {
            enqueue(new OkSimpleDownloadCallback() {
            });
        } else {
            enqueue(new OkSimpleCallback<Object>() {
                @Override
                public void onSuccess(Object value) {
                }
            });
        }
    }

    public <T> void enqueue(final OkCallback<T> callback) {
        // Only an OkGenericCallback provides a target type. Without one and without a mapper,
        // onSuccess receives the body as a String.
        final Type type = callback instanceof OkGenericCallback ? ((OkGenericCallback<T>) callback).getType() : null;
        // Called from the main thread, onStart runs before enqueue returns. From another thread it
        // is posted to the same handler as the result, so it still comes first.
        runOnMain(callback::onStart);
        final Call call;
        try {
            call = newCall();
        } catch (Exception e) {
            // Failures here, a second run or a bad URL, skip the error mapper and go straight to
            // onError.
            deliver(callback, OkSource.error(e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Mapping runs on OkHttp's thread; only the delivery moves to the main thread.
                deliver(callback, mapError(e, type));
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(callback, mapResponse(response, type));
            }
        });
    }

    private <T> void deliver(final OkCallback<T> callback, final OkSource<?> source) {
        // The finally makes onComplete run even when onSuccess or onError throws; the exception
        // still reaches the main thread.
        runOnMain(() -> {
            try {
                if (source.isError()) {
                    callback.onError(source.getError());
                } else {
                    callback.onSuccess((T) source.getValue());
                }
            } finally {
                callback.onComplete();
            }
        });
    }

    /**
     * Downloads the body into the DownloadExtension's file (GET only); the callback gets the
     * progress, then the file.
     */
    public void enqueue(final OkDownloadCallback callback) {
        final DownloadExtension extension = mDownloadExtension;
        if (extension == null) throw new IllegalStateException("no downloadExtension");
        final File temp = extension.getTempFile();
        // Resuming needs the breakpoint option and an existing temp file. For example, a temp file
        // of 1000 bytes gives the header "bytes=1000-".
        final long offset = extension.isBreakpoint() && temp.exists() ? temp.length() : 0L;
        // The header goes into this object's list before newCall builds the request.
        if (offset > 0) addHeader("Range", "bytes=" + offset + "-");
        runOnMain(callback::onStart);
        final Call call;
        try {
            call = newCall();
        } catch (Exception e) {
            // A call that cannot be started reports onError and then onComplete, never onCancel.
            runOnMain(() -> {
                callback.onError(e);
                callback.onComplete();
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finishDownload(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                Throwable error = null;
                try {
                    file = writeDownload(response, extension, offset, callback);
                } catch (Throwable t) {
                    error = t;
                } finally {
                    // The response is closed whether the write succeeded or failed.
                    response.close();
                }
                finishDownload(callback, file, error);
            }
        });
    }

    private File writeDownload(Response response, DownloadExtension extension, long offset,
                               final OkDownloadCallback callback) throws Exception {
        if (!response.isSuccessful()) {
            // For example, a 404 fails with "HTTP 404 Not Found", and finishDownload reports it.
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        File temp = extension.getTempFile();
        File parent = temp.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // A server that ignores Range answers 200 with the whole body, so the file starts over.
        boolean append = offset > 0 && response.code() == 206;
        // Counting starts at the offset only when the server answered 206. For example, offset
        // 1000 and Content-Length 500 give a total of 1500 and a first progress above 1000.
        long loaded = append ? offset : 0L;
        ResponseBody body = response.body();
        long length = body == null ? -1 : body.contentLength();
        // The total is -1 when the length is unknown, and onProgress then receives -1 as total.
        final long total = length < 0 ? -1 : length + loaded;
        if (body != null) {
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked between 8 KB chunks. The thrown IOException reaches
                    // finishDownload, which reports onCancel because the flag is set.
                    if (mCanceled) throw new IOException("Canceled");
                    out.write(buffer, 0, read);
                    loaded += read;
                    final long progress = loaded;
                    runOnMain(() -> callback.onProgress(progress, total));
                }
            }
        }
        File file = extension.getFile();
        // The old target is deleted first, because File.renameTo does not replace an existing file
        // on every platform.
        if (file.exists()) file.delete();
        if (!temp.renameTo(file)) throw new IOException("cannot move " + temp + " to " + file);
        // The handler runs on OkHttp's thread before onSuccess, and anything it throws is reported
        // as the download's error.
        if (extension.getFileHandler() != null) extension.getFileHandler().handle(file);
        return file;
    }

    private void finishDownload(final OkDownloadCallback callback, final File file, final Throwable error) {
        runOnMain(() -> {
            try {
                if (error == null) {
                    callback.onSuccess(file);
                } else if (mCanceled) {
                    callback.onCancel();
                } else {
                    callback.onError(error);
                }
            } finally {
                callback.onComplete();
            }
        });
    }

    // mapping -------------------------------------------------------------------------------

    private OkSource<?> mapResponse(Response response, Type type) {
        try {
            if (!response.isSuccessful()) {
                response.close();
                // The error mapper sees this IOException, so it can fall back on, for example, a
                // 500 in the same way as on a lost connection.
                return mapError(new IOException("HTTP " + response.code() + " " + response.message()), type);
            }
            OkSource<?> source;
            if (mResponseMapper != null) {
                source = mResponseMapper.apply(response);
            } else if (type == Response.class) {
                // The raw response is returned open for the caller to read and close, and the
                // finally skips closing it in this case.
                return OkSource.just(response);
            } else {
                // string() reads the whole body into memory before convert parses it.
                source = OkSource.just(convert(response.body().string(), type));
            }
            if (source == null) source = OkSource.just(null);
            // An error returned by the mapper goes to the error mapper when one is set; otherwise
            // it is returned as it is.
            if (source.isError() && mErrorMapper != null) return mapError(source.getError(), type);
            return source;
        } catch (Throwable t) {
            return mapError(t, type);
        } finally {
            // The response is closed once the mapper returns, so a mapper must finish reading the
            // body inside apply.
            if (type != Response.class || mResponseMapper != null) response.close();
        }
    }

    private OkSource<?> mapError(Throwable error, Type type) {
        if (mErrorMapper != null) {
            try {
                OkSource<?> source = mErrorMapper.apply(error);
                // An error mapper that returns null leaves the original error in place.
                return source == null ? OkSource.error(error) : source;
            } catch (Throwable t) {
                // If the error mapper itself throws, that throwable becomes the result.
                return OkSource.error(t);
            }
        }
        return OkSource.error(error);
    }

    private static Object convert(String body, Type type) {
        // With no type, String or Object the body text is returned as it is. Otherwise Gson parses
        // it, and a parse failure becomes an error through mapResponse's catch.
        if (type == null || type == String.class || type == Object.class) return body;
        return GSON.fromJson(body, type);
    }

    private static Object unwrap(OkSource<?> source) throws Exception {
        if (source.isError()) {
            Throwable error = source.getError();
            // Throwables that are not Exceptions are wrapped, so every failure fits execute's
            // throws Exception.
            if (error instanceof Exception) throw (Exception) error;
            throw new RuntimeException(error);
        }
        return source.getValue();
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, in order with the caller's code, instead
        // of being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }

    /**
     * Request parameters kept in insertion order and sent as one JSON object text (toString),
     * e.g. the "data" parameter of the PHP API. Built empty or copied from the fields of a bean.
     */
    public static class Parameters {

        /**
         * LinkedHashMap keeps insertion order in the JSON. Adding an existing key replaces its
         * value and keeps its first position.
         */
        private final Map<String, Object> mValues = new LinkedHashMap<>();

        public Parameters() {
        }

        /**
         * Copies the bean's JSON fields: strings and numbers as text, arrays and objects as their
         * JSON text; null fields are left out.
         */
        public Parameters(Object copyFrom) {
            // A String is parsed as JSON; any other object is turned into a tree by Gson. For
            // example, {"id":5,"tags":["a"],"name":null} gives id "5" and tags "[\"a\"]", and
            // leaves out name.
            JsonElement element = copyFrom instanceof String
                    ? GSON.fromJson((String) copyFrom, JsonElement.class) : GSON.toJsonTree(copyFrom);
            // A top level that is not a JSON object, such as an array or a number, leaves the
            // parameters empty.
            if (element != null && element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value == null || value.isJsonNull()) continue;
                    mValues.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }

        public Parameters add(String key, Object value) {
            mValues.put(key, value);
            return this;
        }

        public Object get(String key) {
            return mValues.get(key);
        }

        public Object remove(String key) {
            return mValues.remove(key);
        }

        public Map<String, Object> toMap() {
            // The live map is returned, so changes to it change these parameters.
            return mValues;
        }

        @Override
        public String toString() {
            // Serialized each time it is called, so it reflects the current entries.
            return GSON.toJson(mValues);
        }
    }
}
