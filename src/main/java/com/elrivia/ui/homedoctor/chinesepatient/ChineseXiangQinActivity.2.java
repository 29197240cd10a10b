package com.elrivia.ui.homedoctor.chinesepatient;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.URLConfig;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.BigDecimalUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one patient's Chinese medicine records, first visit on top, and uploads them one at a
 * time.
 */
public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout linnear_add;
    /**
     * Index 0 is the first visit, and every later index is a follow-up.
     */
    private List<ChineseBLBean> list_ndy = new ArrayList<ChineseBLBean>(); // 患者病历的list

    private DialogProgress progressDialo2;
    private ListView listview_western;


    private ChineseBLBean bean;

    private CommonAdapter<ChineseBLBean> commadapter;

    private Zy_medical_record_Bean zy_sz_bean;
    private List<String> imageList = new ArrayList<>();
    private String enterid;
    /**
     * When true, initView hides the add bar, so it must be set before initView runs.
     */
    private boolean isAdd = false;


    private View disease_layout;
    private EditText tv_prescription;
    private EditText et_zcy;
    private EditText et_yongyao;

    private TextView ed_ks;
    private TextView ed_fzjl;
    private EditText et_zy_zd;
    private EditText et_zhufang;
    private EditText beizhu;

    private PatientFileBean patientBean;

    /**
     * 记录点击的  item
     */
    private int clickPosition = 0;
    //存储view
    private Map<String, View> mapView = new HashMap<>();

    /**
     * Glide's memory and disk caches are cleared every time the list is built.
     */
    private void initView() {
        //清除Glide的缓存

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ChineseXiangQinActivity.this).clearDiskCache();
            }
        }).start();

        Glide.get(this).clearMemory();


        if (isAdd) {
            linnear_add.setVisibility(View.GONE);
        }
        listview_western = (ListView) findViewById(R.id.listview_western);
        // Each row is a full record form. Which sections show depends on where the record was
        // created and whether it has been sent.
        commadapter = new CommonAdapter<ChineseBLBean>(this, list_ndy, R.layout.chinese_hehe_item) {
            @Override
            public void convert(ViewHolder holder, ChineseBLBean bl_bean, final int postion) {
                // ListView reuses item views, so the view is reset before binding. Branches below
                // that only show or only hide a view rely on this.
                resetViewState(holder);
                // Views are stored by position, for example "map2" for the third record. Binding a
                // position again replaces its entry.
                mapView.put("map" + postion, holder.getConvertView());
                disease_layout = holder.getConvertView();

                final TextView fz_line = (TextView) holder.getView(R.id.fz_line);

                holder.setText(R.id.et_zhufang, bl_bean.getMain_party());
                TextView tv_fzjl = holder.getView(R.id.ed_fzjl);
                tv_fzjl.setText(bl_bean.getFzjl());
                holder.setText(R.id.tv_prescription, bl_bean.getAssist_check());
                holder.setText(R.id.et_zy_zd, bl_bean.getChinese_medicine_diagnosis());
                holder.setText(R.id.tv_chulicuoshi, bl_bean.getTreatment_method());
                holder.setText(R.id.tv_zy_chulicuoshi, bl_bean.getTreatment_method());
                holder.setText(R.id.et_yongyao, bl_bean.getPharmacy());
                holder.setText(R.id.et_zcy, bl_bean.getMedicine());
                holder.setText(R.id.tv_auxiliary_check2, bl_bean.getSymptom());
                // A blank remark is never written, so the field keeps whatever it holds after the
                // reset.
                if (StringUtils.isNotNullOrBlank(bl_bean.getBeizhu())) {
                    holder.setText(R.id.beizhu, bl_bean.getBeizhu());
                }
                TextView jz_time = holder.getView(R.id.tv_jz_time_zytext);
                TextView jz_doctor_phone = holder.getView(R.id.tv_jz_doctor_phone_zy);
                jz_doctor_phone.setText(bl_bean.getTel());
                ImageView weixin = holder.getView(R.id.wxewm_zy);
                ImageView zhifubao = holder.getView(R.id.zfbewm_zy);
                jz_time.setText(bl_bean.getUpload_time());
                String yuanc_id = String.valueOf(list_ndy.get(postion).getYuanc_id());

                ImageView iv_sign = holder.getView(R.id.sign);
                // getSign() must not be null here, because new File(null) throws
                // NullPointerException.
                File file1111 = new File(bl_bean.getSign());

                if (file1111.exists()) {
                    //有图片签名
                    Glide.with(ChineseXiangQinActivity.this).load(new File(bl_bean.getSign())).into(iv_sign);
                } else {
                    // A path under the local stamp directory that is missing on this device has
                    // that prefix stripped, and only the rest is given to Glide. For example,
                    // prefix plus "a.png" loads "a.png".
                    if (bl_bean.getSign().contains("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/")) {
                        String sign = bl_bean.getSign().replace("/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/", "");
                        Glide.with(ChineseXiangQinActivity.this).load(sign).into(iv_sign);
                    } else {
                        Glide.with(ChineseXiangQinActivity.this).load(bl_bean.getSign()).into(iv_sign);
                    }

                }

                // Position 1 reads "复诊 1". The title row holding this text is hidden for position
                // 0.
                fz_line.setText("复诊 " + postion);

                holder.setText(R.id.tv_doctor, bl_bean.getJzyy());
                holder.setText(R.id.ed_ks, bl_bean.getDepartment());
                holder.setText(R.id.tv_zhusu, bl_bean.getMain_suit());
                holder.setText(R.id.tv_xbs, bl_bean.getNow_disease_history());
                holder.setText(R.id.tv_jws, bl_bean.getPast_history());
                holder.setText(R.id.tv_tgjc, bl_bean.getPhysical_check());
                holder.setText(R.id.tv_xyzd, bl_bean.getWestern_medicine_diagnosis());
                holder.setText(R.id.tv_xiyiliaofa, bl_bean.getWestern_medicine_treatment());
                holder.setText(R.id.tv_zyll, bl_bean.getChinese_therapy());
                holder.setText(R.id.tv_qczlbqbh_text, bl_bean.getNow_disease_history());
                TextView tv_guahao = holder.getView(R.id.tv_guahao);
                tv_guahao.setText(StringUtil.isNull(bl_bean.getRegistration_fee()));
                TextView tv_yaofei = holder.getView(R.id.tv_yaofei);
                tv_yaofei.setText(StringUtil.isNull(bl_bean.getMedicine_fee()));
                TextView tv_zhiliao = holder.getView(R.id.tv_zhiliao);
                tv_zhiliao.setText(StringUtil.isNull(bl_bean.getTreatment_fee()));
                TextView tv_jianchafei = holder.getView(R.id.tv_jianchafei);
                tv_jianchafei.setText(StringUtil.isNull(bl_bean.getInspection_fee()));
                TextView tv_qitafei = holder.getView(R.id.tv_qitafei);
                tv_qitafei.setText(StringUtil.isNull(bl_bean.getOther_fee()));

                // Fees are read back from the views after StringUtil.isNull. Any empty one becomes
                // "0", so every argument to the sum is a number string.
                String guahao = tv_guahao.getText().toString();
                String yaofei = tv_yaofei.getText().toString();
                String zhiliaofei = tv_zhiliao.getText().toString();
                String jianchafei = tv_jianchafei.getText().toString();
                String qitafei = tv_qitafei.getText().toString();
                if (StringUtil.isEmpty(guahao)) {
                    guahao = "0";
                }

                if (StringUtil.isEmpty(yaofei)) {
                    yaofei = "0";
                }
                if (StringUtil.isEmpty(zhiliaofei)) {
                    zhiliaofei = "0";
                }
                if (StringUtil.isEmpty(jianchafei)) {
                    jianchafei = "0";
                }
                if (StringUtil.isEmpty(qitafei)) {
                    qitafei = "0";
                }
                // For fees 10 and 25.5 with three empty ones, the sum is 35.5 and is shown as
                // "35.5". A total of zero leaves the field empty.
                double heji = BigDecimalUtils.add(guahao, yaofei, zhiliaofei, jianchafei, qitafei);
                TextView tv_heji = holder.getView(R.id.tv_heji);
                tv_heji.setText(heji == 0 ? null : Double.toString(heji));

                //微信二维码

                String weixin_path = URLConfig.Weixin_loc_jpg;
                File weixin_file = new File(weixin_path);

                // patientBean is used here without a null check, so it must be set before the list
                // is bound.
                boolean is_sample = patientBean.isSample();

                // A local QR image comes first. A sample patient falls back to the remote demo
                // image; any other patient has the view hidden.
                if (weixin_file.exists()) {
                    Glide.with(ChineseXiangQinActivity.this).load(weixin_file).into(weixin);
                } else {
                    if (is_sample) {
                        Glide.with(ChineseXiangQinActivity.this).load("http://www.clinic-portal.example/image/wxewm.jpg").into(weixin);
                    } else {
                        weixin.setVisibility(View.GONE);
                    }
                }

                String zhifubao_path = URLConfig.Zhifubao_loc_jpg;
                File zhifubao_file = new File(zhifubao_path);
                if (zhifubao_file.exists()) {
                    Glide.with(ChineseXiangQinActivity.this).load(zhifubao_file).into(zhifubao);
                } else {
                    if (is_sample) {
                        Glide.with(ChineseXiangQinActivity.this).load("http://www.clinic-portal.example/image/zfbewm.jpg").into(zhifubao);
                    } else {
                        zhifubao.setVisibility(View.GONE);
                    }

                }
                //显示图片
                List<String> images = new ArrayList<String>();
                String pic = bl_bean.getPic();
                Log.w("ChineseXiangQinActivity", "convert   images : " + pic);

                // A null or empty pic gives an empty grid. Paths are comma separated, and split
                // drops trailing empty entries, so "a.jpg,b.jpg," yields two images.
                if (pic != null && !"".equals(pic)) {

                    String[] split = pic.split(",");
                    for (String i : split) {
                        images.add(i);
                    }
                }

                NoScrollGridView gv_image = (NoScrollGridView) holder.getView(R.id.gv_image);
                gv_image.setAdapter(new ShowImageAdapter(ChineseXiangQinActivity.this, images));
                gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The path to open comes from the tag on the clicked cell, not from the
                        // images list.
                        String s = (String) view.getTag(R.id.bean_tag);
                        Intent intent = new Intent(ChineseXiangQinActivity.this, DragImageActivity.class);
                        intent.putExtra(getString(R.string.uri), s);
                        startActivity(intent);
                    }
                });
                //添加监听
                initAdapterViewListener(holder, postion, bl_bean);

                // A blank app_bh marks a record created in this app. A pid that is empty or "0"
                // marks the first visit, and a non-empty yuanc_id marks a record that has been
                // sent.
                if (StringUtils.isBlank(bl_bean.getApp_bh())) {
                    if (TextUtils.isEmpty(bl_bean.getPid()) || "0".equals(bl_bean.getPid())) {

                        if (bl_bean.getYuanc_id() != null && !bl_bean.getYuanc_id().equals("")) {
                            Log.w("ChineseXiangQinActivity", "convert: 中医首诊   自己创建 " + "发送成功 ");
                            zjtjsz_fasong(holder);
                        } else {

                            Log.w("ChineseXiangQinActivity", "convert: 中医首诊   自己创建  " + "没有发送 ");
                            zjtjsz_meifasong(holder, postion);

                        }
                    } else {

                        if (bl_bean.getYuanc_id() != null && !bl_bean.getYuanc_id().equals("")) {
                            Log.w("ChineseXiangQinActivity", "convert: 中医复诊   自己创建  " + "发送成功 : ");
                            zjtjfz_fasong(holder);
                        } else {
                            Log.w("ChineseXiangQinActivity", "convert: 中医复诊   自己创建  " + "没有发送 : ");
                            zjtjfz_meifasong(holder);
                        }

                        // The fee rows follow the first record's app_bh, not this record's, so all
                        // follow-ups switch together.
                        if (StringUtils.isBlank(getItem(0).getApp_bh())) {
                            holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.VISIBLE);
                            holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.GONE);
                            holder.getView(R.id.ll_qian_zhanwei_zy).setVisibility(View.VISIBLE);
                        }

                    }

                    ((TextView) holder.getView(R.id.tv_doctor)).setText(bl_bean.getUpload_time());
                    ((TextView) holder.getView(R.id.tv_doctor_yy)).setText("就诊时间：");

                } else {
                    // For records with an app_bh, is_qq "1" marks an unfinished record. It counts
                    // as modified once it has a Chinese medicine diagnosis.
                    if (bl_bean.getIs_qq() != null && bl_bean.getIs_qq().equals("1")) {
                        //健康宝发送过来的    半成品   还需要修改成成品
                        Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的  Is_new_zy : " + bl_bean.getIs_new_zy());
                        if (bl_bean.getChinese_medicine_diagnosis() != null && !bl_bean.getChinese_medicine_diagnosis().equals("")) {
                            Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的  修改成成品 66666666666 : ");
                            //如果不等于空,那么就是已经从半成品修改了
                            jkb_fasong_banChengPin_xiugaihou(holder);
                        } else {
                            Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的  半成品  : ");
                            jkb_fasong_banChengPin(holder);
                        }
                        // The dot shows only when is_new_zy is exactly "1".
                        if (!StringUtil.isEmpty((bl_bean.getIs_new_zy())) && bl_bean.getIs_new_zy().equals("1")) {
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);
                        }

                    } else if (bl_bean.getIs_qq() != null && bl_bean.getIs_qq().equals("3") ||
                            (!StringUtil.isEmpty(bl_bean.getIs_qq()) && (bl_bean.getIs_qq() == "2" && "1" != (bl_bean.getIs_complete())))) {
                        Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的半成品 修改之后成了成品    而且上传 ");
                        //是从半成品修改过来的而且上传了
                        jkb_fasong_banChengPin_xiugaihou_shangChuan(holder);
                    } else {
                        Log.i("ChineseXiangQinActivity", "convert: 健康宝发送过来的 0000000000000  成品  ");
                        //是成品
                        jkb_fasong_chengpin(holder, postion);

                        if (!StringUtil.isEmpty((bl_bean.getIs_new_zy())) && bl_bean.getIs_new_zy().equals("1")){
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.VISIBLE);
                        }else{
                            holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);
                        }
                    }
                }


                //显示基本信息  即使信息为空也要显示
                final PatientFileView patientFileView = holder.getView(R.id.patient_bascic_info_view);
                // Only the first record shows the patient info block and hides the title row.
                // Every row sets both views, so a reused view never keeps the other layout.
                if (postion == 0) {
                    patientFileView.setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_item_tv_title).setVisibility(View.GONE);

                    if (patientBean != null) {
                        Log.w("ChineseXiangQinActivity", "convert patientBean.toString : " + patientBean.toString());
                    }

                } else {
                    patientFileView.setVisibility(View.GONE);
                    holder.getView(R.id.rl_item_tv_title).setVisibility(View.VISIBLE);


                }

                //删除只有在还没有上传时   才可以删除
                holder.getView(R.id.linnear_delete).setEnabled(StringUtils.isBlank(getItem(0).getApp_bh()));


            }

        };
        listview_western.setAdapter(commadapter);
    }


    /**
     * 上传就诊记录
     *
     * @param position
     */
    private void uploadFuZhen(int position, final ChineseBLBean chineseBLBean, final Context m) {
        // When this returns true, nothing is uploaded.
        if (DialogUtils.showNoNetDialog(this)) return;

        // Each upload starts a fresh list, so the count checked in the follow-up loop starts at
        // zero for this record.
        imageList = new ArrayList<>();
        clickPosition = position;

        // Position 0 is the first visit. Its record is sent only when the patient number is not
        // empty; otherwise the patient file is uploaded instead.
        if (position == 0) {//如果点击的是首诊获取首诊数据
            progressDialo2.show();
            if (StringUtil.isEmpty(String.valueOf(patientBean.getNumber()))) {
                uploadDangan(chineseBLBean);
            } else {
                // Every upload carries the patient id taken from the first-visit record held in
                // zy_sz_bean.
                chineseBLBean.setPatient_id(zy_sz_bean.getPatient_id());
                if (chineseBLBean.getPic() == null) {
                    //如果病例处为空
                    if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                        Toast.makeText(m, "请填写签名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(chineseBLBean.getSign());
                    // With no pictures, the signature is the only file and is passed with count 1
                    // and flag 1. With pictures, each file is passed with the total count and flag
                    // 0.
                    uploadPic2(chineseBLBean, file, 1, 1);
                    Log.d("ChineseXiangQinActivity", "onClick  4444444444444444444:  ");
                } else {
                    String[] strings = chineseBLBean.getPic().split(",");
                    if (strings == null) {
                        //没有图片的情况
                        if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                            Toast.makeText(m, "请填写签名！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File file = new File(chineseBLBean.getSign());
                        uploadPic2(chineseBLBean, file, 1, 1);
                        Log.d("ChineseXiangQinActivity", "onClick  555555555555555555:  ");
                    } else {
                        int size = strings.length;
                        for (String s : strings) {
                            Log.d("ChineseXiangQinActivity", "onClick  666666666666666666666  :  " + s);
                            uploadPic2(chineseBLBean, new File(s), size, 0);
                        }
                    }
                }
            }

        } else {
            Log.d("ChineseXiangQinActivity", "onClick: ");
            // A follow-up is refused until the first-visit record has a yuanc_id.
            if (StringUtil.isEmpty(String.valueOf(zy_sz_bean.getYuanc_id()))) {
                //复诊需要首诊已经上传
                ToastUtils.showToast(this, "请先上传首诊");

            } else {
                chineseBLBean.setPatient_id(zy_sz_bean.getPatient_id());
                progressDialo2.show();

                if (StringUtil.isEmpty(chineseBLBean.getPic())) {
                    //如果为空,那么直接执行上传病例
                    if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                        Toast.makeText(m, "请填写签名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    uploadPic3(chineseBLBean, new File(chineseBLBean.getSign()), 1, 1);
                } else {

                    //如果已经上传,直接过滤
                    String[] strings = chineseBLBean.getPic().split(",");
                    if (strings == null) {
                        //如果0,那么就说明没有 可以直接提交就诊
                        if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                            Toast.makeText(m, "请填写签名！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //上传就诊
                        uploadPic3(chineseBLBean, new File(chineseBLBean.getSign()), 1, 1);
                    } else {
                        //如果等于长度,那么直接进行病例上传,否则重新上传
                        int length = strings.length;
                        // Entries that already hold one of the two server upload prefixes are only
                        // counted in imageList. Local paths are uploaded again with the total
                        // count. With two remote entries, the count reaches 2 on the last pass and
                        // the record is uploaded once from here. With one remote and one local
                        // entry, the count stops at 1 of 2 and the record goes out through the
                        // local upload.
                        for (int i = 0; i < length; i++) {
                            //如果是url
                            if (strings[i].contains("http://health-app.example/upload/patient/")
                                    || strings[i].contains("http://www.clinic-portal.example/upload/patient/")) {
                                imageList.add(strings[i]);

                                if (length == imageList.size()) {
                                    // 上传完成
                                    //然后直接上传 就诊数据
                                    if (chineseBLBean.getSign() == null || chineseBLBean.getSign().equals("")) {
                                        Toast.makeText(m, "请填写签名！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    //上传就诊
                                    uploadPic3(chineseBLBean, new File(chineseBLBean.getSign()), 1, 1);
                                }
                            } else {
                                //否则就是本地图片重新上传
                                uploadPic3(chineseBLBean, new File(strings[i]), strings.length, 0);
                            }
                        }
                    }
                }

            }
        }

    }


    /**
     * 中医  复诊  没有发送
     */

    private void zjtjfz_meifasong(ViewHolder holder) {

        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);
        //发送隐藏点
        holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);


        List<Zy_medical_record_Bean> list = Zy_medical_record_Dao.queryLoveByID(this, enterid);
        if (list.size() > 0) {
            zy_sz_bean = list.get(0);
            // Payment stays available only while the first-visit record has a blank app_bh.
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                //可以支付
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.VISIBLE);
            } else {
                //不可支付
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);
            }
        }

    }

}
