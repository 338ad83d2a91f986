/*
 * Refreshes the app item cache. On the first run, or when that refresh reports changes, it also
 * runs the grid position manager's update and rewrites each stored widget entry that lists a
 * deleted app. Every deleted id is replaced with the empty placeholder id. The result is
 * ChangesUpdated only if at least one entry was rewritten. initialCleanupDone is completed after
 * the first pass, even when that pass throws. Later passes are skipped unless the apps changed.
 */
package com.garbeto.applauncherwidget.update

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.AppGridPositionManager
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.EMPTY_PLACEHOLDER_ID
import com.garbeto.applauncherwidget.widget.AppLauncherWidget
import com.garbeto.common.CommonDependencies
import com.garbeto.common.update.CommonUpdateManager
import com.garbeto.common.update.UpdateResult
import com.garbeto.common.widget.updateAllWidgets
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * [CommonUpdateManager] implementation for this module.
 */
class UpdateManager : CommonUpdateManager() {

    /**
     * While this is null, the grid update step in customUpdate is skipped.
     */
    var gridPositionManager: AppGridPositionManager? = null

    /**
     * Completed once the first widget cleanup in [customUpdate] has finished.
     */
    val initialCleanupDone = CompletableDeferred<Unit>()

    /**
     * Updates all widget instances for this module.
     */
    override fun updateAllWidgets() {
        CommonDependencies.application.updateAllWidgets(AppLauncherWidget())
    }

    /**
     * Refreshes the item cache and replaces deleted apps in all widget entries with empty placeholders.
     *
     * After the first cleanup, the widget entries are only checked again when the apps changed.
     */
    override suspend fun customUpdate(): UpdateResult {
        val result = AppLauncherDependencies.itemHolder.updateApps()

        var updateResult: UpdateResult = UpdateResult.NoUpdateNeeded

        // Example: on the first run the cleanup happens even if updateApps returns NoUpdateNeeded,
        // because the deferred is not yet complete. A later NoUpdateNeeded result goes to the else
        // branch.
        if (!initialCleanupDone.isCompleted ||
            result == UpdateResult.ChangesUpdated
        ) {
            gridPositionManager?.update()
            try {
                // first() reads only the current emission of the DAO flow, so the loop works on a
                // snapshot instead of collecting on.
                val entities = AppLauncherDependencies.widgetDaoDelegate.getAll().first()

                entities.forEach { entity ->
                    if (entity.itemIdList.any {
                            AppLauncherDependencies.itemHolder.isDeletedApp(
                                it
                            )
                        }
                    ){
                        // Positions are kept. Example: [a, deleted, b] becomes [a,
                        // EMPTY_PLACEHOLDER_ID, b].
                        val updatedList = entity.itemIdList.map {
                            if (AppLauncherDependencies.itemHolder.isDeletedApp(it)) {
                                EMPTY_PLACEHOLDER_ID
                            } else {
                                it
                            }
                        }

                        // The database write runs on the IO dispatcher.
                        withContext(Dispatchers.IO) {
                            AppLauncherDependencies.widgetDaoDelegate.update(entity.copy(itemIdList = updatedList))
                        }
                        updateResult = UpdateResult.ChangesUpdated
                    }
                }
                return updateResult
            } finally {
                // The finally block releases anyone waiting on the deferred even if reading or
                // writing fails. Calls to complete after the first one have no effect.
                initialCleanupDone.complete(Unit)
            }
        } else {
            return updateResult
        }
    }
}
