/*
 * Tells from Build's manufacturer, matched case-insensitively, and its model prefix whether the
 * device blocks wallpaper changes.
 */
package com.mivorio.dev660614.app689742;

import android.os.Build;

final class DeviceCapabilities {

    /** The first Kindle Fire tablets let no app change the wallpaper. */
    static boolean isWallpaperBlocked() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.startsWith("Kindle");
    }
}
