package org.zendarex.mobileapp

/**
 * Answer of a native handler to the page that called it. No handler answers, so WVJBWebView passes
 * null for it.
 */
interface CallBackFunction {
    fun onCallBack(data: String?)
}
