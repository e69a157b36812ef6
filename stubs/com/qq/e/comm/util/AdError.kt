// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry): only what the module calls.
package com.qq.e.comm.util

/** Why an ad request failed. */
class AdError(val errorCode: Int, val errorMsg: String?)
