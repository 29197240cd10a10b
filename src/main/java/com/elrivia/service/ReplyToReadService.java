/*
 * Runs on the IntentService worker thread, handling one intent at a time. It builds a form from
 * the common MapUtils parameters plus the action name, the username and the comma-joined ids. It
 * posts the form synchronously with the shared OkHttp client and discards the reply. Missing or
 * empty ids send nothing, and an I/O failure is only printed, with no retry.
 */
package com.elrivia.service;

import android.app.IntentService;
import android.content.Intent;

import com.elrivia.base.better.http.OkConfig;
import com.elrivia.database.UserManager;
import com.elrivia.net.MapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the server that the doctor has now seen the new buy-medicine requests whose ids come in
 * the "ids" extra, so they are no longer marked new.
 */
public class ReplyToReadService extends IntentService {

    /**
     * Endpoint for the read-marking call; the query part is empty and every parameter travels in
     * the POST body.
     */
    private static final String URL = "https://www.api-server.example/api/jkb.php?";

    public ReplyToReadService() {
        super("ReplyToReadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        ArrayList<String> ids = intent.getStringArrayListExtra("ids");
        // A null or empty id list ends the call without contacting the server.
        if (ids == null || ids.isEmpty()) return;
        FormBody.Builder form = new FormBody.Builder();
        // Common parameters whose value is null are left out of the form.
        for (Map.Entry<String, String> entry : MapUtils.getMap(this).entrySet()) {
            if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
        }
        form.add("action", "buy_jkb_s_read");
        form.add("ysb_username", UserManager.INSTANCE.getUsername());
        // For example, the ids ["12", "15"] are sent as "12,15".
        form.add("ids", android.text.TextUtils.join(",", ids));
        Request request = new Request.Builder().url(URL).post(form.build()).build();
        // execute blocks this worker thread, which is acceptable here because IntentService
        // handles intents off the main thread.
        try (Response response = OkConfig.INSTANCE.getClient().newCall(request).execute()) {
            // Reads the body fully before try-with-resources closes the response; the content
            // itself is ignored.
            if (response.body() != null) response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
