/*
 * Turns a stored call-history message into a display model, and derives the label text, icon and
 * color from its status. map keeps only two message versions and reads the JSON payload, which may
 * be wrapped in a "content" object. It takes the start time as the end timestamp minus the
 * duration, and picks one of six statuses from the payload type and from whether the logged user
 * placed the call. Any parse failure is logged and yields null. The label, icon and color methods
 * branch only on status.
 */
package com.elrivia.app.model

import com.elrivia.app.AppConstants
import com.elrivia.app.model.CallHistoryStatus.*
import com.elrivia.ui.R
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.MessageWithLastStatus
import com.velsavio.logs.IMLog
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.TimeUnit

data class CallHistoryModel(
    val isCallInitiator: Boolean,
    val status: CallHistoryStatus,
    val startTime: String?,
    val endTime: String,
    val duration: String?,
    val callerJid: ImydJid,
    val participantJids: List<String>? = null
) {
    companion object {
        private val TAG = CallHistoryModel.javaClass.simpleName

        /**
         * Create CallHistoryModel object from Json. Obtain the component
         * when possible. If the json has undefined structure for this
         * model, an exception is fired and method return null.
         *
         * @return a CallHistoryModel object, or null
         */
        fun map(message: MessageWithLastStatus, loggedUser: String): CallHistoryModel? {
            try {
                // Messages of any other version return null without a log entry.
                if (message.vers != AppConstants.CALL_HISTORY_MESSAGE_VERSION && message.vers != AppConstants.GROUP_CALL_HISTORY_MESSAGE_VERSION) return null
                var json = JSONObject(message.text)
                // Accepts both a payload nested under "content" and a flat one.
                if (json.has("content"))
                    json = json.getJSONObject("content")

                // Treated as milliseconds below. A missing or non-numeric value throws, and map
                // then returns null.
                val callDuration = json.getInt("callDuration").toLong()

                val callerJid = ImydJid(json.getString("callerJid"))
                // This comparison decides the outgoing or incoming variant of every status.
                val isCallInitiator = callerJid.name == loggedUser

                // The decline timestamp serves as the end time for every call type.
                val endCallTimestamp = PARSE_TIMESTAMP_FORMAT.parse(json.getString("declineTimestamp"))
                // For example, an end of 10:00:30.000 and a duration of 30000 give a start of
                // 10:00:00.000. A zero or negative duration leaves no start time.
                val startCallTimestamp = if (callDuration > 0) Date(endCallTimestamp.time - callDuration) else null

                val type = json.getString("type")
                // An unknown type throws, is caught below, and makes map return null.
                val status: CallHistoryStatus = when (type) {
                    "COMPLETED" -> if (isCallInitiator) ENDED_OUTGOING else ENDED_INCOMING
                    "CANCELLED" -> if (isCallInitiator) DECLINED_OUTGOING else DECLINED_INCOMING
                    "MISSED" -> if (isCallInitiator) NOT_ANSWERED else MISSED
                    else -> throw UnsupportedOperationException("undefined type \"$type\"")
                }

                // Holds the formatted duration, not a clock time, and becomes the duration field.
                val startTime: String? = if (callDuration > 0) durationFormatter(callDuration) else null
                var participantJids: MutableList<String>? = null
                // Without the key the list stays null, while an empty array gives an empty list.
                if (json.has("participantJids")) {
                    val jsonArray = json.getJSONArray("participantJids")
                    val arrayLength = jsonArray.length()
                    participantJids = ArrayList(arrayLength);
                    for (i in 0 until jsonArray.length()) {
                        participantJids!!.add(ImydJid.createJid(jsonArray.get(i).toString()).name)
                    }
                }
                val startTimeTimestamp: String? = if (startCallTimestamp != null) SHOW_TIMESTAMP_FORMAT.format(startCallTimestamp) else null
                val endTimeTimestamp: String = SHOW_TIMESTAMP_FORMAT.format(endCallTimestamp)

                // Arguments are positional: the formatted start clock time, the end clock time,
                // then the duration string.
                return CallHistoryModel(isCallInitiator, status, startTimeTimestamp, endTimeTimestamp, startTime, callerJid, participantJids)
            } catch (e: Exception) {
                IMLog.e(TAG, "map: failed: error=${e.message}")
            }
            return null
        }

        /**
         * Convert in milliseconds the time value to hours minutes and seconds.
         */
        fun durationFormatter(callDuration: Long): String {
            // Minutes and seconds are the remainders after whole hours and whole minutes, so
            // 3725000 ms gives "01:02:05". Hours are not wrapped, so 90000000 ms gives "25:00:00".
            return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(callDuration),
                TimeUnit.MILLISECONDS.toMinutes(callDuration) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(callDuration)),
                TimeUnit.MILLISECONDS.toSeconds(callDuration) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(callDuration)))
        }
    }

    /**
     * Return the label depending on the status for start call.
     *
     * @return a string label
     */
    fun getStartCallLabel(participantName: String): String {
        // Only completed calls have a start label, and every other status returns an empty string.
        var textId = ""
        when (status) {
            ENDED_OUTGOING -> textId = "You started a video consult with $participantName"
            ENDED_INCOMING -> textId = "$participantName started a video consult with you"
            else -> {}
        }
        return textId
    }

    /**
     * Return the label depending on the status for end call.
     *
     * @return a string label
     */
    fun getEndCallLabel(participantName: String): String {
        var textId = ""
        // Covers all six statuses, so every model has an end label.
        when (status) {
            ENDED_OUTGOING -> textId = "You ended a video consult with $participantName"
            ENDED_INCOMING -> textId = "$participantName ended a video consult with you"
            DECLINED_OUTGOING -> textId = "$participantName declined your video consult"
            DECLINED_INCOMING -> textId = "You declined a video consult from $participantName"
            MISSED -> textId = "You missed a video consult from $participantName"
            NOT_ANSWERED -> textId = "$participantName missed your video consult"
        }
        return textId
    }

    /**
     * Return the image resource id of the icon depending on the status.
     *
     * @return int id
     */
    fun getImageResId(): Int {
        var imageRes = 0
        // Both declined directions share one icon, and each other status has its own.
        when (status) {
            ENDED_OUTGOING -> imageRes = R.drawable.call_outgoing
            ENDED_INCOMING -> imageRes = R.drawable.call_incoming
            DECLINED_OUTGOING, DECLINED_INCOMING -> imageRes = R.drawable.call_declined
            MISSED -> imageRes = R.drawable.call_missed
            NOT_ANSWERED -> imageRes = R.drawable.call_not_answered
        }
        return imageRes
    }

    fun getStatusColorResId(): Int {
        // Declined and missed calls fall through to red.
        val colorRes = when (status) {
            ENDED_OUTGOING, ENDED_INCOMING  -> R.color.call_history_blue_color
            NOT_ANSWERED -> R.color.call_history_orange_color
            else -> R.color.call_history_red_color
        }
        return colorRes
    }
}
