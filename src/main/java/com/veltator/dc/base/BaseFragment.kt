/*
 * Base for fragments that inflate layoutRes and bind it to a ViewBinding, either from a bindView
 * override or by reflection on the subclass's generic type argument. Once the view exists, it
 * wires any toolbar's back navigation and then calls initView. The binding lives from onCreateView
 * until onDestroyView, so binding throws outside that window and nullableBinding returns null.
 * launch runs work on IO, delivers the result on Main and routes failures to onError.
 */
package com.veltator.dc.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.veltator.dc.R
import com.veltator.dc.utils.KeyboardHelper
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VB: ViewBinding>(@LayoutRes val layoutRes: Int): Fragment(), Page {

    var bindingInner: VB? = null
    /**
     * Index into the superclass's type arguments that holds the binding class; subclasses whose
     * type arguments put it elsewhere override this.
     */
    protected open val bindingClassIndex = 0
    protected val binding: VB
        get() = bindingInner ?: throw IllegalStateException("destroyed binding")

    protected val nullableBinding: VB?
        get() = bindingInner

    @Suppress("UNCHECKED_CAST")
    private fun initViewBindingByReflection(view: View): VB {
        // Only the runtime class's immediate superclass is inspected, so the argument at
        // bindingClassIndex must be a concrete Class there, or the cast throws.
        val type = this::class.java.genericSuperclass
        if (type is ParameterizedType) {
            val clazz = type.actualTypeArguments[bindingClassIndex] as Class<*>
            val bindMethod = clazz.getMethod("bind", View::class.java)
            // Generated binding classes expose a static bind(View), hence the null receiver.
            return bindMethod.invoke(null, view) as VB
        }
        throw IllegalArgumentException("invalid ViewBindClass")
    }

    fun initToolbarBackListener(toolbar: MaterialToolbar) {
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    fun initToolbarBackListenerAuto() {
        // Layouts without a view whose id is R.id.toolbar simply get no listener.
        binding.root.findViewById<MaterialToolbar>(R.id.toolbar)?.let(::initToolbarBackListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutRes, container, false).apply {
            // A non-null bindView result wins; reflection runs only when it returns null.
            bindingInner = bindView(this) ?: initViewBindingByReflection(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbarBackListenerAuto()
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardHelper.dismiss(requireActivity())
        // After this, binding throws until the next onCreateView.
        bindingInner = null
    }

    override fun getPageFragmentManager(): FragmentManager = childFragmentManager

    open fun bindView(view: View): VB? {
        return null
    }

    open fun initView(view: View) {

    }

    /**
     * Per fragment instance, so returning from the back stack with a recreated view does not fire
     * onFirstResume again.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            onFirstResume()
        }
    }

    open fun onFirstResume() {

    }

    override fun showSnack(msg: CharSequence, action: ((Snackbar) -> Unit)?) {
        //显示在Activity内容视图(android.R.id.content)的顶部
        val parent = requireActivity().window.decorView.findViewById<View>(android.R.id.content)
        val snackbar = Snackbar.make(parent, msg,
            Snackbar.LENGTH_SHORT)
        // Which params class applies depends on the parent Snackbar picked; any other type keeps
        // its default placement.
        snackbar.view.layoutParams.apply {
            if (this is CoordinatorLayout.LayoutParams) gravity = Gravity.TOP
            else if (this is FrameLayout.LayoutParams) gravity = Gravity.TOP
        }
        // Lets callers add an action or restyle before showing.
        action?.invoke(snackbar)
        snackbar.show()
    }

    override fun showSnack(@StringRes msg: Int, action: ((Snackbar) -> Unit)?) {
        showSnack(getString(msg), action)
    }

    protected open fun onError(throwable: Throwable) {

    }

    fun <D> launch(
        task: suspend () -> D,
        then: (D) -> Unit
    ): Job {
        // Exceptions from task or then reach onError; the job is cancelled when the fragment's
        // lifecycle is destroyed.
        return lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            onError(throwable)
        }) {
            val data = withContext(Dispatchers.IO) { task() }
            withContext(Dispatchers.Main) { then(data) }
        }
    }
}
