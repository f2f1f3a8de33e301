/*
 * Binds the fragment_change_password layout: a LinearLayout root with a toolbar, a confirm button
 * and the three PasswordInput fields inputPasswordOri, inputPasswordNew and inputPasswordConfirm.
 * inflate creates the view, optionally attaches it, and passes it to bind; bind resolves all five
 * children in sequence and throws on the first one absent, so a returned binding never holds a
 * null field.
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

public final class FragmentChangePasswordBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final MaterialButton btnConfirm;

    public final PasswordInput inputPasswordConfirm;

    public final PasswordInput inputPasswordNew;

    public final PasswordInput inputPasswordOri;

    public final MaterialToolbar toolbar;

    private FragmentChangePasswordBinding(LinearLayout rootView,
            MaterialButton btnConfirm,
            PasswordInput inputPasswordConfirm,
            PasswordInput inputPasswordNew,
            PasswordInput inputPasswordOri,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.inputPasswordConfirm = inputPasswordConfirm;
        this.inputPasswordNew = inputPasswordNew;
        this.inputPasswordOri = inputPasswordOri;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentChangePasswordBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentChangePasswordBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        // The inflater never attaches; attaching is done below only if asked, and then viewGroup
        // must be non-null.
        View view = layoutInflater.inflate(R.layout.fragment_change_password, viewGroup,
                false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentChangePasswordBinding bind(View view) {
        // Lookup order is btn_confirm, input_password_confirm, input_password_new,
        // input_password_ori, toolbar, and it decides which id is reported when several are
        // missing: with both input_password_new and input_password_ori absent, the message names
        // input_password_new.
        int id = R.id.btn_confirm;
        MaterialButton btnConfirm = ViewBindings.findChildViewById(view, id);
        if (btnConfirm != null) {
            id = R.id.input_password_confirm;
            PasswordInput inputPasswordConfirm = ViewBindings.findChildViewById(view, id);
            if (inputPasswordConfirm != null) {
                id = R.id.input_password_new;
                PasswordInput inputPasswordNew = ViewBindings.findChildViewById(view, id);
                if (inputPasswordNew != null) {
                    id = R.id.input_password_ori;
                    PasswordInput inputPasswordOri = ViewBindings.findChildViewById(view, id);
                    if (inputPasswordOri != null) {
                        id = R.id.toolbar;
                        MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
                        if (toolbar != null) {
                            // The view passed in must itself be a LinearLayout, matching the
                            // layout root, or the cast throws.
                            return new FragmentChangePasswordBinding((LinearLayout) view, btnConfirm,
                                    inputPasswordConfirm, inputPasswordNew, inputPasswordOri, toolbar);
                        }
                    }
                }
            }
        }
        // id still holds the last id tried, which is the first one found missing.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
