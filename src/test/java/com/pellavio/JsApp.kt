package com.pellavio

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.BaseReactPackage
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.pellavio.rnshadows.JsPromise
import java.time.Duration
import kotlin.math.roundToInt
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Plays the part of the JS app that this repository lacks, as React Native would on the running
 * MainActivity: a React context, the modules and view managers of the app's packages
 * (MainApplication's getPackages: PackageList and Packages), method calls with a promise, and views
 * mounted through their view managers into a root view.
 */
class JsApp(val activity: MainActivity) {
    val app = activity.application as MainApplication
    val context = BridgeReactContext(app)

    @Suppress("UNCHECKED_CAST")
    val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages")
        .apply { isAccessible = true }.invoke(app.reactNativeHost) as List<ReactPackage>

    /** The app's own modules and those of the autolinked packages other than React Native's core. */
    val modules: Map<String, NativeModule> = packages.filter { it.javaClass.simpleName != "MainReactPackage" }
        .flatMap { p ->
            if (p is BaseReactPackage) p.getReactModuleInfoProvider().getReactModuleInfos().keys.mapNotNull { p.getModule(it, context) }
            else p.createNativeModules(context)
        }.associateBy { it.name }

    val viewManagers: Map<String, ViewManager<*, *>> = packages.filter { it.javaClass.simpleName != "MainReactPackage" }
        .flatMap { it.createViewManagers(context) }.associateBy { it.name }

    val themed = ThemedReactContext(context, activity, "CozyWallet", 1)
    val root = FrameLayout(activity)
    private var nextTag = 11

    init {
        // frames (layout passes, the view managers' per-frame layout) come only as the clock moves on
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        activity.runOnUiThread {
            activity.addContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        context.onHostResume(activity)
        idle()
    }

    inline fun <reified T : NativeModule> module(): T = modules.values.filterIsInstance<T>().single()

    /** Calls a module method the way JS does, and waits for its promise. */
    fun call(method: (JsPromise) -> Unit): JsPromise = JsPromise().also(method).await()

    /**
     * Mounts a view through its manager with these props, in the root view, as React Native's UI manager does:
     * sized as React Native's layout would, by its componentWidth/componentHeight props (dp) where it has them.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> mount(manager: String, props: Map<String, Any?>, width: Int = -1, height: Int = -1): V {
        val vm = viewManagers.getValue(manager) as ViewManager<View, *>
        val view = vm.createView(nextTag++, themed, ReactStylesDiffMap(jsMap(props)), null, JSResponderHandler())
        val density = activity.resources.displayMetrics.density
        fun size(prop: String, given: Int) = (props[prop] as? Number)?.let { (it.toFloat() * density).roundToInt() } ?: given
        root.addView(view, FrameLayout.LayoutParams(size("componentWidth", width), size("componentHeight", height)))
        idle(100)
        return view as V
    }

    /** Updates props of a mounted view. */
    @Suppress("UNCHECKED_CAST")
    fun update(manager: String, view: View, props: Map<String, Any?>) {
        (viewManagers.getValue(manager) as ViewManager<View, *>).updateProperties(view, ReactStylesDiffMap(jsMap(props)))
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    fun command(manager: String, view: View, command: String, vararg args: Any) {
        (viewManagers.getValue(manager) as ViewManager<View, *>).receiveCommand(view, command, JavaOnlyArray.of(*args))
        idle()
    }

    fun jsMap(props: Map<String, Any?>): JavaOnlyMap = JavaOnlyMap.of(*props.flatMap { listOf(it.key, it.value) }.toTypedArray())

    /** Runs the main looper: what is due now, then ms of frames (16 ms each), letting background work land. */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idle()
        repeat((ms / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
    }
}
