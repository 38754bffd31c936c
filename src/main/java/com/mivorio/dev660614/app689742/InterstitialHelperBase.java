/*
 * Base for interstitial ad helpers that runs a caller's action before, after or instead of an ad.
 * show stores the action and, from the subclass's getAdState and canShow answers, either runs it
 * at once or leaves it for onAdFailed or onAdClosed. Every path ends with AdBanner.refresh. Static
 * fields, shared by all helpers, hold audio state: a local broadcast receiver that captures an
 * audio item from a paused-playback broadcast while awaitingAudioItem is set.
 */
package com.mivorio.dev660614.app689742;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {

    /**
     * These static fields are shared by every helper instance and survive beyond any single
     * activity.
     */
    static LocalBroadcastManager localBroadcastManager = null;
    static Context appContext = null;
    static boolean awaitingAudioItem = false;
    static AudioItem pendingAudioItem = null;
    static AudioServiceReceiver audioReceiver = null;

    boolean enabled =  true;

    /**
     * Set by show and cleared once it runs, so the action runs at most once even when several
     * triggers fire for the same show call.
     */
    private Runnable pendingAction;

    protected abstract boolean isAvailable();

    protected abstract boolean showAd(Activity activity);


    /**
     * Removes audioReceiver from localBroadcastManager, which must be set whenever audioReceiver
     * is. Nulling audioReceiver afterwards makes a second call do nothing.
     */
    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();

                if ("".equals(action)) {
                    final String state = intent.getStringExtra("");
                    final AudioPlayback.PlaybackState playbackState;

                    // The state extra is parsed by enum constant name, so it must exactly match a
                    // PlaybackState name.
                    playbackState = AudioPlayback.PlaybackState.valueOf(state);
                    switch (playbackState) {
                        case Paused: {
                            // Only the first paused broadcast after the flag is set is captured;
                            // clearing the flag stops later broadcasts from replacing the item.
                            if (awaitingAudioItem) {
                                // Retrieve the item and save it
                                pendingAudioItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                                return;
                            }
                            break;
                        }
                        // These states leave awaitingAudioItem set, so capture waits for a later
                        // paused broadcast.
                        case Playing:
                        case Preparing:
                        case Stopped:
                            // Wait
                            break;
                        default:
                            return;
                    }
                } // else ignore
            }
        }
    }

    /**
     * For example, in BEFORE_SHOW the action runs at once; in WITHOUT_WAITING, or when canShow is
     * false, it also runs now, and a second runPendingAction finds nothing left to run. In
     * ON_FAILURE_OR_CLOSE with canShow true, it waits for onAdFailed or onAdClosed. The returned
     * value is only canShow; show does not call showAd itself.
     */
    public final boolean show(final Runnable runnable) {
        pendingAction = runnable;
        if(getAdState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }

        boolean canShow = canShow();
        if(!canShow || getAdState() == AdState.WITHOUT_WAITING) {
            // Nothing to wait for, so run the pending action now
            runPendingAction();
            AdBanner.refresh();
        }
        return canShow;
    }

    protected abstract int getAdState();

    protected abstract boolean isLoaded();

    protected abstract boolean canShow();

    protected abstract void loadAd();

    protected void onDismissed() {
    }

    protected final void onAdFailed() {
        // In ON_FAILURE the action runs only on failure; a normal close leaves it pending until
        // the next show call replaces it.
        if (getAdState() == AdState.ON_FAILURE || getAdState() == AdState.ON_FAILURE_OR_CLOSE) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    protected final void onAdClosed() {
        if (getAdState() == AdState.ON_FAILURE_OR_CLOSE) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    private void runPendingAction() {
        // The action is nulled only after run returns, so if it throws, it stays pending for a
        // later trigger.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
