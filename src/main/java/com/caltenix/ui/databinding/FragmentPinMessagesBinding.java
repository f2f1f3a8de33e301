/*
 * Binds a layout with a ConstraintLayout root that holds a RecyclerView and a TextView, exposing
 * both as typed final fields. bind resolves the two children and then builds the holder. inflate
 * is a thin front end that first creates the tree from the layout resource.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class FragmentPinMessagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvPinList;

  @NonNull
  public final TextView tvEmpty;

  private FragmentPinMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvPinList, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvPinList = rvPinList;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view gets no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pin_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinMessagesBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // If rv_pin_list is missing, tv_empty is never searched; the break leaves id at
    // R.id.rv_pin_list for the message.
    missingId: {
      id = R.id.rv_pin_list;
      RecyclerView rvPinList = ViewBindings.findChildViewById(rootView, id);
      if (rvPinList == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // ClassCastException results here if the root is not a ConstraintLayout.
      return new FragmentPinMessagesBinding((ConstraintLayout) rootView, rvPinList, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
