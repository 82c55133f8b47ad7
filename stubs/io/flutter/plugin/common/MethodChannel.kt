// Stand-in for Flutter's MethodChannel, which no registry here serves: a named channel on a
// BinaryMessenger, whose handler takes the Dart side's calls and whose invokeMethod reaches Dart.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    /** Dropped when the Dart side has no listener, as when no Dart runs. */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.dartListener?.invoke(name, method, arguments)
    }
}
