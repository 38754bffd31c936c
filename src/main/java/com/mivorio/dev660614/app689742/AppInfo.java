/*
 * Reads the app category from the manifest's ApplicationInfo, and guards the field that older
 * platforms lack.
 */
package com.mivorio.dev660614.app689742;

import android.content.Context;
import android.os.Build;

final class AppInfo {

    /** The manifest's android:appCategory, or -1 (none) before Android O. */
    static int getCategoryId(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? context.getApplicationInfo().category : -1;
    }
}
