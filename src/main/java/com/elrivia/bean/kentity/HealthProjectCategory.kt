/*
 * Describes one health project category read from JSON, with Gson's SerializedName mapping the
 * short keys onto readable property names.
 */
package com.elrivia.bean.kentity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field but id defaults to null, so an absent key leaves it null either way; the
 * Serializable marker permits Java serialization.
 */
data class HealthProjectCategory(val id: Int,
                                 val pid: Int? = null,
                                 @SerializedName("t")
                                 val type: Int? = null,
                                 @SerializedName("is_free")
                                 val isFree: Int? = null,
                                 @SerializedName("orderid")
                                 val orderId: Int? = null,
                                 val dirname: String? = null,
                                 val pic: String? = null,
                                 val remark: String? = null,
                                 val path: String? = null,
                                 val time: String? = null) : Serializable
