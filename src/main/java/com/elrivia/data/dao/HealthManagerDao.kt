/*
 * Caches health-management content in the health_manager table, where each entry is found by its
 * key and type. query and exists share the same where clause, but exists only checks for a row
 * without parsing it. save writes with replace, so a matching row can be overwritten.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.sqlite.db.classParser
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.base.better.kotlin.sqlite.db.use
import com.elrivia.bean.HealthManageContent
import com.elrivia.data.db.DB

object HealthManagerDao {

    /**健康管理查询和插入*/

     fun query(key: String, type: Int): HealthManageContent? {
        // Returns null when no row matches both key and type.
        return DB.use {
            select("health_manager")
                    .whereArgs("key={key} and type={type}",
                          "key" to key, "type" to type)
                    .parseSingleOrNull(classParser<HealthManageContent>())
        }
    }

     fun exists(key: String, type: Int): Boolean {
        return DB.use {
            select("health_manager")
                    .whereArgs("key={key} and type={type}",
                            "key" to key, "type" to type)
                    .exec {
                        // moveToFirst is true only when the cursor holds at least one row, and
                        // that result becomes the answer.
                        moveToFirst()
                    }
        }
    }

    /**健康管理插入*/
     fun save(cont: HealthManageContent): Long {
        return DB.use {
            replace("health_manager",
                    "key" to cont.key,
                    "type" to cont.type,
                    "disease" to cont.disease,
                    "health_analysis" to cont.healthAnalysis,
                    "health_guide" to cont.healthGuide,
                    "health_tip" to cont.healthTip,
                    "health_sign" to cont.healthSign,
                    "health_sign_time" to cont.healthSignTime)
        }
    }

}
