package org.zendarex.mobileapp

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The program's start: MainActivity under Robolectric, then each line of the steps file
 * (-Dsteps=FILE, by default steps.txt beside this file) played by the Host, printing what came of it.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val host = Host()
        for (line in File(System.getProperty("steps") ?: "example/steps.txt").readLines()) {
            if (line.isBlank() || line.startsWith("#")) continue
            println("> $line")
            val word = line.trim().split(" ", limit = 4)
            when (word[0]) {
                "dart" -> host.dart(word[1], word[2], word.getOrNull(3))
                "page" -> host.page(word[1], line.trim().split(" ", limit = 3).getOrNull(2))
                "loaded" -> host.loaded()
                "back" -> host.back()
                "tap" -> host.tap(word[1])
                else -> println("unknown step")
            }
            host.log.forEach { println("  $it") }
            host.log.clear()
        }
    }
}
