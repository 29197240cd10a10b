/*
 * Binds each Xy_medical_record_Bean into one western-medicine visit row and decides which sections
 * of that row are visible. convert first caches the row view and calls resetVisible, then fills
 * the text fields, the signature, the payment images and the photo grid. Next it chooses a
 * visibility pattern from app_bh, pid, yuanc_id, is_qq, is_complete and the row's layout position.
 * Last comes a position block that runs for every record and overrides earlier choices: row 0 is
 * treated as the first visit and later rows as follow-ups. Values set through setPatientFileBean
 * only affect rows bound after the call.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.content.Intent
import android.support.annotation.IdRes
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.bean.PatientFileBean
import com.elrivia.comm.URLConfig
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.PatientFileView
import com.elrivia.utils.MyBaseViewHolder
import com.elrivia.utils.StringUtil
import com.elrivia.utils.byme.StringUtils
import com.elrivia.view.NoScrollGridView
import com.calvono.publicframework.activity.ImagePagerActivity

import dao.Xy_medical_record_Bean

import java.io.File
import java.util.HashMap

/**
 * 说明：西医就诊记录新版
 */

class NewWesternXiangQingAdapter : BaseQuickAdapter<Xy_medical_record_Bean, MyBaseViewHolder>(R.layout.western_hehe_item_to) {

    private var listener: GridViewListener? = null // 图片点击事件

    private var sign: String? = null   //签名图片

    /**
     * Only isSample is read here, and only when neither local payment image exists; a null bean
     * counts as not a sample.
     */
    private var mPatientFileBean: PatientFileBean? = null


    /**
     * The order of steps matters: reset, bind the data, apply the source-specific branch, then the
     * position block, which has the final say on shared sections such as mLinearLayout_zhusu and
     * tv_pinchou. Because helper is dereferenced with !!, a null holder throws at once.
     */
    override fun convert(helper: MyBaseViewHolder?, item: Xy_medical_record_Bean?) {
        var position = helper!!.layoutPosition
        // The root view is stored under "map" plus the layout position, so getDispayView(3)
        // returns whichever view was last bound at position 3. A rebind overwrites that entry.
        mapView.put("map" + position, helper.convertView!!)




        // The branches below set only some sections. Without this reset, a recycled row would keep
        // the visibility its previous item left behind.
        resetVisible(helper)
        // getHtmlString turns each label and value pair into a two-colour HTML string, and
        // setHtmlText renders it.
        helper!!.setHtmlText(R.id.tv_jz_time_hu, getHtmlString("就诊时间", item?.upload_time))
        helper.setHtmlText(R.id.tv_jz_doctor_phone, getHtmlString("主治医生联系电话", item?.tel))
        // The chained setText calls return the holder, so the chain ends by fetching the signature
        // ImageView used in the Glide block below.
        var tv_qianming_lay: ImageView? = helper.setText(R.id.tv_now_disease_history_hu, StringUtil.isNull(item?.now_disease_history))
                ?.setText(R.id.et_jz_hu, StringUtil.isNull(item?.department))
                ?.setText(R.id.tv_et_zhenduan_hu, StringUtil.isNull(item?.western_medicine_diagnosis))
                ?.setText(R.id.tv_et_zhiliao_hu, StringUtil.isNull(item?.western_medicine_treatment))
                ?.getView<ImageView>(R.id.iv_qianming)
        var upload_tiem = helper.getView<TextView>(R.id.tv_et_jz_hu)
        var tv_et_jz_hu = helper.getView<TextView>(R.id.et_jz_hu)
        // Both TextViews lose their compound drawables, so any icon the layout gives them is
        // removed for every row.
        upload_tiem.setCompoundDrawables(null, null, null, null)
        tv_et_jz_hu.setCompoundDrawables(null, null, null, null)
        // The signature is loaded only when present. Otherwise the ImageView is cleared.
        if (!StringUtil.isEmpty(item?.sign)) {
            Glide.with(mContext).load(item?.sign).into(tv_qianming_lay)
        } else {
            Glide.clear(tv_qianming_lay)
        }
        // For now tv_main_suit shows now_disease_history; on row 0 the final position block
        // replaces it with main_suit.
        helper!!.setGone(R.id.rl_item_tv_title_xy, false).setText(R.id.tv_main_suit, StringUtil.isNull(item?.now_disease_history))
        setTextView(helper, R.id.tv_past_history, StringUtil.isNull(item?.past_history))//既往史
        setTextView(helper, R.id.tv_physical_check, StringUtil.isNull(item?.physical_check)) //体格检查
        setTextView(helper, R.id.tv_assist_check, StringUtil.isNull(item?.assist_check)) //辅助检查
        setTextView(helper, R.id.tv_chinese_therapy, StringUtil.isNull(item?.chinese_therapy)) //其他疗法
        setTextView(helper, R.id.tv_registration_fee, StringUtil.isNull(item?.registration_fee)) //挂号费
        setTextView(helper, R.id.tv_medicine_fee, StringUtil.isNull(item?.medicine_fee)) // 药费
        setTextView(helper, R.id.tv_treatment_fee, StringUtil.isNull(item?.treatment_fee)) //治疗费
        setTextView(helper, R.id.tv_inspection_fee, StringUtil.isNull(item?.inspection_fee)) //检查费
        setTextView(helper, R.id.tv_other_fee, StringUtil.isNull(item?.other_fee)) //其他费用
        // The total comes from setHeJi and is shown as the float's text. For example,
        // registration_fee "5" and medicine_fee "12.5" give "17.5".
        setTextView(helper, R.id.tv_zonge, "" + setHeJi(item) + "") //总金额
        setTextView(helper, R.id.tv_beizhu, StringUtil.isNull(item?.beizhu)) //备注

        var weixinewm = File(URLConfig.Weixin_loc_jpg)//微信二维码，本地
        var zhifubaoewm = File(URLConfig.Zhifubao_loc_jpg)//支付二维码，本地
        // If either local file exists, both image views are pointed at their local paths, even
        // when only one of the files is present.
        if (weixinewm.exists() || zhifubaoewm.exists()) {//判断 本地图片是否存在
            helper.setImageFile(R.id.iv_wx_jz, URLConfig.Weixin_loc_jpg, mContext)
                    ?.setImageFile(R.id.iv_zfb_jz, URLConfig.Zhifubao_loc_jpg, mContext)
        } else {
            // With no local images, a sample patient file loads the two payment images from fixed
            // remote addresses. Otherwise both image views are hidden.
            if (mPatientFileBean?.isSample == true) {
                helper.setImageFile(R.id.iv_wx_jz, "http://www.clinic.example/image/wxewm.jpg", mContext)
                        ?.setImageFile(R.id.iv_zfb_jz, "http://www.clinic.example/image/zfbewm.jpg", mContext)
            } else {
                helper.setGone(R.id.iv_wx_jz, false)
                        .setGone(R.id.iv_zfb_jz, false)
            }
        }

        // The visit time goes into tv_et_jz_hu here. In the finished-record branch below, that
        // text is replaced with jzyy.
        helper.setText(R.id.tv_et_jz_hu, StringUtil.isNull(item?.upload_time))

        if (!StringUtil.isEmpty(item?.pic)) {
            var gv: NoScrollGridView? = helper.getView(R.id.gridViewNoScrollGridView)
            // pic holds comma-separated paths, so "a.jpg,b.jpg" gives two grid entries. An empty
            // piece such as the middle of "a,,b" stays in the list as an empty string.
            var list = item?.pic!!.split(",")
            var imageList = arrayListOf<String>()
            // The paths are copied into an ArrayList because putStringArrayListExtra needs that
            // type for the image browser.
            for (path in list) {
                imageList.add(path)
            }


            val adapter = ShowImageAdapter(mContext, imageList)
            gv?.adapter = adapter

            // The clicked URL is read from the item view's tag under R.id.bean_tag. The browser
            // gets both the whole list and the URL that was tapped.
            gv?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                    val url = view.getTag(R.id.bean_tag) as String
                    val imageBrower = Intent(mContext, ImagePagerActivity::class.java)
                    // 图片浏览界面需要网络加载图片的url
                    imageBrower.putStringArrayListExtra("imagepath", imageList)
                    imageBrower.putExtra("url", url)
                    mContext.startActivity(imageBrower)
                }
            }
        } else {
            // With no pictures, the adapter and click listener are cleared so a recycled row shows
            // none of the previous item's images.
            var gv: GridView? = helper.getView(R.id.gridViewNoScrollGridView)
            gv?.adapter = null
            gv?.onItemClickListener = null
        }

        // There are two top-level branches: blank app_bh covers records created in this app, and
        // non-blank covers records received from elsewhere.
        if (StringUtils.isBlank(item?.app_bh)) {    //  app_bh 为空：自己创建的记录
            Log.w("8888888888  item", " " + "自己创建   :   " + item?.yuanc_id + " item?.fuZhen : " + item?.fuZhen)
            // Only a pid of exactly 0 takes the else branch. A null pid, or any other value such
            // as 5, lands here.
            if (item?.pid == null || item?.pid != 0.toLong()) {   //自己创建发送过来的

                Log.w("8888888888888", "item.app_bh  :  " + item?.pid)
                // The fee summary rows are shown and the placeholder is hidden, the same as
                // resetVisible's defaults.
                helper.setGone(R.id.ll_qian_yaofei, true)
                        ?.setGone(R.id.ll_qian_zhiliaofei, true)
                        ?.setGone(R.id.ll_qian_jianchafei, true)
                        ?.setGone(R.id.ll_qian_qita, true)
                        ?.setGone(R.id.ll_qian_heji, true)
                        ?.setGone(R.id.ll_qian_zhanwei, false)
                        ?.setGone(R.id.ll_zhifu, true) //显示费用清单


                // In both yuanc_id cases, diagnosis, treatment, fees, notes, signature, visit
                // time, address, print/send and delete are shown, and the chief-complaint block is
                // hidden.
                if (item?.yuanc_id != null) {   //复制创建 和 复诊   判断依据  原创ID
                    Log.w("8888888888  item", " " + "复诊55555   自己创建复诊 FaSongChengGong : ")
                    helper.setGone(R.id.ll_xiyizhenduan, true)?.setGone(R.id.ll_xiyizhiliao, true)?.setGone(R.id.ll_feiyong, true)
                            ?.setGone(R.id.ll_beizhu, true)?.setGone(R.id.ll_qianming, true)?.setGone(R.id.tv_jz_time_hu, true)?.setGone(R.id.ll_jz_time_hu, true)
                            ?.setGone(R.id.tv_dizhi, true)
                            ?.setGone(R.id.ll_dayin_fasong, true)?.setGone(R.id.mLinearlayout_shanchu, true)
                            ?.setGone(R.id.mLinearLayout_zhusu, false)?.setGone(R.id.mLinearLayout_xbs, true)?.setGone(R.id.ll_qitiliaofa, true)
                } else {   //复制创建 和 复诊   判断依据  原创ID
                    Log.w("8888888888  item", "复诊55555  自己创建复诊 MeiFaSong : ")
                    helper.setGone(R.id.ll_xiyizhenduan, true)?.setGone(R.id.ll_xiyizhiliao, true)?.setGone(R.id.ll_feiyong, true)
                            ?.setGone(R.id.ll_beizhu, true)?.setGone(R.id.ll_qianming, true)?.setGone(R.id.tv_jz_time_hu, true)?.setGone(R.id.ll_jz_time_hu, true)
                            ?.setGone(R.id.tv_dizhi, true)
                            ?.setGone(R.id.ll_dayin_fasong, true)?.setGone(R.id.mLinearlayout_shanchu, true)
                            ?.setGone(R.id.mLinearLayout_zhusu, false)?.setGone(R.id.mLinearLayout_xbs, true)?.setGone(R.id.ll_qitiliaofa, true)
                }

                // These records always show the label for the change since the last visit, and the
                // current disease history under it.
                helper.setText(R.id.tv_pinchou, "前次诊疗后病情的变化")
                helper.setText(R.id.tv_now_disease_history_hu, item?.now_disease_history)

            } else {  //判断依据：原创ID
                // pid is 0 here. yuanc_id being set or null picks which helper lays out the row.
                if (item?.yuanc_id != null) {
                    Log.w("8888888888  item", " ziJiChuangJianFaSongChengGong : ")
                    ziJiChuangJianFaSongChengGong(helper, item)
                } else {
                    Log.w("8888888888  item", " ziJiChuangJianMeiFaSong : ")
                    ziJiChuangJianMeiFaSong(helper, item)
                }
            }
        } else {     //健康宝发送过来的
            Log.w("8888888888  item", " " + "健康宝发送过来的item.is_new_xy :   " + item?.is_new_xy)

            // An is_qq of "1" marks a half-finished record. An empty treatment string means it has
            // not been completed yet.
            if (StringUtils.equals(item?.is_qq, "1")) {   // is_qq ==1 半成品
                // A null treatment is not equal to "", so it falls through to the
                // completed-but-not-uploaded layout.
                if (item?.western_medicine_treatment == "") {

                    Log.w("8888888888  item", " " + "发送过来的半成品  0000 : ")
                    // The incomplete layout hides diagnosis, treatment, fees, notes, physical
                    // check, doctor phone, signature and payment. It keeps the assist-check,
                    // print/send and history sections, and also shows ll_xiugaifuzhen.
                    helper.setGone(R.id.ll_xiyizhenduan, false)?.setGone(R.id.ll_xiyizhiliao, false)?.setGone(R.id.ll_feiyong, false)?.setGone(R.id.ll_beizhu, false)
                            ?.setGone(R.id.ll_tigejiancha, false)?.setGone(R.id.ll_fuzhujiancha, true)?.setGone(R.id.ll_jz_doctor_phone, false)
                            ?.setGone(R.id.ll_qianming, false)?.setGone(R.id.ll_zhifu, false)
                            ?.setGone(R.id.ll_dayin_fasong, true)?.setGone(R.id.mLinearLayout_xbs, true)?.setGone(R.id.mLinearLayout_zhusu, false) //显示发送和打印
                    helper.setGone(R.id.ll_xiugaifuzhen, true)

                    helper.setText(R.id.tv_pinchou, "前次诊疗后病情的变化")
                    var tv_now_disease_history_hu = item?.now_disease_history
                    helper.setText(R.id.tv_now_disease_history_hu, tv_now_disease_history_hu)
                } else {
                    Log.w("8888888888  item", " " + "发送过来的半成品 修改之后成了成品: ")
                    faSongBanChengPinMeiShangChuan(helper)
                    helper.setText(R.id.tv_pinchou, "前次诊疗后病情的变化")
                    helper.setText(R.id.tv_now_disease_history_hu, item?.now_disease_history)
                }
            } else if (!StringUtil.isEmpty(item?.is_qq) && item?.is_qq == "3" || !StringUtil.isEmpty(item?.is_qq) && item?.is_qq == "2" && "1" != item?.is_complete) {     //is_qq ==2 或者 is_qq == 3    成品

                Log.w("8888888888  item", " " + "发送过来的半成品 修改之后成了成品    而且上传  : ")
                banChengPinXiuGaiChengGong(helper)
                helper.setText(R.id.tv_pinchou, "前次诊疗后病情的变化")
                var tv_now_disease_history_hu = item?.now_disease_history
                helper.setText(R.id.tv_now_disease_history_hu, tv_now_disease_history_hu)
            } else {
                Log.w("8888888888  item", " " + "发送过来的成品  11111 : ")
                helper.setGone(R.id.ll_dayin_fasong, true)?.setGone(R.id.ll_beizhu, false)?.setGone(R.id.ll_feiyong, true)?.setGone(R.id.ll_jz_doctor_phone, true)?.setGone(R.id.ll_xiyizhenduan, true)
                        ?.setGone(R.id.ll_xiyizhiliao, true)?.setGone(R.id.ll_qianming, true)?.setGone(R.id.ll_zhifu, false)?.setGone(R.id.ll_phone, false)?.setGone(R.id.ll_qitiliaofa, false) //显示费用清单和非半成品等
                helper.setText(R.id.tv_illness, "就诊医院：")
                helper.setText(R.id.tv_et_jz_hu, item?.jzyy)
                helper.setText(R.id.tv_xiyi_zhenduan, "初步诊断")
                helper.setText(R.id.tv_xiyi_zhiliao, "处理措施")

                helper.setText(R.id.tv_pinchou, "病史")
                // Row 0 keeps the chief complaint and doctor phone visible. Later rows hide them
                // and relabel the history field for a follow-up.
                if (helper.layoutPosition == 0) {
                    helper.setGone(R.id.ll_tigejiancha, true)?.setGone(R.id.mLinearLayout_zhusu, true)?.setGone(R.id.ll_jz_doctor_phone, true)
                } else {
                    helper.setGone(R.id.ll_tigejiancha, true)?.setGone(R.id.mLinearLayout_zhusu, false)?.setGone(R.id.ll_jz_doctor_phone, false)

                    helper.setText(R.id.tv_pinchou, "前次诊疗后病情的变化")
                    helper.setText(R.id.tv_now_disease_history_hu, item?.now_disease_history)
                }

            }

            Log.w("circle_dot_buwanzhegn  ", "" + item?.is_new_xy)
            // The incomplete-marker dot shows only when is_new_xy is exactly "1"; null, empty or
            // any other value hides it.
            if (StringUtil.isEmpty(item?.is_new_xy) == false && item?.is_new_xy.equals("1")) {
                helper!!.setGone(R.id.circle_dot_buwanzhegn, true)
            } else {
                helper!!.setGone(R.id.circle_dot_buwanzhegn, false)
            }
            // This runs after the is_qq branches, so it decides the fee summary rows for every
            // received record. They are shown on row 0 and hidden on follow-ups, with the
            // placeholder doing the opposite.
            if (helper.layoutPosition == 0) {    //是首诊的时候
                helper!!.setGone(R.id.ll_qian_yaofei, true)
                        ?.setGone(R.id.ll_qian_zhiliaofei, true)
                        ?.setGone(R.id.ll_qian_jianchafei, true)
                        ?.setGone(R.id.ll_qian_qita, true)
                        ?.setGone(R.id.ll_qian_heji, true)
                        ?.setGone(R.id.ll_qian_zhanwei, false)
                        ?.setGone(R.id.ll_zhifu, true) //显示费用清单
            } else {
                helper!!.setGone(R.id.ll_qian_yaofei, false)
                        ?.setGone(R.id.ll_qian_zhiliaofei, false)
                        ?.setGone(R.id.ll_qian_jianchafei, false)
                        ?.setGone(R.id.ll_qian_qita, false)
                        ?.setGone(R.id.ll_qian_heji, false)
                        ?.setGone(R.id.ll_qian_zhanwei, true)
                        ?.setGone(R.id.ll_zhifu, false)  //隐藏费用清单
            }
        }

        // The position block runs for both sources and is the last word on these sections.
        if (helper!!.layoutPosition == 0) {
            if (mPatientFileBean != null) {
                val mView = helper!!.getView<View>(R.id.patient_file_view) as PatientFileView
            }
            // Row 0 shows the list title, the time and department row and the patient file view,
            // and overwrites tv_main_suit with main_suit.
            helper?.setGone(R.id.item_tv_title, true)?.setGone(R.id.ll_jz_time_and_keshi, true)
                    ?.setGone(R.id.rl_item_tv_title_xy, false)?.setText(R.id.tv_main_suit, StringUtil.isNull(item?.main_suit))
            helper?.setGone(R.id.patient_file_view, true)
        } else {
            helper!!.setGone(R.id.rl_item_tv_title_xy, true)
            // Follow-up titles append the position, so position 2 reads "复诊2". Titles follow the
            // current layout position, not anything stored in the record.
            helper.setText(R.id.item_tv_title, "复诊" + helper.layoutPosition)
            helper!!.setGone(R.id.patient_file_view, false)
                    ?.setGone(R.id.mLinearLayout_zhusu, false)
                    ?.setGone(R.id.tv_jz_time_hu, true)
                    ?.setGone(R.id.ll_jz_time_hu, true)
            helper.setText(R.id.tv_pinchou, "前次诊疗后病情的变化")
            helper.setText(R.id.tv_now_disease_history_hu, item?.now_disease_history)
        }


        //判断第一个条目是否能删除 判断依据是 app_bh 是否为空
        var firstItem = getItem(0)
        // Every row, not only row 0, gets the same enabled state, because it depends only on item
        // 0.
        helper!!.setEnabled(R.id.button_shanchu_hu, StringUtils.isBlank(firstItem?.app_bh))
    }

    //自己创建 没发送  显示逻辑
    private fun ziJiChuangJianMeiFaSong(helper: MyBaseViewHolder?, item: Xy_medical_record_Bean?) {
        // Shows diagnosis, treatment, payment, fees, notes, signature, body constitution, phone,
        // address, print/send and delete. Hides the visit time and doctor phone. The item argument
        // is not read.
        helper?.setGone(R.id.ll_xiyizhenduan, true)?.setGone(R.id.ll_xiyizhiliao, true)?.setGone(R.id.ll_zhifu, true)
                ?.setGone(R.id.ll_feiyong, true)?.setGone(R.id.ll_beizhu, true)?.setGone(R.id.ll_qianming, true)
                ?.setGone(R.id.ll_dayin_fasong, true)?.setGone(R.id.mLinearlayout_shanchu, true)?.setGone(R.id.tv_jz_time_hu, false)
                ?.setGone(R.id.ll_jz_time_hu, false)?.setGone(R.id.ll_tizhi, true)?.setGone(R.id.ll_phone, true)
                ?.setGone(R.id.ll_jz_doctor_phone, false)?.setGone(R.id.tv_dizhi, true)

    }

    //自己创建 发送了  显示逻辑
    private fun ziJiChuangJianFaSongChengGong(helper: MyBaseViewHolder?, item: Xy_medical_record_Bean?) {
        // Sets the same sections as ziJiChuangJianMeiFaSong, in a different order, with the same
        // resulting visibility.
        helper?.setGone(R.id.ll_zhifu, true)?.setGone(R.id.ll_xiyizhenduan, true)?.setGone(R.id.ll_xiyizhiliao, true)
                ?.setGone(R.id.ll_feiyong, true)?.setGone(R.id.ll_beizhu, true)?.setGone(R.id.ll_qianming, true)
                ?.setGone(R.id.ll_tizhi, true)?.setGone(R.id.ll_phone, true)?.setGone(R.id.ll_jz_doctor_phone, false)
                ?.setGone(R.id.tv_jz_time_hu, false)?.setGone(R.id.ll_jz_time_hu, false)?.setGone(R.id.tv_dizhi, true)
                ?.setGone(R.id.ll_dayin_fasong, true)?.setGone(R.id.mLinearlayout_shanchu, true)
    }


    //半成品修改成成品  没有上传
    private fun faSongBanChengPinMeiShangChuan(helper: MyBaseViewHolder?) {
        // This is the completed-but-not-uploaded layout. Payment, the doctor phone,
        // ll_xiugaifuzhen and the chief complaint are hidden, while diagnosis, treatment, fees,
        // signature, print/send, delete, physical check and other therapy are shown.
        helper?.setGone(R.id.ll_xiyizhenduan, true)
                ?.setGone(R.id.ll_xiyizhiliao, true)
                ?.setGone(R.id.ll_feiyong, true)
                ?.setGone(R.id.ll_beizhu, true)
                ?.setGone(R.id.ll_jz_doctor_phone, false)
                ?.setGone(R.id.ll_qianming, true)
                ?.setGone(R.id.ll_zhifu, false)
                ?.setGone(R.id.ll_dayin_fasong, true)
                ?.setGone(R.id.ll_xiugaifuzhen, false)
                ?.setGone(R.id.mLinearlayout_shanchu, true)
                ?.setGone(R.id.ll_tigejiancha, true)
                ?.setGone(R.id.mLinearLayout_zhusu, false)
                ?.setGone(R.id.ll_qitiliaofa, true) //显示发送和打印
        // In convert this helper only runs for received records, and those fee summary rows are
        // set again by the position check that follows.
        helper?.setGone(R.id.ll_qian_yaofei, false)
                ?.setGone(R.id.ll_qian_zhiliaofei, false)
                ?.setGone(R.id.ll_qian_jianchafei, false)
                ?.setGone(R.id.ll_qian_qita, false)
                ?.setGone(R.id.ll_qian_heji, false)
                ?.setGone(R.id.ll_qian_zhanwei, true)
    }

    //半成品修改  而且上传成功，，变成成品
    private fun banChengPinXiuGaiChengGong(helper: MyBaseViewHolder?) {
        // Close to faSongBanChengPinMeiShangChuan, but this one leaves ll_xiugaifuzhen and the
        // physical check section as they already are.
        helper?.setGone(R.id.ll_jz_doctor_phone, false)
                ?.setGone(R.id.ll_zhifu, false)
                ?.setGone(R.id.ll_xiyizhenduan, true)
                ?.setGone(R.id.ll_xiyizhiliao, true)
                ?.setGone(R.id.ll_feiyong, true)
                ?.setGone(R.id.ll_beizhu, true)
                ?.setGone(R.id.ll_qianming, true)
                ?.setGone(R.id.ll_dayin_fasong, true)
                ?.setGone(R.id.mLinearLayout_zhusu, false)
                ?.setGone(R.id.ll_qitiliaofa, true)
                ?.setGone(R.id.mLinearlayout_shanchu, true)
        helper?.setGone(R.id.ll_qian_yaofei, false)
                ?.setGone(R.id.ll_qian_zhiliaofei, false)
                ?.setGone(R.id.ll_qian_jianchafei, false)
                ?.setGone(R.id.ll_qian_qita, false)
                ?.setGone(R.id.ll_qian_heji, false)
                ?.setGone(R.id.ll_qian_zhanwei, true)
    }


    /**
     * 重置控件可见性
     */
    private fun resetVisible(helper: MyBaseViewHolder?) {
        // The defaults hide the time and department row, clinical sections, payment,
        // ll_xiugaifuzhen, the follow-up title and the marker dot. They show print/send, delete,
        // other therapy and the fee summary rows.
        helper?.setGone(R.id.ll_jz_time_and_keshi, false)
        //恢复默认状态
        helper?.setGone(R.id.ll_xiyizhenduan, false)?.setGone(R.id.ll_xiyizhiliao, false)?.setGone(R.id.ll_feiyong, false)
                ?.setGone(R.id.ll_beizhu, false)?.setGone(R.id.ll_jz_doctor_phone, false)?.setGone(R.id.ll_qianming, false)
                ?.setGone(R.id.ll_zhifu, false)?.setGone(R.id.ll_dayin_fasong, true)?.setGone(R.id.ll_xiugaifuzhen, false)
                ?.setGone(R.id.rl_item_tv_title_xy, false)?.setGone(R.id.circle_dot_buwanzhegn, false)?.setGone(R.id.mLinearlayout_shanchu, true)
                ?.setGone(R.id.ll_qitiliaofa, true)
        //恢复其他状态
        helper?.setGone(R.id.ll_qian_yaofei, true)
                ?.setGone(R.id.ll_qian_zhiliaofei, true)
                ?.setGone(R.id.ll_qian_jianchafei, true)
                ?.setGone(R.id.ll_qian_qita, true)
                ?.setGone(R.id.ll_qian_heji, true)
                ?.setGone(R.id.ll_qian_zhanwei, false)

    }

    /**
     * Each non-empty fee string is parsed as a Float and added. A null item gives 0. A non-numeric
     * fee throws, is caught and logged, and the running sum is returned. For example, "5", "abc",
     * "3" returns 5, because the later fees are never reached.
     */
    private fun setHeJi(item: Xy_medical_record_Bean?): Float {
        var totalPrice = 0f
        try {
            if (item != null) {
                if (!StringUtil.isEmpty(item!!.registration_fee)) {
                    totalPrice += item!!.registration_fee.toFloat()
                }
                if (!StringUtil.isEmpty(item.medicine_fee)) {
                    totalPrice += item.medicine_fee.toFloat()
                }
                if (!StringUtil.isEmpty(item.treatment_fee)) {
                    totalPrice += item.treatment_fee.toFloat()
                }
                if (!StringUtil.isEmpty(item.inspection_fee)) {
                    totalPrice += item.inspection_fee.toFloat()
                }
                if (!StringUtil.isEmpty(item.other_fee)) {
                    totalPrice += item.other_fee.toFloat()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return totalPrice
    }

    /**
     * An empty message clears the view's text, so a recycled row does not keep the previous
     * item's text for that field.
     */
    private fun setTextView(helper: MyBaseViewHolder?, @IdRes viewId: Int, msg: String?) {
        // msg has already passed through StringUtil.isNull in convert, so both null and empty
        // values end up as blank text.
        if (StringUtil.isEmpty(msg)) {
            helper?.getView<TextView>(viewId)?.setText("")
            return
        }
        var tv = helper?.getView<TextView>(viewId)
        tv?.setText(msg)
    }

    fun setSign(qianming: String?) {
        sign = qianming
    }

    /**
     * Only rows bound after this call use the new bean when choosing the payment images.
     */
    fun setPatientFileBean(patientFileBean: PatientFileBean?) {
        mPatientFileBean = patientFileBean
    }


    /**
     * The first argument is the label text. It is shown in a teal font followed by a full-width
     * colon, and the value follows in dark grey. Null parts go through StringUtil.isNull.
     */
    private fun getHtmlString(color: String, msg: String?): String {
        return "<font color=\"#00b192\">" + StringUtil.isNull(color) + "：</font>" +
                "<font color=\"#333333\">" + StringUtil.isNull(msg) + "</font>"
    }

    /**
     * 设置图片点击监听
     * @param listner
     */
    fun setOnGridViewItemClickListner(listner: GridViewListener) {
        listener = listner
    }

    /**
     * 图片点击监听
     */
    interface GridViewListener {
        fun onItemClick(view: View, position: Int)
    }

    /** 显示页面View的缓存类  */
    private val mapView = HashMap<String, View>()

    /**
     * 获取指定的View
     * @param position
     * @return
     */
    fun getDispayView(position: Int): View {
        // A position that was never bound has no entry, and the !! then throws
        // NullPointerException.
        return mapView.get("map" + position)!!
    }

    /**
     * 删除表单
     * @param bean
     */
    fun remove(bean: Xy_medical_record_Bean) {

        // The record is found with equals through indexOf. A record not in the list is ignored;
        // otherwise the adapter's index-based remove runs.
        var indexOf = mData.indexOf(bean)
        if (indexOf >= 0) {
            remove(indexOf)
        }
    }


}
