/*
 * Tests the "set as wallpaper" action of the Gallery110021 grid and the Gallery110021_Content
 * detail screen under Robolectric. Each test reaches the action by a long-press on a grid
 * thumbnail or by the detail screen's options item. It then checks one stage of the flow: the
 * storage permission request with code 2 and its rationale dialog, the copy of the asset into
 * Pictures/Hinata Wallpaper, the MediaStore row that is found or inserted, the ATTACH_DATA
 * chooser, or the fallbacks when no chooser resolves. Device state such as the granted permission,
 * SDK_INT and Build fields is changed inside each test.
 */
package com.mivorio.dev660614.app689742;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset folder prefix; joined with a file name, it gives the asset whose bytes must equal the
     * saved copy.
     */
    private static final String PHOTO_DIR = "Gallery110021/gallery_689742_660614_110021/";

    /**
     * MediaStore as the plain resolver keeps it (inserts recorded, queries answered by setCursor):
     * Robolectric's own media provider refuses a _data column, which the app writes.
     */
    @Before
    public void plainMediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    private static void grantStorage() {
        // The grant is made on the application, so every screen in the test sees it; tests that
        // skip this call start without the permission and get a request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    private static File savedFile(String name) {
        // Copies land in the public Pictures directory under "Hinata Wallpaper"; for example,
        // savedFile("wallpaper1.jpg") is where a second copy goes when wallpaper.jpg already
        // exists.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hinata Wallpaper/" + name);
    }

    /** Long-press the grid's photo at position and pick "set as wallpaper". */
    private static Gallery110021 setFromGrid(int position) {
        Gallery110021 gallery = GalleryIndexTest.startGallery();
        // getItem(0) assumes the wallpaper entry is the first item of the thumbnail's context
        // menu.
        MenuItem wallpaper = GalleryIndexTest.contextMenuOf(GalleryIndexTest.thumbnailAt(gallery, position)).getItem(0);
        gallery.onContextItemSelected(wallpaper);
        return gallery;
    }

    private static Gallery110021_Content setFromDetail(int position) {
        // The options item is fired directly rather than through a menu, so this works whether or
        // not the menu would show it.
        Gallery110021_Content content = PhotoPagerTest.openContent(position).get();
        content.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        return content;
    }

    /** The copied file holds the asset's bytes, and the ATTACH_DATA chooser holds its row's URI. */
    private static void assertChooserFor(Activity activity, String asset, String savedAs, Uri row) throws Exception {
        // The whole file is compared, so a partial copy or the wrong asset fails here.
        assertArrayEquals(Files.readAllBytes(savedFile(savedAs).toPath()), activity.getAssets().open(asset).readAllBytes());
        // getNextStartedActivity consumes the recorded intent, so a later call sees the start
        // after this one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ATTACH_DATA intent in EXTRA_INTENT.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
        // Only checks that some scan broadcast was sent, not which file it names.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void withoutPermissionItIsAskedForAndOnlyAGrantSetsThePhoto() throws Exception {
        Gallery110021 gallery = setFromGrid(1);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // The result is delivered with the same code 2 that the request carried.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The only recorded start is the permission request made by the long-press itself; after
        // the denial nothing further starts and no file is written.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(savedFile("wallpaper.jpg").exists());

        grantStorage();
        // Grid position 1 is green_square.jpg, as the byte comparison below shows; peek leaves the
        // chooser in the queue.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(gallery).peekNextStartedActivity();
        assertNotNull(chooser);
        assertArrayEquals(Files.readAllBytes(savedFile("wallpaper.jpg").toPath()),
                gallery.getAssets().open(PHOTO_DIR + "green_square.jpg").readAllBytes());
    }

    @Test
    public void theRationaleComesFirstAndOnlyOkAsks() {
        // With the rationale flag set, the app shows its dialog instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery110021_Content content = setFromDetail(0);
        assertNull(shadowOf(content).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button2 is the dialog's negative button; idling the main looper runs the posted click,
        // after which no request has been made.
        dialog.findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(content).getLastRequestedPermission());

        content.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // button1 is the positive button, and only this choice leads to a request with code 2.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(content).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withPermissionTheCopyIsInsertedIntoMediaStoreUnderAUniqueName() throws Exception {
        grantStorage();
        // Detail position 2 is blue_triangle.jpg. No cursor is set, so the lookup finds no row and
        // the app inserts one; the test expects that first insert to come back as id 1.
        Gallery110021_Content content = setFromDetail(2);
        assertChooserFor(content, PHOTO_DIR + "blue_triangle.jpg", "wallpaper.jpg",
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        assertEquals(savedFile("wallpaper.jpg").getAbsolutePath(),
                shadowOf(content.getContentResolver()).getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.DATA));

        // wallpaper.jpg already exists from the first call, so the second copy is named
        // wallpaper1.jpg. The count of 2 covers the inserts from both screens.
        Gallery110021 gallery = setFromGrid(0);
        assertTrue(savedFile("wallpaper1.jpg").exists());
        assertEquals(2, shadowOf(gallery.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aRowThatMediaStoreHasIsUsed() throws Exception {
        grantStorage();
        // The cursor reports a first row, and every column index resolves to 0 and every int to
        // 42, so any id the app reads is 42; the empty close() lets the app close it.
        BaseCursor found = new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 42; }
            @Override public void close() {}
        };
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found);
        Gallery110021 gallery = setFromGrid(0);
        // Grid position 0 is red_circle.jpg; the URI ending in "42" must match the id from the
        // cursor.
        assertChooserFor(gallery, PHOTO_DIR + "red_circle.jpg", "wallpaper.jpg",
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"));
        // A row that already exists means nothing is inserted.
        assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void withNoChooserAppTheFallbackScreenOpens() {
        grantStorage();
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // chooser cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // The DEFAULT category is what lets an implicit SET_WALLPAPER intent resolve to the
        // registered picker.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(picker, filter);
        Gallery110021 gallery = setFromGrid(1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoChooserAndNoFallbackTheAssetIsSetAndToastedOnce() throws Exception {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery110021_Content content = PhotoPagerTest.openContent(0).get();
        // A wallpaper change that the app did not make shows no toast.
        content.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and shared, so the finally block restores it even if the call throws
        // and later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            content.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // A FLAG_SYSTEM bitmap shows the image reached WallpaperManager directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(content)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        content.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts still give one toast, so success is announced once per set.
        content.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(content.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceThatBlocksWallpapersIsNotOfferedTheAction() {
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        Gallery110021_Content content = PhotoPagerTest.openContent(0).get();
        RoboMenu options = new RoboMenu(content);
        content.onCreateOptionsMenu(options);
        // On this device the options menu has no wallpaper item, and the photo's context menu
        // keeps a single item.
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertEquals(1, GalleryIndexTest.contextMenuOf(PhotoPagerTest.page(content, 0).findViewById(R.id.photo)).size());
    }
}
