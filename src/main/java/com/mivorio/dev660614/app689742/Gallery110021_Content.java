/*
 * Shows a bundled set of photos in a swipeable pager, with options to share the current photo or
 * set it as the wallpaper. The photos are asset files named in a string-array resource, and each
 * page is a PhotoViewerFragment built by the inner adapter. One captionsShown flag is shared by
 * all pages; it is pushed to fragments as pages are built, scrolled or selected, and it is kept in
 * the saved instance state. The wallpaper action first checks the storage permission. It then
 * either streams the asset straight to WallpaperManager, or exports it to a public Pictures folder
 * and offers a "set as" chooser. A broadcast receiver shows a success toast once the wallpaper
 * changes after this activity set it.
 */
package com.mivorio.dev660614.app689742;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery110021_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    private ImageLoader imageLoader = null;

    int selectedPosition = -1;
    /**
     * When true, onCreate jumps the pager to the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * Read once when the activity is built; when false, the wallpaper menu items are removed and
     * setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperBlocked();
    private boolean shareEnabled = true;
    /**
     * When false, the captions menu item is removed, and a fresh start (no saved state) begins
     * with captions hidden.
     */
    private boolean captionsAllowed = false;
    /**
     * Set to true just before WallpaperManager.setStream and back to false if that fails, so
     * WallpaperChangedReceiver toasts only for a change that follows this activity's own attempt.
     */
    private boolean wallpaperPending = false;
    private boolean captionsShown = captionsAllowed;
    /**
     * Assigned 2 in checkStoragePermission; onRequestPermissionsResult matches that same value 2
     * to resume the wallpaper action.
     */
    private int storageRequestCode;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    @Override
    protected final boolean isDetailActivity() { return true; }

    @Override
    public void onBackPressed() { super.onBackPressed(); }

    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

    @Override public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override protected final boolean isSettingEnabled() { return settingsHelper.isEnabled(this, "none"); }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned equivalents; any other theme from the
     * parent passes through unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        final int theme = super.getThemeStyle();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        if (theme == R.style.DetailOverrides_UnpinnedNoImage) return R.style.DetailOverrides_PinnedNoImage;
        return theme;
    }

    /**
     * Streams the asset into outFile in 8192-byte chunks until read returns -1. An IOException is
     * logged and rethrown, so the caller can delete the partial file. The finally block closes
     * both streams whether or not the copy succeeded.
     */
    private static void copyAsset(final AssetFileDescriptor asset, final File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String basePath, String fileName, String extension) {
        String uniquePath = fileName + extension;
        File targetFile = new File(basePath, uniquePath);

        int i = 0;
        while (targetFile.exists()) {
            uniquePath = fileName + (++i) + extension;
            targetFile = new File(basePath, uniquePath);
        }
        return "file://" + basePath + File.separator + uniquePath;
    }

    /**
     * Copies the page's asset into a "Hinata Wallpaper" folder under the public Pictures
     * directory, under a unique name, and asks the media scanner to index it. Returns null when
     * the page has no path or the copy throws; a partial copy is then deleted.
     */
    private Uri exportPhoto(int pageIndex, boolean isWallpaper) {

        Uri photoUri = null;

        String photoPath = getPhotoPath(pageIndex);

        if (photoPath != "") {
            Uri filePath = Uri.parse(photoPath);
            if (filePath != null) {
                String fileName = filePath.getLastPathSegment();
                // The extension is taken from the last dot, so "beach.png" gives ".png" and
                // "a.b.jpg" gives ".jpg".
                String ext = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper the base name becomes "wallpaper" and the original
                // extension is kept, so "beach.png" is saved as "wallpaper.png".
                if (isWallpaper) {
                    if ((fileName != null) && (!"".equals(fileName))) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                 File wallpaperDir;
                // The public Pictures directory API is used where it exists; older builds assemble
                // the same Pictures path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Hinata Wallpaper");
                } else {
                    wallpaperDir = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures" + File.separator + "Hinata Wallpaper");
                }
               if (!wallpaperDir.exists()) {
                  wallpaperDir.mkdirs();
                }

                // Get unique filename
                String basePath = wallpaperDir.getAbsolutePath();

                if (basePath != null) {
                    basePath = uniqueFileUri(basePath, fileName, ext);
                }

                File uniqueOutput = null;
                if (basePath != null) {
                    photoUri = Uri.parse(basePath);
                    if (photoUri != null) uniqueOutput = new File(photoUri.getPath());
                }

                if (uniqueOutput != null) {
                    // Save photo
                    try {
                        // AssetManager.openFd needs the asset stored uncompressed in the package.
                        // Otherwise it throws, and no Uri is returned.
                        copyAsset(getResources().getAssets().openFd(photoPath), uniqueOutput);

                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so setAsWallpaper may still find no MediaStore row and
                        // insert one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                  } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written file so a failed export leaves nothing behind,
                        // and the null Uri tells the caller it failed.
                        uniqueOutput.delete();
                        photoUri = null;
                    }

                }
            }
        }
        return photoUri;
    }

    /**
     * Positions outside 0..count-1 are ignored, which lets callers pass position+1 at the last
     * page. instantiateItem returns the fragment the adapter already holds for that position, or
     * builds one through getItem, and it also refreshes fragmentCache.
     */
    private void applyCaptionState(final int position, final boolean visible, final boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount()) return;

        final PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (f != null) f.setCaptionsVisible(visible, animate);
    }

    @Override
    public final void onPageSelected(int position) {
        // Ensure captions state for newly selected fragment
        applyCaptionState(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        // Ensure captions state of current and next fragment
        applyCaptionState(position, captionsShown, false);
        // The page to the right is being dragged into view, so it is given the same caption state
        // before it becomes visible.
        applyCaptionState(position+1, captionsShown, false);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to its live fragment. The references are weak so that this map does
         * not keep destroyed fragments alive. The captions toggle walks this map to update pages
         * other than the current one.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the files array; the titles and captions arrays are
            // read with the same index in getItem, so they must be at least this long.
            return getResources().getStringArray(R.array.Gallery110021_photo_files).length;
         }

        @Override
        public final Fragment getItem(final int position) {
            final Resources r = getResources();
            if (r == null) return null;

            final String[] files = r.getStringArray(R.array.Gallery110021_photo_files);
            final String[] titles = r.getStringArray(R.array.Gallery110021_photo_titles);
            final String[] captions = r.getStringArray(R.array.Gallery110021_photo_captions);

            if (files == null || titles == null || captions == null) return null;

            // Each new fragment receives the current captionsShown value, so pages built after a
            // toggle start in the right state.
            return PhotoViewerFragment.newInstance("Gallery110021/gallery_689742_660614_110021/" + files[position], titles[position], captions[position], captionsShown, imageLoader);
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                WeakReference<Fragment> weakRef = fragmentCache.get(position);
                // Any older reference for this position is cleared before it is replaced, so only
                // the newest fragment can be reached through the map.
                if (weakRef != null) weakRef.clear();
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> weakRef = fragmentCache.get(position);
            // The map entry is kept but cleared, so later lookups for this position get null until
            // the page is built again.
            if (weakRef != null) weakRef.clear();
        }
    }

    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
           // The toast appears only once per pending attempt, because the flag is reset right
           // after it is shown.
           if (wallpaperPending) {
              Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
              wallpaperPending = false;
           }
        }
    }

    /**
     * Returns null when sharing is off or the position has no file. Otherwise it wraps an
     * ACTION_SEND intent in a chooser, with the stream pointing at the app's file asset provider
     * URI followed by the asset path. The type is declared as image/jpeg whatever the file's
     * extension.
     */
    private Intent createShareIntent(final int position) {
        if (!shareEnabled) return null;

        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
           shareIntent.setType("image/jpeg");

            final String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app689742.provider.FileAssetProvider/" + photoPath));
            } else
                shareIntent = null;
        }

        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns "" for a position outside the files array or an empty entry; otherwise the asset
     * folder prefix plus the entry, so an entry "beach.png" gives
     * "Gallery110021/gallery_689742_660614_110021/beach.png".
     */
    private String getPhotoPath(int position) {

      final String[] files = getResources().getStringArray(R.array.Gallery110021_photo_files);
      String photoPath = "";
      if (position >= 0 && position < files.length) {
          if (!"".equals(files[position])) {
              photoPath = "Gallery110021/gallery_689742_660614_110021/" + files[position];
          }
      }
      return photoPath;
    }


    /**
     * There are two routes. The direct route is taken only below Gingerbread when
     * WallpaperFallback reports that its chooser is unsupported; it streams the asset to
     * WallpaperManager. Every other case exports the file, resolves a MediaStore content URI for
     * it and launches an ATTACH_DATA chooser so another app sets the wallpaper.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;

        // If we're going to set straight away...
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserSupported()) {

        if (wallpaperEnabled) {

            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // Set wallpaper
                try {
                   wallpaperPending = true;
                   // AssetManager.open is used here rather than openFd, so this direct route does
                   // not need the asset to be stored uncompressed.
                   final InputStream assetStream = getResources().getAssets().open(photoPath);
                   try {
                       WallpaperManager.getInstance(this).setStream(assetStream);
                   } finally {
                       // The asset stream is closed even when setStream throws, and the
                       // IOException still reaches the outer catch.
                       assetStream.close();
                   }
                } catch (IOException e) {
                   wallpaperPending = false;
                   Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        } else {
            // Export photo and set wallpaper later
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // wallpaperEnabled is always true at this point, so the export is named
                    // "wallpaper" plus the original extension.
                    final Uri photoUri = exportPhoto(position, wallpaperEnabled);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    final File photoFile = new File(photoUri.getPath());
                    final String photoFilePath = photoFile.getAbsolutePath();
                    // Looks up an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path, to reuse its id.
                    Cursor cursor = getContentResolver().query(
                           MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                           new String[] { MediaStore.Images.Media._ID },
                           MediaStore.Images.Media.DATA + "=? ",
                           new String[] { photoFilePath }, null);
                    Uri newPhotoUri = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Found
                        newPhotoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        // Insert new
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoFilePath);
                        // When the scanner has not indexed the file yet, a row holding only its
                        // path is inserted so the chooser still gets a content URI.
                        newPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed before the chooser launches; it may be null if the
                    // query could not run.
                    if (cursor != null) cursor.close();
                    if (newPhotoUri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(newPhotoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the receiving app access to the content URI so it can read the
                        // image it is asked to use.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         try {
                            startActivity(chooser);
                         } catch (ActivityNotFoundException e) {
                            // A fallback activity is preferred when one exists; otherwise the code
                            // falls back to setting the wallpaper directly, like the
                            // pre-Gingerbread route.
                            if (WallpaperFallback.isAvailable()) {
                               WallpaperFallback.launch(this);
                               return;
                            }
                            // No activity can handle the chooser, so set the wallpaper directly
                            try {
                                try {
                                    wallpaperPending = true;
                                    InputStream ins = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(ins);
                                    } finally {
                                        ins.close();
                                    }
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException e1) {
                                // Ignored
                            }
                         }
                    }
                }
            }
        }
    }

    /**
     * If write access is already granted, the wallpaper is set at once. Otherwise the request is
     * made, preceded by an explanation dialog when the system advises one. A grant arrives later
     * in onRequestPermissionsResult, which resumes with whatever page is current at that time.
     */
    private void checkStoragePermission() {
        storageRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
        else {

                // If we should show an explanation...
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //  show an explanation to the user *asynchronously* -- don't block
                    //  this thread waiting for the user's response! After the user
                    //  sees the explanation, try again to request the permission.
                    String message = getString(R.string.file_save_permission_request);
                    // Both buttons share this listener; only the positive button re-issues the
                    // request, and cancelling simply closes the dialog with no further action.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            switch (whichButton) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Positive, so retry
                                    ActivityCompat.requestPermissions(Gallery110021_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                          storageRequestCode);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                default:
                                    break;
                            }

                        }
                    };
                    new AlertDialog.Builder(this).setMessage(message)
                          .setPositiveButton(android.R.string.ok, listener)
                          .setNegativeButton(android.R.string.cancel, listener)
                          .create().show();
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
          String permissions[], int[] grantResults) {
        switch (requestCode) {
           case 2: {
              // If request is cancelled, the result arrays are empty.
              if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page showing when the grant arrives, not the one showing when the
                // request began.
                setAsWallpaper(pager.getCurrentItem());
              }
              break;
           }

           default:
              // Other request codes are left to the parent activity.
              super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int index = pager.getCurrentItem();

        // -1 means the pager has no current page, so the item is passed on unhandled.
        if (index == -1) return super.onContextItemSelected(item);

        // Group ids match those given in onCreateContextMenu: 1 for wallpaper and 3 for share.
        // Group 2 is consumed with no action.
        switch (item.getGroupId()) {
            case 1:	// set as wallpaper
                if (wallpaperEnabled) {
                    checkStoragePermission();
                }
                return true;
            case 3:	// share
                if (shareEnabled) {
                    final Intent intent = createShareIntent(index);
                    if (intent != null) startActivity(intent);
                }
                return true;
            case 2:
                return true;
            default: return super.onContextItemSelected(item);
        }
    }


    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        initActivity();

        // After recreation, the saved value is used, defaulting to true if the key is missing; on
        // a fresh start, captions follow captionsAllowed.
        captionsShown = savedState != null ? savedState.getBoolean("CaptionState", true) : captionsAllowed;

        // Must be set before the adapter is attached, because getItem hands this loader to every
        // fragment it builds.
        imageLoader = ImageLoader.getInstance(this);



        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // A 16dp gap between pages, converted to pixels for the screen; at density 2.0 this is 32
        // pixels.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Without this listener, the caption state would not be pushed to pages as they scroll
        // into view.
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
           final Bundle extras = getIntent().getExtras();

           int newIndexPosition = -1; // reset to invalid
           if (extras != null) newIndexPosition = extras.getInt("index_position", -1);
           // Jumps without animation so the chosen photo appears first; a missing extra leaves the
           // pager on page 0.
           if (newIndexPosition != -1) pager.setCurrentItem(newIndexPosition, false);
        }

        // Places the content banner in its layout slot; refreshAds repeats this so a refreshed ad
        // goes into the same slot.
        AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);

    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery110021_activity_title);
    }

 	
	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdBanner.attach(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}
 
    @Override
    public void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState read.
        if (state != null) state.putBoolean("CaptionState", captionsShown);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
       if (savedInstanceState != null) {
          // This runs after onCreate, so it sets the same restored value again, with the same
          // default of true.
          captionsShown = savedInstanceState.getBoolean("CaptionState", true);
       }
       super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the activity would stay registered
        // after it is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for features that are turned off are removed from the inflated menu, so they
            // never show.
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code rather than inflated, and is always shown in the
            // action bar as an icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.set_as_wallpaper: {
                checkStoragePermission();
                return true;
            }
            case R.id.share: {
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            }
            case R.id.captions: {
                // The current page toggles with animation. Other live pages found through
                // fragmentCache switch without animation. Pages not in the cache pick up the new
                // value from getItem or onPageSelected when they are next built or shown.
                captionsShown = !captionsShown;

                final int pos = pager.getCurrentItem();
                applyCaptionState(pos, captionsShown, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> weakRef = pagerAdapter.fragmentCache.get(i);
                    if (weakRef != null) fragment = weakRef.get();
                    final PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if (i != pos && f != null) f.setCaptionsVisible(captionsShown, false);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group id (1 or 3) is what onContextItemSelected switches on; item id and order
            // are both 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

}
