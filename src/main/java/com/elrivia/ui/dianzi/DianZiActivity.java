/*
 * Lets the user draw a signature, upload it, and manage the saved signatures, one of which is
 * marked as the default. On start, getNetworkData fetches the user's signatures from the server.
 * It then wipes the local table and image folder, downloads each image again and inserts a row for
 * it. After that, getSqlData reloads those rows and the three medical-record lists and posts them
 * to the handler, which fills the adapter. Saving runs canvas, then PNG file, then uploadPic, then
 * web_znzl "add", then a fresh sync; making a signature the default and deleting one go through
 * web_znzlEdit and web_znzldel. The default signature's local path is kept in preferences under
 * "DianZi_QianZhang".
 */
package com.elrivia.ui.dianzi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrivia.bean.DianQiangBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageDownLoad;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.LinePathView;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dao.DianZiBean1;
import dao.DianZiBean_Dao;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DianZiActivity extends BaseActivity {

    private Button but1, but2;
    private DialogProgress progressDialog;
    private DianZiAdapter mDianZiAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Signature rows last posted by getSqlData; whether it is empty decides if a newly added
     * signature becomes the default.
     */
    private List<DianZiBean1> list = new ArrayList<>();
    private String dianzi;// 当前使用的签名
    private LinePathView mCanvasView;
    private RecyclerView my_RecyclerView;
    /**
     * Records from the three local medical-record tables, reloaded by getSqlData; setQueryFile
     * compares their sign fields with a signature's local path before deletion is allowed.
     */
    private List<Xy_medical_record_Bean> xy_list = new ArrayList<>();
    private List<Zy_medical_record_return_Bean> zyf_list = new ArrayList<>();
    private List<Zy_medical_record_Bean> zyc_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianzi_activity);
        TextView txtTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        txtTitle.setText("电子签名");
        progressDialog = new DialogProgress(this);
        mDianZiAdapter = new DianZiAdapter();
        my_RecyclerView = (RecyclerView) findViewById(R.id.my_RecyclerView);
        ImageView imageView = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        but1 = (Button) findViewById(R.id.but1);
        but2 = (Button) findViewById(R.id.but2);
        mCanvasView = (LinePathView) findViewById(R.id.mCanvasView);
        mCanvasView.clear();

        // Starts the server sync; the adapter is attached to the RecyclerView only when handler
        // message 101 arrives afterwards.
        getNetworkData();
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCanvasView.clear();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this);
        my_RecyclerView.setLayoutManager(mLinearLayoutManager);
        // Read once here from preferences, with an empty string when no default has been stored.
        dianzi = (String) PreferencesUtil.get(DianZiActivity.this, "DianZi_QianZhang", "");

        mDianZiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is taken from the adapter's data, so position must index that data.
                final DianZiBean1 item = (DianZiBean1) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.mo_renTv:
                        TextView mo_renTv = (TextView) view;
                        // The adapter blanks this label on the row that is already the default, so
                        // clicking it does nothing.
                        if (mo_renTv.getText().equals("")) {
                            return;
                        }
                        // Only rows with a local path can become the default; the progress dialog
                        // is closed in web_znzlEdit's callbacks.
                        if (!StringUtil.isEmpty(item.getLocalAddress())) {
                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                            web_znzlEdit(item, position);
                        }
                        break;
                    case R.id.delete_Tv:
                        AlertDialog.Builder builder = new AlertDialog.Builder(DianZiActivity.this);
                        // A signature referenced by any medical record cannot be deleted; in that
                        // case the dialog only offers an OK button that closes it.
                        if (!setQueryFile(item.getLocalAddress())) {
                            builder.setTitle("提示");
                            builder.setMessage("确定要删除这张签名吗？");
                            setPositiveDelButton(builder, item, position);
                            setNegativeDelButton(builder);
                            builder.show();
                        } else {
                            builder.setTitle("提示");
                            builder.setMessage("已有病历使用该签名，无法删除");
                            setPositiveDelButton1(builder);
                            builder.show();
                        }
                        break;
                }
            }
        });

        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTouched tells whether anything was drawn, so a blank canvas is never saved or
                // uploaded.
                if (mCanvasView.getTouched()) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    try {
                        // The folder must exist before saving; the file name is built from the
                        // current time with a png extension.
                        FileUtils.ensureDir(URLConfig.QianMing_loc_png);
                        String picName = URLConfig.QianMing_loc_png + TimeUtils.getTimeImageName("png");
                        mCanvasView.save(picName, true, 10);
                        File file2 = new File(picName);
                        // The local PNG is deleted once the server replies with its stored path.
                        uploadPic(file2, picName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(DianZiActivity.this, "保存失败");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    ToastUtil.showShort(DianZiActivity.this, "您还没有签名呢");
                }
            }
        });
    }


    /**
     * 查询此签名是否被使用（有被使用返回TRUE，没被使用返回FALSE）
     */
    private boolean setQueryFile(String address) {
        // Scans the three lists from getSqlData and returns on the first match, so the answer is
        // only as current as the last reload; address is the receiver of equals, so it must not be
        // null.
        for (Xy_medical_record_Bean fBean : xy_list) {
            if (address.equals(fBean.getSign())) {
                return true;
            }
        }
        for (Zy_medical_record_Bean fBean : zyc_list) {
            if (address.equals(fBean.getSign())) {
                return true;
            }
        }
        for (Zy_medical_record_return_Bean fBean : zyf_list) {
            if (address.equals(fBean.getSign())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取本地数据库的所有图片签名
     */
    private void getSqlData() {
        // Reloads the lists used by setQueryFile, then posts every signature row to the handler as
        // message 101 after one second, so the adapter is updated on the handler's thread.
        xy_list = Xy_medical_record_Dao.getAll(this);
        zyc_list = Zy_medical_record_Dao.getAll(this);
        zyf_list = Zy_medical_record_return_Dao.getAll(this);
        list = new ArrayList<>();
        Message msg = new Message();
        msg.obj = DianZiBean_Dao.loadAll(this);
        msg.what = 101;
        handler.sendMessageDelayed(msg, 1 * 1000);
    }

    /**
     * Bound to the looper of the thread that created the activity; 101 installs the posted rows
     * and re-attaches the adapter, 202 clears the drawing canvas.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // getSqlData only sends DianZiBean_Dao.loadAll results with what 101, which is
                    // why this cast is made.
                    list = (List<DianZiBean1>) msg.obj;
                    mDianZiAdapter.setNewData(list);
                    my_RecyclerView.setAdapter(mDianZiAdapter);
                    break;
                case 202:
                    mCanvasView.clear();
                    break;
            }
        }
    };


    /**
     * Posts the PNG as a multipart form together with the login name and password, the device
     * serial, a timestamp, a random string and their signature. On a reply it downloads the
     * server's copy into the signature folder and registers it through web_znzl. When there is no
     * network it stops and closes the dialog.
     */
    private void uploadPic(File file, String picName) {
        NetWorkReceiverUtils netWorkReceiverUtils = NetWorkReceiverUtils.getInstance();
        if (!netWorkReceiverUtils.getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        PostFormBuilder type = OkHttpUtils.post();
        type.url("https://www.doctorsign.example/api/Uploadimg.php");
        final File mCoverFile = file;
        final String imageName = picName;
        String randomStr = FileHelper.getRandomString(8);
        String timestamp = FileHelper.getTimestamp(DianZiActivity.this);
        // The signature is the MD5 of a string that joins a fixed key, the timestamp and the
        // 8-character random string with '|', wrapped in '#'; the timestamp and random string are
        // also sent as plain fields.
        String doSign = "#SIGN_KEY_PLACEHOLDER" + "|" + timestamp + "|" + randomStr + "|" + "SIGN_KEY_PLACEHOLDER" + "#";
        String signature = FileHelper.toMD5(doSign);
        // selectLoginInfo must return at least three entries: index 1 is used as the username and
        // index 2 as the password.
        List<String> user = DbOperator.getInstance().selectLoginInfo();
        String username = user.get(1);
        String pwd = user.get(2);
        String serial = FileHelper.getImieStatus(DianZiActivity.this);
        type.addFile("file", mCoverFile.getName(), mCoverFile);
        type.addParams("username", username);
        type.addParams("pwd", pwd);
        type.addParams("serial_number", serial);
        type.addParams("timestamp", timestamp);
        type.addParams("randomstr", randomStr);
        type.addParams("signature", signature);
        type.addParams("type", "6");
        type.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(DianZiActivity.this, "网络不畅");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.d("wlb", "onResponse: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects "dataList" to hold a JSON object text with "pic_path"; a missing key
                    // throws JSONException and leads to the data-error toast.
                    String dataList = jsonObject.getString("dataList");
                    JSONObject o1 = new JSONObject(dataList);
                    String pic_path = o1.getString("pic_path");
                    if (mCoverFile.exists()) {
                        mCoverFile.delete();
                    }
                    ImageDownLoad imageDownLoad = new ImageDownLoad(DianZiActivity.this);
                    // The local name is the server path with '/upload/patient/' removed, e.g.
                    // '/upload/patient/a.png' becomes the signature folder plus 'a.png'.
                    String imageName1 = pic_path.replaceAll("/upload/patient/", "");
                    String localPath = URLConfig.QianMing_loc_png + imageName1;
                    // The canonical-path check stops a name containing '..' from writing outside
                    // the signature folder.
                    if (isInsideFolder(URLConfig.QianMing_loc_png, localPath)) {
                        imageDownLoad.save(localPath, "http://www.doctorsign.example" + pic_path);
                    }
                    web_znzl(pic_path, localPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(DianZiActivity.this, "数据异常");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Registers an uploaded image as a signature with type "add". is_mr is "1" only when list is
     * null or empty, so the first signature becomes the server's default.
     */
    private void web_znzl(final String picPath, final String pic) {
        NetWorkReceiverUtils netWorkReceiverUtils = NetWorkReceiverUtils.getInstance();
        if (!netWorkReceiverUtils.getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        String is_mr = "1";
        if (list != null && list.size() != 0) {
            is_mr = "0";
        }
        PostFormBuilder type = OkHttpUtils.post();
        type.url("http://www.doctorsign.example/api/web_znzl.php");
        List<String> user = DbOperator.getInstance().selectLoginInfo();
        String account_txt = user.get(1);
        type.addParams("action", "web_autograph");
        type.addParams("username", account_txt);
        type.addParams("type", "add");
        type.addParams("autograph", picPath);
        type.addParams("is_mr", is_mr);
        type.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(DianZiActivity.this, "网络不畅");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject o = new JSONObject(response);
                    int status = o.getInt("status");
                    if (status == 1) {
                        // optInt gives 0 when "datalist" is absent; the value is stored as
                        // yuanc_moren and later sent as the id for edit and delete.
                        int dataList = o.optInt("datalist");
                        DianZiBean1 bean = new DianZiBean1();
                        // Uses the same empty-list rule as is_mr, so the local default flag and
                        // the preferred path agree with what was sent.
                        if (list == null || list.isEmpty()) {
                            PreferencesUtil.put(DianZiActivity.this, "DianZi_QianZhang", picPath);
                            bean.setMoren(1);
                        } else {
                            bean.setMoren(0);
                        }
                        bean.setUrlddress("http://www.doctorsign.example" + picPath);
                        bean.setLocalAddress(pic);
                        Log.i("wlb", "pic ---> " + pic);
                        Log.i("wlb", "picPath ---> " + picPath);
                        bean.setYuanc_moren(dataList);
                        DianZiBean_Dao.insertLove(bean, DianZiActivity.this);
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = 202;
                        handler.sendMessageDelayed(msg, 500);
                        // On success, that sync deletes all local rows and reinserts the server's
                        // list, so the row inserted above is replaced by the server's version.
                        getNetworkData();
                        ToastUtil.showShort(DianZiActivity.this, "保存成功");
                        Message.obtain(handler, 202).sendToTarget();
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(DianZiActivity.this, "数据异常");
                    e.printStackTrace();
                }
                // Runs for every response, whatever its status, so the progress dialog always
                // closes here.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server to make the item the default, identified by its server id yuanc_moren. On
     * status 1 it marks the item as default locally, stores its path as the preferred signature
     * and moves its row to the top.
     */
    private void web_znzlEdit(final DianZiBean1 item, final int position) {
        NetWorkReceiverUtils netWorkReceiverUtils = NetWorkReceiverUtils.getInstance();
        if (!netWorkReceiverUtils.getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder type = OkHttpUtils.post();
        type.url("http://www.doctorsign.example/api/web_znzl.php");
        List<String> user = DbOperator.getInstance().selectLoginInfo();
        String account_txt = user.get(1);
        type.addParams("action", "web_autograph");
        type.addParams("type", "edit");
        type.addParams("id", item.getYuanc_moren() + "");
        type.addParams("username", account_txt);
        Log.i("wlb", "item.getYuanc_moren() ---> " + item.getYuanc_moren());
        Log.i("wlb", " account_txt ---> " + account_txt);
        type.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject o = new JSONObject(response);
                    Log.i("wlb", "response ---> " + response);
                    int status = o.getInt("status");
                    if (status == 1) {
                        DianZiBean_Dao.setMoRen(DianZiActivity.this, item.getId());
                        PreferencesUtil.remove(DianZiActivity.this, "DianZi_QianZhang");
                        PreferencesUtil.put(DianZiActivity.this, "DianZi_QianZhang", item.getLocalAddress());
                        Log.i("wlb", "item.getLocalAddress() ---> " + item.getLocalAddress());
                        // Removes the entry at position from list and inserts it at index 0 of the
                        // adapter data; position must still be valid for list at this moment.
                        mDianZiAdapter.addData(0, list.remove(position));
                        my_RecyclerView.smoothScrollToPosition(0);
                        mDianZiAdapter.notifyDataSetChanged();
                    } else {
                        String msg = o.optString("msg");
                        ToastUtils.showToast(DianZiActivity.this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Deletes the signature on the server by its id. On status 1 it removes the image file, the
     * adapter row, the table row and the preferred path.
     */
    private void web_znzldel(final DianZiBean1 item, final int position) {
        NetWorkReceiverUtils netWorkReceiverUtils = NetWorkReceiverUtils.getInstance();
        if (!netWorkReceiverUtils.getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder type = OkHttpUtils.post();
        type.url("http://www.doctorsign.example/api/web_znzl.php");
        List<String> user = DbOperator.getInstance().selectLoginInfo();
        String account_txt = user.get(1);
        type.addParams("action", "web_autograph");
        type.addParams("type", "del");
        type.addParams("id", item.getYuanc_moren() + "");
        type.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject o = new JSONObject(response);
                    int status = o.getInt("status");
                    if (status == 1) {
                        File file = new File(item.getLocalAddress());
                        Log.i("wlb", "item.getLocalAddress() ---> " + item.getLocalAddress());
                        if (file.exists()) {
                            file.delete();
                        }
                        mDianZiAdapter.remove(position);
                        PreferencesUtil.remove(DianZiActivity.this, "DianZi_QianZhang");
                        DianZiBean_Dao.delete(DianZiActivity.this, item);
                        List<DianZiBean1> mData = mDianZiAdapter.getData();
                        // If any signature remains, the new first row becomes the default locally
                        // and on the server; with none left, no preferred path is stored.
                        if (mData.size() >= 1) {
                            DianZiBean1 bean = mData.get(0);
                            String localAddress = bean.getLocalAddress();
                            DianZiBean_Dao.setMoRen(DianZiActivity.this, bean.getId());
                            PreferencesUtil.put(DianZiActivity.this, "DianZi_QianZhang", localAddress);
                            mDianZiAdapter.notifyDataSetChanged();
                            // Position 0 is passed because that row is already first, so
                            // web_znzlEdit moves it onto itself.
                            web_znzlEdit(bean, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the user's signatures with type "select" and shows the progress dialog while the
     * request runs. getSqlData runs after every response, even after a parse error, so the screen
     * always shows whatever the local table then holds.
     */
    private void getNetworkData() {
        NetWorkReceiverUtils netWorkReceiverUtils = NetWorkReceiverUtils.getInstance();
        if (!netWorkReceiverUtils.getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        PostFormBuilder type = OkHttpUtils.post();
        type.url("http://www.doctorsign.example/api/web_znzl.php");
        List<String> user = DbOperator.getInstance().selectLoginInfo();
        String account_txt = user.get(1);
        type.addParams("action", "web_autograph");
        type.addParams("type", "select");
        type.addParams("username", account_txt);
        type.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("000", response);
                try {
                    JSONObject o = new JSONObject(response);
                    int status = o.getInt("status");
                    if (status == 1) {
                        // Local rows, folder images and the preferred path are cleared before the
                        // server list is parsed, so a later failure in the loop leaves only the
                        // rows inserted so far.
                        clearLocalData();
                        Gson gson = new Gson();
                        String list_qianming = o.optString("datalist");
                        Type type = new TypeToken<List<DianQiangBean>>() {
                        }.getType();
                        List<DianQiangBean> dianQiangBeans = gson.fromJson(list_qianming, type);
                        for (DianQiangBean bean : dianQiangBeans) {
                            String autogrraph = bean.getAutograph();
                            ImageDownLoad imageDownLoad = new ImageDownLoad(DianZiActivity.this);
                            String imageName1 = autogrraph.replaceAll("/upload/patient/", "");
                            // Strips the server prefix and the local folder prefix so only a
                            // relative name remains, e.g. '/upload/patient/b.png' becomes the
                            // signature folder plus 'b.png'.
                            imageName1 = imageName1.replaceAll(URLConfig.QianMing_loc_png, "");
                            String qianmingUrl = URLConfig.QianMing_loc_png + imageName1;
                            // Entries that would resolve outside the signature folder are skipped:
                            // nothing is downloaded and no row is inserted.
                            if (!isInsideFolder(URLConfig.QianMing_loc_png, qianmingUrl)) {
                                continue;
                            }
                            imageDownLoad.save(qianmingUrl, "http://www.doctorsign.example" + bean.getAutograph());
                            DianZiBean1 bean1 = new DianZiBean1();
                            bean1.setLocalAddress(qianmingUrl);
                            // The server path without the host is stored here, whereas web_znzl
                            // stores the full URL.
                            bean1.setUrlddress(bean.getAutograph());
                            if (!StringUtil.isEmpty(bean.getId())) {
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // id, which ends the loop through the catch below.
                                bean1.setYuanc_moren(Integer.valueOf(bean.getId()));
                            }
                            if (!StringUtil.isEmpty(bean.is_mr())) {
                                bean1.setMoren(Integer.valueOf(bean.is_mr()));
                                // When several entries are marked is_mr 1, the last one processed
                                // becomes the preferred path.
                                if (Integer.valueOf(bean.is_mr()) == 1) {
                                    PreferencesUtil.put(DianZiActivity.this, "DianZi_QianZhang", qianmingUrl);
                                }
                            } else {
                                bean1.setMoren(0);
                            }
                            DianZiBean_Dao.insertLove(bean1, DianZiActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                getSqlData();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Resolves both paths canonically and requires the target to lie strictly below base. For base
     * '/a/q': '/a/q/x.png' is inside, '/a/q/../x.png' resolves to '/a/x.png' and is outside, and
     * '/a/q' itself is outside. An IOException also counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Removes every signature row, every image listed in the signature folder and the preferred
     * path, so the following download starts from empty.
     */
    private void clearLocalData() {
        DianZiBean_Dao.deleteAll(this);
        List<String> imagePathFromSD = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
        for (String s : imagePathFromSD) {
            File file = new File(s);
            if (file.exists()) {
                file.delete();
            }
        }
        PreferencesUtil.remove(this, "DianZi_QianZhang");
    }

    /**
     * OK shows the progress dialog and starts the server delete; the dialog is closed by that
     * request's callbacks.
     */
    private void setPositiveDelButton(AlertDialog.Builder builder, final DianZiBean1 item, final int position) {
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                web_znzldel(item, position);
            }
        });
    }

    /**
     * Used when the signature is still in use, so OK only closes the dialog.
     */
    private void setPositiveDelButton1(AlertDialog.Builder builder) {
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void setNegativeDelButton(AlertDialog.Builder builder) {
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
