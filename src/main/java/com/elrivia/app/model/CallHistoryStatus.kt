package com.elrivia.app.model

/**
 * The call type and whether the logged user initiated it select the status. COMPLETED gives
 * ENDED_*, CANCELLED gives DECLINED_*, and MISSED gives MISSED or NOT_ANSWERED.
 */
enum class CallHistoryStatus {
        /**
         * Logged user call other users
         */
        ENDED_OUTGOING,

        /**
         * Other users call logged user
         */
        ENDED_INCOMING,

        /**
         * Logged user called other users and the call was declined
         */
        DECLINED_OUTGOING,

        /**
         * Other users called logged user, who declined the call
         */
        DECLINED_INCOMING,

        /**
         * Logged user was not available while other users call him
         */
        MISSED,

        /**
         * Logged user called other users who did not answer
         */
        NOT_ANSWERED
}
