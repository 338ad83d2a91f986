package com.garbeto.common.baseviews

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * Keeps the argument in the fragment's arguments under [ARG_KEY], so it survives re-creation.
 */
class DefaultArgsFragment<T : Parcelable> : ArgsFragment<T> {

    @Suppress("DEPRECATION")
    override fun getArg(fragment: Fragment): T = requireNotNull(fragment.arguments?.getParcelable(ARG_KEY))

    override fun putArg(fragment: Fragment, arg: T) {
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putParcelable(ARG_KEY, arg) }
    }

    private companion object {
        const val ARG_KEY = "arg"
    }
}
