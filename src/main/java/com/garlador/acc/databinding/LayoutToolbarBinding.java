/*
 * Binds the toolbar's five text views after they are merged into a caller's container. inflate
 * adds them to the given parent and then runs bind on that parent, so the binding's root is the
 * container, not a toolbar view. bind checks the five ids in field-name order and throws naming
 * the first one it cannot find. There is no overload without a parent and no attach flag.
 */
package com.garlador.acc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlador.acc.R;

/**
 * Binding for layout_toolbar, a merge layout: its five texts are added straight to the parent
 * they are inflated into, so that parent is the root and bind() is given it.
 */
public final class LayoutToolbarBinding implements ViewBinding {
    /**
     * Typed as View, since it is whatever container the text views were merged into.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView toolbarTvBottom;

    @NonNull
    public final TextView toolbarTvConnect;

    @NonNull
    public final TextView toolbarTvDisconnect;

    @NonNull
    public final TextView toolbarTvTop;

    @NonNull
    public final TextView toolbarTvWrite;

    private LayoutToolbarBinding(@NonNull View rootView, @NonNull TextView toolbarTvBottom,
            @NonNull TextView toolbarTvConnect, @NonNull TextView toolbarTvDisconnect,
            @NonNull TextView toolbarTvTop, @NonNull TextView toolbarTvWrite) {
        this.rootView = rootView;
        this.toolbarTvBottom = toolbarTvBottom;
        this.toolbarTvConnect = toolbarTvConnect;
        this.toolbarTvDisconnect = toolbarTvDisconnect;
        this.toolbarTvTop = toolbarTvTop;
        this.toolbarTvWrite = toolbarTvWrite;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A merge layout has no root of its own, so it can only be inflated into a parent.
        if (parent == null) {
            // Reachable only when a caller ignores the NonNull annotation, for example Java code
            // passing null.
            throw new NullPointerException("parent");
        }
        // With a parent and no attach flag, inflate attaches the children and returns parent, so
        // its return value is not needed.
        inflater.inflate(R.layout.layout_toolbar, parent);
        return bind(parent);
    }

    /**
     * rootView must be the container that received the merged texts, since they are searched among
     * its children.
     */
    @NonNull
    public static LayoutToolbarBinding bind(@NonNull View rootView) {
        // Keeps the last attempted id after a break, so the error names the first view that was
        // not found.
        int id;
        missingId: {
            id = R.id.toolbar_tv_bottom;
            TextView toolbarTvBottom = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTvBottom == null) {
                break missingId;
            }

            id = R.id.toolbar_tv_connect;
            TextView toolbarTvConnect = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTvConnect == null) {
                break missingId;
            }

            id = R.id.toolbar_tv_disconnect;
            TextView toolbarTvDisconnect = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTvDisconnect == null) {
                break missingId;
            }

            id = R.id.toolbar_tv_top;
            TextView toolbarTvTop = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTvTop == null) {
                break missingId;
            }

            id = R.id.toolbar_tv_write;
            TextView toolbarTvWrite = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTvWrite == null) {
                break missingId;
            }

            // No cast is needed, since getRoot returns a plain View.
            return new LayoutToolbarBinding(rootView, toolbarTvBottom, toolbarTvConnect,
                    toolbarTvDisconnect, toolbarTvTop, toolbarTvWrite);
        }
        // A resource name such as com.garlador.acc:id/toolbar_tv_write makes the failure readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
