/*
 * Reads and writes SimpleHealthProject rows in the health_projects table, each call running inside
 * DB.use; save stamps the creation time that queryLimit sorts on.
 */
package com.elrivia.data.dao

import com.elrivia.base.better.kotlin.sqlite.db.SqlOrderDirection
import com.elrivia.base.better.kotlin.sqlite.db.classParser
import com.elrivia.base.better.kotlin.sqlite.db.delete
import com.elrivia.base.better.kotlin.sqlite.db.replace
import com.elrivia.base.better.kotlin.sqlite.db.select
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.data.db.DB

object HealthProjectsDao {
    fun queryLimit(count: Int): List<SimpleHealthProject> {
        return DB.use {
            // Returns at most count projects, ordered by create_date descending so the newest come
            // first.
            select("health_projects")
                    .limit(count)
                    .orderBy("create_date", SqlOrderDirection.DESC)
                    .parseList(classParser<SimpleHealthProject>())
        }
    }

    fun save(project: SimpleHealthProject): Long {
        return DB.use {
            // This changes the caller's object, so its createDate holds the save time afterwards.
            project.createDate = System.currentTimeMillis()
            replace("health_projects", project)
        }
    }

    fun delete(name: String): Int {
        return DB.use {
            // The name is bound through the {name} placeholder rather than spliced into the SQL
            // text.
            delete("health_projects", "name = {name}", "name" to name)
        }
    }

    fun clear(): Int {
        return DB.use {
            // There is no condition, so every project row is removed.
            delete("health_projects")
        }
    }
}
