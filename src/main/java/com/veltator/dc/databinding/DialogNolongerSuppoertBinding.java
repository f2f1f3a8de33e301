/*
 * Binds the dialog_nolonger_suppoert layout: a RoundLinearLayout root holding a dismiss button and
 * a content TextView. inflate creates the view and optionally adds it to a parent, then hands it
 * to bind, which resolves both children or throws, so callers never get a half-filled binding.
 */
package com.veltator.dc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltator.dc.R;
import com.flyco.roundview.RoundLinearLayout;
import com.google.android.material.button.MaterialButton;

public final class DialogNolongerSuppoertBinding implements ViewBinding {

    private final RoundLinearLayout rootView;

    public final MaterialButton btnDismiss;

    public final TextView tvContent;

    private DialogNolongerSuppoertBinding(RoundLinearLayout rootView,
            MaterialButton btnDismiss,
            TextView tvContent) {
        this.rootView = rootView;
        this.btnDismiss = btnDismiss;
        this.tvContent = tvContent;
    }

    @Override
    public RoundLinearLayout getRoot() {
        return rootView;
    }

    public static DialogNolongerSuppoertBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the inflated view gets no layout params from a container and is left
        // unattached.
        return inflate(layoutInflater, null, false);
    }

    public static DialogNolongerSuppoertBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.dialog_nolonger_suppoert, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static DialogNolongerSuppoertBinding bind(View view) {
        // Children are checked in a fixed order, btn_dismiss then tv_content; id is updated before
        // each lookup so the error message reports the first one missing.
        int id = R.id.btn_dismiss;
        MaterialButton btnDismiss = ViewBindings.findChildViewById(view, id);
        if (btnDismiss != null) {
            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(view, id);
            if (tvContent != null) {
                return new DialogNolongerSuppoertBinding((RoundLinearLayout) view, btnDismiss, tvContent);
            }
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
