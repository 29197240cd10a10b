package com.elrivia.utils

/**
 * 地址选择结果：省、市、县
 */
interface AddressSelectorCallBack {
    fun onAddressStr(province: String, city: String, county: String)
}
