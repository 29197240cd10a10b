/*
 * Declares the typed view holder for the activity_message_ringtones layout: a RecyclerView plus
 * the binding of an included toolbar, both filled in by a subclass constructor. The static inflate
 * and bind methods all route to ViewDataBinding with that layout id, and the shorter forms supply
 * DataBindingUtil's default component.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.ui.R;

public abstract class ActivityMessageRingtonesBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ViewToolbarBinding toolbar;

    protected ActivityMessageRingtonesBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView recyclerView, ViewToolbarBinding toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        // Makes this binding the container of the toolbar binding, so the toolbar's rebind
        // requests are handled through this binding.
        setContainedBinding(this.toolbar);
    }

    /**
     * Uses the default component; with attachToRoot true, the inflated view is added to root.
     */
    @NonNull
    public static ActivityMessageRingtonesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMessageRingtonesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityMessageRingtonesBinding>inflateInternal(inflater, R.layout.activity_message_ringtones, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMessageRingtonesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMessageRingtonesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and does not attach, so the caller must add the returned root
        // view itself.
        return ViewDataBinding.<ActivityMessageRingtonesBinding>inflateInternal(inflater, R.layout.activity_message_ringtones, null, false, component);
    }

    /**
     * Binds a view of this layout that is already inflated, using the default component.
     */
    public static ActivityMessageRingtonesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMessageRingtonesBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (ActivityMessageRingtonesBinding)bind(component, view, R.layout.activity_message_ringtones);
    }
}
