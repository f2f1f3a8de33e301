/*
 * Binds the fragment_set_password layout: a LinearLayout root holding a toolbar, a confirm button
 * and two PasswordInput fields, inputPassword and inputPasswordConfirm. Callers reach it through
 * inflate, which inflates and may attach the view, or through bind directly for an existing view;
 * bind either returns a binding with every field set or throws.
 */
package com.veltator.dc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltator.dc.R;
import com.veltator.dc.widgets.PasswordInput;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class FragmentSetPasswordBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final MaterialButton btnConfirm;

    public final PasswordInput inputPassword;

    public final PasswordInput inputPasswordConfirm;

    public final MaterialToolbar toolbar;

    private FragmentSetPasswordBinding(LinearLayout rootView,
            MaterialButton btnConfirm,
            PasswordInput inputPassword,
            PasswordInput inputPasswordConfirm,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.inputPassword = inputPassword;
        this.inputPasswordConfirm = inputPasswordConfirm;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSetPasswordBinding inflate(LayoutInflater layoutInflater) {
        // Inflates without a parent, so the view stays detached and no parent-based layout params
        // are applied.
        return inflate(layoutInflater, null, false);
    }

    public static FragmentSetPasswordBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        // Passing false and adding the view separately means attachToParent true with a null
        // viewGroup fails at addView.
        View view = layoutInflater.inflate(R.layout.fragment_set_password, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentSetPasswordBinding bind(View view) {
        // Children are resolved in the order btn_confirm, input_password, input_password_confirm,
        // toolbar, with id updated first each time; if only toolbar is missing, the exception
        // names toolbar.
        int id = R.id.btn_confirm;
        MaterialButton btnConfirm = ViewBindings.findChildViewById(view, id);
        if (btnConfirm != null) {
            id = R.id.input_password;
            PasswordInput inputPassword = ViewBindings.findChildViewById(view, id);
            if (inputPassword != null) {
                id = R.id.input_password_confirm;
                PasswordInput inputPasswordConfirm = ViewBindings.findChildViewById(view, id);
                if (inputPasswordConfirm != null) {
                    id = R.id.toolbar;
                    MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        // The cast requires view to be the LinearLayout root of this layout.
                        return new FragmentSetPasswordBinding((LinearLayout) view, btnConfirm, inputPassword,
                                inputPasswordConfirm, toolbar);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
