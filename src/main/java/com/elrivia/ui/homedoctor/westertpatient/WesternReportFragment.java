/*
 * Shows one patient's locally stored Western-medicine records in a list and routes the user to
 * add, view, edit or delete them. initView loads the records from the local DAO by patient id and
 * wires the add button, row click and row long-press. Long-press opens a dimmed popup menu whose
 * choices lead to the edit screen or a delete confirmation. uploadPic sends images one at a time,
 * collects the returned paths, and once every image has answered it hands the record to
 * uploadDiseaseRecordNew, which posts it on a worker thread and stores the returned server id
 * locally. onResume rebuilds the view state, so returning from a launched screen reloads the list.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.dianzi.DianZiActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WesternReportFragment extends Fragment {

    /**
     * Root view from onCreateView; showCaozuo also uses it as the parent for the popup.
     */
    private View view;
    private ListView listView;
    private CommonAdapter<Xy_medical_record_Bean> adapter;
    /**
     * Rows backing both the adapter and the click handlers; each re-query replaces it and passes
     * it to adapter.update together, so click positions match the rows on screen.
     */
    private List<Xy_medical_record_Bean> list_bean;
    private LinearLayout addBtn;
    private PatientFileBean patientFileBean;
    /**
     * Comma-joined absolute URLs of the images uploaded so far, in the order the server answered.
     */
    private String img_pith;
    private   DialogProgress progressDialog;
    /**
     * Count of successful image uploads added to img_pith; compared with the expected total to
     * decide when to submit the record.
     */
    private int img_size;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached to the container here; the
        // fragment attaches the returned view.
        view = View.inflate(getActivity(), R.layout.report_fragment, null);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        listView = view.findViewById(R.id.listView);
        // The "bean" argument is required: a missing Bundle or key fails before anything is shown,
        // because the patient id is needed for every query.
        patientFileBean = (PatientFileBean) getArguments().getSerializable("bean");
        list_bean = Xy_medical_record_Dao.queryBYPatient_id(getActivity(),String.valueOf(patientFileBean.getJkb_patient_id()));
        addBtn = view.findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored signature under "DianZi_QianZhang" blocks adding a record; the
                // dialog's confirm button opens DianZiActivity so one can be entered first.
                String tuxiang_dianzi = (String) PreferencesUtil.get(getActivity(), "DianZi_QianZhang", "");
                if (StringUtil.isEmpty(tuxiang_dianzi)) {
                    // The listener can run after the fragment is detached, so building the dialog
                    // with a null Activity is avoided.
                    if (getActivity() == null) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您还未录入电子签名，请录入电子签名后再添加病历");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(getActivity(), DianZiActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(getActivity(), AddDiseaseRecordActivity.class);
                    intent.putExtra("bean", patientFileBean);
                    // An empty "sz_id" is passed to AddDiseaseRecordActivity along with the
                    // patient bean.
                    intent.putExtra("sz_id", "");
                    startActivity(intent);
                }
            }
        });
        // Each row shows the upload time and the Western diagnosis of one record.
        adapter = new CommonAdapter<Xy_medical_record_Bean>(getActivity(), list_bean, R.layout.disease_record_list_item) {
            @Override
            public void convert(ViewHolder holder, Xy_medical_record_Bean bean1, int position) {
                holder.setText(R.id.databaseIdTv, bean1.getUpload_time());
                holder.setText(R.id.diagnose_tv, bean1.getWestern_medicine_diagnosis());
                String yc_id = String.valueOf(bean1.getYuanc_id());
            }

        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), WesternXiangQinActivity.class);
                // The record id goes out as a String, and "type" is sent empty.
                intent.putExtra("id", String.valueOf(list_bean.get(i).getId()));
                intent.putExtra("patientFileBean", patientFileBean);
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                final Xy_medical_record_Bean bean = list_bean.get(position);
                showCaozuo(view, bean, position);
                return true;
            }
        });
    }


    /**
     * imgNum is the number of images the caller will send for the record at position; each call
     * uploads one file, and only the response that brings img_size up to imgNum submits the
     * record. With imgNum 3, the answers give img_size 1, 2, then 3, and only the third calls
     * uploadDiseaseRecordNew. A failed upload never adds to img_size, so the record is not
     * submitted.
     */
    private void uploadPic(File file, final int imgNum, final int position, final String pic) {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        String url = "https://www.medrecord-host.example/api/Uploadimg.php";
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        // The signature is the MD5 of the pipe-joined fixed text, timestamp and an 8-character
        // random string; the timestamp and random string are also sent as plain parameters.
        String randomStr = FileHelper.getRandomString(8);
        String timestamp = FileHelper.getTimestamp(getActivity());
        String signSource = "#YOUR_APP_SECRET|" + timestamp + "|" + randomStr + "|YOUR_APP_SECRET#";
        String signature = FileHelper.toMD5(signSource);
        // Login info is read by position: index 1 is the username and index 2 the password, so the
        // list must hold at least three entries.
        List<String> list = DbOperator.getInstance().selectLoginInfo();
        String username = list.get(1);
        String pwd = list.get(2);
        String status = FileHelper.getImieStatus(getActivity());
        builder.addFile("file", file.getName(), file);
        builder.addParams("username", username);
        builder.addParams("pwd", pwd);
        builder.addParams("serial_number", status);
        builder.addParams("timestamp", timestamp);
        builder.addParams("randomstr", randomStr);
        builder.addParams("signature", signature);
        builder.addParams("type", "6");
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The dialog is closed only while the fragment still has an Activity and the
                // dialog is showing, which avoids touching a window that is already gone.
                if (getActivity() != null && progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String file_path, int i) {

                if (getActivity() != null && progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                String path = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(file_path);
                    // The response wraps a JSON string under "dataList", which is parsed again to
                    // read "pic_path", a path relative to the host.
                    path = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(path);
                    String pic_path = jsonObject1.getString("pic_path");
                    // The first path starts the list; later ones are appended after a comma,
                    // giving for example "hostA,hostB" after two answers.
                    if (StringUtil.isEmpty(img_pith)) {

                        img_pith = "http://www.medrecord-host.example" + pic_path;
                        img_size = 1;
                    } else {
                        img_pith = img_pith + ",http://www.medrecord-host.example" + pic_path;
                        img_size = img_size + 1;
                    }
                    if (img_size == imgNum) {
                        // The record is looked up by the position given at call time, so a list
                        // re-queried in the meantime could give a different row.
                        Xy_medical_record_Bean bean = list_bean.get(position);
                        bean.setPic(img_pith);
                        uploadDiseaseRecordNew(bean,pic);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds the long-press menu for one record: options are matched by their label text, so the
     * labels added here and the checks in the click handler must stay identical.
     */
    private void showCaozuo(View view, final Xy_medical_record_Bean bean, final int position) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        final TextView item_doctor_name = popupView.findViewById(R.id.item_doctor_name);
        item_doctor_name.setText("操作");
        final List<String> doctor_name = new ArrayList<>();
        doctor_name.add("修改");
        doctor_name.add("删除");
        doctor_name.add("取消");
        // A record with a non-empty yuanc_id string is treated as already uploaded, and its edit
        // option is dropped. remove(0) depends on the edit label being added first.
        String yc_id = String.valueOf(bean.getYuanc_id());
        if (StringUtil.isEmpty(yc_id)) {
            Log.i("tag", "没上传的");
        } else {
            Log.i("tag", "上传了的");
            doctor_name.remove(0);
        }
        BaseAdapter warn_adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return doctor_name.size();
            }

            @Override
            public Object getItem(int position) {
                return doctor_name.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through convertView; the holder stored in the tag avoids a
                // findViewById on reuse.
                MyViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(doctor_name.get(position).toString());
                return convertView;
            }
        };

        ListView list_doctor = popupView.findViewById(R.id.list_doctor);
        list_doctor.setAdapter(warn_adapter);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set because on older platform versions PopupWindow only
        // dismisses on outside touch when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The Activity window is dimmed to alpha 0.7 while the menu is open; both the item click
        // and onDismiss put alpha back to 1.0, so every way of closing the menu restores it.
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;// 0.0-1.0
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getActivity().getWindow().setAttributes(attributes);
                if (doctor_name.get(position).toString().equals("修改")) {
                    Intent intent = new Intent(getActivity(), ModifyDiseaseRecordActivity.class);
                    intent.putExtra("id", String.valueOf(bean.getId()));
                    intent.putExtra("bean", patientFileBean);
                    startActivity(intent);
                } else if (doctor_name.get(position).toString().equals("删除")) {
                    // Deleting asks for confirmation first; only the right button removes the row.
                    CommonDialogssss commonDialog = new CommonDialogssss(getActivity(), R.style.dialog);
                    commonDialog.setContent("删除后不可恢复，确定要删除？");
                    commonDialog.setRightBtnText("确定");
                    commonDialog.setLeftBtnText("取消");
                    commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog) {
                            // The row is deleted by local id, then the list is re-queried and
                            // passed to the adapter so the screen and list_bean stay the same.
                            Xy_medical_record_Dao.deleteLove(bean.getId(),getActivity());
                            list_bean = Xy_medical_record_Dao.queryBYPatient_id(getActivity(),String.valueOf(patientFileBean.getJkb_patient_id()));
                            adapter.update(list_bean);
                        }
                    });
                    commonDialog.show();
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        // Any popup still showing is closed before this one is shown at the centre of the
        // fragment's root view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling initView on every resume re-reads the records and replaces the adapter and
        // listeners, so records added, edited or signed in a launched screen appear on return.
        initView(view);
    }


    /**
     * Caches the single TextView of a menu row.
     */
    private static class MyViewHolder {
        private TextView name;
    }



    /**
     * Posts one record to the server and, when it returns a positive id, saves that id and the
     * given pic back into the local row. The local "id" is removed from the JSON before sending,
     * and the doctor account is taken from login info index 1.
     */
    private void uploadDiseaseRecordNew(final Xy_medical_record_Bean bean, final String pic) {
        Gson gson = new Gson();
        String data = gson.toJson(bean);
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.remove("id");
            jsonObject.put("doctor_hx_account", DbOperator.getInstance().selectLoginInfo().get(1));
            String url = "http://www.medrecord-host.example/api/Submit.php?";
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(getActivity(), "请连接网络!");
                return;
            }
            // The URL is wrapped in a final StringBuilder so the worker thread's Runnable can read
            // it.
            final StringBuilder finalUrl = new StringBuilder(url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "xy_medical_record"));
                    params.add(new BasicNameValuePair("type", "add"));
                    params.add(new BasicNameValuePair("data", jsonObject.toString()));
                    MyHttpClient myHttpClient = new MyHttpClient();
                    // The HTTP call runs on this new thread; the result is a raw string that must
                    // parse as JSON with a "dataList" field.
                    final String str = myHttpClient.posts(params, finalUrl.toString(), getActivity());
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String dataList1 = jsonObject.getString("dataList");
                        if (!StringUtil.isEmpty(dataList1)) {
                            try {
                                // "dataList" must be a decimal integer; text that is not a number
                                // is caught below and the record stays unmarked. Zero or a
                                // negative value is also ignored.
                                final int id =Integer.parseInt(dataList1);
                                if (id > 0) {
                                    // By the time the response arrives the fragment may be
                                    // detached, and then the local update is skipped.
                                    if (getActivity()==null){
                                        return;
                                    }
                                    // Local storage and list updates are done on the UI thread
                                    // because they refresh the adapter.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bean.setYuanc_id((long) id);
                                            // pic is the caller's value, which replaces the joined
                                            // URL list that uploadPic put on the bean before it
                                            // was serialized.
                                            bean.setPic(pic);
                                            Xy_medical_record_Dao.updateLove(bean,getActivity());
                                            ToastUtils.showToast(getActivity(), "上传成功");
                                            list_bean =Xy_medical_record_Dao.queryBYPatient_id(getActivity(),String.valueOf(patientFileBean.getJkb_patient_id()));
                                            adapter.update(list_bean);
                                        }
                                    });
                                }
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
