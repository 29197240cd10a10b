/*
 * Logs each AppsFlyer attribution callback through IMLog and does nothing else: app-open
 * attribution and conversion data at info level, attribution failure at error level, and
 * conversion failure also at info level.
 */
package com.elrivia.app.utils.listeners

import com.velsavio.logs.IMLog

class AppsFlyerConversionListener : com.appsflyer.AppsFlyerConversionListener {

    private val TAG = javaClass.simpleName

    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {
        IMLog.i(TAG, "onAppOpenAttribution :: " + conversionData?.toString())
    }

    override fun onAttributionFailure(errorMessage: String?) {
        IMLog.e(TAG, "onAttributionFailure :: $errorMessage")
    }

    override fun onConversionDataSuccess(installConversionData: MutableMap<String, Any>?) {
        // The log label uses install-conversion wording rather than the overridden method's name.
        IMLog.i(TAG, "onInstallConversionDataLoaded :: " + installConversionData?.toString())
    }

    override fun onConversionDataFail(errorMessage: String?) {
        IMLog.i(TAG, "onInstallConversionFailure :: $errorMessage")
    }
}
