package com.elrivia.ui.homedoctor.patientfile

import com.elrivia.ui.timeselector.Utils.DateUtil
import kotlin.comparisons.compareValues

data class NewLookPatentBean(var type : Int?,var id : String?,var time_key_name:String?,var time:String?,
                             var msg_key_name : String?,var msg : String?,var cid : String?,var isnew : String?,
                             var netType : String?) : Comparable<NewLookPatentBean> {
    /**
     * Sorts newest first. Each entry's time is parsed with the pattern that matches its own
     * format. A null parse result sorts after dated entries.
     */
    override fun compareTo(other: NewLookPatentBean) : Int {
        return if(time?.matches(Regex("\\d+-\\d+-\\d+ \\d+:\\d+")) == true) {
            compareValues(parseTime(other.time),DateUtil.parse(time,"yyyy-MM-dd HH:mm")?.time)
        }else {
            compareValues(parseTime(other.time),DateUtil.parse(time,"yyyy-MM-dd")?.time)
        }
    }

    private fun parseTime(t: String?): Long? {
        return if(t?.matches(Regex("\\d+-\\d+-\\d+ \\d+:\\d+")) == true) {
            DateUtil.parse(t,"yyyy-MM-dd HH:mm")?.time
        }else {
            DateUtil.parse(t,"yyyy-MM-dd")?.time
        }
    }
}
