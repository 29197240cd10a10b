/*
 * Supplies the domains that ImydJid matches and appends, and builds a thread name by joining
 * hospId and a username, so 7 and "ann" give "7_ann".
 */
@file:JvmName("ImydJidKt")

package com.velsavio.domain.funcional

const val domain: String = "chatdomain.example"
const val roomDomain: String = "newconversation.chatdomain.example"

fun getThreadNameForBroadcast(hospId: Int, myUsername: String): String = "${hospId}_$myUsername"
