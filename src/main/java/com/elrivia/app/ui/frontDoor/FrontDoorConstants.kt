/*
 * Key strings for intent extras and argument bundles; NAVIGATE_TO_ARG and NAVIGATE_TO_BUNDLE_ARG
 * carry the start navigator and its bundle into FrontDoorActivity.
 */
package com.elrivia.app.ui.frontDoor

const val PASSWORD_ARG = "password"

const val USERNAME_ARG = "username"

const val NAVIGATE_TO_ARG = "navigateTo"

const val NAVIGATE_TO_BUNDLE_ARG = "navigateToBundle"

const val RESET_TOKEN_ARG = "reset_token"

const val VERIFICATION_TOKEN = "verification_token"

const val ERROR_RESULT = "error_result"

const val VERIFICATION_EMAIL = "verification_email"

const val VERIFICATION_USERNAME = "verification_username"

const val VERIFICATION_PHONE = "verification_phone"
