package com.velsavio.domain.model

import java.util.Date

/**
 * Marks a message that the server delivered late, with the time it was first sent.
 */
data class Delayed(val stamp: Date)
