/*
 * Names the health projects table; note that TITLE maps to the column "name", not "title".
 */
package com.elrivia.data.table

object HealthProjectTable {
    const val NAME = "health_projects"
    const val ID = "_id"
    const val BID = "bid"
    const val TITLE = "name"
    const val REFERENCES = "reference"
    const val CREATE_DATE = "create_date"
}
