/*
 * Declares the analytics event name used for a completed Android registration.
 */
package com.elrivia.analytics;

@SuppressWarnings("unused")
public interface FacebookEvent {
    String COMPLETED_ANDROID_REGISTRATION_EVENT = "CompletedAndroidRegistration";
}
