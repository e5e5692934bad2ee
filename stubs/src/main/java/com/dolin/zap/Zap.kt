// Stand-in for the Zap logger (com.dolin.zap): logcat output plus one record file per day.
package com.dolin.zap

import android.app.Application
import android.util.Log
import com.dolin.zap.entity.Config
import com.dolin.zap.entity.Level
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.zip.GZIPOutputStream

/**
 * Record files are <filesDir>/zap/zap-yyyy-MM-dd.log, one line per message:
 * "yyyy-MM-dd HH:mm:ss.SSS LEVEL tag: message". Earlier days may be gzipped to .log.gz.
 */
object Zap {

    private const val PREFIX = "zap-"

    private var config: Config? = null
    private var dir: File? = null

    @JvmStatic
    fun initialize(application: Application, config: Config) {
        val zapDir = File(application.filesDir, "zap")
        zapDir.mkdirs()
        synchronized(this) {
            this.config = config
            this.dir = zapDir
        }
        cleanUp(zapDir, config)
    }

    @JvmStatic
    fun d(tag: String, any: Any?) = log(Level.DEBUG, tag, any)

    @JvmStatic
    fun i(tag: String, any: Any?) = log(Level.INFO, tag, any)

    @JvmStatic
    fun e(tag: String, any: Any?) = log(Level.ERROR, tag, any)

    /** Today's record file, or null before initialize or when recording is off. */
    @JvmStatic
    fun recordFile(): File? {
        val c = config ?: return null
        val d = dir ?: return null
        if (!c.recordEnable) return null
        return File(d, PREFIX + day(Date()) + ".log")
    }

    private fun log(level: Level, tag: String, any: Any?) {
        val msg = any.toString()
        val c = config
        if (c == null || level >= c.logcatLevel) {
            Log.println(priority(level), tag, msg)
        }
        if (c != null && c.recordEnable && level >= c.recordLevel) {
            val now = Date()
            val line = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) +
                " ${level.name} $tag: $msg\n"
            synchronized(this) {
                val file = recordFile() ?: return
                try {
                    file.parentFile?.mkdirs()
                    file.appendText(line)
                } catch (e: Exception) {
                    Log.e("Zap", "record failed", e)
                }
            }
        }
    }

    private fun priority(level: Level): Int = when (level) {
        Level.DEBUG -> Log.DEBUG
        Level.INFO -> Log.INFO
        Level.ERROR -> Log.ERROR
    }

    private fun day(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    /** Deletes overdue days, gzips earlier days' .log files, then keeps at most fileSizeLimitDay days. */
    private fun cleanUp(zapDir: File, config: Config) {
        val today = day(Date())
        val oldest = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -config.overdueDay) }
        val overdueBefore = day(oldest.time)
        val files = zapDir.listFiles { f -> f.isFile && dayOf(f) != null }?.toMutableList() ?: return

        files.removeAll { f ->
            val overdue = dayOf(f)!! < overdueBefore
            if (overdue) f.delete()
            overdue
        }

        if (config.compressEnable) {
            for (i in files.indices) {
                val f = files[i]
                if (f.name.endsWith(".log") && dayOf(f)!! < today) {
                    files[i] = gzip(f) ?: f
                }
            }
        }

        val byDayDesc = files.groupBy { dayOf(it)!! }.toSortedMap(reverseOrder())
        byDayDesc.values.drop(maxOf(config.fileSizeLimitDay, 0)).flatten().forEach { it.delete() }
    }

    /** "yyyy-MM-dd" from zap-yyyy-MM-dd.log or .log.gz, null for other names. */
    private fun dayOf(file: File): String? {
        val match = Regex("""zap-(\d{4}-\d{2}-\d{2})\.log(\.gz)?""").matchEntire(file.name) ?: return null
        return match.groupValues[1]
    }

    private fun gzip(file: File): File? {
        val target = File(file.parentFile, file.name + ".gz")
        return try {
            FileInputStream(file).use { input ->
                GZIPOutputStream(FileOutputStream(target, true)).use { input.copyTo(it) }
            }
            file.delete()
            target
        } catch (e: Exception) {
            Log.e("Zap", "compress failed", e)
            null
        }
    }
}
