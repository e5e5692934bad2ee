/*
 * Creates one channel implementation object by reflection from a fixed class name, then calls its
 * public methods by name, argument types and values. Any reflection error is printed and
 * swallowed.
 */
package cn.evmevex.eyuancomm.comm.impl

/**
 * 动态加载渠道实现，反射调用
 */
object SdkProxy {
    private var proxyClass:Class<*>?=null
    private var proxy: Any? = null
    fun getProxy():Any?{
        return proxy
    }

    fun create(channelId: String): Any? {
        // Later calls return the cached object and ignore their channelId.
        if (proxy != null) {
            return proxy
        }
        try {
            proxyClass = Class.forName("cn.evmevex.eyuancomm.impl.ImplSdkProxy")
            val constructor = proxyClass!!.getDeclaredConstructor(String::class.java)
            proxy = constructor.newInstance(channelId)
        }catch (e: Exception){
            e.printStackTrace()
        }
        return proxy
    }

    fun invoke(methodName:String,types:Array<out Class<*>?>,values:Array<out Any?>){
        try {
            proxyClass?.getMethod(methodName,*types)?.invoke(getProxy(),*values)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns null when the call fails, when create has not succeeded, and when the method itself
     * returns nothing.
     */
    fun invokeForResult(methodName:String,types:Array<out Class<*>?>,values:Array<out Any?>):Any?{
        try {
            return proxyClass?.getMethod(methodName,*types)?.invoke(getProxy(),*values)
        }catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }
}
