/*
 * Room table row that joins one username to one hospital and marks it as primary or not.
 */
package com.velsavio.dbprovider.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key column hospitalInfo stores the hospitalId property.
 */
@Entity(primaryKeys = ["username", "hospitalInfo"], tableName = "user_hospital")
data class UserHospitalEntity(@ColumnInfo(name = "username") var username: String,
                              @ColumnInfo(name = "hospitalInfo") var hospitalId: Long,
                              @ColumnInfo(name = "isPrimary") var primary: Boolean = false)
