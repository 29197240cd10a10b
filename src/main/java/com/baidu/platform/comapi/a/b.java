/*
 * Forwards an HTTP callback to the stored listener: a failure passes its error straight through,
 * while a success hands the response text to a static method of class a, with the stored outer
 * instance, and passes that result on.
 */
package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {

    final a b;
    final a.a_2 a_4;

    b(a outer, a.a_2 listener){
        this.b = outer;
        this.a_4 = listener;
    }

    @Override public void onFailed(HttpClient.HttpStateError error){
        a_4.a(error);
    }

    @Override public void onSuccess(String response){
        a_4.a(a.access$10100(b, response));
    }
}
