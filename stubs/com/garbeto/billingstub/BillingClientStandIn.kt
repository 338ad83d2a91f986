// Stand-in for the Play billing service (purchase of the pro version); the real service is not rebuilt here.
package com.garbeto.billingstub

/**
 * Answers every purchase as unpaid, so the app stays free.
 */
object BillingClientStandIn {

    /** Runs a purchase of the pro version; true if it is paid. */
    fun launchPurchase(): Boolean = false

    fun isProOwned(): Boolean = false
}
