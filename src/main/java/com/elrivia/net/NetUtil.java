/*
 * Static network helpers for an Android app: connectivity checks through the system
 * ConnectivityManager, a reachability probe against a fixed URL, form POST and plain GET requests
 * that turn JSON bodies into beans, and a file downloader. hasNetwork, isWifiConnected and
 * getNetworkType all go through getNetworkInfo and apply the same connected test. post and get
 * read their URL, form fields and target class from a RequestParamss and parse with Gson. Each
 * request builds its own DefaultHttpClient and shuts it down in finally, so calls share no state.
 * The request and download methods block on network I/O and, on caught failures, return null or
 * leave the file as far as it got instead of throwing checked exceptions.
 */
package com.elrivia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.elrivia.bean.UserBean;
import com.elrivia.bean.UserListBean;
import com.elrivia.comm.App;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 名称:NetUtil
 * 描述:网络工具类
 */
public class NetUtil {
    /**
     * Values returned by getNetworkType; connection types other than wifi and mobile come back as
     * the raw ConnectivityManager constant instead.
     */
    public static final int TYPE_NONETWORK = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * 判断网络是否联通
     */
    public static boolean hasNetwork(Context context) {
        // True only when an active network exists, is available and is in CONNECTED state; a null
        // context or no active network gives false.
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 判断wifi网络是否可用
     */
    public static boolean isWifiConnected(Context context) {
        // Wifi counts only when it is the active, connected network, because getNetworkType
        // applies the same connected test first.
        return getNetworkType(context) == TYPE_WIFI;
    }

    /**
     * 获得具体的网络类型
     */
    public static int getNetworkType(Context context) {
        // Failing the connected test, including a null context, gives TYPE_NONETWORK.
        NetworkInfo info = getNetworkInfo(context);
        if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return TYPE_MOBILE;
                default:
                    // 其他类型直接返回系统的网络类型值
                    return type;
            }
        }

        return TYPE_NONETWORK;
    }

    /**
     * 判断网络是否联通 根据返回的http请求结果:response.getResponseCode() == HttpURLConnection.HTTP_OK 说明可以联通
     */
    public static boolean isNetworkValid() {
        // Probes real reachability rather than interface state: a HEAD request to a fixed public
        // URL with 3000 ms connect and 3000 ms read timeouts, so the call can block about six
        // seconds; only status 200 returns true, and any IOException, a timeout included, leaves
        // flag false.
        boolean flag = false;

        try {
            URL url = new URL("http://www.baidu.com/");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("HEAD");
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            urlConnection.disconnect();


            if (responseCode == HttpURLConnection.HTTP_OK) {
                flag = true;
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }


        return flag;
    }

    /**
     * 获得当前网络状态
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        // Returns null for a null context or a missing ConnectivityManager; getActiveNetworkInfo
        // also returns null when no network is active, which the callers treat as offline.
        if (null != context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return (null != manager) ? manager.getActiveNetworkInfo() : null;
        }

        return null;
    }

    /**
     * 发送post请求
     */
    public static Object post(String encoder, RequestParamss requestParams) {
        // Two parse paths follow: with a non-empty encoder the trimmed body is used as-is; with a
        // null or empty encoder the body must be a JSON object with a status field, and its
        // dataList value is wrapped into a one-key object before parsing.
        Object object = null;
        String str = null;
        String json = null;
        DefaultHttpClient client = new DefaultHttpClient();
        String url = requestParams.requestUrl;
        HttpPost httpPost = new HttpPost(url);
        try {
            //param
            if (requestParams.requestMap != null) {

                HashMap<String, String> requestMap = requestParams.requestMap;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    BasicNameValuePair basic = new BasicNameValuePair(key, value);
                    params.add(basic);
                }
                HttpEntity httpEntity = new UrlEncodedFormEntity(params);
                //设置
                httpPost.setEntity(httpEntity);
            }
            //发送请求
            HttpResponse response = client.execute(httpPost);
            // Any status other than 200 falls through to the final return null.
            if (response.getStatusLine().getStatusCode() == 200) {
                if( encoder != null && encoder.length() >0){
                    //获取数据
                    json = EntityUtils.toString(response.getEntity(), encoder).trim();

                }else {
                    str = EntityUtils.toString(response.getEntity()).trim();
                    JSONObject jsonObject = new JSONObject(str);
                    // getString throws if status is missing; the generic catch logs that and the
                    // method returns null.
                    String statusStr= jsonObject.getString("status");
                    // Status "107" shows a wrong account or password toast and returns null
                    // without parsing.
                    if(statusStr.equals("107")){
                        App.getInstance().setMyToast("账号或密码错误，请重新输入");
                        return null;
                    }else if(statusStr.equals("104")){
                        App.getInstance().setMyToast("医师宝账号与绑定设备不匹配，请重新输入");
                        List<String> data = DbOperator.getInstance().selectLoginInfo(); //检查本地 是有已登录过医师宝账号
                        if(!StringUtil.isEmpty(data.get(1))){
                            FileUtils.delFolder(Environment.getExternalStorageDirectory().getPath()+"/DoctorAideImg/");
                        }

                        return null;
                    }
                    // Example: a dataList value of {"id":1} becomes {"dataList":[{"id":1}]}, so
                    // the target bean sees dataList as an array.
                    json = "{\"dataList\":["+jsonObject.getString("dataList")+"]}";



                }

                //当需要传递的参数类型为string类型，直接返回获取的json即可
                if (requestParams.bean == String.class) {
                    return json;
                }
                Log.e("response", json);
                // A body beginning with "Can" yields null before Gson sees it.
                if (json.startsWith("Can")) {
                    return  null;
                }
                //通过bean类解析json
                Gson gson = new Gson();
                object = gson.fromJson(json, requestParams.bean);

                // For a UserListBean with at least one entry, the first element is cast to
                // UserBean and given the JSON text it came from; an empty list skips this.
                if (object instanceof UserListBean) {
                    if (((UserListBean) object).getDataList().size() > 0) {
                        ((UserBean) ((UserListBean) object).getDataList().get(0)).setJsonStr(json);
                    }


                }
                return object;
            }
            //异常的catch要放在后面，不然ClientProtocolException是一个IOException的子类其异常会被IOException吞噬，导致ClientProtocolException不会执行
        } catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        } finally {
            // Runs on every path, the early returns included, so each call releases its own
            // connections.
            client.getConnectionManager().shutdown();
        }
        // Reached on a non-200 status or any caught exception.
        return null;
    }


    /**
     * 发送get请求
     */
    public static Object get(String encoder, RequestParamss requestParams) {
        // Unlike post, get sends no form fields and checks no status field: the trimmed body is
        // used as-is, decoded with encoder when it is non-empty.
        Object object = null;
        String json = null;
        DefaultHttpClient client = new DefaultHttpClient();
        String url = requestParams.requestUrl;
        //发送请求
        HttpGet httpGet = new HttpGet(url);
        try {
            //发送请求
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                if( encoder != null && encoder.length() >0){
                    //获取数据
                    json = EntityUtils.toString(response.getEntity(), encoder).trim();

                }else {
                    json = EntityUtils.toString(response.getEntity()).trim();

                }
                if (requestParams.bean == String.class) {
                    return json;
                }

                // Only bodies longer than 15 characters with '[' at index 12 are parsed; in
                // {"dataList":[...]} the '{' is at 0, the quoted key at 1 to 10, ':' at 11 and '['
                // at 12. Any other shape leaves object null.
                if (json.length() > 15 && "[".equals(json.substring(12, 13))) {
                    if (json.startsWith("Can")) {
                        return  null;
                    }

                    //通过bean类解析json
                    Gson gson = new Gson();
                    object = gson.fromJson(json, requestParams.bean);
                }
            }
        } catch (ClientProtocolException e) {
            // Only protocol and I/O errors are caught here; a Gson parse error is not caught and
            // reaches the caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // null for a non-200 status, an unmatched body shape or a caught I/O error.
        return object;
    }


    /**
     * Downloads httpUrl into file; the stream opens in append mode, so bytes already in the file
     * stay and the download is added after them.
     */
    public static void downFile(String httpUrl,File file){

        InputStream ins = null;
        //这里选择将下载的文件以文件流的方式写入本地磁盘
        FileOutputStream outStream = null;
        try {
            URL url = new URL(httpUrl);
            //获取Http连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //创建文件
            file.createNewFile();
            // 以文件流的方式将文件写入本地磁盘
            outStream = new FileOutputStream(file, true);
            // 获取连接中的文件流,既该请求的响应结果
            ins = conn.getInputStream();
            //获取文件大小
            if (conn.getContentLength() > 0) {
                // 每次读1024个byte
                byte[] readByte = new byte[1024];
                // Bytes are copied only when the server reports a positive Content-Length; an
                // unknown length (-1) or 0 leaves the file created but empty.
                int readCount = -1;
                // 读出流中的文件到本地
                while ((readCount = ins.read(readByte)) != -1) {
                    // A failed write of one chunk ends the download; the error is logged by the
                    // outer catch.
                    outStream.write(readByte, 0, readCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the file stream still
            // lets the input stream close.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
