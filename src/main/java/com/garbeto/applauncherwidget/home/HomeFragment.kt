/*
 * Home screen app grid that uses HomeViewModel and turns limitMaxDimension off.
 */
package com.garbeto.applauncherwidget.home

import androidx.fragment.app.viewModels

class HomeFragment : AppItemOverviewFragment() {

    override val model: HomeViewModel by viewModels()

    override val limitMaxDimension = false

    companion object {

        fun newInstance() = HomeFragment()
    }
}
