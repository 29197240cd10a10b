/*
 * Lists the historical-diseases table name, an index name and its column names as bare string
 * constants that the SQL reading and writing this table shares.
 */
package com.elrivia.data.table

/**
 * 疾病史
 */
object DiseaseTable {
    const val NAME = "HistoricalDiseases"
    const val INDEX_NAME = "id_type"

    /**
     * These names carry no SQL type or constraint, so the types are fixed wherever the table is
     * created.
     */
    const val ID = "_id"
    /**
     * 疾病类型
     */
    const val TYPE = "type"
    const val BID = "bid"
    /**
     * 疾病名称
     */
    const val DISEASE_TITLE = "disease_title"
    /**
     * 疾病类别
     */
    const val DISEASE_TYPE = "disease_type"
    /**
     * 疾病进度
     */
    const val DISEASE_ORDER1 = "disease_order1"
    /**
     * 疾病现状
     */
    const val DISEASE_CURRENT = "disease_current"
    /**
     * 疾病进度1
     */
    const val DISEASE_ORDER2 = "disease_order2"
    /**
     * 疾病阶段2
     */
    const val DISEASE_STATE2 = "disease_state2"
    /**
     * 疾病阶段1
     */
    const val DISEASE_STATE1 = "disease_state1"
    /**
     * 疾病备注
     */
    const val DISEASE_EXTRAS = "disease_extras"
    /**
     * 疾病创建日期
     */
    const val CREATE_DATE = "create_date"
}
