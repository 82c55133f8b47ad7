/*
 * Appends each evaluated script in call order, so Host can log every message sent to the page. It
 * must be installed as the WebView shadow for Host's Shadow.extract to work.
 */
package org.zendarex.mobileapp

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Robolectric's WebView keeping every script evaluated, where ShadowWebView keeps the last. */
@Implements(WebView::class)
class ScriptRecorder : ShadowWebView() {
    val scripts = ArrayList<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // Calling super first keeps ShadowWebView's own last-script record current.
        super.evaluateJavascript(script, callback)
        scripts += script
    }
}
