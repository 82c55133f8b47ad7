/*
 * Flutter host activity that, once its engine is configured, wires up both native channels:
 * FlutterBridge and an OrientationHelper bound to this activity.
 */
package org.zendarex.mobileapp

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterFragmentActivity() {
    private var orientationHelper: OrientationHelper? = null
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Passing the activity itself as the context lets FlutterBridge start activities from it
        // directly.
        FlutterBridge.init(flutterEngine.dartExecutor.binaryMessenger, this@MainActivity)
        orientationHelper =
            OrientationHelper(this@MainActivity, flutterEngine)
    }
}
