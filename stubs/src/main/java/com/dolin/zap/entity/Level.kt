// Stand-in for the Zap logger's log level (com.dolin.zap).
package com.dolin.zap.entity

/** Ordered from lowest to highest. */
enum class Level {
    DEBUG, INFO, ERROR
}
