/*
 * Applies a map of room name to new natural name in one transaction. It returns true only if every
 * update ran without an exception.
 */
package com.velsavio.dbprovider

import com.velsavio.logs.IMLog

class CustomSqlOperations(val db: ImydDatabase) {
    private val TAG = javaClass.simpleName

    fun updateGroupNames(changedNames: Map<String, String>): Boolean {
        // The third parameter skips rows that already hold the new name, so unchanged entries
        // write nothing.
        val updateNaturalName = "UPDATE Rooms SET naturalName = ? WHERE name = ? AND naturalName != ?"
        var result = false
        // Compiled once and rebound for each entry, so each update reuses one statement.
        val updGroupName = db.compileStatement(updateNaturalName)
        try {
            db.beginTransaction()
            for (entry in changedNames.entries) {
                val naturalName = entry.value
                val name = entry.key
                updGroupName.bindString(1, naturalName)
                updGroupName.bindString(2, name)
                updGroupName.bindString(3, naturalName)
                updGroupName.executeUpdateDelete()
            }
            db.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            IMLog.e(TAG, "updateGroupNames: exception=$e", e)
        } finally {
            updGroupName.close()
            // endTransaction rolls back unless setTransactionSuccessful ran, so one failed entry
            // undoes all earlier updates in the batch.
            db.endTransaction()
        }
        return result
    }
}
