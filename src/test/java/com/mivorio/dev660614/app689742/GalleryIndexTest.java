/*
 * Checks the grid screen: the column count and square size derived from the screen width, item
 * spacing, Glide-loaded thumbnails, stale loads on recycled views, tap navigation and the
 * long-press menu. Its static helpers start the gallery, reach a thumbnail, build a context menu
 * and reset image loading, and the other test classes reuse them.
 */
package com.mivorio.dev660614.app689742;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    static Gallery110021 startGallery() {
        // setup runs the activity through create, start and resume, so the grid has laid out its
        // children.
        return Robolectric.buildActivity(Gallery110021.class).setup().get();
    }

    static View thumbnailAt(Gallery110021 gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Only laid-out positions have a holder; for any other position the lookup returns null
        // and the itemView access throws.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The long-press menu, built as the framework builds it for the view. */
    static ContextMenuBuilder contextMenuOf(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // createContextMenu asks the view's registered listener to fill the menu, as a real long
        // press does.
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Glide and the loader live as long as the process; Robolectric drops the main looper's
     * messages between tests, so a load still pending from an earlier test would never finish.
     */
    static void freshLoader() {
        // The names must match the private fields in Glide, RequestManagerRetriever and
        // ImageLoader; the next load then builds all three anew.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
    }

    static void idleUntilLoaded(ImageView view) throws InterruptedException {
        // Glide decodes off the main thread and posts the result to the main looper, so the loop
        // idles that looper and waits. After up to 200 rounds of 10 ms, about 2 s, it returns even
        // if nothing arrived.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void gridShowsOneSpacedSquarePerPhotoInComputedColumns() {
        Gallery110021 gallery = startGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Three photos, all laid out on one screen.
        assertEquals(3, recycler.getChildCount());
        assertNotNull(gallery.findViewById(R.id.contentAdLayout));
        // 320x470 px: a third of 320 is 106, 320/106 rounds up to 4 columns of 80 px
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        View thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        RecyclerView.LayoutManager layout = recycler.getLayoutManager();
        View item = recycler.getChildAt(0);
        // Each side gets halfSpace, so left plus right is twice halfSpace.
        assertEquals(4, layout.getLeftDecorationWidth(item) + layout.getRightDecorationWidth(item));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void columnsThatFitExactlyAreNotBumped() {
        // At xxhdpi the screen is 1080 px wide: a third is 360, and 1080/360 is exactly 3, so no
        // column is added.
        RecyclerView recycler = startGallery().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(360, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void thumbnailsLoadThroughGlideAsArgb8888() throws Exception {
        // Reset first, so that no load left from an earlier test blocks this one.
        freshLoader();
        Gallery110021 gallery = startGallery();
        ImageView thumbnail = thumbnailAt(gallery, 0).findViewById(R.id.thumbnail);
        idleUntilLoaded(thumbnail);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The centre pixel must be strongly red, so a blank bitmap fails.
        assertTrue(Color.red(centre) > 180 && Color.green(centre) < 100);
        // A null tag shows that ThumbnailTask applied the result.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aRecycledViewDoesNotGetTheOldPhoto() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view now waits for another path, as it would after recycling.
        view.setTag("Gallery110021/other.jpg");
        new ThumbnailTask(view, "Gallery110021/first.jpg").onLoaded(new BitmapDrawable());
        // onLoaded must leave both the image and the tag untouched.
        assertNull(view.getDrawable());
        assertEquals("Gallery110021/other.jpg", view.getTag());
    }

    @Test
    public void tapOpensThatPhoto() {
        Gallery110021 gallery = startGallery();
        thumbnailAt(gallery, 1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery110021_Content.class.getName(), started.getComponent().getClassName());
        // The position travels as the index_position extra, and -1 would mean that the extra is
        // missing.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        Gallery110021 gallery = startGallery();
        ContextMenuBuilder menu = contextMenuOf(thumbnailAt(gallery, 2));
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        // Two entries, wallpaper before share.
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());
    }
}
