/*
 * Base bottom-sheet dialog fragment that inflates layoutRes and binds it either through bindView
 * or through the static bind method of its ViewBinding type argument. It then wires any toolbar
 * with id toolbar before calling initView. The binding lives from onCreateView until
 * onDestroyView; the snack helpers read it softly, and launch ties background work to the fragment
 * lifecycle. Dialog creation can stretch the sheet to full height with a fixed peek height.
 */
package com.veltator.dc.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.veltator.dc.R
import com.veltator.dc.utils.DisplayUtils
import com.veltator.dc.utils.KeyboardHelper
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseBottomSheetFragment<VB : ViewBinding>(
    @LayoutRes val layoutRes: Int
) : BottomSheetDialogFragment(), Page {

    private var bindingInner: VB? = null
    /**
     * Throws outside the onCreateView to onDestroyView span, for example from a callback that
     * fires after the view was destroyed.
     */
    protected val binding: VB
        get() = bindingInner ?: throw IllegalStateException("destroyed binding")

    /**
     * fragment class generic declaration index
     * see [initViewBindingByReflection]
     */
    protected open val bindingClassIndex: Int = 0

    /**
     * Never reset, so onFirstResume fires once per fragment instance, even if the view is later
     * recreated.
     */
    private var firstResume = true

    /**
     * When true, onCreateDialog makes the sheet container MATCH_PARENT and sets its peek height
     * from getInitialHeight once the dialog shows.
     */
    open val fixedPeekHeight: Boolean = true

    open fun onFirstResume() {}

    /**
     * 手动绑定，返回 null 时使用反射调用 bind 方法绑定
     */
    open fun bindView(view: View): VB? = null

    @Suppress("UNCHECKED_CAST")
    private fun initViewBindingByReflection(view: View): VB {
        // Reads the type arguments of the immediate superclass, so the concrete class must declare
        // the ViewBinding type there, at bindingClassIndex; a non-parameterized superclass throws
        // IllegalArgumentException.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val cls = type.actualTypeArguments[bindingClassIndex] as Class<VB>
            // Generated ViewBinding classes expose a static bind(View), hence the null receiver in
            // invoke.
            val method = cls.getMethod("bind", View::class.java)
            return method.invoke(null, view) as VB
        } else {
            throw IllegalArgumentException("invalid ViewBindClass")
        }
    }

    /**
     * call by Toolbar.setNavigationOnClickListener
     */
    open fun onBackClick() {
    }

    protected open fun onError(throwable: Throwable) {}

    fun initToolbarBackListener(toolbar: MaterialToolbar) {
        toolbar.setNavigationOnClickListener {
            onBackClick()
        }
        // Returning false leaves every item unconsumed, including the close item after dismissing;
        // other items are not handled here.
        toolbar.setOnMenuItemClickListener { item ->
            // close action
            if (item.itemId == R.id.action_close) {
                dismiss()
            }
            false
        }
    }

    /**
     * 查找 toolbar，存在则设置返回和关闭监听
     */
    fun initToolbarBackListenerAuto() {
        val toolbar = binding.root.findViewById<MaterialToolbar>(R.id.toolbar)
        if (toolbar != null) {
            initToolbarBackListener(toolbar)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutRes, container, false)
        // 尝试非反射绑定
        bindingInner = bindView(view) ?: initViewBindingByReflection(view)
        return view
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here because the dialog window exists by now, giving the sheet the BottomSheetDialog
        // window animation style.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialog
        // Must follow onCreateView, because the toolbar lookup goes through binding.root.
        initToolbarBackListenerAuto()
        initView(view)
    }

    open fun initView(view: View){

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        if (fixedPeekHeight) {
            // The design_bottom_sheet container is only found once the dialog is shown, so sizing
            // waits for the show listener.
            bottomSheetDialog.setOnShowListener { dialogInterface ->
                val dialog = dialogInterface as BottomSheetDialog
                val bottomSheet = dialog.findViewById<FrameLayout>(
                    com.google.android.material.R.id.design_bottom_sheet
                )
                bottomSheet?.let {
                    it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    val bsb = BottomSheetBehavior.from(it)
                    bsb.peekHeight = getInitialHeight()
                    it.requestLayout()
                }
            }
        }
        return bottomSheetDialog
    }

    open fun getInitialHeight(): Int {
        val context = requireContext()
        // Screen height minus 96 dp. For example, if 96 dp converts to 288 px, a 2000 px screen
        // gives a 1712 px peek height.
        return DisplayUtils.screenHeight(context) - DisplayUtils.dp2px(context, 96)
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheet
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides any soft keyboard left open by the sheet. The binding is cleared after it, so
        // later showSnack calls do nothing.
        KeyboardHelper.dismiss(requireActivity())
        bindingInner = null
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            onFirstResume()
        }
    }


    override fun showSnack(@StringRes res: Int, action: ((Snackbar) -> Unit)?) {
        showSnack(getString(res), action)
    }

    override fun showSnack(
        msg: CharSequence, action: ((Snackbar) -> Unit)?
    ) {
        // Skips silently when the view is destroyed, instead of throwing as binding would.
        bindingInner?.let { binding ->
            val snackbar = Snackbar.make(binding.root, msg, Snackbar.LENGTH_SHORT)
            when (val layoutParams = snackbar.view.layoutParams) {
                is CoordinatorLayout.LayoutParams -> {
                    layoutParams.gravity = Gravity.TOP
                }
                is FrameLayout.LayoutParams -> layoutParams.gravity = Gravity.TOP
            }
            // Tint is applied before the caller's hook so the hook may still override it.
            snackbar.setBackgroundTint(ContextCompat.getColor(requireContext(),R.color.baseBlack))
            action?.invoke(snackbar)
            snackbar.show()
        }
    }

    override fun getPageFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    // 使用lifecycleScope，该scope只有在destroy的时候才会取消内部的协程
    fun <Data> launch(
        task: suspend () -> Data,
        then: (Data) -> Unit
    ): Job {
        // Exceptions from task or then reach onError rather than crashing; cancellation does not
        // reach this handler.
        val errorHandler = CoroutineExceptionHandler { _, throwable ->
            onError(throwable)
        }
        // This is the fragment's scope, not the view's, so then may run after onDestroyView, when
        // binding throws.
        return lifecycleScope.launch(errorHandler) {
            // task runs on the IO dispatcher, and its result is handed to then on the main thread.
            val data = withContext(Dispatchers.IO) {
                task()
            }
            withContext(Dispatchers.Main) {
                then(data)
            }
        }
    }
}
