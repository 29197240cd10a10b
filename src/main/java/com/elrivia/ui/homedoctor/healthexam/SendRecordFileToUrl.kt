/*
 * Returns the fixed archives.php endpoint on every call.
 */
package com.elrivia.ui.homedoctor.healthexam

private object SendRecordFileToUrl : Function0<String> {
    override fun invoke(): String {
        return "https://www.health-service.example/api/archives.php"
    }
}
