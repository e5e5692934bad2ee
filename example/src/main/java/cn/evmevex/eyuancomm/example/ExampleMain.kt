package cn.evmevex.eyuancomm.example

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** Starts the example game: runs ExampleRun under Robolectric and exits 0 when it went through. */
object ExampleMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(ExampleRun::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
