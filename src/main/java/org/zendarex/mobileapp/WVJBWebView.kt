package org.zendarex.mobileapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject
import org.json.JSONTokener

/**
 * WebView with a JavaScript bridge that does not rest on its WebViewClient. The page calls
 * window.WVJBInterface.send(handlerName, dataJson) to run the native handler of that name, and
 * native callHandler runs the page's window.WVJBReceive({"handlerName":…, "data":…}).
 */
open class WVJBWebView : WebView {
    private val handlers = HashMap<String, (Any, CallBackFunction?) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        addJavascriptInterface(JavascriptBridge(), "WVJBInterface")
    }

    fun registerHandler(handlerName: String, handler: (Any, CallBackFunction?) -> Unit) {
        handlers[handlerName] = handler
    }

    fun callHandler(handlerName: String?) {
        callHandler(handlerName, null)
    }

    fun callHandler(handlerName: String?, data: Any?) {
        val message = JSONObject().put("handlerName", handlerName).put("data", data)
        mainHandler.post { evaluateJavascript("window.WVJBReceive($message)", null) }
    }

    /** The bridge shows no alert boxes, so there is no safety timeout to turn off. */
    fun disableJavascriptAlertBoxSafetyTimeout(disable: Boolean) {}

    inner class JavascriptBridge {
        /** Called on a thread of the WebView's: the handler runs on the main thread. */
        @JavascriptInterface
        fun send(handlerName: String, dataJson: String?) {
            val data = if (dataJson.isNullOrEmpty()) "" else JSONTokener(dataJson).nextValue()
            mainHandler.post { handlers[handlerName]?.invoke(data, null) }
        }
    }
}
