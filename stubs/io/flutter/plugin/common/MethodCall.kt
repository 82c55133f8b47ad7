// Stand-in for Flutter's MethodCall, which no registry here serves.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)
