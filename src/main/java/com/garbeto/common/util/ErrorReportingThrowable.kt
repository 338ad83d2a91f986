package com.garbeto.common.util

/**
 * Reports a state that is wrong but not thrown, e.g. a missing database row; passed to
 * [logCrashlyticsAndTimber].
 */
class ErrorReportingThrowable(message: String) : Throwable(message)
