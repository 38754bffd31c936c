/*
 * Shows the bundled asset photos as a grid of square thumbnails, with a long-press menu to share a
 * photo or set it as wallpaper. Tapping a thumbnail passes its adapter position to openContentAt,
 * which starts a separate content activity with that index. For wallpaper, the menu handler first
 * checks write-storage permission and saves the position in selectedPosition, so
 * onRequestPermissionsResult can resume later. setWallpaper then either streams the asset into
 * WallpaperManager or copies it into the public Pictures folder, resolves a MediaStore uri and
 * offers a chooser. wallpaperPending links a direct write to the receiver that shows the success
 * toast.
 */
package com.mivorio.dev660614.app689742;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery110021 extends MivorioActivity implements ItemClickListener
{
	/**
	 * -1 means unset; onCreate fills it from AppInfo only while it still holds -1.
	 */
	int categoryId = -1;
	private int savedPosition = -1;
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on failure or after the
	 * receiver's toast, so only changes started here produce the toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * Side length in pixels of each square thumbnail, computed in onCreate and passed to the
	 * adapter.
	 */
	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects the grid with spacing; any other value falls through to a linear list.
	 */
	private int layoutType = 1;
	/**
	 * Static so the static ThumbnailHolder can read them; they gate both the menu entries and the
	 * actions. wallpaperEnabled is fixed when the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperBlocked();
	private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
			
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context context, Intent intent )
		{
			// Any other wallpaper change arrives while the flag is false and is ignored.
			if (wallpaperPending)
			{
				Toast.makeText(context,
							   R.string.wallpaper_set_successfully,
							   Toast.LENGTH_LONG
							  ).show();
							
				wallpaperPending = false;
			}
		}
	}


	private Uri copyAssetToPictures(int position, boolean isWallpaper)
	{
		Uri uri = null;
		String path = getAssetPath(position);
		
		if (path != "")
		{
		    uri = Uri.parse(path);
		
		    if (uri != null)
		    {
			    String filename = uri.getLastPathSegment();
		        // The extension keeps its dot, so b.png gives .png.
		        String extension = filename.substring(filename.lastIndexOf("."));
		
				if (isWallpaper)
				{
					if (filename != null && !"".equals(filename))
					{
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
					else
					{
				        extension = ".jpg";
						filename = "wallpaper";
					}
				}
				else
				{
					if (filename == null || "".equals(filename))
					{
				        extension = ".jpg";
						filename = "image";
					}
				}
		
				File path_name;
	
				// The public Pictures helper needs FROYO, so older releases build the same path by
				// hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					path_name = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Hinata Wallpaper");
				}
				else
				{
					path_name = new File(Environment.getExternalStorageDirectory()+ File.separator + "Pictures" + File.separator + "Hinata Wallpaper");
				}

				if(!path_name.exists())
					path_name.mkdirs();
		
				String unique_path = path_name.getAbsolutePath();
		
				// A counter is added to the name until it is free, so earlier copies are never
				// overwritten.
				if (unique_path != null)
					unique_path = uniqueFileUri(unique_path, filename, extension);
		
				uri = null;
				File new_file = null;
		
				if (unique_path != null)
				{
					uri = Uri.parse(unique_path);
			
					if (uri != null)
						new_file = new File(uri.getPath());
		
				}
		
				if (new_file != null)
				{
					try
					{			
						Resources res = getResources();
						AssetManager assetManager = res.getAssets();
						// openFd raises an IOException subtype for assets stored compressed; the
						// catch below then deletes the file and returns null.
						AssetFileDescriptor afd = assetManager.openFd(path);
			
						copyStream(afd, new_file);
						// The scan lets MediaStore index the copy, so the path lookup in
						// setWallpaper can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A partial copy is removed and no uri is returned.
						new_file.delete();
						uri = null;
					}
			
				}
		    }
		}
		
		return uri;
	}

	private static String uniqueFileUri(String path, String filename, String extension)
	{
		String newFilename = filename + extension;
		File newFile = new File(path, newFilename);
		int i = 0;
		
		while (newFile.exists())
		{
			i++;
			newFilename = filename + i + extension;
			newFile = new File(path, newFilename);
		}
		
		return "file://" + path + File.separator + newFilename;
	}

	/**
	 * Copies the whole asset in 8 KB chunks and closes both streams in finally. Any IOException is
	 * rethrown, so the caller knows the file may be partial.
	 */
	private static void copyStream(AssetFileDescriptor afd, File file) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;

		try
		{
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			
			int len;
			while ((len = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, len);
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			
			try
			{
				
				if (is != null)
					is.close();
				
				if (os != null)
					os.close();
				
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
			
		}
	}

	/**
	 * Maps a position to an asset-relative path through the photo_files array, or returns "" when
	 * that entry is empty. Thumbnails come from photo_index_files at the same position, so the two
	 * arrays must list photos in the same order. A position outside the array throws.
	 */
	private String getAssetPath(int position)
	{
		String path = "";
		Resources res = getResources();
		String[] file_names = res.getStringArray(R.array.Gallery110021_photo_files);

		if (!"".equals(file_names[position]))
			path = "Gallery110021/gallery_689742_660614_110021/" + file_names[position];

		return path;
	}

	/**
	 * Sets the photo at position as wallpaper. Old devices without chooser support get a direct
	 * stream write. Other devices get a copy in Pictures that is exposed through a MediaStore
	 * content uri and offered to apps with an attach-data chooser. If no app accepts, this falls
	 * back to a fallback screen or a direct write.
	 */
	private void setWallpaper(int position)
	{
		Uri uri;
		
		// Returns at once when the device blocks wallpaper changes.
		if (!wallpaperEnabled)
			return;

		// Older devices without chooser support get the wallpaper set directly
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserSupported())
		{
			String path = getAssetPath(position);

			if (path != "")
			{
				try
				{
					// The flag is set before setStream, so the broadcast that follows finds it
					// set.
					wallpaperPending = true;
					Resources res = getResources();
					AssetManager assetManager = res.getAssets();
					InputStream is = assetManager.open(path);

					try
					{
						WallpaperManager.getInstance(this).setStream(is);
					}
					finally
					{
						is.close();
					}
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this,
						   R.string.failed_to_set_wallpaper,
						   Toast.LENGTH_LONG
						  ).show();
				}
			}

			return;
		}

		if (wallpaperEnabled)
		{
			String path = getAssetPath(position);
			
			if (path != "")
			{
				// wallpaperEnabled is true here, so the copy is always named wallpaper.
				uri = copyAssetToPictures(position, wallpaperEnabled);

				if (uri == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				
				File file = new File(uri.getPath());
				String file_path = file.getAbsolutePath();
				ContentResolver content_resolver = getContentResolver();
				
				// Looks up the MediaStore row whose DATA equals the copy's absolute path; a match
				// yields a uri such as .../images/media/42 for _ID 42.
				Cursor cursor = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													   new String[]{MediaStore.Images.Media._ID},
													   MediaStore.Images.Media.DATA + "=? ",
													   new String[]{file_path}, null);
				
				if (cursor != null && cursor.moveToFirst())
				{
					int imageID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
				}
				else
				{            
					// With no row found, a new row is inserted with only DATA. A missing file
					// leaves uri null, and then no chooser appears.
					if (file.exists())
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, file_path);
						
						uri = content_resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					else
						uri = null;
				}

				if (cursor != null)
					cursor.close();

				if (uri != null)
				{
					// ACTION_ATTACH_DATA with an image type reaches apps that offer "set as"; the
					// flags grant them access to the uri.
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(uri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						   		| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
					Intent chooser = Intent.createChooser(wallpaperIntent,
						   		this.getString(R.string.set_as_chooser_title));

					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{			
					       startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						// If no activity can take the chooser, WallpaperFallback is used when
						// available. Otherwise the asset is streamed directly, as on old devices.
						if (WallpaperFallback.isAvailable())
						{
				       		WallpaperFallback.launch(this);
				       		return;
				       	}
				       				
						try
					    {
							if (path != "")
							{
								try
								{
									wallpaperPending = true;
									Resources res = getResources();
									AssetManager assetManager = res.getAssets();
									InputStream is = assetManager.open(path);
							
									try
									{
										WallpaperManager.getInstance(this).setStream(is);
									}
									finally
									{
										is.close();
									}
								}
								catch (IOException e2)
								{
									wallpaperPending = false;
									Toast.makeText(this,
										   R.string.failed_to_set_wallpaper,
										   Toast.LENGTH_LONG
										  ).show();
								}
					
							}
					       
						}
					    catch (NullPointerException e2)
						{
							
						}
					}
				}
			}
		}

	}

    /**
     * The class is loaded by name, so if it is absent the tap does nothing. CLEAR_TOP clears
     * activities above an existing instance, and index_position carries the tapped position to the
     * new screen.
     */
    @Override
    public void openContentAt(int position)
    {
		Class<?> contentActivity = null;
		
		try
		{
		    contentActivity = Class.forName("com.mivorio.dev660614.app689742.Gallery110021_Content");
		    Intent intent = new Intent(this, contentActivity);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.putExtra("index_position", position);

			Navigator.start(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		    //not found
		}
		
    }

    @Override
    protected boolean isHomeActivity()
    {
	    return false;
    }

	/**
	 * Class names come from a shared resource array.
	 */
	@Override
	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery110021_activity_title);
	}

	/**
	 * One square thumbnail per entry of photo_index_files; the item count equals that array's
	 * length.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		String[] photoFiles;
		private ImageLoader imageLoader = null;
		Resources resources;
		int arrayResId = R.array.Gallery110021_photo_index_files;
		private int thumbSize;
		private ItemClickListener clickListener;

		public PhotoAdapter(Context context, int itemWidth, ItemClickListener listener)
		{
			inflater = LayoutInflater.from(context);

			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			thumbSize = itemWidth;
			clickListener = listener;
		}
		
		/**
		 * Static nested class, so it reads only the outer class's static flags and its own
		 * listener.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
								implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			public ThumbnailHolder(View view, int itemWidth, ItemClickListener listener)
			{
				super(view);
				clickListener = listener;
				view.setOnClickListener(this);
				
				// The context menu is attached only when at least one action is enabled.
				if (wallpaperEnabled || shareEnabled)
					view.setOnCreateContextMenuListener(this);
				
				thumbnail = view.findViewById(R.id.thumbnail);
				
				if (thumbnail != null)
				{
					// Square params make every cell itemWidth by itemWidth.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (itemWidth, itemWidth);
					thumbnail.setLayoutParams(params);
				}
			}
			
			@Override
			public void onClick(View view)
			{
				if (clickListener != null)
				{
					int position = getAdapterPosition();
					clickListener.openContentAt(position);
				}
			}
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The menu group encodes the action (1 is wallpaper, 3 is share) and the item id
				// carries the position, which onContextItemSelected decodes.
				final int position = getAdapterPosition();
		
				menu.setHeaderTitle(R.string.photo_context_menu_title);
			
				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
			
				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder_item, int position)
		{
			ThumbnailHolder holder = (ThumbnailHolder) holder_item;
			
			if (holder != null)
			{
				if (holder.thumbnail != null)
				{
					// Thumbnails come from the same asset folder as the full images.
					String thumb_path = "Gallery110021/gallery_689742_660614_110021/" + photoFiles[position];

					ThumbnailTask task = new ThumbnailTask(holder.thumbnail, thumb_path);
				
					holder.thumbnail.setTag(thumb_path);
				
					// If loadDrawable returns a drawable at once, it is shown and the tag is
					// cleared; otherwise the tag keeps the path and the view is left to the task
					// passed along.
					BitmapDrawable bmp = imageLoader.loadDrawable(thumb_path, task);
				
					if (bmp != null)
					{
						holder.thumbnail.setImageDrawable(bmp);
						holder.thumbnail.setTag(null);
					}
				}
			}
			
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			
			return new ThumbnailHolder(view, thumbSize, clickListener);
		}
	}

    /**
     * Asks settingsHelper with the key "none".
     */
    @Override
    protected boolean isSettingEnabled()
    {
		return settingsHelper.isEnabled(this, "none");
    }

	@Override
	protected void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void refreshAds()
	{
		super.refreshAds();
		// The banner is attached again after the base refresh.
		AdBanner.attach(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
    {
        // The item id holds the adapter position of the selected photo.
        final int position = item.getItemId();
		
		// Group 2 is consumed with no action, and unknown groups go to the base class.
		if (position != -1)
		{
   	        switch (item.getGroupId())
   	        {	
				case 1:
				
					if (wallpaperEnabled)
					{
						// Both values are saved before any permission request, because the result
						// arrives later in a separate callback that needs the position.
						storageRequestCode = 2;
						selectedPosition = position;

							// If permission is already granted, the wallpaper is set at once.
							if (ContextCompat.checkSelfPermission(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
 							{

								// The rationale dialog's Cancel button does nothing, so no
								// wallpaper is set.
								if (ActivityCompat.shouldShowRequestPermissionRationale(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE))
								{
									String fileSavePermission = getString(R.string.file_save_permission_request);

									DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{

											switch (which)
											{

												case DialogInterface.BUTTON_POSITIVE:

													// storageRequestCode is 2 here, the same request
													// code handled in onRequestPermissionsResult.
													ActivityCompat.requestPermissions(Gallery110021.this,
															new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
															storageRequestCode);

													break;

												case DialogInterface.BUTTON_NEGATIVE:

													break;
											}
										}
									};

									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setMessage(fileSavePermission).setPositiveButton(android.R.string.ok, dialogClickListener)
											.setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
								}
								else
								{
									// The literal 2 matches the case handled in
									// onRequestPermissionsResult.
									ActivityCompat.requestPermissions(this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											2);
								}

							}
							else
							{
								setWallpaper(selectedPosition);
							}

					}
					break;
				case 2:
					break;
				case 3:
				
					if (shareEnabled)
					{
						Intent shareIntent = getShareIntent(position);
						
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		
		return super.onContextItemSelected(item);
    }
	
	/**
	 * Builds a share chooser whose stream uri is the provider authority followed by the
	 * asset-relative path. It returns null when sharing is off or the entry is empty.
	 */
	private Intent getShareIntent(int position)
	{
		Intent intent = null;
		
		if (shareEnabled)
		{
			intent = new Intent(Intent.ACTION_SEND);
			// The MIME type is image/jpeg whatever the asset's extension.
			intent.setType("image/jpeg"); 

			String path = getAssetPath(position);
		
			if (path != "")
			{
				Uri shareUri = Uri.parse("content://com.mivorio.dev660614.app689742.provider.FileAssetProvider/" + path);	
			
				intent.putExtra(Intent.EXTRA_STREAM, shareUri);
			
				intent = Intent.createChooser(intent, this.getString(R.string.share_using));
			}
			else
			{
				intent = null;
			}
		}

		
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The receiver is registered before any wallpaper action can start, so the toast is not
		// missed.
		IntentFilter wallpaperChanged = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperChanged);
		
		if (categoryId == -1)
			categoryId = AppInfo.getCategoryId(this);

		initActivity();
		
		recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null)
		{
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
		
			final double minColumnSize = 3;
			// Example: 1000x1920 gives min(333.3, 640), cast to 333; 1000/333 is 3, which is below
			// 3.003, so spanCount becomes 4 and columnWidth 250. On 1080x1920 the division is
			// exact, so there are 3 columns of 360.
			columnWidth = (int)Math.min(display.getWidth()/minColumnSize, display.getHeight()/minColumnSize);
			spanCount = display.getWidth() / columnWidth;

			if (spanCount < (double) display.getWidth() / columnWidth)
				spanCount = spanCount + 1;

			// Recomputed so the columns fill the full width.
			columnWidth = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType)
 			{
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				// Case 0 falls through to the linear list.
				case 0:
					// List
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			
			// Spacing is added only to the grid.
			if (layoutType == 1)
			{
				ItemSpacing itemDecorator = new ItemSpacing(this, 4.0F);
				recyclerView.addItemDecoration(itemDecorator);
			}
			
			recyclerView.setAdapter(adapter);
		}

		AdBanner.attach(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
    }



	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * These lifecycle overrides only call the base class; no state here depends on them.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Both are set before a permission request and read back in onRequestPermissionsResult.
	 */
	int storageRequestCode;
	private int selectedPosition;

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
	{

		switch (requestCode)
		{
			case 2:
			{

				// A denied request or an empty result does nothing; a grant resumes with the saved
				// position.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setWallpaper(selectedPosition);
				}

				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
