/*
 * Models an exam-center preview: one center record holding a list of exam entries, each with an
 * add time, a status and a deadline. Reading the list through getList sets which entries show a
 * date: the first one always, and each later entry only when its add time falls on a different
 * calendar day from the entry before it. The showTime flag is transient, so Java serialization
 * skips it, and getList sets it again on every call.
 */
package com.elrivia.ui.skillsandexperience.bean;

import com.elrivia.bean.BaseBean;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.byme.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @描述 考试中心 预览
 */
public class ExamCenter extends BaseBean implements Serializable {

    public ExCenter data;

    /**
     * 考试中心实体
     */
    public static class ExCenter implements Serializable {
        public String id, username, addtime, center_number, pnum, name;
        private ArrayList<ExPreview> list;

        public ArrayList<ExPreview> getList() {
            if (list != null && !list.isEmpty()) {
                ExPreview preview;
                for (int i = 0; i < list.size(); i++) {
                    preview = list.get(i);
                    if (i == 0) {
                        preview.showTime = true;
                    }
                    // Each entry is compared only with its immediate predecessor, e.g. add times
                    // on day 1, day 1, day 2 give flags true, false, true.
                    if (i + 1 < list.size()) {
                        final ExPreview nex = list.get(i + 1);
                        nex.showTime = !nex.isSameDay(preview);
                    }
                }
            }
            return list;
        }

        public void setList(ArrayList<ExPreview> list) {
            this.list = list;
        }
    }

    /**
     * 考试中心列表实体
     */
    public static class ExPreview implements Serializable {
        public String id;
        public String eid;
        public String cid;
        public String title;
        public String jj;
        public String addtime;
        public String username;
        public String num;
        public String center_number;
        public String aid;
        public String status;//是否考过
        public String stoptime;//截止日期（yyyy-MM-dd）

        public transient boolean showTime = false;

        public boolean isSameDay(ExPreview preview) {
            if (preview == null) {
                return false;
            }
            // addtime holds epoch seconds as text, scaled here to milliseconds;
            // Calendar.getInstance uses the default time zone, so the day boundary is local.
            final Date dateA = new Date(StringUtils.parseLong(addtime) * 1000);
            final Date dateB = new Date(StringUtils.parseLong(preview.addtime) * 1000);
            final Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(dateA);
            final Calendar calDateB = Calendar.getInstance();
            calDateB.setTime(dateB);
            // Era, year and day-of-year together pin down one calendar day.
            return calDateA.get(Calendar.ERA) == calDateB.get(Calendar.ERA)
                    && calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                    && calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR);
        }

        public boolean isExamined() {
            // Any status other than exactly 未考试, including null, counts as examined.
            return !"未考试".equals(status);
        }

        public boolean isNoExpired() {
            // Now is cut to local midnight, so if stoptime parses to midnight of its date, a
            // deadline of today is not after it and counts as expired.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTime().before(DateUtils.parse(stoptime, "yyyy-MM-dd"));
        }
    }

}
