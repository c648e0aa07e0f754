package com.callevex.manager.oppo;

/**
 * The same splash activity, declared landscape in the manifest.
 */
public class OppoSplashLan extends OppoSplash {
}
