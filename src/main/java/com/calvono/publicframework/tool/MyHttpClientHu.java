/*
 * Sends a form post with login fields added and returns the reply body as text. The call blocks
 * until the reply arrives, so on Android it must run off the main thread. A new client is made and
 * shut down on every call.
 */
package com.calvono.publicframework.tool;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * post 请求，附带给定账号的登录信息
 */
public class MyHttpClientHu {
    private static final String TAG = MyHttpClientHu.class.getSimpleName();

    /**
     * Posts params plus username, hx_account and pwd to url; the reply text, or "none" when the
     * request fails.
     */
    public String posts(List<NameValuePair> params, String url, Context context, String account, String pwd) {
        // The three login entries are appended to the caller's own list, so calling again with the
        // same list adds them a second time.
        params.add(new BasicNameValuePair("username", account));
        params.add(new BasicNameValuePair("hx_account", account));
        params.add(new BasicNameValuePair("pwd", pwd));
        // The result stays "none" for any status other than 200 and when an IOException is thrown.
        String resultData = "none";
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resultData = EntityUtils.toString(response.getEntity());
            }
        } catch (IOException e) {
            Log.e(TAG, "POST " + url + ": " + e.getLocalizedMessage());
        } finally {
            // Runs on success and failure alike and releases the connections of this call's
            // client.
            client.getConnectionManager().shutdown();
        }
        return resultData;
    }
}
