package com.mivorio.dev660614.app689742;

import android.app.Activity;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the banner ad service, which is not rebuilt here: it serves no ad. It remembers
 * the screen that attached last, so that refresh() reaches that screen's refreshAds().
 */
public final class AdBanner {

    private static WeakReference<Activity> attached = new WeakReference<>(null);

    public static void attach(final Activity activity, final LinearLayout layout) {
        attach(activity, layout, null);
    }

    public static void attach(final Activity activity, final LinearLayout layout, final AdConfig.AdPlacement placement) {
        attached = new WeakReference<>(activity);
    }

    public static void refresh() {
        final Activity activity = attached.get();
        if (activity instanceof MivorioActivity) ((MivorioActivity) activity).refreshAds();
    }
}
