/*
 * Supplies the endpoint address for the pending-send request, the same string as DetailUrl.
 */
package com.elrivia.ui.homedoctor.healthexam

object PendingSendUrl: () -> String {

    override fun invoke()="https://www.health-service.example/api/jkb.php?"

}
