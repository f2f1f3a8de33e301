/*
 * Exposes the chat fragment to React Native as the native view "IMChatView", where each view is an
 * RNFragmentContainer that receives a ChatFragmentImp through the activity's fragment manager.
 * Props from JavaScript are stored in weak per-view maps. When a fragment already sits in the
 * container, each prop is also pushed into it, and the stored values seed the fragment when it is
 * created. Creation starts from the container's onIdSet hook or from the "create" command, and it
 * needs a stored feedId. A Choreographer callback then measures and lays out the container every
 * frame until onDropViewInstance stops it and removes the fragment.
 */
package com.pellavio.rn.widgets

import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup
import com.caltenix.ui.ChatFragment
import java.util.WeakHashMap
import kotlin.math.roundToInt

/**
 * Prop values are kept per view, so each container's fragment is created from its own values.
 */
class ChatViewManager(val reactContext: ReactApplicationContext) :
  ViewGroupManager<RNFragmentContainer>() {
  /**
   * Each map is keyed weakly by the container view, so entries go away once a dropped view is
   * collected. A missing entry means that prop has not been set for that view.
   */
  private val feedIds = WeakHashMap<View, String>()
  private val receiverUserNames = WeakHashMap<View, String>()
  private val userIds = WeakHashMap<View, String>()
  private val receiveUserAvatars = WeakHashMap<View, String>()
  private val cwalletIds = WeakHashMap<View, String>()
  private val chatTypes = WeakHashMap<View, Int>()  // 聊天类型
  private val propWidths = WeakHashMap<View, Int>()
  private val propHeights = WeakHashMap<View, Int>()
  /**
   * Holds the last size logged for each view, so the per-frame layout logs only when the computed
   * size changes.
   */
  private val lastLogDimensions = WeakHashMap<View, Pair<Int, Int>>()

  override fun getName() = "IMChatView"

  override fun createViewInstance(ctx: ThemedReactContext): RNFragmentContainer {
    val container = RNFragmentContainer(ctx)
    // Posting delays creation until the current message has finished, so props set in the same
    // batch can be stored before the fragment reads them.
    container.onIdSet = { id ->
      container.post {
        createFragment(container, id)
      }
    }
    return container
  }

  /**
   * Commands may be sent either by these names or by their numbers, and receiveCommand resolves
   * both forms.
   */
  override fun getCommandsMap() = mapOf(
    "create" to COMMAND_CREATE,
    "destroy" to COMMAND_DESTROY
  )

    /**
     * Registers a single bubbling event, "callback", whose JavaScript handler prop has the same
     * name.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> =
    mutableMapOf<String, Any>(
      getEventPair("callback")
    )

    private fun getEventPair(event: String): Pair<String, Map<String, Any>> {
    return Pair(event, getEventMap(event))
  }

    private fun getEventMap(eventName: String): Map<String, Any> {
    return MapBuilder.of<String, Any>(
      "phasedRegistrationNames", 
      MapBuilder.of("bubbled", eventName)
    )
  }

  /**
   * The index follows the names array, so 0 is width and 1 is height. manuallyLayoutChildren
   * treats these values as dp and uses them only as a fallback size.
   */
  @ReactPropGroup(names = ["width", "height"], customType = "Style")
    fun setStyle(view: RNFragmentContainer, index: Int, value: Int) {
    if (index == 0) {
      propWidths[view] = value
    }
    if (index == 1) {
      propHeights[view] = value
    }
  }

    @ReactProp(name = "componentWidth")
    fun setComponentWidth(view: RNFragmentContainer, width: Float) {
        // Converts dp to pixels, so 360 at density 3.0 gives 1080. This value comes first in
        // manuallyLayoutChildren's size choice.
        val newWidth = (width * view.context.resources.displayMetrics.density).roundToInt()
        view.explicitRnWidth = newWidth

        // A relayout is requested only when the current width differs, so sending the same size
        // again triggers no extra pass.
        if (view.width != newWidth) {
            view.requestLayout()
        }
    }

    @ReactProp(name = "componentHeight")
    fun setComponentHeight(view: RNFragmentContainer, height: Float) {
        val newHeight = (height * view.context.resources.displayMetrics.density).roundToInt()
        view.explicitRnHeight = newHeight

        if (view.height != newHeight) {
            view.requestLayout()
        }
    }

  @ReactProp(name = "receiverUserName")
  fun setReceiverUserName(view: RNFragmentContainer, receiverUserName: String) {
    Log.d(TAG, "receiverUserName: ${receiverUserName}")
    // The value is stored so a fragment created later receives it. A fragment that already sits in
    // the container is updated directly.
    receiverUserNames[view] = receiverUserName
      findFragment(view)?.updateReceiverName(receiverUserName)
  }

  @ReactProp(name = "feedId")
  fun setFeedId(view: RNFragmentContainer, feedId: String) {
    Log.d(TAG, "setFeedId: ${feedId}")
    // The feedId gates creation, because createFragment does nothing until this map has an entry
    // for the view.
    feedIds[view] = feedId
      findFragment(view)?.updateFeedId(feedId)
  }

  @ReactProp(name = "userId")
  fun setUserId(view: RNFragmentContainer, userId: String) {
    Log.d(TAG, "setUserId: ${userId}")
    userIds[view] = userId
      findFragment(view)?.updateUserId(userId)
  }

  @ReactProp(name = "receiveUserAvatar")
  fun receiveUserAvatar(view: RNFragmentContainer, receiveUserAvatar: String) {
    Log.d(TAG, "receiveUserAvatar: ${receiveUserAvatar}")
    receiveUserAvatars[view] = receiveUserAvatar
      findFragment(view)?.updateReceiveUserAvatar(receiveUserAvatar)
  }

  @ReactProp(name = "cwalletId")
  fun setCwalletId(view: RNFragmentContainer, cwalletId: String) {
    Log.d(TAG, "setCwalletId: ${cwalletId}")
    cwalletIds[view] = cwalletId
      findFragment(view)?.updateCwalletId(cwalletId)
  }

    @ReactProp(name = "chatType")
    fun setChatType(view: FrameLayout, chatType: Int) {
        Log.d(TAG, "setChatType: ${chatType}")
        chatTypes[view] = chatType
        findFragment(view)?.updateChatType(chatType)
    }

  private fun findFragment(view: FrameLayout): ChatFragment? {
    // Returns null when there is no current FragmentActivity, so props that arrive before that
    // only go into the maps.
    val activity = reactContext.currentActivity as? FragmentActivity ?: return null
    val fragmentManager = activity.supportFragmentManager
      // The fragment is looked up by the container's own id, which finds it only when that id was
      // the container id given to add in createFragment.
      return fragmentManager.findFragmentById(view.id) as? ChatFragment
  }

  override fun receiveCommand(root: RNFragmentContainer, commandId: String?, args: ReadableArray?) {
    // args[0] must hold the view id, and null args throw. The command arrives by number ("1") or
    // by name ("create").
    val reactNativeViewId = requireNotNull(args).getInt(0)

    // A numeric string such as "2" is parsed directly, and anything else is looked up by name, so
    // "destroy" maps to 2. Unknown or null commands match no branch and do nothing.
    when (commandId?.let { it.toIntOrNull() ?: commandsMap[it] }) {
      COMMAND_CREATE -> createFragment(root, reactNativeViewId)
      // Destroy looks up the fragment by the id from args, not by root's id.
      // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
      // state.
      COMMAND_DESTROY -> (reactContext.currentActivity as? FragmentActivity)?.supportFragmentManager?.let { fm ->
        fm.findFragmentById(reactNativeViewId)?.let { fm.beginTransaction().remove(it).commitAllowingStateLoss() }
      }
    }
  }

    override fun onDropViewInstance(view: RNFragmentContainer) {
    super.onDropViewInstance(view)

        // Removing the map entry alone would stop the loop at its next frame, because doFrame
        // checks the map. Removing the posted callback as well cancels that pending frame.
        val callback = layoutCallbacks.remove(view)
        if (callback != null) {
            // Choreographer实例用于管理帧回调
            Choreographer.getInstance().removeFrameCallback(callback)
            Log.d(TAG, "onDropViewInstance: Removed Choreographer callback for ID=${view.id}")
        }

    val activity = reactContext.currentActivity as? FragmentActivity
    activity?.let {
            // The fragment is looked up by the container's id, the same key that findFragment
            // uses.
            val fragmentId = view.id
        val fragment = activity.supportFragmentManager.findFragmentById(fragmentId)
      if (fragment != null) {
                activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                Log.d(TAG, "onDropViewInstance: Fragment removed. ID=${fragmentId}")
      }
    }
  }

  private fun createFragment(root: RNFragmentContainer, reactNativeViewId: Int) {
    // findViewById also matches root itself when root's id equals reactNativeViewId. setupLayout
    // starts the frame loop even when no feedId is stored yet.
    val parentView = root.findViewById<ViewGroup>(reactNativeViewId)
    setupLayout(parentView)
      Log.d(name, "createFragment feedId:${feedIds[root]}，#${reactNativeViewId.toString(16)}")
    // With no stored feedId, no fragment is created, and a later create call is needed once the
    // prop has arrived.
    feedIds[root]?.let {
      val activity = reactContext.currentActivity as? FragmentActivity ?: return
      Log.d(TAG, "ChatFragmentImp.instance cwalletId:${cwalletIds[root]}")
      // A missing chatType becomes 1 here, and the other missing props are passed on as null.
      val chatFragment = ChatFragmentImp.instance(
        it,
        receiverUserNames[root],
        userIds[root],
        receiveUserAvatars[root],
        cwalletIds[root],  // 传递cwalletId参数
        chatTypes[root] ?: 1
      )
      // This uses commit(), which throws if the activity has already saved its state, whereas the
      // removals use commitAllowingStateLoss.
      activity.supportFragmentManager
        .beginTransaction()
        .add(reactNativeViewId, chatFragment)
        .commit()
    }
  }

    /**
     * Holds one frame callback per view, and the view's presence in this map is what keeps its
     * loop running.
     */
    private val layoutCallbacks = WeakHashMap<View, Choreographer.FrameCallback>()

    fun setupLayout(view: View) {
        // 先清理旧的回调
        layoutCallbacks.remove(view)?.let {
            Choreographer.getInstance().removeFrameCallback(it)
        }

        // 定义新的帧回调
        val callback = object : Choreographer.FrameCallback {
            // Runs on every frame: it lays out the container, dispatches global layout to
            // observers, then posts itself again. The loop ends only after the view's entry leaves
            // layoutCallbacks.
            override fun doFrame(frameTimeNanos: Long) {
                // 检查是否还在注册列表中（可能在回调执行前被清理了）
                if (!layoutCallbacks.containsKey(view)) return

                // 手动触发子View（Android系统View）的布局计算
                // 在这里，通过 measure 和 layout 方法重新计算子 View 的布局
                if (view is RNFragmentContainer) {
                    manuallyLayoutChildren(view)
                } else if (view is RNFragmentContainer) {
                    manuallyLayoutChildren(view)
                }

                // 通知全局布局监听器
                view.viewTreeObserver.dispatchOnGlobalLayout()

                // 注册下一帧 (保持循环)
                Choreographer.getInstance().postFrameCallback(this)
            }
        }

        // 保存并注册
        layoutCallbacks[view] = callback
        // 向Choreographer注册下一帧回调
        Choreographer.getInstance().postFrameCallback(callback)
    }

    private fun manuallyLayoutChildren(view: RNFragmentContainer) {
        // 尝试获取数值：优先用 RN 传进来的显式尺寸，如果没有则用当前的 width/height
        var targetWidth = if (view.explicitRnWidth > 0) view.explicitRnWidth else view.width
        var targetHeight = if (view.explicitRnHeight > 0) view.explicitRnHeight else view.height

        val parent = view.parent as? View

        if (targetWidth <= 0) {
            val density = view.context.resources.displayMetrics.density
            // A width prop of 200 at density 2.5 gives 500 px, and toInt truncates rather than
            // rounds.
            targetWidth = if (propWidths[view] != null) {
                (propWidths[view]!! * density).toInt()
            } else {
                parent?.width ?: 0
            }
        }
        if (targetHeight <= 0) {
            val density = view.context.resources.displayMetrics.density
            targetHeight = if (propHeights[view] != null) {
                (propHeights[view]!! * density).toInt()
            } else {
                parent?.height ?: 0
            }
        }

        // 只有当目标尺寸有效（>0）时才执行布局
        if (targetWidth > 0 && targetHeight > 0) {
            // 1. 构造测量规格（MeasureSpec）。
            // 这里使用 EXACTLY 表示“按这个大小来”，目标是强制内部 view 的大小为这个值
            val specW = View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY)
            val specH = View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY)

            // This runs every frame, so the size is logged only when the target differs from the
            // last logged pair.
            val lastDimensions = lastLogDimensions[view]
            if (lastDimensions == null || lastDimensions.first != targetWidth || lastDimensions.second != targetHeight) {
                Log.d(TAG, "Layout Size Change [ID:${view.id}]: View=${view.width}x${view.height}, RN_Prop=${view.explicitRnWidth}x${view.explicitRnHeight} -> Final=${targetWidth}x${targetHeight}")
                lastLogDimensions[view] = Pair(targetWidth, targetHeight)
            }

            // Exceptions from measure or layout are swallowed here, so doFrame still posts the
            // next frame and the loop continues.
            try {
                // 2. 执行测量：先测量view的尺寸
                view.measure(specW, specH)

                // 3. 执行布局：再放置 view
                // 用实际的测量宽度，而不是原始的 targetWidth/Height
                // 对于 ViewGroup，measuredWidth 包含了 padding，
                // The view keeps the position React Native gave it.
                view.layout(view.left, view.top, view.left + view.measuredWidth, view.top + view.measuredHeight)
            } catch (e: Exception) {
                // 忽略测量或布局时的异常
            }
        }
    }

  companion object {
    /**
     * These command numbers are shared by getCommandsMap and receiveCommand, so numeric command
     * strings must match them.
     */
    private const val COMMAND_CREATE = 1
    private const val COMMAND_DESTROY = 2
    private const val TAG = "ChatViewManager"
  }
}
