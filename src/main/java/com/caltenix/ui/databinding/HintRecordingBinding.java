/*
 * Binds a layout whose LinearLayout root is exposed both through getRoot and as recordingHint,
 * together with an ImageView and a TextView found by id. inflate creates the tree and bind checks
 * the two children, so a returned holder has every field set.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class HintRecordingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVoiceAnim;

  @NonNull
  public final LinearLayout recordingHint;

  @NonNull
  public final TextView tvHint;

  private HintRecordingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVoiceAnim,
      @NonNull LinearLayout recordingHint, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.ivVoiceAnim = ivVoiceAnim;
    this.recordingHint = recordingHint;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HintRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HintRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hint_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HintRecordingBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // Whichever of the two lookups fails first breaks here, and its id is the one named in the
    // exception.
    missingId: {
      id = R.id.iv_voice_anim;
      ImageView ivVoiceAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceAnim == null) {
        break missingId;
      }

      // recordingHint is the root itself, cast rather than searched for, so it equals getRoot().
      // The cast runs only after iv_voice_anim is found; a root of the wrong type then throws
      // ClassCastException before tv_hint is looked up.
      LinearLayout recordingHint = (LinearLayout) rootView;

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      return new HintRecordingBinding((LinearLayout) rootView, ivVoiceAnim, recordingHint, tvHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
