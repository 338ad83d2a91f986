package com.garbeto.common.info

import android.os.PowerManager
import androidx.lifecycle.ViewModel
import com.garbeto.common.CommonDependencies
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * View model of the Info screen; its values are read again on every resume (they change in the
 * system settings).
 */
abstract class CommonInfoViewModel : ViewModel() {

    private val _batteryOptimizationIgnored = MutableStateFlow(isBatteryOptimizationIgnored())
    val batteryOptimizationIgnored: StateFlow<Boolean> = _batteryOptimizationIgnored.asStateFlow()

    fun onResume() {
        _batteryOptimizationIgnored.value = isBatteryOptimizationIgnored()
        customOnResume()
    }

    /** Re-reads the app's own values. */
    open fun customOnResume() {
    }

    private fun isBatteryOptimizationIgnored(): Boolean {
        val application = CommonDependencies.application
        return application.getSystemService(PowerManager::class.java)
            .isIgnoringBatteryOptimizations(application.packageName)
    }
}
