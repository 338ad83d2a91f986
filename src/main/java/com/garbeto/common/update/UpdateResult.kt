/*
 * Tells whether an update step changed anything needing a widget redraw.
 */
package com.garbeto.common.update

enum class UpdateResult { NoUpdateNeeded, ChangesUpdated }
