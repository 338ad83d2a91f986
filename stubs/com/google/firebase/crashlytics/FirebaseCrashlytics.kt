// Stands in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry here serves.
package com.google.firebase.crashlytics

import timber.log.Timber

/**
 * Keeps the calls of the real Crashlytics API that the app makes. Instead of sending reports,
 * recorded exceptions go to Timber (tag "Crashlytics"), and only while collection is enabled.
 */
class FirebaseCrashlytics private constructor() {

    @Volatile
    private var collectionEnabled = false

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun isCrashlyticsCollectionEnabled(): Boolean = collectionEnabled

    fun recordException(throwable: Throwable) {
        if (collectionEnabled) {
            Timber.tag(TAG).e(throwable, "Recorded exception")
        }
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
