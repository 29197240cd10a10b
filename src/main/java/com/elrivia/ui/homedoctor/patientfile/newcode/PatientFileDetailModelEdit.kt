/*
 * Suspends while posting an edit of a patient file. dataJson is sent unchanged as the data field,
 * and success requires response code 200.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin

suspend fun PatientFileDetailModel.editFile(dataJson: String) = post {

    requestPlugin("https://records-server.example/api/archives.php",
            "action" to "operation_fils",
            "type" to "edit",
            "data" to dataJson)

    simpleResponsePlugin("code", 200)

}.safeExecute(false)
