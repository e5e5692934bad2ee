// Stand-in for the evmevex support library's BeanUtils (deep copy by Java serialization).
package cn.evmevex.support

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object BeanUtils {

    /** Deep copy of [obj] through Java serialization; null when copying fails. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> deepClone(obj: T): T? {
        return try {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(obj) }
            ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as T }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
