/*
 * Reads and writes rows of the PatientFace table, each call running inside its own DB.use block.
 * save writes name, ID card, number, mobile and face path through replace, query looks a face up
 * by number and/or ID card, and update changes the number on rows matching an ID card.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.sqlite.db.classParser
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.base.better.kotlin.sqlite.db.update
import com.elrivia.base.better.kotlin.sqlite.db.equal
import com.elrivia.base.better.kotlin.sqlite.db.SqlWhereCondition
import com.elrivia.bean.kentity.PatientFace
import com.elrivia.data.db.DB
import com.elrivia.data.table.PatientFaceTable

object PatientFaceDao {

    fun queryAll(): List<PatientFace> {
        return DB.use {
            select("PatientFace").parseList(classParser<PatientFace>())
        }
    }

    fun save(face: PatientFace): Long {
        return DB.use {
            replace("PatientFace", PatientFaceTable.PATIENTNAME.plus(face.name),
                PatientFaceTable.IDCARD.plus(face.idcard), PatientFaceTable.NUMBER.plus(face.number),
                PatientFaceTable.MOBILE.plus(face.mobile), PatientFaceTable.FACEPATH.plus(face.path))
        }
    }

    /**
     * If both arguments are null or blank, the method returns null without opening the database.
     */
    fun query(number: String? = null, idcard: String? = null): PatientFace? {
        if (number.isNullOrBlank() && idcard.isNullOrBlank()) {
            return null
        }
        return DB.use {
            // Only the filters that are present are combined: number "A1" with idcard null filters
            // on NUMBER alone, and giving both joins them with AND.
            var args: SqlWhereCondition? = null
            if (!number.isNullOrBlank()) {
                args = equal(PatientFaceTable.NUMBER, number)
            }
            if (!idcard.isNullOrBlank()) {
                if (args != null) {
                    args = args.and(equal(PatientFaceTable.IDCARD, idcard))
                } else {
                    args = equal(PatientFaceTable.IDCARD, idcard)
                }
            }
            // The early return ensures at least one filter was set, so args is non-null here.
            select("PatientFace").whereArgs(args!!)
                .parseSingleOrNull(classParser<PatientFace>())
        }
    }

    fun update(idcard: String, number: String?): Int {
        return DB.use {
            // The number column takes the passed value as is, including null.
            update("PatientFace",
                PatientFaceTable.NUMBER.plus(number))
                .whereArgs(equal(PatientFaceTable.IDCARD, idcard)).exec(5)
        }
    }
}
