/*
 * Hands each start to the shared interstitial as a Runnable, so the ad's state decides when it
 * runs.
 */
package com.mivorio.dev660614.app689742;

import android.app.Activity;
import android.content.Intent;

/** Starts screens through the interstitial ad flow, once the flow lets the intent start. */
final class Navigator {

    /**
     * One stub instance is shared by every caller and by the tests, which cast it to drive the ad.
     */
    static final InterstitialHelperBase interstitial = new StubInterstitial();

    static void start(final Activity activity, final Intent intent) {
        final boolean adShows = interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        // showAd runs only when show reports true.
        if (adShows) interstitial.showAd(activity);
    }
}
