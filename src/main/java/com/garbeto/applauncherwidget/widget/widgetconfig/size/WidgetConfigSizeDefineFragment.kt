/*
 * Size-definition screen that reuses the common size-define fragment, supplying this app's view
 * model and two menu resources, and adding a sort action that opens a dialog.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.size

import androidx.fragment.app.viewModels
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.sorting.SortDialogFragment
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeDefineFragment

class WidgetConfigSizeDefineFragment : CommonWidgetConfigSizeDefineFragment() {
    companion object {
        fun newInstance() = WidgetConfigSizeDefineFragment()
    }

    protected override val model: WidgetConfigSizeDefineViewModel by viewModels()
    override val continueMenu = R.menu.size_define_continue_menu
    override val saveMenu = R.menu.size_define_save_menu

    /**
     * Returns true only for the sort item, after showing the sort dialog on the parent fragment
     * manager under its fixed tag; every other id returns false.
     */
    override fun handleAdditionalItem(id: Int) = when (id) {
        R.id.action_sort -> {
            SortDialogFragment.newInstance()
                .show(parentFragmentManager, SortDialogFragment.FRAGMENT_TAG)
            true
        }
        else -> false
    }
}
