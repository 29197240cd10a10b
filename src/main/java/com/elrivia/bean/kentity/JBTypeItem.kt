/*
 * An item tied to its category by categoryId; categoryPid and categoryName are var so they can be
 * set after construction, and ysb_username maps to doctorUserName.
 */
package com.elrivia.bean.kentity

import com.google.gson.annotations.SerializedName

data class JBTypeItem(val id: Long,
                      val categoryId: Long,
                      val title: String?,
                      val content: String?,
                      var categoryPid: Long? = 0,
                      var categoryName: String? = null,
                      val city: String? = null,
                      val pic: String? = null,
                      @SerializedName("ysb_username")
                      val doctorUserName: String? = null,
                      val mobile: String? = null,
                      val remark: String? = null) {
    /**
     * Null pic gives an empty string; a path like /a.jpg gets the host prefixed, while full http
     * or https URLs pass through.
     */
    fun getImage(): String {
        if (pic == null) {
            return ""
        }
        if (pic.startsWith("http://") || pic.startsWith("https://")) {
            return pic
        }
        // Relative picture paths are served from the image host
        return "http://www.image-host.example" + pic
    }
}
