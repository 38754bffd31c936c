package com.mivorio.dev660614.app689742;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for the interstitial ad service, which is not rebuilt here. It has no ad loaded, so
 * show(Runnable) runs the action at once. Only a test's own load() gives it an ad, whose close()
 * and fail() then run the flow's closed and failed paths.
 */
final class StubInterstitial extends InterstitialHelperBase {

    private boolean loaded = false;
    private int adState = AdState.ON_FAILURE_OR_CLOSE;

    void load(final int state) {
        adState = state;
        loaded = true;
    }

    void close() {
        finish();
        onAdClosed();
    }

    void fail() {
        finish();
        onAdFailed();
    }

    private void finish() {
        loaded = false;
        unregisterAudioReceiver();
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    /** Registers the audio receiver for the time the ad shows. */
    @Override
    protected boolean showAd(final Activity activity) {
        if (!canShow()) return false;
        appContext = activity.getApplicationContext();
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        audioReceiver = new AudioServiceReceiver();
        awaitingAudioItem = true;
        localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
        return true;
    }

    @Override
    protected int getAdState() {
        return adState;
    }

    @Override
    protected boolean isLoaded() {
        return loaded;
    }

    @Override
    protected boolean canShow() {
        return enabled && isAvailable() && isLoaded();
    }

    @Override
    protected void loadAd() {
    }
}
