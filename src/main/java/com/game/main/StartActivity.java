package com.game.main;

import android.app.Activity;
import android.os.Bundle;

import com.callevex.manager.SdkManager;
import com.xy.customview.ViewUtils;
import com.xy.utils.SpUtils;

/**
 * Launcher: adds the hidden audit switch and, unless audit mode is on, starts the ads.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before SdkManager's banner container, so that container is the content's second
        // child.
        ViewUtils.setAuditview(this);
        // Audit mode shows no ads at all.
        if (!SpUtils.getBoolean(this, "isAudit")) {
            SdkManager.getInstance().init(this);
            SdkManager.getInstance().showSplash();
            // showSplash and showBanner need the init above to have run first.
            SdkManager.getInstance().showBanner();
        }
    }
}
