// Stand-in for Flutter's FlutterEngine and its DartExecutor, which no registry here serves: no Dart
// runs, the engine only holds the messenger that the channels share with the Dart side.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
