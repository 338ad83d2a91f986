package com.garbeto.common.update

import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.logCrashlyticsAndTimber
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the periodic update: [customUpdate], then the item holder's update, and redraws all
 * widgets when either changed something. Between two runs it waits [UPDATE_DELAY_MILLIS], or
 * less when [interruptUpdateDelay] is called.
 */
abstract class CommonUpdateManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val started = AtomicBoolean(false)

    /** Holds at most one pending interrupt; further ones before the next wait are merged. */
    private val interrupts = Channel<Unit>(Channel.CONFLATED)

    abstract fun updateAllWidgets()

    abstract suspend fun customUpdate(): UpdateResult

    /**
     * Starts the update loop; it runs while this is the registered update manager (for the life
     * of the process). Later calls do nothing.
     */
    fun startUpdateLoop() {
        if (!started.compareAndSet(false, true)) return
        scope.launch {
            while (CommonDependencies.updateManager === this@CommonUpdateManager) {
                runUpdate()
                withTimeoutOrNull(UPDATE_DELAY_MILLIS) { interrupts.receive() }
            }
        }
    }

    /**
     * Ends the current wait of the update loop, so the next update runs now. Called during an
     * update, it makes the following wait end at once.
     */
    fun interruptUpdateDelay() {
        interrupts.trySend(Unit)
    }

    private suspend fun runUpdate() {
        try {
            val customResult = customUpdate()
            val itemResult = CommonDependencies.itemHolder.update()
            if (customResult == UpdateResult.ChangesUpdated || itemResult == UpdateResult.ChangesUpdated) {
                updateAllWidgets()
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // One failed run must not end the loop; the next run tries again.
            logCrashlyticsAndTimber(exception)
        }
    }

    companion object {
        const val UPDATE_DELAY_MILLIS = 60_000L
    }
}
