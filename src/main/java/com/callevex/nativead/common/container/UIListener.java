package com.callevex.nativead.common.container;

import android.view.View;

/**
 * What a ContainerUI tells its caller.
 */
public interface UIListener {
    /**
     * One of these two is the first answer to initView.
     */
    void onViewInitSuccess();

    void onViewInitFailed(String errMsg);

    void onClicked(View view);

    void onClosed();
}
