// Stand-in for the evmevex support library's ScheduledWorker (periodic tasks on a scheduled pool).
package cn.evmevex.support.scheduler

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ScheduledWorker(poolSize: Int) {

    private val executor = ScheduledThreadPoolExecutor(poolSize) { r ->
        Thread(r, "ScheduledWorker").apply { isDaemon = true }
    }.apply { removeOnCancelPolicy = true }

    private val futures = mutableListOf<ScheduledFuture<*>>()

    /** Runs [task] after [initialDelay], then every [period]; cancel() stops it. */
    fun invokeAtFixedRate(task: () -> Unit, initialDelay: Long, period: Long, unit: TimeUnit) {
        val future = executor.scheduleAtFixedRate({ task() }, initialDelay, period, unit)
        synchronized(futures) { futures.add(future) }
    }

    /** Cancels the scheduled tasks; the worker stays usable for later invokeAtFixedRate calls. */
    fun cancel() {
        synchronized(futures) {
            futures.forEach { it.cancel(false) }
            futures.clear()
        }
    }
}
