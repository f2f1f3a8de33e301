/*
 * Holds typed references to twelve children of a ConstraintLayout-rooted layout, among them a
 * WebView, a ProgressBar, two TextViews, a BlurView, an ImageView, a plain View and several
 * LinearLayouts. inflate creates the tree from the layout resource and hands it to bind. bind
 * looks up the children in a fixed order and constructs the holder only after all of them are
 * found, so a successful instance never carries a null field. No state is kept beyond these
 * references.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

import eightbitlab.com.blurview.BlurView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnActions;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final BlurView menuBlurView;

  @NonNull
  public final LinearLayout menuCopyUrl;

  @NonNull
  public final LinearLayout menuOpenBrowser;

  @NonNull
  public final View menuOverlay;

  @NonNull
  public final LinearLayout menuRefresh;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final WebView webview;

  @NonNull
  public final LinearLayout webviewHeader;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnActions, @NonNull LinearLayout mainContent,
      @NonNull BlurView menuBlurView, @NonNull LinearLayout menuCopyUrl,
      @NonNull LinearLayout menuOpenBrowser, @NonNull View menuOverlay,
      @NonNull LinearLayout menuRefresh, @NonNull ProgressBar progressBar,
      @NonNull TextView tvTitle, @NonNull TextView tvUrl, @NonNull WebView webview,
      @NonNull LinearLayout webviewHeader) {
    this.rootView = rootView;
    this.btnActions = btnActions;
    this.mainContent = mainContent;
    this.menuBlurView = menuBlurView;
    this.menuCopyUrl = menuCopyUrl;
    this.menuOpenBrowser = menuOpenBrowser;
    this.menuOverlay = menuOverlay;
    this.menuRefresh = menuRefresh;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
    this.webview = webview;
    this.webviewHeader = webviewHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root receives no layout params from a parent and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent is used only to build layout params for the
    // root; the real attach happens in the branch below, keeping one code path for both cases.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      // This branch dereferences parent, so calling with attachToParent true requires a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // Every null lookup jumps past the return to the throw after the block. Because id is
    // reassigned before each search, it always names the view that was just missing. For example,
    // if progress_bar is absent, the first seven lookups succeed, id is R.id.progress_bar, and the
    // later views are never searched.
    missingId: {
      id = R.id.btn_actions;
      ImageView btnActions = ViewBindings.findChildViewById(rootView, id);
      if (btnActions == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.menu_blur_view;
      BlurView menuBlurView = ViewBindings.findChildViewById(rootView, id);
      if (menuBlurView == null) {
        break missingId;
      }

      id = R.id.menu_copy_url;
      LinearLayout menuCopyUrl = ViewBindings.findChildViewById(rootView, id);
      if (menuCopyUrl == null) {
        break missingId;
      }

      id = R.id.menu_open_browser;
      LinearLayout menuOpenBrowser = ViewBindings.findChildViewById(rootView, id);
      if (menuOpenBrowser == null) {
        break missingId;
      }

      id = R.id.menu_overlay;
      // Typed as plain View, so a view of any class with this id satisfies the lookup.
      View menuOverlay = ViewBindings.findChildViewById(rootView, id);
      if (menuOverlay == null) {
        break missingId;
      }

      id = R.id.menu_refresh;
      LinearLayout menuRefresh = ViewBindings.findChildViewById(rootView, id);
      if (menuRefresh == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_header;
      LinearLayout webviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (webviewHeader == null) {
        break missingId;
      }

      // Fields are filled only here, once all twelve lookups succeed. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, btnActions, mainContent,
          menuBlurView, menuCopyUrl, menuOpenBrowser, menuOverlay, menuRefresh, progressBar,
          tvTitle, tvUrl, webview, webviewHeader);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    // It throws Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
