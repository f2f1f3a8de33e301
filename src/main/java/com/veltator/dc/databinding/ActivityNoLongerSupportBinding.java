/*
 * Wraps the activity_no_longer_support layout, exposing its LinearLayout root, list and toolbar as
 * typed fields. Both inflate overloads finish in bind, the one place where the children are looked
 * up, so a binding exists only when every field is non-null.
 */
package com.veltator.dc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltator.dc.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityNoLongerSupportBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final RecyclerView rvList;

    public final MaterialToolbar toolbar;

    private ActivityNoLongerSupportBinding(LinearLayout rootView,
            RecyclerView rvList,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.rvList = rvList;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityNoLongerSupportBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityNoLongerSupportBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        // Inflating with false and calling addView separately keeps attaching optional; when
        // attachToParent is true, viewGroup must be non-null because addView is called on it.
        View view = layoutInflater.inflate(R.layout.activity_no_longer_support, viewGroup,
                false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ActivityNoLongerSupportBinding bind(View view) {
        // id tracks the lookup in progress, so if rv_list is found but toolbar is not, the
        // exception names toolbar.
        int id = R.id.rv_list;
        RecyclerView rvList = ViewBindings.findChildViewById(view, id);
        if (rvList != null) {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                // The passed view itself must be a LinearLayout, or this cast throws
                // ClassCastException.
                return new ActivityNoLongerSupportBinding((LinearLayout) view, rvList, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }
}
