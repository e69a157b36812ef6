// Stand-in for the ad core (the host that loads this module): only what the module calls.
package com.zenvenia.ad.core.api

import android.content.Context

/** What the ad core calls to start one platform. */
interface YqAdInit {
    fun init(context: Context, appId: String?)
}
