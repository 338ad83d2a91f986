/*
 * Saves widget configuration to the widget table on the IO dispatcher and then redraws this
 * provider's widgets. saveWidgetConfig builds a complete WidgetEntity from several sources: the
 * incoming state, values carried by the operation, the stored row if there is one, and
 * shared-preference fallbacks. It then inserts or updates that entity, depending on the operation.
 * updateWidgets turns each stored entity back into a state object and runs it through
 * saveWidgetConfig, one entity at a time.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID
import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.database.WidgetDao
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.widget.AppLauncherWidget
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.updateAllWidgets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class WidgetConfigSaverDelegate : WidgetConfigSaver {
	override suspend fun saveWidgetConfig(widgetConfigState: AppWidgetConfigState, widgetConfigOperation: WidgetConfigOperation) {
		withContext(Dispatchers.IO) {
			// An invalid id skips all database work and only reports the error. The widget refresh
			// at the end still runs.
			if (widgetConfigState.widgetId == INVALID_APPWIDGET_ID) {
				logCrashlyticsAndTimber(ErrorReportingThrowable("Missing widget id in WidgetConfigOrderFragment."))
			} else {
				val widgetDao = DatabaseHolder.database.widgetDao()
				// The stored row is read only when the id exists, taking the first emission of the
				// query flow. For a new widget it stays null, so the size fields below become null
				// and every other field uses its fallback.
				val widgetEntity = if (!widgetDao.isExistingId(widgetConfigState.widgetId)) null else widgetDao.get(widgetConfigState.widgetId).first()
				// Rows, columns, item ids and sort method always come from the state, while sizes
				// are carried over from the stored row.
				val updated = WidgetEntity(
					appWidgetId = widgetConfigState.widgetId,
					appWidgetWidthPortrait = widgetEntity?.appWidgetWidthPortrait,
					appWidgetHeightPortrait = widgetEntity?.appWidgetHeightPortrait,
					appWidgetWidthLandscape = widgetEntity?.appWidgetWidthLandscape,
					appWidgetHeightLandscape = widgetEntity?.appWidgetHeightLandscape,
					rowCount = widgetConfigState.rows,
					columnCount = widgetConfigState.columns,
					inactiveBlackWhite =
					if (widgetConfigOperation is WidgetConfigOperation.ColorUpdate) {
						// Color fields use the operation's values only on ColorUpdate. Otherwise
						// they keep the stored value, or a new widget falls back to shared
						// preferences.
						widgetConfigOperation.inactiveBlackWhite
					} else if (widgetEntity != null) {
						widgetEntity.inactiveBlackWhite
					} else {
						SharedPreferencesHandler.readColorInactiveBlackWhiteFallback()
					},
					itemIdList = widgetConfigState.selectedWidgetItemIds,
					backgroundAlpha =
					if (widgetConfigOperation is WidgetConfigOperation.ColorUpdate) {
						widgetConfigOperation.backgroundAlpha
					} else if (widgetEntity != null) {
						widgetEntity.backgroundAlpha
					} else {
						SharedPreferencesHandler.readBackgroundAlphaFallback()
					},
					backgroundBlackWhite =
					if (widgetConfigOperation is WidgetConfigOperation.ColorUpdate) {
						widgetConfigOperation.backgroundBlackWhite
					} else if (widgetEntity != null) {
						widgetEntity.backgroundBlackWhite
					} else {
						SharedPreferencesHandler.readBackgroundBlackWhiteFallback()
					},
					textVisible =
					if (widgetConfigOperation is WidgetConfigOperation.LayoutUpdate) {
						// Layout fields follow the same precedence, but only LayoutUpdate
						// overrides them.
						widgetConfigOperation.textVisible
					} else if (widgetEntity != null) {
						widgetEntity.textVisible
					} else {
						// Default value
						SharedPreferencesHandler.readTextVisibleFallback()
					},
					textSize =
					if (widgetConfigOperation is WidgetConfigOperation.LayoutUpdate) {
						widgetConfigOperation.textSize
					} else if (widgetEntity != null) {
						widgetEntity.textSize
					} else {
						// Default value
						SharedPreferencesHandler.readTextSizeFallback().value
					},
					iconSize =
					if (widgetConfigOperation is WidgetConfigOperation.LayoutUpdate) {
						widgetConfigOperation.iconSize
					} else if (widgetEntity != null) {
						widgetEntity.iconSize
					} else {
						// Default value
						SharedPreferencesHandler.readIconSizeFallback().value
					},
					sortMethod = widgetConfigState.sortingMethod.value
				)
				// Insert and Update are matched by equality, while ColorUpdate and LayoutUpdate
				// are matched by type. Any other operation writes nothing, and inserting an id
				// that already exists is only reported.
				if (widgetConfigOperation == WidgetConfigOperation.Insert) {
					if (widgetDao.isExistingId(updated.appWidgetId)) {
						logCrashlyticsAndTimber(ErrorReportingThrowable("Invoking INSERT on already existing widget."))
					} else {
						widgetDao.insert(updated)
					}
				} else if (widgetConfigOperation == WidgetConfigOperation.Update ||
					widgetConfigOperation is WidgetConfigOperation.ColorUpdate ||
					widgetConfigOperation is WidgetConfigOperation.LayoutUpdate
				) {
					updateWidget(widgetDao, updated)
				}
			}
			// This sits outside the if/else, so widgets are redrawn even when the id was invalid
			// or nothing was written.
			CommonDependencies.application.updateAllWidgets(AppLauncherWidget())
		}
	}

	/**
	 * Writes only when a row with this id exists; otherwise the missing row is reported.
	 */
	private fun updateWidget(widgetDao: WidgetDao, updated: WidgetEntity) {
		if (widgetDao.isExistingId(updated.appWidgetId)) {
			widgetDao.update(updated)
		} else {
			logCrashlyticsAndTimber(ErrorReportingThrowable("Invoking UPDATE on non existing widget."))
		}
	}

	override suspend fun updateWidgets(widgetEntities: List<WidgetEntity>, widgetConfigOperation: WidgetConfigOperation) {
		// Only id, rows, columns, item ids and sort method pass through the state. Sizes, colors
		// and layout are re-read from the database unless the operation carries them, so a
		// ColorUpdate or LayoutUpdate applies the same values to every entity. Each iteration
		// triggers its own widget refresh.
		for (entity in widgetEntities) {
			saveWidgetConfig(
				widgetConfigState = AppWidgetConfigState(
					widgetId = entity.appWidgetId,
					rows = entity.rowCount,
					columns = entity.columnCount,
					selectedWidgetItemIds = entity.itemIdList.toMutableList(),
					sortingMethod = SortingMethod.fromInt(entity.sortMethod)
				),
				widgetConfigOperation = widgetConfigOperation
			)
		}
	}
}
