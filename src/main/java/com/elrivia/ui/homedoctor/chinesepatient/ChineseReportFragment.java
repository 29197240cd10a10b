/*
 * Lists one patient's locally stored Chinese-medicine records and lets the user open, add, modify,
 * delete and upload them. initView reads the patient bean from the fragment arguments, loads that
 * patient's records through Zy_medical_record_Dao and wires the add button, row click and row
 * long-click. onResume runs initView again, so changes made in the activities it starts show up
 * when the user returns. uploadPic counts finished image uploads in the shared fields img_size and
 * img_pith, and when the count matches the expected total it hands the record to
 * uploadDiseaseRecordNew. That method posts the record on a background thread and saves the
 * returned server id back to the database.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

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

import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChineseReportFragment extends Fragment{
    /**
     * Root view kept so that showCaozuo can anchor its popup on it and onResume can run initView
     * on it again.
     */
    private View  view;
    private PatientFileBean patientFileBean;
    /**
     * Rows shown by the adapter; the click, long-click and upload handlers index it by position,
     * so it is replaced by a fresh query and pushed to the adapter after every database change.
     */
    private List<Zy_medical_record_Bean> list_bean;
    private CommonAdapter<Zy_medical_record_Bean> adapter;
    private LinearLayout addBtn;
    private ListView listView;
    /**
     * Number of images uploaded successfully so far, counted across uploadPic calls and compared
     * with their size argument.
     */
    private int img_size;
    /**
     * Comma-joined full URLs of the uploaded images; for example after two uploads it reads
     * "prefix+path1,prefix+path2", where prefix is the fixed host string added in onResponse.
     */
    private String img_pith;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the result is stored in the view field before initView uses
        // it.
        view = View.inflate(getActivity(), R.layout.report_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        // Precondition: the arguments must carry a PatientFileBean under "bean"; its patient id
        // filters every query in this class.
        patientFileBean = (PatientFileBean) getArguments().getSerializable("bean");
        // The patient id is passed as a string, both here and in the re-queries after deletion and
        // upload.
        list_bean = Zy_medical_record_Dao.queryLove(getActivity(), String.valueOf(patientFileBean.getJkb_patient_id()));
        addBtn = (LinearLayout) view.findViewById(R.id.ll_addRecord);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //电子签名：判断有没有电子签名，没有则先提示设置
                if (getActivity()==null){return;}
                // Reads the stored signature with "" as the default, so a signature that was never
                // saved counts as empty and triggers the prompt.
                String signature = (String) PreferencesUtil.get(getActivity(), "DianZi_QianZhang", "");
                if (StringUtil.isEmpty(signature)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("您还未录入电子签名，请录入电子签名后再添加病历");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only opens the signature screen; the user must tap add again after
                            // coming back before the add screen opens.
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
                    // The patient bean goes to the add screen under the same "bean" key this
                    // fragment reads from its arguments.
                    Intent intent = new Intent(getActivity(), AddChineseDiseaseRecorActivity.class);
                    intent.putExtra("bean", patientFileBean);
                    startActivity(intent);
                }
            }
        });
        //设置属性
        adapter = new CommonAdapter<Zy_medical_record_Bean>(getActivity(), list_bean, R.layout.disease_record_list_item) {
            @Override
            public void convert(ViewHolder helper, final Zy_medical_record_Bean item, final int pos) {
                helper.setText(R.id.tv_time, item.getUpload_time());
                helper.setText(R.id.disease_record_upload_doc, item.getChinese_medicine_diagnosis());
                if (StringUtil.isEmpty(String.valueOf(item.getYuanc_id()))) {
                    //无原创ID
                } else {
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChineseXiangQinActivity.class);
                // The record id is sent as a string together with the patient bean, and "type" is
                // an empty string.
                intent.putExtra("id", String.valueOf(list_bean.get(position).getId()));
                intent.putExtra("patientFileBean", patientFileBean);
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the row's ordinary click handler does
                // not also fire.
                final Zy_medical_record_Bean bean = list_bean.get(position);
                showCaozuo(view, bean, position);
                return true;
            }
        });
    }
    //上传图片
    private void uploadPic(File file,final int size,final int postion,final String pic) {
        // The progress dialog is shown before the network check and closed on each path: when
        // offline, on error and on response.
        final DialogProgress progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        }else{
            PostFormBuilder postFormBuilder = OkHttpUtils.post();
            postFormBuilder.url("https://www.medrecords.example/api/Uploadimg.php");
            // The timestamp and random string go out both as form fields and inside the MD5
            // signature, so all three must come from this same call.
            String randomString = FileHelper.getRandomString(8);
            String timestamp = FileHelper.getTimestamp(getActivity());
            String signature = FileHelper.toMD5("#YOUR_SIGN_KEY|" + timestamp + "|" + randomString + "|YOUR_SIGN_KEY#");
            // Index 1 of the login info is used as the user name and index 2 as the password, so
            // the list needs at least three entries.
            List<String> list = DbOperator.getInstance().selectLoginInfo();
            String userId = list.get(1);
            String userPwd = list.get(2);
            String android_id = FileHelper.getImieStatus(getActivity());
            postFormBuilder.addFile("file", file.getName(), file);
            postFormBuilder.addParams("username", userId);
            postFormBuilder.addParams("pwd", userPwd);
            postFormBuilder.addParams("serial_number", android_id);
            postFormBuilder.addParams("timestamp", timestamp);
            postFormBuilder.addParams("randomstr", randomString);
            postFormBuilder.addParams("signature", signature);
            postFormBuilder.addParams("type", "6");
            postFormBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressDialog.dismiss();
                }
                @Override
                public void onResponse(String response, int id) {
                    progressDialog.dismiss();
                    //判断图片是否都传完成
                    try {
                        // The response must be JSON whose dataList is itself a JSON string holding
                        // pic_path. A missing key throws JSONException, which is only printed, so
                        // that image is not counted.
                        JSONObject ob = new JSONObject(response);
                        String dataList = ob.getString("dataList");
                        JSONObject ob1=new JSONObject(dataList);
                        String pic_path = ob1.getString("pic_path");
                        // The first successful upload starts the list and sets the count to 1;
                        // later uploads append a comma and the next URL and add one.
                        if (StringUtil.isEmpty(img_pith)){
                            img_pith="http://www.medrecords.example"+pic_path;
                            img_size=1;
                        }else{
                            img_pith=img_pith+","+"http://www.medrecords.example"+pic_path;
                            img_size=img_size+1;
                        }
                        // This is an exact match. With size 3, the third successful response
                        // starts the submission; a failed upload leaves the count short, so
                        // nothing is submitted.
                        if (img_size==size){
                           //如果图片传完运行方法
                            Zy_medical_record_Bean bean = list_bean.get(postion);
                            // The joined URLs go to the server inside the record JSON; after a
                            // successful submission the local record's pic is overwritten with the
                            // pic argument instead.
                            bean.setPic(img_pith);
                            uploadDiseaseRecordNew(bean,pic);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows a centred popup of actions for one record and dims the activity window while it is
     * open.
     */
    private void showCaozuo(View view, final Zy_medical_record_Bean bean, final int position) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        //设置标头
        TextView biaoti = (TextView) contentView.findViewById(R.id.item_doctor_name);
        biaoti.setText("操作");
        //用于放置PopupWindow显示的条目
        final List<String> list = new ArrayList<String>();
        list.add("修改");
        list.add("删除");
        list.add("取消");
        //已上传不可修改
        if (StringUtil.isEmpty(String.valueOf(bean.getYuanc_id()))){
            //无原创ID
            Log.i("tag", "没上传的");
        }else{
            Log.i("tag", "上传了的");
            // Removing index 0 shifts the other entries, and the click handler below matches
            // entries by text rather than by index, so it still picks the right action.
            list.remove(0);
        }
        // The popup adapter reads the local list directly, so its count follows the removal above.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                MyViewHolder myViewHolder;
                // Recycled rows reuse the holder stored in their tag instead of looking up the
                // TextView again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.act_transaction_item, null);
                    myViewHolder = new MyViewHolder();
                    myViewHolder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(myViewHolder);
                } else {
                    myViewHolder = (MyViewHolder) convertView.getTag();
                }
                myViewHolder.name.setText(list.get(i).toString());
                return convertView;
            }
        };
        ListView listView = (ListView) contentView.findViewById(R.id.list_doctor);
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable set, a background drawable and outside touches enabled, a tap outside the
        // popup closes it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //屏幕背景变暗
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f; // 0.0 完全透明,1.0完全不透明
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //弹框消失把背景颜色设置为正常
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1.0f; // 0.0 完全透明,1.0完全不透明
                getActivity().getWindow().setAttributes(wlBackground);
                // Actions are matched by their text; 取消 matches neither branch, so choosing it
                // only closes the popup.
                if (list.get(i).toString().equals("修改")) {
                    // Modification is keyed by the record id as a string, along with the patient
                    // bean.
                    Intent intent = new Intent(getActivity(), ModifyDisseaseRecordZYActivity.class);
                    intent.putExtra("id", String.valueOf(bean.getId()));
                    intent.putExtra("bean", patientFileBean);
                    startActivity(intent);
                } else if (list.get(i).toString().equals("删除")) {
                    final CommonDialogssss dialoga = new CommonDialogssss(getActivity(), R.style.dialog);
                    dialoga.setContent("删除后不可恢复，确定要删除？");
                    dialoga.setRightBtnText("确定");
                    dialoga.setLeftBtnText("取消");
                    dialoga.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                        @Override
                        public void onRightBtnClick(Dialog dialog) {
                            //删除
                            Zy_medical_record_Dao.deleteLove(bean.getId(), getActivity());
                            list_bean = Zy_medical_record_Dao.queryLove(getActivity(), String.valueOf(patientFileBean.getJkb_patient_id()));
                            ChineseReportFragment.this.adapter.update(list_bean);
                        }
                    });
                    dialoga.show();
                }
            }
        });
        // Runs on every dismissal, whether from a tap outside or from choosing an entry, so the
        // window brightness is always restored.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f; // 0.0 完全透明,1.0完全不透明
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Anchored on the fragment's root view so the popup is centred on the screen rather than
        // on the pressed row.
        popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the full setup: a fresh query, a new adapter and new listeners. This is how
        // records added or changed in the started activities appear in the list.
        initView(view);
    }

    /**
     * Serialises the record with Gson and adjusts the fields. It then posts action
     * zy_medical_record, type add, with the JSON as "data", and stores the server id in the record
     * if the reply is valid.
     */
    private void uploadDiseaseRecordNew(Zy_medical_record_Bean bean, final String pic) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(bean);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            // The local database id is dropped from the payload; the server's id comes back in
            // dataList instead.
            jsonObject.remove("id");
            // The doctor account reuses index 1 of the login info, the same value uploadPic sends
            // as the user name.
            jsonObject.put("doctor_hx_account", DbOperator.getInstance().selectLoginInfo().get(1));
            jsonObject.put("patient_id", String.valueOf(patientFileBean.getJkb_patient_id()));
            final StringBuilder sb = new StringBuilder();
            //加入服务器地址
            sb.append("https://www.medrecords.example/api/Submit.php?");
            // When offline the user only sees a toast; the record is neither queued nor retried.
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(getActivity(), "请连接网络!");
            } else {
                final JSONObject finalJsonObject = jsonObject;
                // httpClient.posts blocks, so the request runs on a new thread; results are
                // applied back on the UI thread.
                new Thread(new Runnable() {
                    //异步请求网络：
                    @Override
                    public void run() {
                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("action", "zy_medical_record"));
                        list.add(new BasicNameValuePair("type", "add"));
                        list.add(new BasicNameValuePair("data", String.valueOf(finalJsonObject)));
                        MyHttpClient httpClient = new MyHttpClient();
                        String result = httpClient.posts(list, sb.toString(), getActivity());
                        JSONObject ob = null;
                        try {
                            ob = new JSONObject(result);
                            // Only status 1 is handled; 0, -1, -2 and any other status leave the
                            // local record unchanged.
                            int status = ob.getInt("status");
                            int id = 0;
                            switch (status) {
                                case 0:
                                    break;
                                case 1:
                                    String dataList = ob.getString("dataList");
                                    if (!StringUtil.isEmpty(dataList)) {
                                        try {
                                            // For example, a dataList of "42" sets id to 42. A
                                            // non-numeric value is caught and leaves id at 0, so
                                            // nothing is saved.
                                            id = Integer.parseInt(dataList);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        if (id > 0) {
                                            // If the fragment is no longer attached to an activity
                                            // there is no UI thread to post to, so the result is
                                            // dropped.
                                            if (getActivity()==null){return;}
                                            final int newId = id;
                                            // The database update, toast and adapter refresh run
                                            // on the UI thread because the adapter updates views.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 更新原创id
                                                    bean.setYuanc_id(newId+"");
                                                    //设置图片存在网络链接
                                                    bean.setPic(pic);
                                                    Zy_medical_record_Dao.updateLove(bean,getActivity());
                                                    ToastUtils.showToast(getActivity(),"上传成功");
                                                    list_bean = Zy_medical_record_Dao.queryLove(getActivity(), String.valueOf(patientFileBean.getJkb_patient_id()));
                                                    adapter.update(list_bean);
                                                }
                                            });
                                        }
                                    } else {
                                        if (getActivity()==null){return;}
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                    break;
                                case -1:
                                case -2:
                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Holds the single TextView of a popup row so recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }
}
