package com.elrivia.ui.homedoctor.chinesepatient;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.StringUtils;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import java.util.List;

/**
 * 中医的详情
 */
public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Record id passed to Zy_medical_record_Dao.queryLoveByID by every lookup in this class.
     */
    private String enterid;

    /**
     * Replaced by the first matching record each time a lookup finds one. If a lookup comes back
     * empty, it keeps the record from the previous lookup.
     */
    private Zy_medical_record_Bean zy_sz_bean;


    /**
     * Sets visibility only for the views listed here, so any other view in the holder keeps its
     * earlier state. The payment row is set from the stored record's app_bh.
     */
    private void zjtjfz_fasong(ViewHolder holder) {
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);

        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);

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

        holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.VISIBLE);

        // Only the first matching record is used. An empty result leaves ll_zhifu_zy as it was and
        // leaves zy_sz_bean unchanged.
        List<Zy_medical_record_Bean> query_sz_s = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (query_sz_s.size() > 0) {
            zy_sz_bean = query_sz_s.get(0);
            // A blank app_bh shows the payment row, and a non-blank one hides it.
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 中医继诊-未发送
     */
    private void zjtjsz_meifasong(ViewHolder holder, int type) {
        // This layout never touches the payment row or the prescription-usage rows, so those keep
        // whatever state the holder already had.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);


        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);

        // Only type 0 shows the chief-complaint and xbs rows and hides linnear_qczlbqbh. Any other
        // value does the reverse.
        if (type == 0) {
            holder.getView(R.id.linnear_zhusu).setVisibility(View.VISIBLE);
            holder.getView(R.id.linnear_xbs).setVisibility(View.VISIBLE);

            holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
            holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);

            holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 中医继诊-发送
     */
    private void zjtjsz_fasong(ViewHolder holder) {
        // Matches zjtjsz_meifasong with type 0, except that linnear_qczlbqbh is not set here and
        // keeps its earlier visibility.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);

        holder.getView(R.id.linnear_zhusu).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);
    }

    /**
     * 中医接受的带成药的患者的未修改复诊-继诊-发送
     */
    private void jkb_fasong_banChengPin(ViewHolder holder) {

        // Collapses the record to the time row, linnear_qczlbqbh and the modify row
        // ll_xiugaifuzhen_zy. Every other section, including print/send and analysis/delete, is
        // hidden.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhongyizhunduan).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.GONE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.GONE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);

        // Hidden here whatever the record's app_bh is, unlike in zjtjfz_fasong.
        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.GONE);

        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyishizhen_zy).setVisibility(View.GONE);

    }

    /**
     * 中医接受的带成药的患者的修改复诊-继诊-发送
     */
    private void jkb_fasong_banChengPin_xiugaihou(ViewHolder holder) {

        // This lookup touches only the fee rows, and none of those are set again below, so the
        // order of the two blocks does not change the result.
        List<Zy_medical_record_Bean> query_sz_s = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (query_sz_s.size() > 0) {
            zy_sz_bean = query_sz_s.get(0);
            // A blank app_bh shows the five itemized fee rows and hides ll_qian_zhanwei_zy.
            // Otherwise only ll_qian_zhanwei_zy is shown. An empty result leaves all six rows as
            // they were.
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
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

        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyizhunduan).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.VISIBLE);

        // Set to GONE because this is the state after modification, whereas jkb_fasong_banChengPin
        // shows this row.
        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.GONE);
    }

    /**
     * 中医接受的带成药的患者的修改复诊-继诊-发送
     * 医嘱
     */
    private void jkb_fasong_banChengPin_xiugaihou_shangChuan(ViewHolder holder) {

        // Same layout as jkb_fasong_banChengPin_xiugaihou, except that the print/send and
        // analysis/delete rows are hidden.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyizhunduan).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhufang).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongchengyaoyongfa).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_zhongyiqitaliaofa).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.GONE);


        // Same fee-row rule as in jkb_fasong_banChengPin_xiugaihou. Here it runs after the fixed
        // rows, which does not matter because the two sets of views do not overlap.
        List<Zy_medical_record_Bean> query_sz_s = Zy_medical_record_Dao.queryLoveByID(ChineseXiangQinActivity.this, enterid);
        if (query_sz_s.size() > 0) {
            zy_sz_bean = query_sz_s.get(0);
            if (StringUtils.isBlank(zy_sz_bean.getApp_bh())) {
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

    }

    /**
     * 中医接受的带成药的患者的
     * 继诊-发送
     */
    private void jkb_fasong_chengpin(ViewHolder holder, int type) {

        // This is the only layout method that shows ll_zy_chulicuoshi. The treatment, price,
        // remark, print/send and payment rows are hidden.
        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.GONE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.GONE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.VISIBLE);

        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhifu_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zy_chulicuoshi).setVisibility(View.VISIBLE);

        // Only type 0 shows the chief complaint, the hospital/department row and the doctor-phone
        // row. Any other value hides all three.
        if (type == 0) {

            holder.getView(R.id.linnear_zhusu).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.VISIBLE);

        } else {
            holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
            holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
            holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏布局，费用各项显示
     */
    private void resetViewState(ViewHolder holder) {
        // Hides the title and most sections, and shows the five itemized fee rows. It does not
        // touch ll_zhifu_zy, ll_qian_zhanwei_zy, ll_zhongyizhunduan, ll_zhongyishizhen_zy or the
        // four prescription-usage rows, so those keep their earlier state.
        holder.getView(R.id.rl_item_tv_title).setVisibility(View.GONE);

        holder.getView(R.id.ll_jz_time_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_yiyuan_keshi).setVisibility(View.GONE);
        holder.getView(R.id.linnear_fzjl).setVisibility(View.GONE);
        holder.getView(R.id.linnear_zhusu).setVisibility(View.GONE);
        holder.getView(R.id.linnear_xbs).setVisibility(View.GONE);
        holder.getView(R.id.ll_tigejiancha_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyizhenduan_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_zhongyilunzhi).setVisibility(View.GONE);
        holder.getView(R.id.ll_xiyiliaofa).setVisibility(View.GONE);
        holder.getView(R.id.ll_jiagetotal).setVisibility(View.GONE);
        holder.getView(R.id.ll_zhongyibeizhu).setVisibility(View.GONE);
        holder.getView(R.id.ll_jz_doctor_phone_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_qianming_zy).setVisibility(View.GONE);

        holder.getView(R.id.ll_xiugaifuzhen_zy).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_dayin_fasong).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_fenxi_shanchu).setVisibility(View.GONE);
        holder.getView(R.id.circle_dot_buwanzhegn).setVisibility(View.GONE);
        holder.getView(R.id.linnear_qczlbqbh).setVisibility(View.GONE);
        holder.getView(R.id.ll_zy_chulicuoshi).setVisibility(View.GONE);
        // Because ll_qian_zhanwei_zy is left as it was, it can end up visible alongside these rows
        // until a layout method that sets it runs.
        holder.getView(R.id.ll_qian_yaofei_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_zhiliaofei_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_jianchafei_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_qita_zy).setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_qian_heji_zy).setVisibility(View.VISIBLE);

    }

    /*
    * 价格为 "0.00" 时显示为空
    * */
    private String setJiaGe(String jiageData) {

        // Only the exact string "0.00" is blanked. Values such as "0", "0.0" or " 0.00" are
        // returned unchanged.
        if (jiageData != null && jiageData.equals("0.00")) {

            return "";

        } else {

            // A null argument comes back as null, not as an empty string.
            return jiageData;

        }


    }

}
