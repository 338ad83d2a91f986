/*
 * Marker type for app entries that adds nothing to Item.
 */
package com.garbeto.applauncherwidget.appitems

import com.garbeto.common.items.Item

interface AppItem : Item
