package com.elrivia.data.table

/**
 * 健康管家数据库表格
 */

object HealthManagerTable {
    const val NAME = "health_manager" //数据库表名
    const val INDEX_NAME = "key_type" // 索引名
    /**
     * This is separate from KEY, and "_id" keeps the row id name that Android cursor adapters look
     * for.
     */
    const val ID = "_id"
    const val KEY = "key" //主键
    const val TYPE = "type" //类型
    const val HEALTH_ANALYSIS = "health_analysis" //健康分析
    const val HEALTH_TIP = "health_tip" //健康贴士
    const val HEALTH_GUIDE = "health_guide" //健康指导
    const val DISEASE = "disease" //相关疾病
    const val HEALTH_SIGN_TIME = "health_sign_time" //上次查询时间
    const val HEALTH_SIGN = "health_sign" //体征id
}
