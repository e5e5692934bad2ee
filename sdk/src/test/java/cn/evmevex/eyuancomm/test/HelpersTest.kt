/*
 * Tests the SDK's small helpers under Robolectric: the account, password and phone filters, a
 * click listener that disables its view for a delay, a per-second countdown, folder zipping,
 * manifest meta-data lookup, the loading dialog and the Logger's switch from logcat to the Zap
 * record file. The main looper is driven by hand through its shadow, so posted work runs only when
 * a test idles it, and delays are passed by advancing that looper's clock.
 */
package cn.evmevex.eyuancomm.test

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmevex.eyuancomm.comm.ext.countDownCoroutines
import cn.evmevex.eyuancomm.comm.ext.filterAccount
import cn.evmevex.eyuancomm.comm.ext.filterPhone
import cn.evmevex.eyuancomm.comm.ext.filterPwd
import cn.evmevex.eyuancomm.comm.ext.getMetaDataValue
import cn.evmevex.eyuancomm.comm.ext.setThrottleListener
import cn.evmevex.eyuancomm.comm.ext.zipAll
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.widget.ScaleLoadingDialog
import cn.evmevex.support.ui.scaleprogress.ScaleLoadingView
import com.dolin.zap.Zap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    /**
     * The Robolectric application, whose manifest supplies the meta-data read below.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun accountPasswordAndPhoneFilters() {
        // Accounts of 6 to 18 characters pass, whitespace such as a space or tab included; 19
        // letters, 5 characters, an underscore or non-ASCII text fail.
        for (ok in listOf("abc123", "ABC 12\t", "a".repeat(18))) assertTrue(ok, ok.filterAccount())
        for (bad in listOf("", "abc12", "a".repeat(19), "abc_123", "账号abcdef")) assertFalse(bad, bad.filterAccount())
        // Passwords have the same 6-to-18 length bounds but, unlike accounts, fail on a space or a
        // hyphen.
        for (ok in listOf("Pass12", "9".repeat(18))) assertTrue(ok, ok.filterPwd())
        for (bad in listOf("", "pas12", "p".repeat(19), "pass 12", "pass-12")) assertFalse(bad, bad.filterPwd())
        // Here only the empty string fails: one digit passes, and so does a plus sign with
        // letters.
        assertTrue("1".filterPhone())
        assertTrue("+86 abc".filterPhone())
        assertFalse("".filterPhone())
    }

    @Test
    fun throttledViewDropsTapsWithinTheDelay() {
        val activity = SdkTestSupport.activity()
        val button = Button(activity)
        activity.setContentView(button)
        var taps = 0
        // The first tap runs the block and leaves the button unclickable until 500 ms pass on the
        // main looper's clock.
        button.setThrottleListener(500L) { taps++ }

        // No time passes between these taps, so the second lands on an unclickable button and taps
        // stays 1.
        tap(button)
        tap(button)
        assertEquals(1, taps)
        assertFalse(button.isClickable)

        // Advancing the paused clock by exactly the delay runs the posted re-enable, so a third
        // tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(button.isClickable)
        tap(button)
        assertEquals(2, taps)
    }

    /** A finger's down and up on the view, then what it posted runs. */
    private fun tap(view: View) {
        // Both events share one timestamp and the point (1, 1), which lies inside the button.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1f, 1f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun countDownTicksToZeroOnTheMainThreadThenFinishes() {
        val events = mutableListOf<String>()
        // Counting from 2 gives three ticks, 2, 1 and 0, each recording whether it ran on the main
        // looper, then finish.
        countDownCoroutines(2, { events.add("tick $it on ${Looper.myLooper() == Looper.getMainLooper()}") },
            { events.add("finish") })
        // The ticks arrive over time, so the looper is idled in a loop until finish shows up
        // instead of once.
        SdkTestSupport.idleUntil { "finish" in events }
        assertEquals(listOf("tick 2 on true", "tick 1 on true", "tick 0 on true", "finish"), events)
    }

    @Test
    fun zipAllWritesEveryFileWithItsBytes() {
        // The archive is written beside the folder, so it is not among the files the walk meets.
        val dir = Files.createTempDirectory("zipall").toFile()
        File(dir, "a.txt").writeText("top file")
        File(dir, "sub/deep").mkdirs()
        // The -1 byte checks that content is copied as raw bytes, not as text.
        File(dir, "sub/b.bin").writeBytes(byteArrayOf(0, 1, 2, -1))
        File(dir, "sub/deep/c.txt").writeText("deep file")
        // archives in the folder are left out, and the walk goes on past them
        File(dir, "logs").mkdir()
        File(dir, "logs/old.zip").writeText("old archive")
        File(dir, "sub/old.zip").writeText("old archive")
        val zip = File(dir.parentFile, dir.name + ".zip")

        dir.zipAll(zip.path)

        // Names are relative to the folder, each subfolder has its own entry ending in a slash,
        // and logs/ is kept although its only file, an archive, is left out.
        ZipFile(zip).use { z ->
            assertEquals(setOf("a.txt", "sub/", "sub/b.bin", "sub/deep/", "sub/deep/c.txt", "logs/"), z.entries().toList().map { it.name }.toSet())
            assertTrue(z.getEntry("sub/").isDirectory)
            assertEquals("top file", z.getInputStream(z.getEntry("a.txt")).reader().readText())
            assertEquals("deep file", z.getInputStream(z.getEntry("sub/deep/c.txt")).reader().readText())
            assertEquals(listOf<Byte>(0, 1, 2, -1), z.getInputStream(z.getEntry("sub/b.bin")).readBytes().toList())
        }
    }

    @Test
    fun metaDataValueComesFromTheManifest() {
        // An absent key and the empty key both give null rather than throwing.
        assertEquals("oppo-test-secret", app.getMetaDataValue("app_secret"))
        assertNull(app.getMetaDataValue("no_such_key"))
        assertNull(app.getMetaDataValue(""))
    }

    @Test
    fun loadingDialogShowsItsDescriptionOnlyWhenGivenAndIgnoresBack() {
        val activity = SdkTestSupport.activity()
        for (desc in listOf("Loading...", "")) {
            val dialog = ScaleLoadingDialog(activity, desc)
            dialog.show()
            assertTrue(dialog.isShowing)
            // The one spinner is found in the window's tree, and its parent row is searched for
            // TextViews: one with the description, none when it was empty.
            val spinner = find(dialog.window!!.decorView, ScaleLoadingView::class.java).single()
            val texts = find(spinner.parent as LinearLayout, TextView::class.java).map { it.text.toString() }
            assertEquals(if (desc.isEmpty()) emptyList() else listOf(desc), texts)

            val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
            // onKey answers true for BACK; the DOWN and UP pair then goes through normal dispatch,
            // and the dialog must still be showing after idling.
            assertTrue(dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, back))
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            dialog.dispatchKeyEvent(back)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(dialog.isShowing)
            dialog.dismiss()
        }
    }

    /**
     * Depth-first search; a matching ViewGroup is returned without its children being searched,
     * and any other non-group gives an empty list.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), type) }
        else -> emptyList()
    }

    @Test
    fun loggerGoesToLogUtilsBeforeZapAndToZapRecordsAfter() {
        // zapReady is cleared by reflection to log as if Zap were not set up, and set back in
        // finally so the lines below reach Zap even if logging throws.
        val ready = Logger::class.java.getDeclaredField("zapReady").apply { isAccessible = true }
        val record = Zap.recordFile()!!
        ready.set(Logger, false)
        try {
            Logger.e("helpers", "before zap")
        } finally {
            ready.set(Logger, true)
        }
        assertEquals(listOf("before zap"), ShadowLog.getLogsForTag("helpers").map { it.msg })
        assertFalse(record.exists() && record.readText().contains("before zap"))

        ShadowLog.clear()
        Logger.d("helpers", "debug line")
        Logger.i("helpers", "info line")
        Logger.e("helpers", "error line")
        // Only this tag's lines are kept; splitting at the first two spaces drops the date and
        // time, leaving level, tag and message.
        val lines = record.readLines().filter { " helpers: " in it }
        assertEquals(listOf("DEBUG helpers: debug line", "INFO helpers: info line", "ERROR helpers: error line"),
            lines.map { it.split(' ', limit = 3)[2] }) // after the date and time
        // YYXX_OWN_DEBUG=true in the test settings, so debug lines reach logcat too
        assertEquals(listOf(Log.DEBUG to "debug line", Log.INFO to "info line", Log.ERROR to "error line"),
            ShadowLog.getLogsForTag("helpers").map { it.type to it.msg })
    }
}
