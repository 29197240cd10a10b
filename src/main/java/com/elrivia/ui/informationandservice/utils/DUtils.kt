/*
 * Formats timestamps as relative labels and keeps, per category in shared preferences, the ids
 * passed to setReply. setRead then searches that stored string to flag list items as read, so both
 * must keep the same ",id," framing.
 */
package com.elrivia.ui.informationandservice.utils

import android.content.Context
import android.util.Log
import com.elrivia.comm.App
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DUtils {
    private val shared by lazy { App.getInstance().getSharedPreferences("doctor_data_shared", Context.MODE_PRIVATE) }
    private val hourMinuteFormat by lazy {
        SimpleDateFormat("HH:mm" , Locale.getDefault())
    }
    private val mdhmFormat by lazy {
        SimpleDateFormat("MM-dd HH:mm",Locale.getDefault())
    }
    private val ymdhmFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault())
    }
    /**
     * Picks the coarsest format that still tells times apart: same day gives a period label plus
     * HH:mm, one or two days earlier in the same month gives a day label, other dates in the same
     * year give MM-dd HH:mm, and other years give yyyy-MM-dd HH:mm.
     */
    fun conversionTime(timestamp:Long):String{
        val time = Date(timestamp)
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then.time = time
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)){
            if (now.get(Calendar.MONTH) == then.get(Calendar.MONTH)){
                if (now.get(Calendar.DAY_OF_MONTH) == then.get(Calendar.DAY_OF_MONTH)){
                    val h = then.get(Calendar.HOUR_OF_DAY)
                    // Hour bands are 0–5, 6–8, 9–11, 12–17, 18 and 19–23; for example 18:40 falls
                    // to the h<19 branch.
                    if (h<6){
                        return "凌晨 ${hourMinuteFormat.format(time)}"
                    }
                    if (h<9){
                        return "早上 ${hourMinuteFormat.format(time)}"
                    }
                    if(h<12){
                        return "上午 ${hourMinuteFormat.format(time)}"
                    }
                    if(h<18){
                        return "下午 ${hourMinuteFormat.format(time)}"
                    }
                    if(h<19){
                        return "傍晚 ${hourMinuteFormat.format(time)}"
                    }
                    return "晚上 ${hourMinuteFormat.format(time)}"
                }else{
                    // Only day-of-month is subtracted, which works because year and month already
                    // match; a later timestamp gives a negative difference and lands in else.
                    var s = when(now.get(Calendar.DAY_OF_MONTH) - then.get(Calendar.DAY_OF_MONTH)){
                        1->{
                            "昨天 "+hourMinuteFormat.format(time)
                        }
                        2->{
                            "前天 "+hourMinuteFormat.format(time)
                        }
                        else->{
                            mdhmFormat.format(time)
                        }
                    }
                    return s
                }
            }else{
                return mdhmFormat.format(time)
            }
        }
        return  ymdhmFormat.format(time)
    }

    // Ids are kept per category as ",id1,id2," so each can be matched with its commas
    private fun saveServiceIds(category :String, ids :String){
        shared.edit().putString("in_ser_$category",ids).apply()
    }
    private fun getServiceIds(category :String) =
        shared.getString("in_ser_$category","")
    fun setReply(category:String,id :String){
        val buf = StringBuffer(getServiceIds(category))
        // The surrounding commas stop id 12 from matching inside ",112,"; an id that is already
        // stored leaves preferences untouched.
        if (!buf.toString().contains(",$id,")) {
            // An empty store gets the leading comma first, so storing id 7 yields ",7,".
            if (buf.toString().isBlank()){
                buf.append(",")
            }
            buf.append("$id,")
            // Past 256 characters, the first 128 characters are dropped to bound the stored
            // string.
            if (buf.toString().length>256){
                buf.delete(0,128)
            }
            saveServiceIds(category,buf.toString())
        }
    }
    fun setRead(rBean: BuySingleBean) :BuySingleBean{
        if (rBean.data?.isNotEmpty() == true) {
            // The first item's category selects the stored id list for every item in the response.
            val servicePackType = rBean.data[0].category
            val str = getServiceIds(servicePackType) ?: ""
            Log.v("3Http3","str = $str")
            rBean.data.forEach {
                // read is set to true or false on every item, replacing any earlier value.
                it.read = str.contains(",${it.id},")
            }
        }
        return rBean
    }
}
