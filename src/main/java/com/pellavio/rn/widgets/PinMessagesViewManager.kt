/*
 * Hosts a native PinMessagesFragment inside a React Native view and keeps it sized. Props such as
 * feedId, targetMsgId and the width and height values are stored per view in weak maps keyed by
 * the view. Once the container gets its id, or a "create" command arrives, createFragment finds
 * the target view, starts a per-frame layout loop on it, and adds the fragment built from the
 * stored feedId. If feedId is not set yet, no fragment is added, but the loop still runs.
 * onDropViewInstance removes the view's frame callback, which ends the loop, and removes the
 * fragment found under the view's id.
 */
package com.pellavio.rn.widgets

import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup
import com.caltenix.ui.PinMessagesFragment
import java.util.WeakHashMap
import kotlin.math.roundToInt

class PinMessagesViewManager(
    val reactContext: ReactApplicationContext,
) : ViewGroupManager<RNFragmentContainer>() {

    /**
     * Stored per view, so each IMPinMessagesView instance reads its own feedId.
     */
    private val feedIds = WeakHashMap<View, String>()
    /**
     * Values may be null, so a missing entry and an explicit null both reach the fragment as null.
     */
    private val targetMsgIds = WeakHashMap<View, String?>()
    private val lastLogDimensions = WeakHashMap<View, Pair<Int, Int>>()

    override fun getName(): String = "IMPinMessagesView"

    override fun createViewInstance(ctx: ThemedReactContext): RNFragmentContainer {
        val container = RNFragmentContainer(ctx)
        // Creation is posted instead of run inline, so it runs after the current UI work and sees
        // props already stored for this view by then.
        container.onIdSet = { viewId -> container.post { createFragment(container, viewId) } }
        return container
    }

    companion object {
        private const val COMMAND_CREATE = 1
        private const val COMMAND_DESTROY = 2
        private const val TAG = "PinMsgViewManager"
    }

    /**
     * receiveCommand also looks names up here, so "create" and "1" both mean the same command.
     */
    override fun getCommandsMap(): Map<String, Int> = mapOf(
        "create" to COMMAND_CREATE,
        "destroy" to COMMAND_DESTROY
    )

    private fun getEventPair(event: String): Pair<String, MutableMap<String, Any>> {
        return Pair(event, getEventMap(event))
    }

    /**
     * Registers the event as bubbling, with the event name reused as its registration name.
     */
    private fun getEventMap(eventName: String): MutableMap<String, Any> {
        return MapBuilder.of(
            "phasedRegistrationNames",
            MapBuilder.of(
                "bubbled",
                eventName
            )
        )
    }

    /**
     * "callback" is the only custom event type exported.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(getEventPair("callback"))
    }

    private val propWidths = WeakHashMap<View, Int>()
    private val propHeights = WeakHashMap<View, Int>()
    private val frameCallbacks = WeakHashMap<View, Choreographer.FrameCallback>()

    /**
     * The index follows the order of names: 0 is width and 1 is height. The values are stored
     * unscaled; manuallyLayoutChildren multiplies them by density only when no other size is
     * known.
     */
    @ReactPropGroup(names = ["width", "height"], customType = "Style")
    fun setStyle(view: RNFragmentContainer, index: Int, value: Int) {
        when (index) {
            0 -> propWidths[view] = value
            1 -> propHeights[view] = value
        }
    }

    // Direct props for componentWidth/componentHeight (in dp, stored in pixels)
    @ReactProp(name = "componentWidth")
    fun setComponentWidth(view: RNFragmentContainer, width: Float) {
        // Converts dp to pixels, for example 120 dp at density 2.75 gives 330 px, and stores it as
        // the highest-priority width.
        val widthPx = (width * view.context.resources.displayMetrics.density).roundToInt()
        view.explicitRnWidth = widthPx
        // Trigger a layout pass when the size changed
        if (view.width != widthPx) {
            view.requestLayout()
        }
    }

    @ReactProp(name = "componentHeight")
    fun setComponentHeight(view: RNFragmentContainer, height: Float) {
        // Same dp-to-pixel conversion as the width, for example 200 dp at density 3 gives 600 px.
        val heightPx = (height * view.context.resources.displayMetrics.density).roundToInt()
        view.explicitRnHeight = heightPx
        // Trigger a layout pass when the size changed
        if (view.height != heightPx) {
            view.requestLayout()
        }
    }

    @ReactProp(name = "feedId")
    fun setFeedId(view: RNFragmentContainer, feedId: String) {
        Log.d(TAG, "setFeedId: $feedId")
        feedIds[view] = feedId
    }

    @ReactProp(name = "targetMsgId")
    fun setTargetMsgId(view: RNFragmentContainer, targetMsgId: String?) {
        Log.d(TAG, "setTargetMsgId: $targetMsgId")
        targetMsgIds[view] = targetMsgId
    }

    /**
     * args must be non-null and hold the view id at index 0, or this throws. The command arrives
     * by number ("1") or by name ("create").
     */
    override fun receiveCommand(root: RNFragmentContainer, commandId: String?, args: ReadableArray?) {
        // A null args throws IllegalArgumentException before the command is looked at.
        requireNotNull(args)
        val reactNativeViewId = args.getInt(0)
        // A numeric string is parsed directly; any other string is looked up by name; an unknown
        // or null command yields null and falls through the when with no effect.
        val commandIdInt = commandId?.let { it.toIntOrNull() ?: commandsMap[it] }
        when (commandIdInt) {
            COMMAND_CREATE -> createFragment(root, reactNativeViewId)
            // Removes whatever fragment sits in the container with the given id; without a
            // FragmentActivity nothing happens.
            COMMAND_DESTROY -> (reactContext.currentActivity as? FragmentActivity)?.supportFragmentManager?.let { fm ->
                fm.findFragmentById(reactNativeViewId)?.let { fm.beginTransaction().remove(it).commitAllowingStateLoss() }
            }
        }
    }

    private fun createFragment(root: RNFragmentContainer, reactNativeViewId: Int) {
        // findViewById also matches root itself; if nothing has this id, the !! throws
        // NullPointerException.
        val parentView = root.findViewById<ViewGroup>(reactNativeViewId)!!
        // The layout loop starts before the feedId check, so it runs even when no fragment is
        // added.
        setupLayout(parentView)
        val feedId = feedIds[root]
        if (feedId != null) {
            val activity = reactContext.currentActivity as? FragmentActivity
            if (activity != null) {
                Log.d(TAG, "Creating PinMessagesFragment for feed: $feedId")
                
                // Reads this view's own feedId and targetMsgId.
                val pinFragment: PinMessagesFragment = PinMessagesFragmentImp.instance(feedId, targetMsgIds[root])
                
                // commitNow adds the fragment synchronously, so its views exist when this returns;
                // allowing state loss lets it commit after the activity saved its state.
                activity.supportFragmentManager
                    .beginTransaction()
                    .add(reactNativeViewId, pinFragment)
                    .commitNowAllowingStateLoss()
            }
        }
    }

    override fun onDropViewInstance(view: RNFragmentContainer) {
        super.onDropViewInstance(view)
        // Removing the entry makes the next doFrame return early, so the callback stops posting
        // itself.
        frameCallbacks.remove(view)
        val activity = reactContext.currentActivity as? FragmentActivity
        activity?.let {
            val fragment = it.supportFragmentManager.findFragmentById(view.id)
            if (fragment != null) {
                it.supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * React Native's layout pass does not size children added natively by a fragment, so they are
     * measured and laid out here. The callback re-posts itself, so this repeats on every frame
     * until the view is dropped.
     */
    fun setupLayout(view: View) {
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // Identity check: a callback that was removed, or replaced by a later setupLayout
                // call on the same view, returns without re-posting and so ends.
                if (frameCallbacks[view] !== this) return
                if (view is RNFragmentContainer) {
                    manuallyLayoutChildren(view)
                }
                // Fires global layout listeners on every frame, even when the size is unchanged.
                view.viewTreeObserver.dispatchOnGlobalLayout()
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        frameCallbacks[view] = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    /**
     * Size precedence: explicit RN size, then the current size, then the style props times
     * density, then the parent's size. Example: a style height of 200 at density 3 gives 600px.
     */
    internal fun manuallyLayoutChildren(view: RNFragmentContainer) {
        // Explicit RN size first, otherwise the view's current size
        val currentWidth = if (view.explicitRnWidth > 0) view.explicitRnWidth else view.width
        // A width or height of 0 or less counts as unknown and triggers the fallbacks below.
        val currentHeight = if (view.explicitRnHeight > 0) view.explicitRnHeight else view.height

        val currentParent = view.parent

        // Fall back to the style props, then to the parent's size
        var newW = currentWidth
        var newH = currentHeight

        if (newW <= 0) {
             val density = view.context.resources.displayMetrics.density
             // Example: explicit width 0, current width 0, style width 100 at density 2 gives 200
             // px; with no style width the parent's width is used, and a parent that is not a View
             // gives 0.
             newW = if (propWidths[view] != null) (propWidths[view]!! * density).toInt() else if (currentParent is View) currentParent.width else 0
        }
        if (newH <= 0) {
             val density = view.context.resources.displayMetrics.density
             newH = if (propHeights[view] != null) (propHeights[view]!! * density).toInt() else if (currentParent is View) currentParent.height else 0
        }

        // Both sizes must be positive, otherwise this frame does nothing.
        if (newW > 0 && newH > 0) {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(newW, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(newH, View.MeasureSpec.EXACTLY)
            
            try {
                view.measure(widthSpec, heightSpec)
                // Keeps the current left and top and moves right and bottom to the measured size;
                // any exception skips only this frame, and the loop goes on.
                view.layout(view.left, view.top, view.left + view.measuredWidth, view.top + view.measuredHeight)
            } catch (e: Exception) { }
        }
    }
}
