/*
 * Shows the follow-up records stored locally for one parent record and lets the user open, edit,
 * delete or upload them. Each onResume reads the parent id from the host activity's intent, loads
 * that record and its follow-up rows from the local database, and binds them to the grid. A tap
 * opens the detail screen, and a long press opens a popup of actions. uploadPic sends image files
 * one per call and collects their URLs in img_pith and img_size. Once the expected count is
 * reached it hands the row to uploadDiseaseRecordNew, which posts it as JSON on a worker thread
 * and writes the server id back on the UI thread.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.elrivia.pullrefresh.PullableGridView;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.utils.DialogProgress;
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
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 查看复诊病历列表
 */
public class FuZhengListZYFrag extends BaseFragment {
    /**
     * Root view inflated once in onCreateView and kept so that onResume can rebuild the list
     * against it.
     */
    private View view;
    /**
     * Patient taken from the intent extra "patientFileBean". It is forwarded to the detail and
     * edit screens, and its cid becomes patient_id on upload.
     */
    private PatientFileBean patientBean;
    private PullableGridView listview;
    /**
     * Rows shown by the grid. Click handlers index into it by position, so every reload reassigns
     * it and passes the same list to adapter.update to keep the two aligned.
     */
    private List<Zy_medical_record_return_Bean> my_list=new ArrayList<>();
    private CommonAdapter<Zy_medical_record_return_Bean> adapter;
    /**
     * Parent record; its id selects which follow-up rows are loaded.
     */
    private Zy_medical_record_Bean bean;
    /**
     * Comma-joined absolute URLs of the images uploaded so far, with img_size counting them; the
     * uploadPic callbacks share both fields.
     */
    private String img_pith;
    private int img_size;

    /**
     * Only inflates the layout; the views are wired in onResume so the list is requeried each time
     * the fragment becomes visible again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(getActivity(),
                R.layout.activity_video_list, null);
        return view;
    }

    private void initView(View view) {
        // Reads the host activity's intent rather than fragment arguments.
        Intent intent = getActivity().getIntent();
        patientBean = (PatientFileBean) intent.getSerializableExtra("patientFileBean");
        String id = intent.getStringExtra("id");
        // The id must match at least one stored record, because get(0) on an empty result throws
        // IndexOutOfBoundsException.
        bean = Zy_medical_record_Dao.queryLoveByID(getActivity(), id).get(0);
        // The shared layout carries its own action bar, which is hidden here.
        view.findViewById(R.id.new_action_bar).setVisibility(View.GONE);
        listview = (PullableGridView) view.findViewById(R.id.listview);
        // Follow-up rows are keyed by the parent's id, passed as a string.
        my_list = Zy_medical_record_return_Dao.queryLove(getActivity(), String.valueOf(bean.getId()));
        adapter=new CommonAdapter<Zy_medical_record_return_Bean>(getActivity(),my_list,R.layout.disease_record_list_item) {
            @Override
            public void convert(com.elrivia.holder.ViewHolder helper, final Zy_medical_record_return_Bean item, int position) {
                helper.setText(R.id.tv_time, item.getUpload_time());
                helper.setText(R.id.tv_medcin_fuzhen,item.getChinese_medicine_diagnosis());
                String state="";
                state=String.valueOf(item.getYuanc_id());
            }

        };
        listview.setAdapter(adapter);
        // Opens the detail screen with the row id as the string extra fz_id, plus the patient.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LookZYFuzhenXiangqinActivity.class);
                intent.putExtra("fz_id",String.valueOf(my_list.get(position).getId()));
                intent.putExtra("patientFileBean", patientBean);
                startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the normal click does not fire as well.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Zy_medical_record_return_Bean item = my_list.get(position);
                showCaozuo(view,item,position);
                return true;
            }
        });
    }



    /**
     * Uploads one image. root_size is the total number of images expected for the row at position.
     * Each successful response appends one URL, and when the count reaches root_size the joined
     * string becomes the row's pic before the row is submitted. Example with root_size 3: the
     * first response sets one URL and a count of 1, the second makes 2, and the third makes 3 and
     * triggers the submit.
     */
    private void uploadPic(final File mFile, final int root_size, final int position, final String et_name, final String yuanc_id){
        final DialogProgress progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        if (NetWorkReceiverUtils.getInstance().getNetwork()){
            PostFormBuilder builder=  OkHttpUtils.post();
            builder.url("https://www.medical-records.example/api/Uploadimg.php");
            // The signature is the MD5 of the timestamp and an 8-character random string wrapped
            // in fixed markers. Both values are also sent as params so the server can recompute
            // it.
            String timestamp = FileHelper.getTimestamp(getActivity());
            String string = FileHelper.getRandomString(8);
            String sigin_data="#SIGN_SECRET|"+timestamp+"|"+string+"|SIGN_SECRET#";
            String signature= FileHelper.toMD5(sigin_data);
            // Stored login info: index 1 is sent as username and index 2 as pwd.
            List<String> dbInfo = DbOperator.getInstance().selectLoginInfo();
            String doctor_hx= dbInfo.get(1);
            String pwd = dbInfo.get(2);
            String imei = FileHelper.getImieStatus(getActivity());
            builder.addFile("file", mFile.getName(), mFile);
            builder.addParams("username", doctor_hx);
            builder.addParams("pwd", pwd);
            builder.addParams("serial_number", imei);
            builder.addParams("timestamp", timestamp);
            builder.addParams("randomstr", string);
            builder.addParams("signature", signature);
            builder.addParams("type", "6");
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.i("tag",String.valueOf(e.getMessage()));
                    // The progress dialog is dismissed on both the error and the success path.
                    if (progressDialog!= null){
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onResponse(String response, int id) {
                    if (progressDialog!= null){
                        progressDialog.dismiss();
                    }
                    try {
                        // The response must hold a dataList string that is itself JSON with a
                        // pic_path. A malformed response is only logged, so the count does not
                        // advance.
                        JSONObject object=new JSONObject(response);
                        String dataList = object.getString("dataList");
                        JSONObject object1=new JSONObject(dataList);
                        String pic_path = object1.getString("pic_path");
                        // The first image starts the string and later ones append with a comma,
                        // e.g. "A" and then "A,B".
                        if (StringUtil.isEmpty(img_pith)){
                            img_pith="http://www.medical-records.example"+pic_path;
                            img_size=1;
                        }else {
                            img_pith=img_pith+",http://www.medical-records.example"+pic_path;
                            img_size=img_size+1;
                        }
                        // Uses equality, so the submit fires once, when the count reaches exactly
                        // root_size.
                        if (img_size==root_size){
                            Zy_medical_record_return_Bean item = my_list.get(position);
                            item.setPic(img_pith);
                            uploadDiseaseRecordNew(item,yuanc_id,et_name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            ToastUtils.showLongToast(getActivity(),"请连接网络!");
        }
    }
    // 操作框
    private void showCaozuo(View paramView, final Zy_medical_record_return_Bean itme, final int position) {
        List<String> list = new ArrayList<>();
        // 获取自定义布局文件的视图
        View popView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_doctor_listview, null);
        TextView title = (TextView) popView.findViewById(R.id.item_doctor_name);
        title.setText("操作");
        list.add("修改");
        list.add("删除");
        list.add("取消");
        if (StringUtil.isEmpty(String.valueOf(itme.getYuanc_id()))){
            Log.i("tag","没上传的");
        }else {
            Log.i("tag","上传了的");
            list.remove(0);
        }
        final List<String> finalList = list;
        // Lists the option labels, reusing recycled rows through the tag holder.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return finalList.size();
            }

            @Override
            public Object getItem(int position) {
                return finalList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView
                            .findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(finalList.get(position).toString());
                return convertView;
            }
        };
        ListView listView = (ListView) popView
                .findViewById(R.id.list_doctor);
        listView.setAdapter(adapter);
        // Sizes the popup to its content. Being focusable with a background set lets a touch
        // outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 点击其他地方消失
        popupWindow.setFocusable(true);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Activity窗口的LayoutParams
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;// 设置背景色系数
        getActivity().getWindow().setAttributes(wlBackground);// 设置背景
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                final WindowManager.LayoutParams lp = getActivity()
                        .getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
                // Compares label text, so these strings must match the labels added above.
                if (finalList.get(position).toString().equals("修改")) {
                    Intent intent = new Intent(getActivity(), ModifyDisseaseFuzhenZYActivity.class);
                    intent.putExtra("bean", patientBean);
                    intent.putExtra("id",itme.getId()+"");
                    startActivity(intent);
                }
                else if (finalList.get(position).toString().equals("删除")) {
                    // Asks for confirmation first, because the delete cannot be undone.
                    CommonDialogssss dia = new CommonDialogssss(getActivity(), R.style.dialog);
                    dia.setContent("删除后不可恢复，确定要删除？");
                    dia.setRightBtnText("确定");
                    dia.setLeftBtnText("取消");
                    dia.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog) {
                            // Deletes the row from the database, requeries, and pushes the new
                            // list into the fragment's field adapter; the qualified name skips
                            // past this method's local adapter.
                            Zy_medical_record_return_Dao.deleteLove(itme.getId(), getActivity());
                            my_list = Zy_medical_record_return_Dao.queryLove(getActivity(), String.valueOf(bean.getId()));
                            FuZhengListZYFrag.this.adapter.update(my_list);
                        }
                    });
                    dia.show();
                }
            }
        });

        // Restores full alpha when the popup closes by any means, including a touch outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Centres the popup over the fragment's root view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Holds the label view for one option row.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    //上传病历
    private void uploadDiseaseRecordNew(final Zy_medical_record_return_Bean item, String yuanc_id, String et_name) {
        // Keeps the original pid so it can be restored after a successful upload.
        String pid =item.getPid();
        String pic =item.getPic();
        item.setPatient_id((long)patientBean.getCid());
        item.setPic(pic);
        item.setPid(yuanc_id);
        Gson gson = new Gson();
        String json = gson.toJson(item);
        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // Drops the local id and adds the doctor account taken from index 1 of the login info.
            jsonObject.remove("id");
            List<String> dbInfo = DbOperator.getInstance().selectLoginInfo();
            jsonObject.put("doctor_hx_account", dbInfo.get(1));
            // Holds only the endpoint; the action, type and data go in the POST body.
            final StringBuilder builder = new StringBuilder("https://www.medical-records.example/api/Submit.php?");
            if (NetWorkReceiverUtils.getInstance().getNetwork()){
                // posts returns its result synchronously, so the request runs on a new thread.
                new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("action", "zy_medical_record"));	//动作
                                params.add(new BasicNameValuePair("type", "add"));		//添加
                                params.add(new BasicNameValuePair("data", String.valueOf(jsonObject)));
                                MyHttpClient mhc = new MyHttpClient();
                                String result=  mhc.posts(params,builder.toString(), getActivity());
                                try {
                                    JSONObject object=new JSONObject(result);
                                    String string = object.getString("dataList");
                                    // dataList holds the new server id as text. Only a positive
                                    // number counts as success; non-numeric text is logged and
                                    // ignored.
                                    if (!StringUtil.isEmpty(string)){
                                        try {
                                            final int id=Integer.parseInt(string);
                                            if (id>0){
                                                // The fragment may be detached by the time the
                                                // response arrives; the result is then dropped.
                                                if (getActivity()==null) {
                                                    return;
                                                }
                                                // The database write, toast and adapter refresh run
                                                // on the main thread.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Storing the server id makes later long presses
                                                        // omit the modify option.
                                                        item.setYuanc_id(""+id);
                                                        item.setPid(pid);
                                                        item.setPic(et_name);
                                                        Zy_medical_record_return_Dao.updateLove(item,getActivity());
                                                        ToastUtils.showToast(getActivity(),"上传成功");
                                                        my_list = Zy_medical_record_return_Dao.queryLove(getActivity(), String.valueOf(bean.getId()));
                                                        adapter.update(my_list);
                                                    }
                                                });
                                            }

                                        }catch (NumberFormatException e){
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                ).start();
            }else {
                ToastUtils.showToast(getActivity(),"请连接网络!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Every resume re-reads the intent, requeries the database and builds a new adapter and
        // listeners.
        super.onResume();
        initView(view);
    }
}
