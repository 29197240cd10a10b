/*
 * Out-of-office settings in which every field is optional and the notification sound is on by
 * default.
 */
package com.elrivia.app.model

import java.util.Date

data class OutOfOfficeModel(val autoReplyText: String? = null,
                            val expirationDate: Date? = null,
                            val forwardToUsername: String? = null,
                            val mode: OutOfOfficeMode? = null,
                            val notificationSoundEnabled: Boolean = true)
