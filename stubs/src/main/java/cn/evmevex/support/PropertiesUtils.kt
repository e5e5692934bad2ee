// Stand-in for the evmevex support library's PropertiesUtils (reads a properties file from assets).
package cn.evmevex.support

import android.content.Context
import java.io.InputStreamReader
import java.util.Properties

object PropertiesUtils {

    /**
     * Value of [key] in assets/[dirName]/[fileName] read as UTF-8 properties; "" when the key is
     * absent. Throws when the file cannot be read.
     */
    @JvmStatic
    fun getValue4Properties(context: Context, fileName: String, dirName: String, key: String): String {
        val properties = Properties()
        context.assets.open("$dirName/$fileName").use { input ->
            InputStreamReader(input, Charsets.UTF_8).use { properties.load(it) }
        }
        return properties.getProperty(key, "")
    }
}
