/*
 * Base AlertDialog in the AppAlertDialog style. It inflates its ViewBinding type argument by
 * reflection, sets it as content in onCreate, clears it when detached from the window, and
 * rebuilds it in a later onStart. initView runs after each build, so subclasses can reattach
 * listeners to the fresh views.
 */
package com.veltator.dc.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding

import com.veltator.dc.R

import java.lang.reflect.ParameterizedType

open class BaseDialog<VB: ViewBinding>(context: Context): AlertDialog(context, R.style.AppAlertDialog) {
    private var _binding: VB? = null
    open val bindingClassIndex: Int = 0

    /**
     * Valid only from onCreate, or from each later onStart, until the dialog detaches from its
     * window, and throws outside that.
     */
    protected val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpBinding()
    }

    override fun onStart() {
        super.onStart()
        // onCreate runs only once per dialog, so a dialog shown again after detaching needs this
        // rebuild.
        if (_binding == null) setUpBinding()
    }

    private fun setUpBinding() {
        _binding = initViewBindingByReflection()
        setContentView(binding.root)
        initView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        _binding = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewBindingByReflection(): VB {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val cls = type.actualTypeArguments[bindingClassIndex] as Class<VB>
            // Uses the generated binding's static inflate(LayoutInflater), so the type argument at
            // bindingClassIndex must be declared by the immediate superclass.
            val method = cls.getMethod("inflate", LayoutInflater::class.java)
            return method.invoke(null, layoutInflater) as VB
        } else {
            throw  IllegalArgumentException("invalid ViewBindClass")
        }
    }

    open fun initView(){

    }
}
