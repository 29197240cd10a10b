/*
 * Supplies the fixed endpoint address for the detail request; PendingSendUrl returns the same
 * string.
 */
package com.elrivia.ui.homedoctor.healthexam

object DetailUrl: () -> String {

    override fun invoke()="https://www.health-service.example/api/jkb.php?"

}
