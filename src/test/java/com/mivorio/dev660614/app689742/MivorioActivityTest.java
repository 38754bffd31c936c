/*
 * Checks the base-activity behaviour on the two real screens: title, theme and Up display, where
 * Up leads from each screen, and how SettingsHelper reads preferences.
 */
package com.mivorio.dev660614.app689742;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {

    @Test
    public void bothScreensShowTitleThemeAndUp() {
        Gallery110021 gallery = GalleryIndexTest.startGallery();
        assertEquals("Photo Gallery", gallery.getTitle().toString());
        assertEquals(R.style.AppTheme, gallery.getThemeResId());
        Gallery110021_Content content = PhotoPagerTest.openContent(0).get();
        assertEquals("Photo Gallery", content.getSupportActionBar().getTitle().toString());
        // The Up flag is on for the detail screen, as initActivity sets it from isHomeActivity.
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void upFromTheDetailScreenLeadsToTheGrid() {
        Gallery110021_Content content = PhotoPagerTest.openContent(1).get();
        // android.R.id.home is the id that the action bar's Up button sends.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(content).getNextStartedActivity();
        // The grid comes before the detail screen in getActivityClasses, so Up starts it.
        assertEquals(Gallery110021.class.getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void upFromTheFirstScreenClosesIt() {
        Gallery110021 gallery = GalleryIndexTest.startGallery();
        gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The first screen in the list has no predecessor, so nothing starts and the screen only
        // finishes.
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void settingsAreOffUntilSetAndNoneIsAlwaysOn() {
        MivorioActivity.SettingsHelper settings = new MivorioActivity.SettingsHelper();
        // none needs no stored value, while captions is unset in a fresh test and reads false.
        assertTrue(settings.isEnabled(RuntimeEnvironment.getApplication(), "none"));
        assertFalse(settings.isEnabled(RuntimeEnvironment.getApplication(), "captions"));
        // commit writes synchronously, so the next read sees true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("captions", true).commit();
        assertTrue(settings.isEnabled(RuntimeEnvironment.getApplication(), "captions"));
    }
}
