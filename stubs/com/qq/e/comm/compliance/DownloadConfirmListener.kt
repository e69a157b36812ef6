// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry): only what the module calls.
package com.qq.e.comm.compliance

import android.app.Activity

/** Asked before an app ad downloads; the download starts once the callback confirms. */
fun interface DownloadConfirmListener {
    fun onDownloadConfirm(activity: Activity?, info: String, callback: DownloadConfirmCallBack)
}

interface DownloadConfirmCallBack {
    fun onConfirm()
    fun onCancel()
}
