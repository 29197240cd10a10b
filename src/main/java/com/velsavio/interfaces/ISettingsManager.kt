/*
 * Contract of three suspending calls: clear, updateOooSetting and updateFeatures.
 */
package com.velsavio.interfaces

interface ISettingsManager {
    suspend fun clear()

    suspend fun updateOooSetting()

    suspend fun updateFeatures()
}
