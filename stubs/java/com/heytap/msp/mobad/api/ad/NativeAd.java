/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd extends StubAd {
    private final INativeAdListener listener;

    public NativeAd(Context context, String adId, INativeAdListener listener) {
        super(adId);
        this.listener = listener;
    }

    /**
     * Fills one ad whose texts carry the ad id and whose images are the URLs set on MobAdManager.
     */
    public void loadAd() {
        load(new Runnable() {
            @Override
            public void run() {
                listener.onAdSuccess(Collections.<INativeAdData>singletonList(new Data(
                        MobAdManager.getInstance().getImgUrl(), MobAdManager.getInstance().getLogoUrl())));
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(new NativeAdError(-1, failMsg()));
            }
        });
    }

    private static INativeAdFile file(final String url) {
        return url == null ? null : new INativeAdFile() {
            @Override
            public String getUrl() {
                return url;
            }
        };
    }

    private class Data implements INativeAdData {
        private final List<INativeAdFile> imgFiles = new ArrayList<>();
        private final INativeAdFile logoFile;

        Data(String imgUrl, String logoUrl) {
            if (imgUrl != null) imgFiles.add(file(imgUrl));
            logoFile = file(logoUrl);
        }

        @Override
        public String getTitle() {
            // In this stub the title, description and button text are built from the ad id, so a
            // test can tell which id filled the ad. The real SDK fills these fields from the ad it
            // was served.
            return "title " + adId;
        }

        @Override
        public String getDesc() {
            return "desc " + adId;
        }

        @Override
        public String getClickBnText() {
            return "open " + adId;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return imgFiles;
        }

        @Override
        public INativeAdFile getLogoFile() {
            return logoFile;
        }

        @Override
        public void onAdShow(View view) {
            Log.i(MobAdManager.TAG, "native show " + adId);
        }

        @Override
        public void onAdClick(View view) {
            Log.i(MobAdManager.TAG, "native click " + adId);
        }
    }
}
