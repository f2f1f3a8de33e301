/*
 * Binds the fragment_base_bottom_sheet layout, exposing a close ImageButton and a FrameLayout
 * container under a ConstraintLayout root. inflate produces the view and passes it to bind, which
 * returns a binding only when both children are found.
 */
package com.veltator.dc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltator.dc.R;

public final class FragmentBaseBottomSheetBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final ImageButton btnClose;

    public final FrameLayout container;

    private FragmentBaseBottomSheetBinding(ConstraintLayout rootView,
            ImageButton btnClose,
            FrameLayout container) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentBaseBottomSheetBinding inflate(LayoutInflater layoutInflater) {
        // Shortcut for the case with no parent: the view is inflated detached and never added
        // anywhere.
        return inflate(layoutInflater, null, false);
    }

    public static FragmentBaseBottomSheetBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.fragment_base_bottom_sheet, viewGroup,
                false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static FragmentBaseBottomSheetBinding bind(View view) {
        // id is reassigned before each lookup, so when btn_close exists but container does not,
        // the thrown message names container.
        int id = R.id.btn_close;
        ImageButton btnClose = ViewBindings.findChildViewById(view, id);
        if (btnClose != null) {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(view, id);
            if (container != null) {
                // The root cast assumes view is the ConstraintLayout at the top of this layout.
                return new FragmentBaseBottomSheetBinding((ConstraintLayout) view, btnClose,
                        container);
            }
        }
        // Reached only after some lookup returned null; the exception carries the resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
