/*
 * Plays scripted steps against MainActivity and the checkout screens it starts, and turns what
 * each step causes into short lines in log. Every step method acts and then calls idle, which runs
 * the main looper, builds any newly started screen and compares the current state with remembered
 * baselines. The baselines are the script count, app bar visibility, orientation and popup, and
 * only changes are logged. The caller reads log and clears it between steps. screen always holds
 * the newest checkout controller.
 */
package org.zendarex.mobileapp

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The hosts' part: Robolectric plays Android and the messenger of the Flutter stand-in plays Dart.
 * Creates MainActivity; each step then idles the main looper, creates a CheckoutWebActivity that was
 * started, destroys the one that finished, and adds to log what came of it.
 */
class Host {
    /**
     * setup() runs the activity through create and resume, so onCreate has already made
     * flutterEngine and bound the channels before the messenger is read below.
     */
    val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = main.flutterEngine!!.dartExecutor.binaryMessenger
    val log = ArrayList<String>()
    /**
     * Null until idle sees the first non-view start; each later start replaces it.
     */
    var screen: ActivityController<CheckoutWebActivity>? = null
    /**
     * How many of the current screen's recorded scripts are already in log, so that idle appends
     * only new ones.
     */
    private var scriptsLogged = 0
    private var appBarVisibility = View.VISIBLE
    private var orientation = main.requestedOrientation
    /**
     * Last PopupQuestion logged, so the same dialog is not logged twice and tap can look inside
     * it.
     */
    private var popup: Dialog? = null

    init {
        // Lines sent to Dart land in log at once, in call order, before anything idle adds.
        messenger.dartListener = { channel, method, arguments -> log += "to Dart: $channel $method $arguments" }
    }

    val activity: CheckoutWebActivity get() = screen!!.get()
    /**
     * Shadow.extract casts to ScriptRecorder, so WebView must be shadowed by that class in the
     * run.
     */
    val scripts: List<String> get() = Shadow.extract<ScriptRecorder>(activity.webView).scripts

    fun dart(channel: String, method: String, arguments: String?) {
        // The handler's reply is logged within this call, before idle runs.
        messenger.callFromDart(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { log += "reply: $result" }
            override fun notImplemented() { log += "reply: not implemented" }
        })
        idle()
    }

    /** The page sends handler with data, a JSON text, through the bridge's JavaScript interface. */
    fun page(handler: String, data: String?) {
        (shadowOf(activity.webView).getJavascriptInterface("WVJBInterface") as WVJBWebView.JavascriptBridge)
            .send(handler, data)
        // send only posts the handler to the main looper, so it runs in this idle.
        idle()
    }

    fun loaded() {
        val web = shadowOf(activity.webView)
        // Plays the page finishing on the URL the WebView last loaded, through the client the
        // screen set.
        web.webViewClient.onPageFinished(activity.webView, web.lastLoadedUrl)
        idle()
    }

    fun back() {
        activity.onBackPressed()
        idle()
    }

    /** A tap on the view of that R.id name, in the popup while it shows, else in the screen. */
    fun tap(viewName: String) {
        // Looks the id up by field name, so an unknown name throws NoSuchFieldException.
        val id = R.id::class.java.getField(viewName).getInt(null)
        // A dismissed popup no longer counts, so taps go back to the screen.
        val view = popup?.takeIf { it.isShowing }?.findViewById<View>(id) ?: activity.findViewById(id)
        view.performClick()
        idle()
    }

    fun idle() {
        // Advancing the clock 500 ms also runs work posted with delays up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // A view intent is only logged. Only one start is taken per pass, so a second view intent
        // waits for the next idle.
        if (started?.action == Intent.ACTION_VIEW) log += "opened: ${started.data}"
        else if (started != null) {
            // Any other start is built as a CheckoutWebActivity from its intent.
            screen = Robolectric.buildActivity(CheckoutWebActivity::class.java, started).setup()
            scriptsLogged = 0
            appBarVisibility = activity.appBar.visibility
            log += "screen: ${started.getStringExtra(CheckoutWebActivity.KEY_EVENT)}, " +
                "title ${activity.tvNevTitle.text}, url ${shadowOf(activity.webView).lastLoadedUrl}"
            // Idles again, so the new screen's posted work and further starts are logged after its
            // screen line.
            return idle()
        }
        if (main.requestedOrientation != orientation) {
            orientation = main.requestedOrientation
            log += "orientation: $orientation"
        }
        // Without a screen only orientation is checked.
        val screen = screen ?: return
        scripts.drop(scriptsLogged).forEach { log += "JavaScript: $it" }
        scriptsLogged = scripts.size
        if (activity.appBar.visibility != appBarVisibility) {
            appBarVisibility = activity.appBar.visibility
            log += "app bar: " + if (appBarVisibility == View.VISIBLE) "shown" else "hidden"
        }
        val latest = ShadowDialog.getLatestDialog()
        if (latest !== popup && latest is PopupQuestion && latest.isShowing) {
            popup = latest
            log += "popup: ${latest.titleUI.text} / ${latest.messageUI.text}"
        }
        // The isDestroyed check keeps later passes from logging or destroying the same screen
        // twice.
        if (activity.isFinishing && !activity.isDestroyed) {
            log += "finished, result ${shadowOf(activity).resultCode}"
            screen.pause().stop().destroy()
        }
    }
}
