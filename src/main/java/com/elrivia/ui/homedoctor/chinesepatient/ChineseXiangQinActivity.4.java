package com.elrivia.ui.homedoctor.chinesepatient;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.homedoctor.MedicalOperateModel;
import com.elrivia.ui.homedoctor.patientfile.NewLookPatientFileActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.YcyzPrediagnosisBean;
import dao.YcyzPrediagnosisDao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Dao;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a patient's Chinese-medicine records in list_ndy. Each row has edit, delete, print,
 * prescription and health-guidance actions.
 */
public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout linnear_add,ll_qian_zhanwei_add,ll_qian_qita_zy_add,ll_qian_heji_zy_add,ll_qian_yaofei_zy_add,
                        ll_qian_jianchafei_zy_add,ll_qian_zhiliaofei_zy_add;
    private CommonAdapter<ChineseBLBean> commadapter;
    private List<ChineseBLBean> list_ndy = new ArrayList<>();
    private TextView tvTime, ed_ks, ed_fzjl,tv_mTitle;
    private EditText tv_initial_diagnosis, tv_prescription, tv_auxiliary_check,et_zy_zd, et_xy_zd,
            et_zhifa,et_zhufang,et_yongyao,et_zcy,et_qita,et_xy_zhiliao,beizhu,et_guahao,et_yaofei,et_zhiliao,et_jiancha,et_qita_money;

    private String clickYuanc_id,save_name,save_name_cf;
    private ChineseBLBean bean;
    private PatientFileBean patientBean;
    private String enterid;
    private DialogProgress progressDialo2;//加载圈
    private List<String> beanList = new ArrayList<>();
    private ShowImageAdapter adapter;
    private double e = 0.0;
    private Zy_medical_record_Bean zy_sz_bean;
    private final MedicalOperateModel model = new MedicalOperateModel();

    private void initAdapterViewListener(ViewHolder holder, final int position, final ChineseBLBean item) {
        (holder.getView(R.id.tv_xiugaifuzhen_zy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickYuanc_id = list_ndy.get(position).getYuanc_id();
                Log.w("ChineseXiangQinActivity", "initAdapterViewListener  ChineseBLBean clickYuanc_id : "+(list_ndy.get(position).getYuanc_id()));
                Log.w("ChineseXiangQinActivity", "initAdapterViewListener  ChineseBLBean : "+(item.toString()));
                list_ndy.remove(position);
                commadapter.notifyDataSetChanged();
                xiuGaiFuZhen(position,item,clickYuanc_id);
            }
        });
       (holder.getView(R.id.linnear_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position,item);
            }
        });

        ((LinearLayout) holder.getView(R.id.dayincufang)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean and both file names are stored in fields for the tapped row before the
                // dialog opens. A patient "A" with diagnosis "B" gives "A-B的电子病历--来自医师宝".
                bean = list_ndy.get(position);
                save_name = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                save_name_cf = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
                intoDialog2();
            }
        });

        ((LinearLayout) holder.getView(R.id.binglichufang)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean = list_ndy.get(position);
                save_name = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                save_name_cf = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
                intoDialog(position);
            }
        });

        ((LinearLayout)holder.getView(R.id.healthManagerBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean = list_ndy.get(position);
                save_name = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
                save_name_cf = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";

                Intent intent = new Intent(ChineseXiangQinActivity.this, JkZhidaoZYActivity.class);
                intent.putExtra("patientBean",patientBean);
                intent.putExtra("id",String.valueOf(bean.getId()));
                intent.putExtra("health_analysis", bean.getHealth_analysis());
                intent.putExtra("health_guid", bean.getHealth_guid());
                intent.putExtra("health_tip", bean.getHealth_tip());

                // Row 0 is the record kept by Zy_medical_record_Dao and later rows by
                // Zy_medical_record_return_Dao, as the delete path shows, so the guidance screen
                // gets type "1" only for the first row.
                if (position == 0){
                    intent.putExtra("type","1");
                }else{
                    intent.putExtra("type","2");
                }
                startActivity(intent);
            }
        });
    }

    private void deleteItem(final int position,final ChineseBLBean item) {
        // The left button confirms the delete and the right one cancels it.
        CommonDialogssss dialog = new CommonDialogssss(this,
                R.style.dialog);
        dialog.setContent("删除后不可恢复，确定要删除？");
        dialog.setRightBtnText("取消");
        dialog.setLeftBtnText("确定");
        dialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                deleteMedicalHistory(position, item);
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteMedicalHistory(int position, ChineseBLBean item) {
        // The local row is deleted only after the server call succeeds. On error local data is
        // untouched, and a MineException message is shown as-is.
        model.deleteMedicalHistory(String.valueOf(item.getYuanc_id()), new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                // Only row 0 comes from the main record table, and deleting it closes the screen.
                // Other rows come from the return table and only leave the adapter.
                if (0 == position) {
                    Zy_medical_record_Dao.deleteLove(item.getId(), ChineseXiangQinActivity.this);
                    Toast.makeText(ChineseXiangQinActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Zy_medical_record_return_Dao.deleteLove(item.getId(), ChineseXiangQinActivity.this);
                    Toast.makeText(ChineseXiangQinActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    commadapter.remove(item);
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(ChineseXiangQinActivity.this, e instanceof MineException ? e.getMessage() : "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void xiuGaiFuZhen(int position,final ChineseBLBean item,final String clickYuanc_id) {
        Log.w("ChineseXiangQinActivity", "xiuGaiFuZhen  item  : "+item.toString());
        // Row 0 is edited in AddChineseDiseaseRecorActivity with type 2 and its id. Any other row
        // is loaded into the form on this screen.
        if (0 == position) {
            Intent intent = new Intent(ChineseXiangQinActivity.this, AddChineseDiseaseRecorActivity.class);
            intent.putExtra("bean", patientBean);
            intent.putExtra("type", 2);
            intent.putExtra("id", String.valueOf(item.getId()));
            startActivity(intent);
        } else {
            if (list_ndy.size() > position) {
                list_ndy.remove(position);
                adapter.notifyDataSetChanged();
            }

            tv_mTitle.setText("修改复诊");
            linnear_add.setVisibility(View.VISIBLE);
            List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(this, this.enterid);
            // The fee rows are shown only when the first record for enterid has a blank App_bh.
            // Otherwise the placeholder row replaces them. With no record, visibility is left as
            // it was.
            if (list.size() > 0) {
                zy_sz_bean = list.get(0);
                if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                    ll_qian_qita_zy_add.setVisibility(View.VISIBLE);
                    ll_qian_heji_zy_add.setVisibility(View.VISIBLE);
                    ll_qian_yaofei_zy_add.setVisibility(View.VISIBLE);
                    ll_qian_jianchafei_zy_add.setVisibility(View.VISIBLE);
                    ll_qian_zhiliaofei_zy_add.setVisibility(View.VISIBLE);
                    ll_qian_zhanwei_add.setVisibility(View.GONE);
                } else {
                    ll_qian_qita_zy_add.setVisibility(View.GONE);
                    ll_qian_heji_zy_add.setVisibility(View.GONE);
                    ll_qian_yaofei_zy_add.setVisibility(View.GONE);
                    ll_qian_jianchafei_zy_add.setVisibility(View.GONE);
                    ll_qian_zhiliaofei_zy_add.setVisibility(View.GONE);
                    ll_qian_zhanwei_add.setVisibility(View.VISIBLE);
                }
            }

            Button bt_save = (Button) findViewById(R.id.saveBtn);
            bt_save.setVisibility(View.VISIBLE);
            bt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The -1 argument is passed as the position when saving an edited return
                    // visit. setDismiss then runs on the clicked button.
                    save_fz(-1,item,clickYuanc_id);
                    setDismiss(v);
                }

            });

            tvTime.setText(item.getUpload_time());
            ed_fzjl.setText(item.getNow_disease_history());
            tv_initial_diagnosis.setText(item.getPhysical_check());
            tv_prescription.setText(item.getAssist_check());
            tv_auxiliary_check.setText(item.getSymptom());
            et_zy_zd.setText(item.getChinese_medicine_diagnosis());
            et_xy_zd.setText(item.getWestern_medicine_diagnosis());
            et_zhifa.setText(item.getTreatment_method());
            et_zhufang.setText(item.getMain_party());
            et_yongyao.setText(item.getPharmacy());
            et_zcy.setText(item.getMedicine());
            et_qita.setText(item.getChinese_therapy());
            et_xy_zhiliao.setText(item.getWestern_medicine_treatment());
            ed_ks.setText(item.getDepartment());
            beizhu.setText(item.getBeizhu());

            et_guahao.setText(setJiaGe(item.getRegistration_fee()));
            et_yaofei.setText(setJiaGe(item.getMedicine_fee()));
            et_zhiliao.setText(setJiaGe(item.getTreatment_fee()));
            et_jiancha.setText(setJiaGe(item.getInspection_fee()));
            et_qita_money.setText(setJiaGe(item.getOther_fee()));
            // beanList is reset so images from an earlier row do not carry over. pic holds
            // comma-separated paths, and a null or empty pic gives no images. The ArrayList copy
            // makes the split result resizable.
            beanList = new ArrayList<>();
            String pic = item.getPic();
            if (pic != null && !pic.equals("")) {
                String[] split = pic.split(",");
                beanList = new ArrayList<>(Arrays.asList(split));
            }
            adapter.setImages(beanList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty name returns false without a lookup. GET_UNINSTALLED_PACKAGES also matches
     * packages removed with their data kept, and NameNotFoundException maps to false.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void uploadDangan(final ChineseBLBean item) {
        progressDialo2.show();//显示dialog
        Gson gson = new Gson();
        String json = gson.toJson(patientBean);
        final JSONObject jsonObject;
        try {
            // The Gson output is adjusted before sending: id is dropped, occupation is sent as
            // "zy", and marriage becomes 1 for "已婚" and 2 for anything else.
            jsonObject = new JSONObject(json);
            jsonObject.remove("id");
            jsonObject.remove("zhiye");
            jsonObject.remove("marriage");
            jsonObject.put("zy", patientBean.getZhiye());
            if ("已婚".equals(StringUtil.isNull(patientBean.getMarriage()))) {
                jsonObject.put("marriage", 1);
            } else {
                jsonObject.put("marriage", 2);
            }
            final StringBuilder uploadData = new StringBuilder().append("https://www.records-host.example/api/Submit.php?");
            if (NetWorkReceiverUtils.getInstance().getNetwork()) {
                // The HTTP post runs off the main thread. All database and view changes from its
                // result go back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("action", "patient"));
                        params.add(new BasicNameValuePair("type", "add"));
                        params.add(new BasicNameValuePair("data", String.valueOf(jsonObject)));
                        MyHttpClient myHttpClient = new MyHttpClient();
                        String s = myHttpClient.posts(params,uploadData.toString(),ChineseXiangQinActivity.this);
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            // status 1 means success, and an empty dataList then changes nothing.
                            // Any other status shows the failure toast, and a JSONException is
                            // only printed.
                            if (jsonObject1.getInt("status") == 1) {//成功
                                if (StringUtil.isEmpty(jsonObject1.getString("dataList"))) {
                                } else {
                                    JSONObject dataList = jsonObject1.getJSONObject("dataList");
                                    final String jkb_patient_id = dataList.optString("jkb_patient_id");
                                    final String p_number = dataList.optString("p_number");
                                    final String id = dataList.optString("id");
                                    final ContentValues values = new ContentValues();
                                    // The server's jkb_patient_id is written to bid, _cid and
                                    // _jkb_patient_id, and p_number to number, on the patient_file
                                    // row keyed by the returned id.
                                    values.put("bid",jkb_patient_id);
                                    values.put("_cid", jkb_patient_id);
                                    values.put("number", p_number);
                                    values.put("_jkb_patient_id", jkb_patient_id);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<Zy_medical_record_Bean> queryLove1 = Zy_medical_record_Dao.queryLove(ChineseXiangQinActivity.this, patientBean.getJkb_patient_id());
                                            List<Xy_medical_record_Bean> queryLove2 = Xy_medical_record_Dao.queryBYPatient_id(ChineseXiangQinActivity.this, patientBean.getJkb_patient_id());
                                            List<YcyzPrediagnosisBean> queryLove3 = YcyzPrediagnosisDao.queryLoveByPid(ChineseXiangQinActivity.this, patientBean.getJkb_patient_id());
                                            DbOperator.getInstance().updateData2("patient_file", values, id);
                                            for (Zy_medical_record_Bean bean:queryLove1){
                                                // Long.valueOf needs a numeric jkb_patient_id; a
                                                // non-numeric value throws NumberFormatException.
                                                bean.setPatient_id(Long.valueOf(jkb_patient_id));
                                                Zy_medical_record_Dao.updateLove(bean,ChineseXiangQinActivity.this);
                                            }
                                            for (Xy_medical_record_Bean beans:queryLove2){
                                                beans.setPatient_id(Long.valueOf(jkb_patient_id));
                                                Xy_medical_record_Dao.updateLove(beans,ChineseXiangQinActivity.this);
                                            }
                                            for (YcyzPrediagnosisBean beansss:queryLove3){
                                                beansss.setPatient_id(Long.valueOf(jkb_patient_id));
                                                YcyzPrediagnosisDao.updateLove(beansss,ChineseXiangQinActivity.this);
                                            }
                                            NewLookPatientFileActivity.setData(jkb_patient_id);
                                            patientBean.setJkb_patient_id(jkb_patient_id);
                                            patientBean.setBid(jkb_patient_id);
                                            patientBean.setNumber(p_number);

                                            // zy_sz_bean is only assigned in xiuGaiFuZhen when a
                                            // record was found for enterid, so this line depends
                                            // on that having run first.
                                            item.setPatient_id(zy_sz_bean.getPatient_id());
                                            // With no pictures only the signature file is sent,
                                            // with both counts 1. Otherwise each comma-separated
                                            // path is sent with the total picture count and a 0
                                            // flag.
                                            if (item.getPic() == null) {
                                                uploadPic2(item, new File(item.getSign()),1,1);
                                            } else {
                                                String[] picArr = item.getPic().split(",");
                                                for (String pic : picArr){
                                                    uploadPic2(item,new File(pic),picArr.length,0);
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {//失败
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLong(ChineseXiangQinActivity.this, "病历上传失败");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            } else {
                ToastUtils.showToast(this, "请连接网络!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
