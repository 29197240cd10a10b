/*
 * Looks up the hx_account value for a username by posting a get_usr action request and reading
 * that field from the JSON response object; safeExecute gets the empty string as its fallback
 * argument.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin

suspend fun PatientFileDetailModel.queryJkbEaseMobAccount(username: String): String {
    return post {
        requestPlugin("http://www.patientfile.example/api/ysb.php?", "action" to "get_usr", "username1" to username)
        responsePlugin(resultMapper = { it.asJsonObject.getAsString("hx_account") })
    }.safeExecute("")
}
