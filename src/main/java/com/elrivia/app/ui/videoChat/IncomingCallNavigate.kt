/*
 * Navigation events from IncomingCallViewModel that IncomingCallActivity acts on.
 */
package com.elrivia.app.ui.videoChat

enum class IncomingCallNavigate {
    FINISH_SELF,
    CHECK_PERMISSION
}
