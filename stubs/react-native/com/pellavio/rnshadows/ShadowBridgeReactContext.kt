// A Robolectric shadow standing in for React Native's JS bridge: a React context's JS modules hand
// their calls to JsSide instead of a JS instance (there is none here).
package com.pellavio.rnshadows

import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaScriptModule
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(BridgeReactContext::class)
class ShadowBridgeReactContext {
    @Implementation
    fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T {
        val proxy = Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
            when (method.name) {
                "toString" -> "JS module ${jsInterface.simpleName}"
                "hashCode" -> System.identityHashCode(jsInterface)
                "equals" -> false
                else -> JsSide.receive(JsSide.Call(jsInterface.simpleName, method.name, args?.toList() ?: emptyList())).let { null }
            }
        }
        return jsInterface.cast(proxy)
    }
}
