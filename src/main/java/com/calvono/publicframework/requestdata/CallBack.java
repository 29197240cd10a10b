/*
 * Receives the outcome of a request, tagged with its request type; RequestManager invokes each
 * method on the main thread.
 */
package com.calvono.publicframework.requestdata;

import com.calvono.publicframework.beans.CallBackObject;

import java.text.ParseException;

/**
 * 网络请求回调
 */
public interface CallBack {

	void onSuccess(int type, CallBackObject object) throws ParseException;

	void onNoData(int type);

	void onFailure(int type, String error_text);

}
