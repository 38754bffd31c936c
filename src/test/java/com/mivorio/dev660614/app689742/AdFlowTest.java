/*
 * Drives the shared stub interstitial through each AdState, taps a grid photo and checks when
 * Navigator's Runnable starts the detail screen. The last test sends playback broadcasts to see
 * how the audio wait flag reacts while the ad shows and after it closes.
 */
package com.mivorio.dev660614.app689742;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    /**
     * Navigator's static stub is shared by all tests, so state that one test leaves would reach
     * the next.
     */
    private final StubInterstitial ad = (StubInterstitial) Navigator.interstitial;
    private Gallery110021 gallery;

    @After
    public void closeTheAd() {
        // Closing after every test resets the stub for the next one.
        ad.close();
    }

    /** With a test-loaded ad, taps the grid's first photo: Navigator starts the detail screen. */
    private void tapWithLoadedAd(int state) {
        ad.load(state);
        gallery = GalleryIndexTest.startGallery();
        GalleryIndexTest.thumbnailAt(gallery, 0).performClick();
    }

    private boolean detailStarted() {
        Intent started = shadowOf(gallery).getNextStartedActivity();
        // Asserting that no second start is queued shows that each check sees at most one launch.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        return started != null;
    }

    private static void sendPlaybackState(String state) {
        // sendBroadcastSync runs the registered receivers before it returns, so the flag can be
        // checked right after.
        LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext).sendBroadcastSync(new Intent("").putExtra("", state));
    }

    @Test
    public void beforeShowAndWithoutWaitingStartTheScreenOnceAtShow() {
        tapWithLoadedAd(AdState.BEFORE_SHOW);
        assertTrue(detailStarted());
        // Closing must not start the screen a second time.
        ad.close();
        assertFalse(detailStarted());

        tapWithLoadedAd(AdState.WITHOUT_WAITING);
        assertTrue(detailStarted());
    }

    @Test
    public void onFailureWaitsForTheFailureOnly() {
        tapWithLoadedAd(AdState.ON_FAILURE);
        // The start is held back until failure: neither the tap nor a normal close runs it.
        assertFalse(detailStarted());
        ad.close();
        assertFalse(detailStarted());

        tapWithLoadedAd(AdState.ON_FAILURE);
        ad.fail();
        assertTrue(detailStarted());
    }

    @Test
    public void onFailureOrCloseStartsTheScreenOnClose() {
        tapWithLoadedAd(AdState.ON_FAILURE_OR_CLOSE);
        assertFalse(detailStarted());
        ad.close();
        assertTrue(detailStarted());
    }

    @Test
    public void aPauseWhileTheAdShowsEndsTheWaitAndNoneArrivesAfterClose() {
        tapWithLoadedAd(AdState.ON_FAILURE_OR_CLOSE);
        sendPlaybackState("Playing");
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        sendPlaybackState("Paused");
        assertFalse(InterstitialHelperBase.awaitingAudioItem);

        ad.close();
        // After close the receiver is gone, so a Paused broadcast no longer clears a flag set by
        // hand.
        assertNull(InterstitialHelperBase.audioReceiver);
        InterstitialHelperBase.awaitingAudioItem = true;
        sendPlaybackState("Paused");
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
    }
}
