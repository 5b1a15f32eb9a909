/*
 * Stand-in for ExoPlayer's IMA extension (com.google.android.exoplayer:extension-ima), which no
 * registry serves. It is a plain ads loader that reaches no ad server: when an ads media source
 * starts, it takes the player's ad view group as its ad display container and publishes an
 * ad playback state with no ad groups, so the content plays without ads.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Keeps only the ad view group captured at start, which release clears; no ads load.
 */
public final class ImaAdsLoader implements AdsLoader {
    private AdDisplayContainer adDisplayContainer;

    private ImaAdsLoader() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * Settings are dropped here; the IMA extension's builder keeps them for the SDK it
         * creates.
         */
        public Builder setImaSdkSettings(ImaSdkSettings imaSdkSettings) {
            return this;
        }

        /**
         * The listener is dropped and never called, whereas the IMA extension forwards ad events
         * to it.
         */
        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader();
        }
    }

    public static final class AdDisplayContainer {
        private final ViewGroup adContainer;

        AdDisplayContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
        }

        public ViewGroup getAdContainer() {
            return adContainer;
        }
    }

    public AdDisplayContainer getAdDisplayContainer() {
        return adDisplayContainer;
    }

    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
        adDisplayContainer = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        adDisplayContainer = new AdDisplayContainer(adViewProvider.getAdViewGroup());
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
    }
}
