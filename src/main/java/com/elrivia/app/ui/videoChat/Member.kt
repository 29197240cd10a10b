/*
 * Pairs a contact with an optional avatar URL for one call participant.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact

data class Member(val contact: Contact, val avatarUrl: String?)
