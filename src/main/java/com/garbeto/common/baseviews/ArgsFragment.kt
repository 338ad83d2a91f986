package com.garbeto.common.baseviews

import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * Reads and writes the argument of a fragment.
 */
interface ArgsFragment<T : Parcelable> {
    fun getArg(fragment: Fragment): T
    fun putArg(fragment: Fragment, arg: T)
}
