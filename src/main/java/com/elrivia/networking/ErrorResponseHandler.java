/*
 * Turns an error response body into a message that is shown to the user or logged. Each method
 * reads the body once and takes the string under the top-level "error" key of a JSON object. When
 * reading or parsing fails, the first three methods use the exception's message instead, and
 * extractErrorMessage returns null.
 */
package com.elrivia.networking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velsavio.logs.IMLog;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ErrorResponseHandler {

	private static final String TAG = ErrorResponseHandler.class.getSimpleName();

	public static void handleError(final Context context, final String errorDialogTitle, final ResponseBody responseBody,
								   final DialogInterface.OnClickListener listener) {
		String message;
		try {
			// Example: a body of {"error":"Token expired"} yields "Token expired", while a
			// non-JSON body throws JSONException and its text becomes the message. string()
			// consumes the body, so one ResponseBody can feed only one of these methods.
			message = new JSONObject(responseBody.string()).getString("error");
		} catch (Exception e) {
			message = e.getMessage();
		}

		final String errorMsg = message;

		// Posting to the main looper allows a call from a background callback thread. The dialog
		// appears after this method has already returned.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		// Not cancelable, so the dialog closes only through OK, which runs the given listener.
		uiHandler.post(() -> new AlertDialog.Builder(context)
				.setTitle(errorDialogTitle)
				.setMessage(errorMsg)
				.setCancelable(false)
				.setPositiveButton("OK", listener)
				.show());
	}

	public static void showToast(Context context, ResponseBody responseBody) {
		String message;
		try {
			message = new JSONObject(responseBody.string()).getString("error");
		} catch (Exception e) {
			message = e.getMessage();
		}

		// Unlike handleError, the toast is created on the calling thread, so that thread needs a
		// Looper.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void writeLog(ResponseBody responseBody) {
		String message;
		try {
			message = new JSONObject(responseBody.string()).getString("error");
		} catch (Exception e) {
			message = e.getMessage();
		}

		IMLog.e(TAG, message);
	}

	public static String extractErrorMessage(ResponseBody responseBody) {
		try {
			return new JSONObject(responseBody.string()).getString("error");
		} catch (Exception e) {
			// Logs the failure with its stack trace and returns null, so callers must check for
			// null.
			IMLog.e(TAG, "error extraction", e);
			return null;
		}
	}
}
