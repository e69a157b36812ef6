// Stand-in for the ad core (the host that loads this module): only what the module calls.
package com.zenvenia.ad.core.ext

import android.util.Log

private const val TAG = "YqAd"

fun logd(msg: String) = Log.d(TAG, msg)

fun logw(msg: String) = Log.w(TAG, msg)

fun loge(msg: String) = Log.e(TAG, msg)
