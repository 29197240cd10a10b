/*
 * Bundles a username and password with client fields that default to fixed values for version,
 * both telemed support flags and platform.
 */
package com.elrivia.networking

data class Credentials(
    val username: String,
    val password: String,
    val version: String = "7.2.1_2021-06-03_1054",
    val telemedFeatureSupport: Boolean = true,
    val groupTelemedFeatureSupport: Boolean = true,
    val platform: String = "Android"
) {

    companion object {

        fun create(username: String, password: String): Credentials {
            return Credentials(username, password)
        }
    }
}
