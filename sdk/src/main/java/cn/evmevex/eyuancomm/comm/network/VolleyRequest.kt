package cn.evmevex.eyuancomm.comm.network

import android.content.Context
import cn.evmevex.eyuancomm.comm.entity.ResultInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.utils.Logger
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Posts a route's JSON to Host.HOST with the common params of the native drive added, and answers
 * on the main thread with the server's code and msg and its data as a JSON string. A network or
 * parse failure answers code -1.
 */
object VolleyRequest {

    private var queue: RequestQueue? = null

    fun post(context: Context, json: JSONObject, callback: (result: ResultInfo) -> Unit) {
        val commMap = JSONObject(CommSdkDrive.instance.getCommMap())
        commMap.keys().forEach { json.put(it, commMap.get(it)) }
        Logger.d("request ${Host.HOST}: $json")
        val request = JsonObjectRequest(Host.HOST, json, { response ->
            Logger.d("response: $response")
            val data = response.optJSONObject("data")
            callback(ResultInfo(response.optInt("code", -1), response.optString("msg"), data?.toString() ?: ""))
        }, { error ->
            Logger.e("request ${json.optString("route_path")} failed: $error")
            callback(ResultInfo(-1, error.toString()))
        })
        // every post carries its own body, so no answer may be served to another from the cache
        request.setShouldCache(false)
        if (queue == null) {
            queue = Volley.newRequestQueue(context.applicationContext)
        }
        queue!!.add(request)
    }
}
