/*
 * Lists the follow-up visit records attached to one parent medical record, and lets the user open,
 * edit or delete each one. onCreateView reads the parent id and patient from the host activity's
 * intent and loads the parent record. It also computes request-signing values from a timestamp, a
 * random string and the stored login. Each onResume calls freshData, which reloads the follow-up
 * rows from the local DAO and rebuilds the grid adapter. A tap opens the detail screen, and a long
 * press opens a dimmed popup menu. An upload path sends images one request at a time and joins
 * their returned URLs. Once the expected count arrives, it submits the record JSON and stores the
 * server's id locally as yuanc_id.
 */
package com.elrivia.ui.homedoctor.westertpatient;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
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

import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Xy_medical_record_return_Bean;
import dao.Xy_medical_record_return_Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FuZhengListFrag extends BaseFragment {
    private View view;

    /**
     * A PullableGridView despite the field name. Item clicks index into list, so the adapter must
     * always be built over that same list.
     */
    private PullableGridView listview;
    /**
     * Parent record. Its id is the key freshData uses to query follow-up rows.
     */
    private Xy_medical_record_Bean sz_bean;
    private PatientFileBean patientBean;
    private List<String> loginInfo;
    private String timestamp;
    private String random;
    private String md5;
    private String account_txt;
    private String pwd;
    private String deviceId;
    /**
     * Number of image responses joined into img_pith so far. Both fields keep their values across
     * uploadPic calls.
     */
    private int img_size;
    /**
     * Comma-joined absolute URLs of uploaded images, built up one response at a time.
     */
    private String img_pith;
    private ImageView image_fuzhen;
    /**
     * Starts empty so that getCount and the click handlers have a list before the first freshData.
     * freshData replaces it and never leaves it null.
     */
    private List<Xy_medical_record_return_Bean> list=new ArrayList<>();
    private Xy_medical_record_return_Bean diseaseRecordBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_video_list, container, false);
        //当前页面没有标题栏
        view.findViewById(R.id.new_action_bar).setVisibility(View.GONE);
        image_fuzhen = (ImageView) view.findViewById(R.id.image_fuzhen);
        TextView sdCardSize_textView = (TextView) view.findViewById(R.id.sdCardSize_textView);
        sdCardSize_textView.setVisibility(View.GONE);
        listview = (PullableGridView)view.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for list because Chinese_type_Adapter reports list.size() as
                // its count.
                Xy_medical_record_return_Bean diseaseRecordBean=list.get(position);
                Intent intent=new Intent(getActivity(),LookPatientFuzhenXiangqinActivity.class);
                intent.putExtra("patientFileBean",patientBean);
                // The record id is passed as a String under "id", not as a long.
                intent.putExtra("id",String.valueOf(diseaseRecordBean.getId()));
                startActivity(intent);
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Xy_medical_record_return_Bean bean=list.get(position);
                showCaozuo(view,bean);
                return true;
            }
        });


        Intent intent = getActivity().getIntent();
        String id = intent.getStringExtra("id");
        // Takes the first record matching the id. An empty result makes get(0) throw.
        sz_bean= Xy_medical_record_Dao.queryBYID(getActivity(),id).get(0);
        patientBean=(PatientFileBean) intent.getSerializableExtra("patientFileBean");
        //请求网络参数
        random = FileHelper.getRandomString(8);
        timestamp = FileHelper.getTimestamp(getActivity());
        String str = "#YOUR_APP_SECRET|" + timestamp + "|" + random + "|YOUR_APP_SECRET#";
        md5 = FileHelper.toMD5(str);
        loginInfo = DbOperator.getInstance().selectLoginInfo();
        // Login info index 1 is used as the account and index 2 as the password. Index 1 is also
        // sent later as doctor_hx_account.
        account_txt = loginInfo.get(1);
        pwd = loginInfo.get(2);
        deviceId = FileHelper.getImieStatus(getActivity());
        return view;
    }
    /**
     * Builds the popup menu for one record and shows it centred over the window that holds v.
     * While the menu is open, the activity window is dimmed.
     */
    private void showCaozuo(View v, final Xy_medical_record_return_Bean bean) {
        final PopupWindow popupWindow;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        TextView text = (TextView) view.findViewById(R.id.item_doctor_name);
        text.setText("操作");
        // This local list shadows the field of the same name. Inside this method and its
        // listeners, list holds the menu labels, not the records.
        final List<String> list = new ArrayList<>();
        list.add("修改");
        list.add("删除");
        list.add("取消");
        String yuanc_id = String.valueOf(bean.getYuanc_id());
        //已上传的记录不提供修改
        if (!StringUtil.isEmpty(yuanc_id)) {
            if (yuanc_id.equals("0")) {
                Log.i("tag","没上传的");
            } else {
                Log.i("tag","上传了的");
                list.remove(0);
            }
        }
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder = null;
                // Rows are inflated only when no recycled view is offered. The holder stored in
                // the tag avoids repeated findViewById calls.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(list.get(position).toString());
                return convertView;
            }
        };

        ListView listView = (ListView) view.findViewById(R.id.list_doctor);
        listView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //设置背景变暗
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getActivity().getWindow().setAttributes(wlBackground);
                // The choice is matched by label text rather than position, because position
                // shifts when "修改" has been removed.
                if (list.get(position).toString().equals("修改")) {
                    Intent intent;
                    // The modify screen receives the record id as a String and the patient under
                    // "bean". onResume refreshes the list when the user returns.
                    intent=new Intent(getActivity(),ModifyDiseaseRecordFuzhenActivity.class);
                    intent.putExtra("id",String.valueOf(bean.getId()));
                    intent.putExtra("bean",patientBean);
                    startActivity(intent);
                } else if (list.get(position).toString().equals("删除")) {
                    final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                    dialog.setContent("删除后不可恢复，确定要删除？");
                    dialog.setRightBtnText("确定");
                    dialog.setLeftBtnText("取消");
                    dialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();

                        }

                        @Override
                        public void onRightBtnClick(Dialog dialogs) {
                            // Deletes the local row by its id, then reloads the whole list through
                            // freshData.
                            Xy_medical_record_return_Dao.deleteLove(bean.getId(),getActivity());
                            Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                            freshData();
                        }
                    });
                    dialog.show();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, whether by a menu pick or an
                // outside tap.
                wlBackground.alpha = 1f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);


    }




    //保存图片到服务器
    private void uploadPic(File file, final int size, final int position, final String pic, final Long yuanc_id) {
        final DialogProgress dialog = new DialogProgress(getActivity());
        dialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://www.clinic-api.example/api/Uploadimg.php");//疾病诊疗记录图片
        //获取请求参数
        String random = FileHelper.getRandomString(8);
        String timestamp = FileHelper.getTimestamp(getActivity());
        String str = "#YOUR_APP_SECRET|" + timestamp + "|" + random + "|YOUR_APP_SECRET#";
        String md5 = FileHelper.toMD5(str);
        List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
        String account_txt = loginInfo.get(1);
        String pwd = loginInfo.get(2);
        String serial_No = FileHelper.getImieStatus(getActivity());
        //设置参数
        builder.addFile("file", file.getName(), file);
        builder.addParams("username", account_txt);
        builder.addParams("pwd", pwd);
        builder.addParams("serial_number", serial_No);
        builder.addParams("timestamp", timestamp);
        builder.addParams("randomstr", random);
        builder.addParams("signature", md5);
        // Upload type "6" is sent with every image post.
        builder.addParams("type", "6");
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //隐藏接口请求框
                Log.i("tag", String.valueOf(e.getMessage()));
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                //隐藏接口请求框
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "dataList" holds a JSON string that is parsed a second time. pic_path inside
                    // it is relative and gets the server host prepended.
                    String dataList = jsonObject.getString("dataList");
                    JSONObject json = new JSONObject(dataList);
                    String picPath = json.getString("pic_path");
                    //把图片连接起来
                    if (!StringUtil.isEmpty(img_pith)) {
                        img_pith += ("," + "http://www.clinic-api.example" + picPath);
                        img_size += 1;
                    } else {
                        img_pith = "http://www.clinic-api.example" + picPath;
                        img_size = 1;
                    }
                    // The record is submitted only when the count equals size exactly. With size
                    // 2, that happens on the second response.
                    if (img_size == size) {
                        Xy_medical_record_return_Bean diseaseRecordBean =list.get(position);
                        diseaseRecordBean.setPic(img_pith);
                        uploadDiseaseRecordNew(diseaseRecordBean,yuanc_id,pic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    //上传数据
    private void uploadDiseaseRecordNew(final Xy_medical_record_return_Bean myDisease, final Long id, final String pic) {
        // The local pid is saved here so it can be restored once the server accepts the record.
        final Long yuanLength=myDisease.getPid();
        //修改bean
        String picOld=myDisease.getPic();
        // The patient's cid is parsed into the patient_id the server expects. A non-numeric cid
        // throws NumberFormatException.
        myDisease.setPatient_id(Long.valueOf(patientBean.getCid()));
        myDisease.setPic(picOld);
        myDisease.setPid(id);
        //修改bean  单个
        Gson gson=new Gson();
        // The bean is serialized with Gson and reparsed. The local "id" is removed so that only
        // server-side fields are submitted, and the logged-in account is added.
        String date = gson.toJson(myDisease);
        try {
            final JSONObject jsonObject = new JSONObject(date);
            jsonObject.remove("id");
            jsonObject.put("doctor_hx_account", DbOperator.getInstance().selectLoginInfo().get(1));
            //url
            final StringBuilder builder = new StringBuilder("http://www.clinic-api.example/api/Submit.php?");
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showToast(getActivity(), "请连接网络!");
                return ;
            }
            //请求网络
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<>();
                    // The server is told to add one xy_medical_record, with the record JSON as the
                    // data parameter.
                    params.add(new BasicNameValuePair("action", "xy_medical_record"));
                    params.add(new BasicNameValuePair("type","add"));
                    params.add(new BasicNameValuePair("data", String.valueOf(jsonObject)));
                    MyHttpClient httpClient = new MyHttpClient();
                    String doctorjson = httpClient.posts(params, builder.toString(), getActivity());
                    try {
                        JSONObject jo = new JSONObject(doctorjson);
                        String key = jo.getString("dataList");
                        if (!StringUtil.isEmpty(key)) {
                            try {
                                // A positive integer in "dataList" is the new server id. A
                                // non-numeric value is caught and printed, and zero or a negative
                                // value is ignored, leaving the local row unchanged.
                                int idss = Integer.parseInt(key);
                                if (idss > 0){
                                    //判断是否后台关闭
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Storing a non-zero yuanc_id makes showCaozuo hide
                                            // "修改" for this record from then on. pid and pic are
                                            // set back to their local values before the row is
                                            // saved.
                                            myDisease.setYuanc_id(Long.valueOf(idss));
                                            myDisease.setPid(yuanLength);
                                            myDisease.setPic(pic);
                                            Xy_medical_record_return_Dao.updateLove(myDisease,getActivity());
                                            ToastUtils.showToast(getActivity(), "上传成功");
                                            //刷新当前页面

                                            freshData();

                                        }
                                    });
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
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

    //处理返回的参数
    private static Map<String, String> jsonToHashMap(JSONObject jsonObject) {
        Map map = new HashMap();
        Iterator iter = jsonObject.keys();
        while (iter.hasNext()) {
            String next = String.valueOf(iter.next());
            map.put(next, jsonObject.optString(next));
        }
        return map;
    }
    //刷新数据
    private void freshData() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Loads every follow-up row whose parent is sz_bean's id.
                list=Xy_medical_record_return_Dao.queryLove(getActivity(),String.valueOf(sz_bean.getId()));
                // A null or empty result shows the placeholder image and swaps in an empty list,
                // so the adapter's getCount still works.
                if(list!=null&&list.size()>0) {
                    image_fuzhen.setVisibility(View.GONE);
                    // A fresh adapter is set on each reload. It reads the list field, which has
                    // just been replaced.
                    listview.setAdapter(new Chinese_type_Adapter());
                    Log.i("tag", String.valueOf(list));
                }else {
                    image_fuzhen.setVisibility(View.VISIBLE);
                    list=new ArrayList<>();
                    listview.setAdapter(new Chinese_type_Adapter());
                }

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up edits and deletions made on other screens.
        freshData();
    }
    private static class MyViewHolder {
        private TextView name;
    }
    /**
     * Reads the outer list field on every call, so it always reflects the latest freshData result.
     */
    private class Chinese_type_Adapter extends BaseAdapter{


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.disease_record_list_item, null);
                //修改显示内容
                TextView tvType= (TextView) convertView.findViewById(R.id.jiuzhen_name);
                // The label is set only at inflate time, because recycled rows keep it.
                tvType.setText("复诊时间：");
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv1);
                holder.tvComplain = (TextView) convertView.findViewById(R.id.tv_forth);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the upload time and the western medicine diagnosis.
            holder.tvTime.setText(list.get(position).getUpload_time());
            holder.tvComplain.setText(list.get(position).getWestern_medicine_diagnosis());

            String.valueOf(list.get(position).getYuanc_id());


            return convertView;
        }
    }
    private class ViewHolder {
        TextView tvTime,tvComplain;
        ImageView upload_img;
    }
}
