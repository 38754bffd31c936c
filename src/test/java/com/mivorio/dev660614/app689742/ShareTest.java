/*
 * Shares photo 2 from the grid's long-press menu and from the detail screen's share item. It then
 * checks the chooser's ACTION_SEND intent, and that its content URI opens through
 * FileAssetProvider to the same bytes as the asset. A URI for a missing asset must fail with
 * FileNotFoundException.
 */
package com.mivorio.dev660614.app689742;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The authority is the provider class's full name, and the asset path follows the slash.
     */
    private static final String PROVIDER = "content://com.mivorio.dev660614.app689742.provider.FileAssetProvider/";
    private static final String PHOTO_2 = "Gallery110021/gallery_689742_660614_110021/blue_triangle.jpg";

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // readAllBytes needs Java 9 or later, and try-with-resources closes the stream.
            return stream.readAllBytes();
        }
    }

    /** The chooser that the activity started shares photo 2, and its URI opens to that asset. */
    private static void assertSharesPhoto2(Activity activity) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + PHOTO_2), uri);
        // Comparing every byte with the asset read directly shows that the URI maps to that file.
        assertArrayEquals(read(activity.getAssets().open(PHOTO_2)), read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void shareFromTheGrid() throws Exception {
        Gallery110021 gallery = GalleryIndexTest.startGallery();
        ContextMenuBuilder menu = GalleryIndexTest.contextMenuOf(GalleryIndexTest.thumbnailAt(gallery, 2));
        // Item 1 of the long-press menu is share.
        gallery.onContextItemSelected(menu.getItem(1));
        assertSharesPhoto2(gallery);
    }

    @Test
    public void shareFromTheDetailScreen() throws Exception {
        Gallery110021_Content content = PhotoPagerTest.openContent(2).get();
        content.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertSharesPhoto2(content);
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingAssetIsAMissingFile() throws Exception {
        // The provider's FileNotFoundException reaches the caller through the resolver.
        GalleryIndexTest.startGallery().getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery110021/none.jpg"));
    }
}
