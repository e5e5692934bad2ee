/*
 * Counts down from total to 0, emitting one number about every second, and returns the Job so
 * callers can cancel it. The count is produced on Dispatchers.Default, while onTick and onFinish
 * run on Dispatchers.Main.
 */
package cn.evmevex.eyuancomm.comm.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

fun countDownCoroutines(
    total: Int,
    onTick: (Int) -> Unit,
    onFinish: () -> Unit,
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
): Job {
    return flow {
        // Emits total+1 values, with a delay after each one, including 0. For example, total 3
        // ticks 3, 2, 1, 0 and ends after about 4 seconds.
        for (i in total downTo 0) {
            emit(i)
            delay(1000)
        }
    }.flowOn(Dispatchers.Default)
        .onCompletion { onFinish() }
        .onEach { onTick(it) }
        .flowOn(Dispatchers.Main)
        .launchIn(scope)
}
