/*
 * Extends WVJBWebView with fixed settings and simple loaders for HTML strings or URLs. Both
 * constructors install CustomWebViewClient, turn on JavaScript, script-opened windows and DOM
 * storage, and make the background transparent so the host layout shows behind the content. Both
 * loaders ignore null input instead of passing it on.
 */
package org.zendarex.mobileapp

import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.util.AttributeSet
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewWarpContent : WVJBWebView {

    constructor(context: Context) : super(context) {
        webViewClient = CustomWebViewClient()
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadWithOverviewMode = true
        // With the wide viewport off, the layout width follows the view's width and page viewport
        // meta tags are ignored.
        settings.useWideViewPort = false
        settings.domStorageEnabled = true
        setBackgroundColor(Color.TRANSPARENT)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        webViewClient = CustomWebViewClient()
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = false
        settings.domStorageEnabled = true
        setBackgroundColor(Color.TRANSPARENT)

    }

    fun loadData(htmlData: String?) {
        if (htmlData == null) {
            return
        }

        // The charset in the MIME type makes the markup decode as UTF-8, and a null encoding means
        // the data is not treated as base64.
        super.loadData(htmlData, "text/html; charset=utf-8", null)
    }

    fun loadDataUrl(url: String?) {
        if (url != null) {
            super.loadUrl(url)
        }
    }

    class CustomWebViewClient : WebViewClient() {

        /**
         * Logs each finished URL under the DEV tag.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.d("DEV", "url : $url")


        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // The default implementation cancels the load on certificate errors.
            super.onReceivedSslError(view, handler, error)
        }
    }
}
