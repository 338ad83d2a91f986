package com.garbeto.common.widget.widgetconfig.items

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garbeto.common.widget.widgetconfig.noWidgetsView

class WidgetConfigItemsEmptyFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = noWidgetsView()

    companion object {
        fun newInstance() = WidgetConfigItemsEmptyFragment()
    }
}
