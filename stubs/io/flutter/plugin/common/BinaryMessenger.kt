// Stand-in for Flutter's BinaryMessenger, which no registry here serves: no codec and no threads,
// it keeps each channel's handler and carries calls between Android and the Dart side as they are.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** The Dart side's listener for what Android sends it: channel, method and arguments. */
    var dartListener: ((String, String, Any?) -> Unit)? = null

    /** Dart calls method on channel; the handler's reply reaches result, as with no handler in Flutter. */
    fun callFromDart(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }
}
