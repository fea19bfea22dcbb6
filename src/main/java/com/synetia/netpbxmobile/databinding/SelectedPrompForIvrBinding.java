/*
 * Declares the data-binding type for the selected_promp_for_ivr layout: seven final view fields
 * set once through the protected constructor, plus static inflate and bind entry points. The
 * overloads without a component fetch DataBindingUtil's default component and forward to the
 * deprecated overloads, which call into ViewDataBinding with this layout id and cast the result,
 * so the concrete instance comes from the data-binding library rather than from this class. The
 * class is abstract and holds no binding logic itself.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;

public abstract class SelectedPrompForIvrBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout constraintLayoutSelectedPrompt;

    @NonNull
    public final AppCompatImageButton imageButtonPlaySelectedPrompt;

    @NonNull
    public final AppCompatImageView imageClockSelectedPrompt;

    @NonNull
    public final TextView textDescriptionSelectedPrompt;

    @NonNull
    public final TextView textDisplayNameSelectedPrompt;

    @NonNull
    public final TextView textOpenedClosedUntilSelectedPrompt;

    @NonNull
    public final TextView textUsedOtherGroupSelectedPrompt;

    /**
     * _localFieldCount is handed to ViewDataBinding, which sizes its tracking of observed fields
     * by it; the view arguments are stored without checks, so their non-null state depends on the
     * caller.
     */
    protected SelectedPrompForIvrBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout constraintLayoutSelectedPrompt,
            AppCompatImageButton imageButtonPlaySelectedPrompt,
            AppCompatImageView imageClockSelectedPrompt, TextView textDescriptionSelectedPrompt,
            TextView textDisplayNameSelectedPrompt, TextView textOpenedClosedUntilSelectedPrompt,
            TextView textUsedOtherGroupSelectedPrompt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayoutSelectedPrompt = constraintLayoutSelectedPrompt;
        this.imageButtonPlaySelectedPrompt = imageButtonPlaySelectedPrompt;
        this.imageClockSelectedPrompt = imageClockSelectedPrompt;
        this.textDescriptionSelectedPrompt = textDescriptionSelectedPrompt;
        this.textDisplayNameSelectedPrompt = textDisplayNameSelectedPrompt;
        this.textOpenedClosedUntilSelectedPrompt = textOpenedClosedUntilSelectedPrompt;
        this.textUsedOtherGroupSelectedPrompt = textUsedOtherGroupSelectedPrompt;
    }

    @NonNull
    public static SelectedPrompForIvrBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is whatever DataBindingUtil currently holds, which is null unless
        // one was set; the four-argument overload then does the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SelectedPrompForIvrBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates selected_promp_for_ivr into root, attaching it when
        // attachToRoot is true, and returns the binding the library creates for that layout.
        return ViewDataBinding.<SelectedPrompForIvrBinding>inflateInternal(inflater, R.layout.selected_promp_for_ivr, root, attachToRoot, component);
    }

    @NonNull
    public static SelectedPrompForIvrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SelectedPrompForIvrBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<SelectedPrompForIvrBinding>inflateInternal(inflater, R.layout.selected_promp_for_ivr, null, false, component);
    }

    @NonNull
    public static SelectedPrompForIvrBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SelectedPrompForIvrBinding bind(@NonNull View view, @Nullable Object component) {
        // The protected ViewDataBinding.bind resolves the binding for this layout id and view; the
        // cast assumes the view was inflated from this layout.
        return (SelectedPrompForIvrBinding)bind(component, view, R.layout.selected_promp_for_ivr);
    }
}
