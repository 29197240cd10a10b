// Stand-in for okhttputils' GetBuilder (com.zhy.http.okhttp.builder): a GET request with the parameters in the query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            target.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(target.build()).headers(headers.build()).get().build();
        return new RequestCall(request);
    }
}
