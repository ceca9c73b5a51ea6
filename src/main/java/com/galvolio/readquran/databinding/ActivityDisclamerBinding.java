/*
 * Gives typed access to the views of the activity_disclamer layout: two text views and a checkbox.
 * They are held as final fields that are set once in the constructor. The static inflate overloads
 * create the layout and its binding together, either for a parent or standalone, and bind wraps a
 * layout that is already inflated. The overloads without a binding component pass
 * DataBindingUtil's default component. ActivityDisclamerBindingImpl is the subclass that finds
 * these views in the layout and passes them to the constructor.
 */
package com.galvolio.readquran.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvolio.readquran.R;

@SuppressLint("RestrictedApi")
@SuppressWarnings("unchecked")
public abstract class ActivityDisclamerBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnKalmaone;

  @NonNull
  public final CheckBox chBox;

  @NonNull
  public final TextView txtCh;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0.
   */
  protected ActivityDisclamerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnKalmaone, CheckBox chBox, TextView txtCh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnKalmaone = btnKalmaone;
    this.chBox = chBox;
    this.txtCh = txtCh;
  }

  /**
   * With attachToRoot true the new layout is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityDisclamerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDisclamerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityDisclamerBinding>inflateInternal(inflater, R.layout.activity_disclamer, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityDisclamerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDisclamerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityDisclamerBinding>inflateInternal(inflater, R.layout.activity_disclamer, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an inflated activity_disclamer layout.
   */
  public static ActivityDisclamerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDisclamerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityDisclamerBinding)bind(bindingComponent, view, R.layout.activity_disclamer);
  }
}
