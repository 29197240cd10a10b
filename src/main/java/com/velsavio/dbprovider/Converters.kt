/*
 * Room uses these converters to store dates, enums and char sequences in columns it can hold.
 * Dates become 17-digit UTC numbers laid out as year, month, day, hour, minute, second and
 * millisecond, so the numbers sort in time order. Enums are stored as their string forms and read
 * back by name.
 */
package com.velsavio.dbprovider

import androidx.room.TypeConverter
import com.velsavio.domain.model.ClosingMode
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.ThreadType
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.logs.IMLog
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class Converters {
    private val TAG = Converters::class.java.simpleName
    private val utc = TimeZone.getTimeZone("UTC")

    @TypeConverter
    fun fromLong(value: Long?): Date? {
        value ?: return null
        // A fresh formatter each call, since SimpleDateFormat keeps mutable parsing state.
        val format: DateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")
        return try {
            format.timeZone = utc
            format.parseObject(value.toString()) as Date
        } catch (e: ParseException) {
            IMLog.e(TAG, "fromLong, source = $value", e)
            // An unparseable number yields a fixed placeholder far in the past, built in the
            // default time zone rather than UTC, instead of throwing.
            GregorianCalendar(1800, 0, 1).time
        }
    }

    @TypeConverter
    fun dateToLong(date: Date?): Long? {
        return if (date != null) {
            val format: DateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")
            format.timeZone = utc
            format.format(date).toLong()
        } else {
            // A null date is written as this constant rather than SQL null, so reading it back
            // through fromLong gives a Date, never null.
            19000101000000000L
        }
    }

    @TypeConverter
    fun fromEventType(value: EventType?): String? {
        // The stored text is whatever toStringWithPriority produces, and toEventType hands it to
        // fromStringToType, so the two forms must match.
        return value?.toStringWithPriority()
    }

    @TypeConverter
    fun toEventType(eventType: String?): EventType? {
        return eventType?.let{
            EventType.fromStringToType(eventType)
        }
    }

    @TypeConverter
    fun fromThreadType(value: ThreadType?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun toThreadType(threadType: String?): ThreadType? {
        return threadType?.let{
            // valueOf throws IllegalArgumentException for an unknown name, so a bad stored value
            // fails the read, unlike toUserType.
            ThreadType.valueOf(threadType)
        }
    }

    @TypeConverter
    fun fromCharSequence(value: CharSequence?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun toCharSequence(string: String?): CharSequence? {
        return string
    }

    @TypeConverter
    fun fromUserType(value: UserType?): String? {
        return value?.toString()
    }

    /**
     * Never returns null: a null or unrecognised string becomes UNKNOWN, and only the unrecognised
     * case is logged.
     */
    @TypeConverter
    fun toUserType(userType: String?): UserType {
        return userType?.let {
            var result = UserType.UNKNOWN
            try {
                result = UserType.valueOf(userType)
            } catch (e:Exception) {
                IMLog.e(TAG, "toUserType: userType is undefined: `$userType`")
            }
            // This return leaves toUserType itself, so the elvis fallback is used only when
            // userType is null.
            return result
        } ?: UserType.UNKNOWN
    }

    @TypeConverter
    fun fromClosingMode(value: ClosingMode?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun toClosingMode(closingMode: String?): ClosingMode? {
        return closingMode?.let {
            ClosingMode.valueOf(closingMode)
        }
    }
}
