/*
 * Adds a click listener that ignores repeat taps for a set time after each click.
 */
package cn.evmevex.eyuancomm.comm.ext

import android.view.View

fun View.setThrottleListener(
    delayMillis: Long = 1000L,
    onClick: () -> Unit,
) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Turning clickable off stops further clicks until the delayed post turns it back on.
            this@setThrottleListener.isClickable = false
            onClick()
            postDelayed({
                this@setThrottleListener.isClickable = true
            }, delayMillis)
        }
    })
}
