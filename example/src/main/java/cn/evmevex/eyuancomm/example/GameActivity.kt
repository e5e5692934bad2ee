/*
 * Drives the SDK through one session: initialize, login, three role events, a charge, a trace
 * event, logout and the exit view. ask turns each callback call into a flag that await polls, so a
 * step returns only after its answer is printed. The role takes its user id from the finished
 * login, and the order copies the role's fields, so the calls must keep this order.
 */
package cn.evmevex.eyuancomm.example

import android.app.Activity
import android.content.Intent
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback

/**
 * The game's activity. play() makes the game's SDK calls in order and prints each answer;
 * await(condition) keeps the app's main thread running until the condition holds.
 */
class GameActivity : Activity() {
    private val sdk = EYuanCommSdk.getInstance()

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the SDK after the platform's handling, so screens the SDK's channel
        // started can report back.
        sdk.onActivityResult(this, requestCode, resultCode, data)
    }

    private fun ask(name: String, await: (() -> Boolean) -> Unit, call: (ICallback) -> Unit) {
        // The callback sets this and await's condition reads it; if the callback never runs, await
        // alone decides how long to wait.
        var answered = false
        call(ICallback { code, msg ->
            println("$name: $code $msg")
            answered = true
        })
        await { answered }
    }

    fun play(await: (() -> Boolean) -> Unit) {
        ask("initialize", await) { sdk.initialize(this, false, it) }
        ask("login", await) { sdk.login(this, it) }

        val role = SdkRoleInfo().apply {
            // Read only after login has answered; an SDK that is not ready returns an empty string
            // here.
            userId = sdk.getCurrentUserId()
            roleId = "r1"
            roleName = "Hero"
            roleLevel = "1"
            serverId = "s1"
            serverName = "Server 1"
        }
        sdk.roleCreate(this, role)
        println("roleCreate: sent")
        sdk.roleLauncher(this, role)
        println("roleLauncher: sent")
        // roleLevelUp gets the same object, with its level raised from 1 to 2.
        role.roleLevel = "2"
        sdk.roleLevelUp(this, role)
        println("roleLevelUp: sent")

        val order = SdkChargeInfo().apply {
            userId = role.userId
            roleId = role.roleId
            roleName = role.roleName
            serverId = role.serverId
            amount = 199
            productId = "gem_199"
            productName = "199 gems"
            // The timestamp gives each run a different order id.
            cpOrderId = "cp-${System.currentTimeMillis()}"
        }
        ask("charge", await) { sdk.charge(this, order, it) }

        sdk.traceEvent(this, SdkEvent().apply { eventName = "tutorial_done" })
        println("traceEvent: sent tutorial_done")

        Thread.sleep(1600) // the SDK refuses a logout within 1.5 s of a login
        ask("logout", await) { sdk.logout(this, it) }

        // This is false when the SDK is not ready, so that case also skips openExitView.
        val hasExitView = sdk.hasExitView(this)
        println("hasExitView: $hasExitView")
        if (hasExitView) {
            ask("openExitView", await) { sdk.openExitView(this, it) }
        } else {
            println("openExitView: not called, the channel has no exit view")
        }
    }
}
