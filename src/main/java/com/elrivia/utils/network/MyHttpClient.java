/*
 * Sends form-encoded POST and plain GET requests with Apache HttpClient and returns the response
 * body as a string, or "none" when the status is not 200 or the call throws. Each request builds a
 * fresh DefaultHttpClient and sends the PHPSESSID stored on the shared DoctorUser as a Cookie
 * header. After a 200 reply it copies any PHPSESSID from that client's cookie store back onto
 * DoctorUser, so later calls reuse the same session. The POST paths also pass the raw Set-Cookie
 * headers to SaveCookies, which fills DoctorUser's cookie map once, and getCookies serialises that
 * map.
 */
package com.elrivia.utils.network;

import android.content.Context;
import android.text.TextUtils;

import com.elrivia.base.DoctorUser;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.logutils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MyHttpClient {
	private static final String TAG = MyHttpClient.class.getSimpleName();
	/**
	 * These fields are reassigned on every call, so two requests running at once on one instance
	 * would overwrite each other's client and response.
	 */
	private HttpEntity httpEntity;
	private HttpPost httpPost;
	private HttpResponse httpResponse;
	private DefaultHttpClient httpClient;

	/**
	 * post方法
	 * 
	 * @param params
	 * @param url
	 * @return
	 */
	public String posts(List<NameValuePair> params, String url) {
		String resultData = "none";
		DoctorUser user = DoctorUser.getUser();
		try {
			httpPost = new HttpPost(url);
			httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			// A null or empty session id sends no Cookie header, so the request carries no
			// session.
			String sessionID = user.getPhpSessionId();
			if (!TextUtils.isEmpty(sessionID)) {
				httpPost.setHeader("Cookie", "PHPSESSID=" + sessionID);
			}
			LogUtil.i(TAG, "Request ==> method: POST, url: " + url + "\nparams: " + params.toString());
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "Request Error ==>  method: POST, url: " + url + "\nerror: " + e.getLocalizedMessage());
		}
		try {
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// Runs before the body is read, since SaveCookies only reads headers.
				SaveCookies(httpResponse);
				resultData = EntityUtils.toString(httpResponse.getEntity());
				// The client is new per call, so its cookie store holds only cookies set by this
				// exchange; the first PHPSESSID found replaces the stored id, and if none is
				// present the old id is kept.
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				for (int i = 0; i < cookies.size(); i++) {
					if ("PHPSESSID".equals(cookies.get(i).getName())) {
						user.setPhpSessionId(cookies.get(i).getValue());
						break;
					}
				}
			}
			LogUtil.i(TAG, "Response ==> method: POST, url: " + url + "\nresult: " + resultData);
		} catch (ClientProtocolException e) {
			LogUtil.e(TAG, "Response Error ==>  method: POST, url: " + url + "\nerror: " + e.getLocalizedMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, "Response Error ==>  method: POST, url: " + url + "\nerror: " + e.getLocalizedMessage());
		} finally {
			// Releases the per-call client's connections whether the request succeeded or not.
			httpClient.getConnectionManager().shutdown();
		}
		return resultData;
	}

	/**
	 * get方法
	 * 
	 * @param path
	 * @return
	 */
	public String Get(String path) {
		String resultData = "none";
		httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(path);
		DoctorUser user = DoctorUser.getUser();
		String sessionID = user.getPhpSessionId();
		if (!TextUtils.isEmpty(sessionID)) {
			get.setHeader("Cookie", "PHPSESSID=" + sessionID);
		}
		LogUtil.i(TAG, "Request ==> method: GET, url: " + path);
		try {
			httpResponse = httpClient.execute(get);
			// Unlike the POST methods, this path does not call SaveCookies, so a GET response
			// never fills DoctorUser's cookie map.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				resultData = EntityUtils.toString(httpResponse.getEntity());
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				for (int i = 0; i < cookies.size(); i++) {
					if ("PHPSESSID".equals(cookies.get(i).getName())) {
						user.setPhpSessionId(cookies.get(i).getValue());
						break;
					}
				}
			}
			LogUtil.i(TAG, "Response ==> method: GET, url: " + path + "\nresult: " + resultData);
		} catch (ClientProtocolException e) {
			LogUtil.e(TAG, "Response Error ==>  method: GET, url: " + path + "\nerror: " + e.getLocalizedMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, "Response Error ==>  method: GET, url: " + path + "\nerror: " + e.getLocalizedMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return resultData;
	}

	/**
	 * 保存返回的cookie
	 * 
	 * @param response
	 */
	public static void SaveCookies(HttpResponse response) {
		HashMap<String, String> map = new HashMap<String, String>();
		Header[] headers = response.getHeaders("Set-Cookie");
		headers.toString();
		if (headers == null) {
			return;
		}
		// Each header is split on ';' and each piece on '=', so attributes land in the same map as
		// the cookie; "PHPSESSID=ab12; path=/" yields PHPSESSID->ab12 and path->/. A piece without
		// '=' maps to "", only the text between the first two '=' is kept, and later keys
		// overwrite earlier ones.
		for (int i = 0; i < headers.length; i++) {
			String[] value1 = headers[i].getValue().split(";");
			for (int j = 0; j < value1.length; j++) {
				String[] valueStrings = value1[j].split("=");
				String name = valueStrings[0].trim();
				String value = "";
				if (valueStrings.length > 1) {
					value = valueStrings[1].trim();
				}
				map.put(name, value);
			}
		}
		DoctorUser user = DoctorUser.getUser();
		// The map is stored only when DoctorUser has none, so the first saved cookies are kept and
		// later responses never replace them.
		if (user.getCookieContiner() == null) {
			user.setCookieContiner(map);
		}
	}

	/**
	 * 取得返回的cookie
	 * 
	 * @return
	 */
	public static String getCookies() {
		StringBuilder sb = new StringBuilder();
		HashMap<String, String> map = DoctorUser.getUser().getCookieContiner();
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// Produces "name=value;" pairs in HashMap order, so {a=1, b=2} may give "a=1;b=2;" or
		// "b=2;a=1;"; no stored map yields "".
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			sb.append(key).append("=").append(value).append(";");
		}
		return sb.toString();
	}

	/**
	 * post方法，附带签名和登录信息
	 * 
	 * @param params
	 * @return
	 */
	public String posts(List<NameValuePair> params, String url, Context mContext) {
		try {
			// Entries 1 and 2 of the stored login info are sent as the mobile number and password;
			// a shorter list throws, which the catch only logs, and the request then goes out with
			// whatever fields were already appended.
			List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
			String mobile = loginInfo.get(1);
			String pwd = loginInfo.get(2);
			String imei = FileHelper.getImieStatus(mContext);
			String timestamp = FileHelper.getTimestamp(mContext);
			// The signature hashes the timestamp and a 10-character random string between fixed
			// markers, and both values are sent alongside it.
			String randomstr = FileHelper.getRandomString(10);
			String data = "#" + "SIGNATURE_SECRET" + "|" + timestamp + "|" + randomstr + "|"
					+ "SIGNATURE_SECRET" + "#";
			String signature = FileHelper.toMD5(data);
			// Fields are appended to the caller's list in place, so it must be mutable, and
			// reusing it for another call adds them twice.
			params.add(new BasicNameValuePair("timestamp", timestamp));
			params.add(new BasicNameValuePair("randomstr", randomstr));
			params.add(new BasicNameValuePair("serial_number", imei));
			params.add(new BasicNameValuePair("signature", signature));
			params.add(new BasicNameValuePair("username", mobile));
			params.add(new BasicNameValuePair("pwd", pwd));
			params.add(new BasicNameValuePair("hx_account", mobile));
			LogUtil.i(TAG, "Request ==> method: POST, url: " + url + "\nparams: "
					+ params.toString().replace("pwd=" + pwd, "pwd=***"));
		} catch (Exception e1) {
			LogUtil.e(TAG, "Request Error ==>  method: POST, url: " + url + "\nerror: " + e1.getLocalizedMessage());
		}
		String resultData = "none";
		DoctorUser user = DoctorUser.getUser();
		try {
			httpPost = new HttpPost(url);
			httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			String sessionID = user.getPhpSessionId();
			if (!TextUtils.isEmpty(sessionID)) {
				httpPost.setHeader("Cookie", "PHPSESSID=" + sessionID);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "Request Error ==>  method: POST, url: " + url + "\nerror: " + e.getLocalizedMessage());
		}
		try {
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				SaveCookies(httpResponse);
				resultData = EntityUtils.toString(httpResponse.getEntity());
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				for (int i = 0; i < cookies.size(); i++) {
					if ("PHPSESSID".equals(cookies.get(i).getName())) {
						user.setPhpSessionId(cookies.get(i).getValue());
						break;
					}
				}
			}
			LogUtil.i(TAG, "Response ==> method: POST, url: " + url + "\nresult: " + resultData);
		} catch (ClientProtocolException e) {
			LogUtil.e(TAG, "Response Error ==>  method: POST, url: " + url + "\nerror: " + e.getLocalizedMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, "Response Error ==>  method: POST, url: " + url + "\nerror: " + e.getLocalizedMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return resultData;
	}

	private static String streamToString(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		String line;
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		// Lines are joined without separators, so line breaks in the stream are dropped.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}

}
