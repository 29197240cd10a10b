/*
 * An exception that carries the domain messages whose delivery failed, along with the error text.
 */
package com.velsavio.xmppclient.networking

import com.velsavio.domain.model.Message

class DeliveryException(errorMessage: String,  var messages: List<Message>) : Exception(errorMessage)
