/*
 * Exposes usage-data access as a read-only StateFlow, checked at construction and rechecked in
 * customOnResume, so a change made in system settings appears after returning.
 */
package com.garbeto.common.info

import com.garbeto.applauncherwidget.usagedata.isUsageDataAccessGranted
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class InfoViewModel : CommonInfoViewModel() {

    private val _usageDataAccessGranted = MutableStateFlow(isUsageDataAccessGranted())
    val usageDataAccessGranted: StateFlow<Boolean> = _usageDataAccessGranted.asStateFlow()

    override fun customOnResume() {
        _usageDataAccessGranted.value = isUsageDataAccessGranted()
    }
}
