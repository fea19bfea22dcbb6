/*
 * Gives typed access to the views of the fragment_membership layout (a contacts list, a constraint
 * layout, a progress bar and a toolbar) and holds a bindable MembershipViewModel. The static
 * inflate and bind methods end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_membership, and use DataBindingUtil.getDefaultComponent() when no component is
 * given. FragmentMembershipBindingImpl provides the views through the constructor and implements
 * the abstract setter; the getter here reads the protected field that setter fills.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.viewmodel.MembershipViewModel;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class FragmentMembershipBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView listContactsMembership;

  @NonNull
  public final ConstraintLayout membershipConstraintLayout;

  @NonNull
  public final MaterialProgressBar progressBarMembership;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until the subclass setter stores a model; returned as-is by getMembershipViewModel.
   */
  @Bindable
  protected MembershipViewModel mMembershipViewModel;

  /**
   * Arguments are stored in parameter order, so the subclass must match it. _localFieldCount goes
   * unchanged to ViewDataBinding.
   */
  protected FragmentMembershipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listContactsMembership, ConstraintLayout membershipConstraintLayout,
      MaterialProgressBar progressBarMembership, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listContactsMembership = listContactsMembership;
    this.membershipConstraintLayout = membershipConstraintLayout;
    this.progressBarMembership = progressBarMembership;
    this.toolbar = toolbar;
  }

  public abstract void setMembershipViewModel(@Nullable MembershipViewModel membershipViewModel);

  @Nullable
  public MembershipViewModel getMembershipViewModel() {
    return mMembershipViewModel;
  }

  @NonNull
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root gives layout parameters and is attached to only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMembershipBinding>inflateInternal(inflater, R.layout.fragment_membership, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root is left unattached for the caller to place.
    return ViewDataBinding.<FragmentMembershipBinding>inflateInternal(inflater, R.layout.fragment_membership, null, false, component);
  }

  public static FragmentMembershipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMembershipBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of an inflated fragment_membership layout; the result is cast to this type.
    return (FragmentMembershipBinding)bind(component, view, R.layout.fragment_membership);
  }
}
