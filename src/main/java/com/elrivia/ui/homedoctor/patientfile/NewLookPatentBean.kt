package com.elrivia.ui.homedoctor.patientfile

import com.elrivia.ui.timeselector.Utils.DateUtil
import kotlin.comparisons.compareValues

data class NewLookPatentBean(var type : Int?,var id : String?,var time_key_name:String?,var time:String?,
                             var msg_key_name : String?,var msg : String?,var cid : String?,var isnew : String?,
                             var netType : String?) : Comparable<NewLookPatentBean> {
    /**
     * Sorts newest first. The pattern is chosen from this entry's time alone and applied to both
     * sides. A null parse result sorts after dated entries.
     */
    override fun compareTo(other: NewLookPatentBean) : Int {
        return if(time?.matches(Regex("\\d+-\\d+-\\d+ \\d+:\\d+")) == true) {
            compareValues(DateUtil.parse(other.time,"yyyy-MM-dd HH:mm")?.time,DateUtil.parse(time,"yyyy-MM-dd HH:mm")?.time)
        }else {
            compareValues(DateUtil.parse(other.time,"yyyy-MM-dd")?.time,DateUtil.parse(time,"yyyy-MM-dd")?.time)
        }
    }
}
