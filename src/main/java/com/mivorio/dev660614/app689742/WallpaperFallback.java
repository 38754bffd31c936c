/*
 * Version checks decide between the chooser, the platform screen and setting the asset directly;
 * launch only fires the intent.
 */
package com.mivorio.dev660614.app689742;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** The platform's own wallpaper screen, for when no app takes the "set as" chooser. */
final class WallpaperFallback {

    /** Devices before Eclair (API 5), which brought WallpaperManager, get the asset set directly. */
    static boolean isChooserSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** From KitKat on, the platform's wallpaper picker answers ACTION_SET_WALLPAPER. */
    static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    static void launch(final Activity activity) {
        // No availability check here; startActivity throws ActivityNotFoundException when nothing
        // handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
