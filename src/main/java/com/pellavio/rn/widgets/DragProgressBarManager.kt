/*
 * Exposes DragProgressBar to React Native under the name CZRNDragBarView. Each new view gets a
 * listener that turns value changes, drag start and drag end into direct events for that view's
 * JavaScript component, with the value as an integer where one applies. The value prop writes
 * progress back into the view, and the listener is removed when React drops the view.
 */
package com.pellavio.rn.widgets

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter

class DragProgressBarManager : SimpleViewManager<DragProgressBar>() {
    companion object {
        const val REACT_CLASS = "CZRNDragBarView"

        const val EVENT_ON_CHANGE = "onValueChange"
        const val EVENT_ON_SLIDING_START = "onSlidingStart"
        const val EVENT_ON_SLIDING_END = "onSlidingEnd"
    }

    override fun getName(): String = REACT_CLASS

    /**
     * Each event name also serves as its registration name, so JavaScript receives them through
     * props of the same names.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        val events = mutableMapOf<String, Any>()
        events[EVENT_ON_CHANGE] = mapOf("registrationName" to EVENT_ON_CHANGE)
        events[EVENT_ON_SLIDING_START] = mapOf("registrationName" to EVENT_ON_SLIDING_START)
        events[EVENT_ON_SLIDING_END] = mapOf("registrationName" to EVENT_ON_SLIDING_END)
        return events
    }

    override fun createViewInstance(context: ThemedReactContext): DragProgressBar {
        val view = DragProgressBar(context)
        view.setOnProgressChangeListener(object : DragProgressBar.OnProgressChangeListener {
            override fun onProgressChanged(progress: Int) {
                // view.id is read when each event fires and is the tag that routes the event to
                // this view's component.
                sendEvent(context, view.id, EVENT_ON_CHANGE, Arguments.createMap().apply {
                    putInt("value", progress)
                })
            }

            override fun onStartTrackingTouch() {
                sendEvent(context, view.id, EVENT_ON_SLIDING_START, Arguments.createMap())
            }

            override fun onStopTrackingTouch(progress: Int) {
                sendEvent(context, view.id, EVENT_ON_SLIDING_END, Arguments.createMap().apply {
                    putInt("value", progress)
                })
            }
        })

        return view
    }

    override fun onDropViewInstance(view: DragProgressBar) {
        super.onDropViewInstance(view)
        // Removing the listener stops a dropped view from sending any more events.
        view.setOnProgressChangeListener(null)
    }

    @ReactProp(name = "value")
    fun setValue(view: DragProgressBar, value: Int) {
        // The view's setter ignores the value during a drag, so a prop update that arrives
        // mid-drag is dropped instead of moving the thumb under the finger.
        if (view.progress != value) {
            view.progress = value
        }
    }

    private fun sendEvent(
        context: ReactContext,
        viewId: Int,
        eventName: String,
        params: WritableMap
    ) {
        context.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, eventName, params)
    }
}
