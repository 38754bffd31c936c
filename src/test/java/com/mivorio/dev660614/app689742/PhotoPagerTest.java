/*
 * Checks the detail pager: the starting position from the intent extra, the page margin and count,
 * page content and image loading, caption visibility across swipes and recreation, the options and
 * context menus, and the theme. openContent builds the opening intent, and page returns the view
 * of one page's fragment.
 */
package com.mivorio.dev660614.app689742;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    /** The intent that the grid's tap sends, for the photo at position (none when -1). */
    static ActivityController<Gallery110021_Content> openContent(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery110021_Content.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // -1 leaves the extra out, to test the default start position.
        if (position != -1) intent.putExtra("index_position", position);
        // setup brings the activity to resumed, so the pager and its adapter exist.
        return Robolectric.buildActivity(Gallery110021_Content.class, intent).setup();
    }

    static View page(Gallery110021_Content content, int position) {
        // instantiateItem hands back the fragment for that position; getView is null until that
        // fragment has built its view.
        return ((PhotoViewerFragment) content.pagerAdapter.instantiateItem(content.pager, position)).getView();
    }

    @Test
    public void opensAtTheGivenPhotoAndSwipesThroughAll() {
        Gallery110021_Content content = openContent(2).get();
        assertEquals(2, content.pager.getCurrentItem());
        assertEquals(16, content.pager.getPageMargin());
        // Moving back to 0 and then to 1 shows that swipes work from any page.
        content.pager.setCurrentItem(0);
        content.pager.setCurrentItem(1);
        assertEquals(1, content.pager.getCurrentItem());
        assertEquals(3, content.pagerAdapter.getCount());
    }

    @Test
    public void withoutTheExtraItOpensAtTheFirstPhoto() {
        assertEquals(0, openContent(-1).get().pager.getCurrentItem());
    }

    @Test
    public void aPageShowsItsPhotoTitleAndCaption() throws Exception {
        // Reset first, so that a load pending from an earlier test cannot hold this page's photo.
        GalleryIndexTest.freshLoader();
        Gallery110021_Content content = openContent(2).get();
        View page = page(content, 2);
        assertEquals("Blue triangle", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView caption = page.findViewById(R.id.caption);
        assertEquals("A blue triangle on white.", caption.getText().toString());
        // Captions start hidden, since the toggle has not been used.
        assertEquals(View.GONE, caption.getVisibility());
        ImageView photo = page.findViewById(R.id.photo);
        GalleryIndexTest.idleUntilLoaded(photo);
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void captionStateFollowsSwipesAndSurvivesRecreation() {
        ActivityController<Gallery110021_Content> controller = openContent(0);
        Gallery110021_Content content = controller.get();
        // The captions toggle, handled as a menu item, turns captions on for the current page.
        content.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(content, 0).findViewById(R.id.caption).getVisibility());
        content.pager.setCurrentItem(2);
        // Page 2, reached by a swipe, also shows its caption.
        assertEquals(View.VISIBLE, page(content, 2).findViewById(R.id.caption).getVisibility());

        // A second toggle hides captions again before the activity is recreated.
        content.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        content = controller.recreate().get();
        // The pager restores its position after recreation.
        assertEquals(2, content.pager.getCurrentItem());
        content.pager.setCurrentItem(1);
        // The hidden state survives recreation: page 1 shows no caption.
        assertEquals(View.GONE, page(content, 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void menusOfferWallpaperAndShare() {
        Gallery110021_Content content = openContent(1).get();
        RoboMenu options = new RoboMenu(content);
        content.onCreateOptionsMenu(options);
        // The options menu holds wallpaper and share but no captions item.
        assertNull(options.findItem(R.id.captions));
        assertNotNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.share).getIcon());

        ContextMenuBuilder menu = GalleryIndexTest.contextMenuOf(page(content, 1).findViewById(R.id.photo));
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertTrue(menu.getHeaderTitle().length() > 0);
        // Building the menus must not close the screen.
        assertFalse(content.isFinishing());
    }

    @Test
    public void runsWithThePinnedDetailStyle() {
        // Checks the theme that the detail screen applied in initActivity.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, openContent(0).get().getThemeResId());
    }
}
