/*
 * Names seven view kinds: messages and files in both directions, header, call history, broadcast.
 */
package com.elrivia.app.ui.chat

enum class ViewTypes{
     FROM_ME,
     TO_ME,
     HEADER,
     FILE_TO_ME,
     FILE_FROM_ME,
    CALL_HISTORY,
    BROADCAST,

    }
