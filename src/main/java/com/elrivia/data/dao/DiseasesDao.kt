/*
 * Stores disease targets in the HistoricalDiseases table and reads the most recent ones back, with
 * every access going through DB.use. Both save overloads write the same columns, turning the
 * nested current category and the extras list into JSON text, and queryLimit parses that text back
 * into objects. Each save stamps create_date with the current time, and queryLimit sorts on that
 * column, so the most recently saved targets come first.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.helper.toJsonOrNull
import com.elrivia.base.better.kotlin.sqlite.db.ColumnElement
import com.elrivia.base.better.kotlin.sqlite.db.MapRowParser
import com.elrivia.base.better.kotlin.sqlite.db.SqlOrderDirection
import com.elrivia.base.better.kotlin.sqlite.db.delete
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.data.db.DB
import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.utils.JsonUtils

object DiseasesDao {

    /**
     * 查询最近 count 个疾病目标
     */
    fun queryLimit(count: Int): List<DiseaseTarget> =
        DB.use {
            // Returns at most count rows, sorted by create_date from newest to oldest, so a target
            // that is saved again moves back to the front.
            select("HistoricalDiseases")
                .limit(count)
                .orderBy("create_date", SqlOrderDirection.DESC)
                .parseList(object : MapRowParser<DiseaseTarget> {
                    // Map.getValue throws when a key is absent, so every listed column must be in
                    // the selected row; a null JSON column skips parsing and leaves the field
                    // null.
                    override fun parseRow(row: Map<String, ColumnElement>): DiseaseTarget =
                        DiseaseTarget(
                            id = row.getValue("bid").asLong(),
                            type = row.getValue("type").asInt(),
                            diseaseType = row.getValue("disease_type").asString(),
                            diseaseTitle = row.getValue("disease_title").asString(),
                            diseaseState1 = row.getValue("disease_state1").asString(),
                            diseaseState2 = row.getValue("disease_state2").asString(),
                            diseaseOrder1 = row.getValue("disease_order1").asInt(),
                            diseaseOrder2 = row.getValue("disease_order2").asInt(),
                            current = row.getValue("disease_current").asString()?.let {
                                // A JSON parse failure gives a null current instead of aborting
                                // the whole query, so one bad row does not hide the others.
                                runCatching {
                                    JsonUtils.fromJson(
                                        it,
                                        DiseaseCategory::class.java
                                    )
                                }.getOrNull()
                            }
                        ).apply {
                            // extras is set after construction rather than through the
                            // constructor; as with current, a null or unparsable column leaves it
                            // null.
                            extras = row.getValue("disease_extras")
                                .asString()
                                ?.let {
                                    runCatching {
                                        // The list type from getListType carries the element
                                        // class, so each entry is parsed as a DiseaseTarget.
                                        JsonUtils.fromJson<MutableList<DiseaseTarget>>(
                                            it,
                                            JsonUtils.getListType(DiseaseTarget::class.java)
                                        )
                                    }.getOrNull()
                                }
                        }
                })
        }

    /**
     * 保存单个疾病目标
     */
    fun save(disease: DiseaseTarget): Long = DB.use {
        // Writes the same columns that queryLimit reads, with current and extras turned into JSON
        // by toJsonOrNull; create_date is always the time of this call, not a value taken from the
        // target.
        replace(
            "HistoricalDiseases",
            "bid" to disease.id,
            "type" to disease.type,
            "disease_type" to disease.diseaseType,
            "disease_title" to disease.diseaseTitle,
            "disease_state1" to disease.diseaseState1,
            "disease_state2" to disease.diseaseState2,
            "disease_order1" to disease.diseaseOrder1,
            "disease_order2" to disease.diseaseOrder2,
            "disease_current" to disease.current.toJsonOrNull(),
            "disease_extras" to disease.extras.toJsonOrNull(),
            "create_date" to System.currentTimeMillis()
        )
    }

    /**
     * 保存疾病目标列表
     */
    fun save(diseases: List<DiseaseTarget>) {
        DB.use(true) {
            // Each target gets its own currentTimeMillis stamp, so targets in one list can share a
            // create_date, and then the sort in queryLimit does not fix their relative order.
            diseases.forEach {
                replace(
                    "HistoricalDiseases",
                    "bid" to it.id,
                    "type" to it.type,
                    "disease_type" to it.diseaseType,
                    "disease_title" to it.diseaseTitle,
                    "disease_state1" to it.diseaseState1,
                    "disease_state2" to it.diseaseState2,
                    "disease_order1" to it.diseaseOrder1,
                    "disease_order2" to it.diseaseOrder2,
                    "disease_current" to it.current.toJsonOrNull(),
                    "disease_extras" to it.extras.toJsonOrNull(),
                    "create_date" to System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * 清除所有疾病目标
     */
    fun clear(): Int =
        DB.use {
            // With no where clause, every row in the table is removed.
            delete("HistoricalDiseases")
        }
}
