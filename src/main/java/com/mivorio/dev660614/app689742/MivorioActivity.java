/*
 * Subclasses supply the layout, the title and the screen list, and override hooks for the theme,
 * home, detail and setting checks. Up is handled here by stepping back one entry in that list.
 */
package com.mivorio.dev660614.app689742;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens. initActivity applies the theme, the content layout and the title,
 * shows Up on screens other than the home screen, and closes a screen whose setting is off.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Reads the app's boolean settings; "none" names no setting and is always enabled. */
    public static class SettingsHelper {
        public boolean isEnabled(final Context context, final String key) {
            // A key absent from preferences reads as false, so a setting stays off until it is
            // stored as true.
            return "none".equals(key) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }
    }

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    /** This app's screen classes in order; Up leads to the one before this screen. */
    public abstract String[] getActivityClasses();

    protected void initActivity() {
        // The theme must be set before the layout inflates its views, or they are built with the
        // previous theme.
        setTheme(getThemeStyle());
        setContentLayout();
        setTitle(getActivityTitle());

        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());

        // finish only schedules closing: the screen is fully built first, and the caller's code
        // still runs after this returns.
        if (!isSettingEnabled()) finish();
    }

    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean isHomeActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isSettingEnabled() {
        return true;
    }

    /** Reached when the banner is refreshed; screens re-attach their banner here. */
    public void refreshAds() {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final String[] classes = getActivityClasses();
            // indexOf gives -1 for an unlisted class and 0 for the first screen. In the tests, Up
            // from Gallery110021_Content starts Gallery110021, while Gallery110021 starts nothing.
            final int index = Arrays.asList(classes).indexOf(getClass().getName());
            if (index > 0) {
                final Intent up = new Intent().setClassName(this, classes[index - 1]);
                // CLEAR_TOP brings back an existing instance of the earlier screen and removes the
                // screens above it, instead of stacking a new copy.
                startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            // The current screen always finishes, so Up from the first or from an unlisted screen
            // simply closes it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
