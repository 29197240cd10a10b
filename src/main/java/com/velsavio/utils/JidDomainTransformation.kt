/*
 * Works on the part of a JID before its first "@", joining or splitting names on "_".
 */
package com.velsavio.utils

fun extractNameFromJid(jid: String): String {
    return jid.split("@")[0]
}

fun getThreadNameForContacts(userName1: String, userName2: String): String {
    val n1 = extractNameFromJid(userName1)
    val n2 = extractNameFromJid(userName2)
    // Lexical ordering gives the same result whichever argument comes first: ("bob", "al") gives
    // "al_bob".
    return if (n1.compareTo(n2) > 0) {
        "${n2}_$n1"
    } else {
        "${n1}_$n2"
    }
}

@Deprecated(replaceWith = ReplaceWith(expression = "ImydJid"), message = "Use ImydJid class instead")
fun getUsernameFromThreadName(jid: String): String {
    val userName = extractNameFromJid(jid)
    val tokens = userName.split("_").filter { it != "" }
    return tokens[0]
}
