// Stand-in for the Zap logger's configuration (com.dolin.zap).
package com.dolin.zap.entity

class Config private constructor(
    /** Messages at or above this level go to logcat. */
    val logcatLevel: Level,
    /** Whether messages are appended to the day's record file. */
    val recordEnable: Boolean,
    /** Messages at or above this level are recorded when recording is enabled. */
    val recordLevel: Level,
    /** Whether earlier days' record files are gzipped at initialize. */
    val compressEnable: Boolean,
    /** Record files older than this many days are deleted at initialize. */
    val overdueDay: Int,
    /** At most this many day files are kept; the oldest beyond it are deleted at initialize. */
    val fileSizeLimitDay: Int
) {

    class Builder {
        private var logcatLevel = Level.DEBUG
        private var recordEnable = false
        private var recordLevel = Level.DEBUG
        private var compressEnable = false
        private var overdueDay = 7
        private var fileSizeLimitDay = 10

        fun setLogcatLevel(level: Level) = apply { logcatLevel = level }
        fun setRecordEnable(enable: Boolean) = apply { recordEnable = enable }
        fun setRecordLevel(level: Level) = apply { recordLevel = level }
        fun setCompressEnable(enable: Boolean) = apply { compressEnable = enable }
        fun setOverdueDay(day: Int) = apply { overdueDay = day }
        fun setFileSizeLimitDay(day: Int) = apply { fileSizeLimitDay = day }

        fun create(): Config =
            Config(logcatLevel, recordEnable, recordLevel, compressEnable, overdueDay, fileSizeLimitDay)
    }
}
