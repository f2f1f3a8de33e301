/*
 * Binds the dialog_payment_password layout, giving typed access to its ConstraintLayout root, a
 * dismiss button, the PasswordView and two TextViews for title and error. Creation goes inflate
 * then bind; bind also works on a view inflated elsewhere, and either way it throws unless all
 * four children are present.
 */
package com.veltator.dc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltator.dc.R;
import com.veltator.dc.widgets.PasswordView;
import com.google.android.material.button.MaterialButton;

public final class DialogPaymentPasswordBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final MaterialButton btnDismiss;

    public final PasswordView passwordView;

    public final TextView tvError;

    public final TextView tvTitle;

    private DialogPaymentPasswordBinding(ConstraintLayout rootView,
            MaterialButton btnDismiss,
            PasswordView passwordView,
            TextView tvError,
            TextView tvTitle) {
        this.rootView = rootView;
        this.btnDismiss = btnDismiss;
        this.passwordView = passwordView;
        this.tvError = tvError;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogPaymentPasswordBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogPaymentPasswordBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        // Attaching is applied by hand after inflation rather than by the inflater, so a null
        // viewGroup is allowed only when attachToParent is false.
        View view = layoutInflater.inflate(R.layout.dialog_payment_password, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static DialogPaymentPasswordBinding bind(View view) {
        // The four lookups run in the order btn_dismiss, password_view, tv_error, tv_title, each
        // nested inside the previous success; if tv_error is missing, id still holds R.id.tv_error
        // when control falls through to the throw.
        int id = R.id.btn_dismiss;
        MaterialButton btnDismiss = ViewBindings.findChildViewById(view, id);
        if (btnDismiss != null) {
            id = R.id.password_view;
            PasswordView passwordView = ViewBindings.findChildViewById(view, id);
            if (passwordView != null) {
                id = R.id.tv_error;
                TextView tvError = ViewBindings.findChildViewById(view, id);
                if (tvError != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        // Casting the given view to ConstraintLayout assumes it is the layout's
                        // root; a different root type fails here.
                        return new DialogPaymentPasswordBinding((ConstraintLayout) view, btnDismiss, passwordView,
                                tvError, tvTitle);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
