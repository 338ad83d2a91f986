package com.garbeto.common.senderrorreports

/**
 * The user's answer to sending error reports. Stored by name under the preference key
 * "error_reports".
 */
enum class SendErrorReportsPermission { GRANTED, DENIED, NOT_ASKED }
