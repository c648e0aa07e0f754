package com.callevex.nativead.common.container;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A control built from a bean of type T; the caller adds getRootView() to its activity.
 */
public abstract class ContainerUI<T> {
    protected Activity activity;
    /**
     * Tag of this control's image requests.
     */
    protected Object tag;
    protected ViewGroup rootView;

    public ContainerUI(Activity activity, Object tag) {
        this.activity = activity;
        this.tag = tag;
    }

    /**
     * Implementations set rootView and answer through uiListener; getRootView returns null until
     * rootView is set.
     */
    public abstract void initView(T uiBean, UIListener uiListener);

    public ViewGroup getRootView() {
        return rootView;
    }
}
