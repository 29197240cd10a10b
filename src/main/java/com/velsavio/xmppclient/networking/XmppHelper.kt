package com.velsavio.xmppclient.networking

/**
 * Delay for delivery checks; its unit comes from the code reading it.
 */
val DELIVERY_CHECK_DELAY = 30L
