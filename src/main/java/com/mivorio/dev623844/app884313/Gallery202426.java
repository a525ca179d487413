/*
 * Shows the app's bundled photos as a grid of thumbnails, opens the full photo when one is tapped,
 * and offers set-as-wallpaper and share from a long-press menu. Thumbnails come from one string
 * array of asset file names and full photos from another, both indexed by the grid position. To
 * set a wallpaper, the code first checks or requests the external-storage write permission,
 * keeping the chosen position across the asynchronous request. It then copies the asset into the
 * public Pictures folder, resolves a MediaStore Uri for the copy, and offers a "set as" chooser.
 * When no app can take that, it falls back to a picker or writes the asset straight to
 * WallpaperManager, and a broadcast receiver confirms that direct write through the shared
 * wallpaperPending flag.
 */
package com.mivorio.dev623844.app884313;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

/**
 * Implements PhotoClickListener so each thumbnail's view holder can call openPhoto on this
 * activity with the tapped position.
 */
public class Gallery202426 extends MivorioActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;

    /**
     * Set to 2 before a permission request; the rationale dialog passes it to requestPermissions,
     * and onRequestPermissionsResult matches on that same value.
     */
    int permissionRequestCode;
    /**
     * Holds the menu position while the permission request is pending, because the result arrives
     * later in onRequestPermissionsResult with no position of its own.
     */
    private int selectedPosition;

    /**
     * A value of -1 means the id has not been loaded yet; onCreate fills it from AppConfig only in
     * that case.
     */
    int appId = -1;
    private int pendingIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write and cleared on IOException;
     * WallpaperReceiver clears it after showing the success toast, so the toast appears only for
     * writes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy; the two
     * lifecycle calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Computed in onCreate from the display size; the grid column count and each square
     * thumbnail's side both come from these two fields.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid, 0 or any other value a single-column list; the spacing decoration is added
     * only for the grid.
     */
    private int layoutType = 1;
    /**
     * Static, so it is evaluated once when the class loads; view holders also read it to decide
     * whether to attach the context menu.
     */
    private static boolean allowWallpaper = !DeviceChecks.isWallpaperDisabled();
    private static boolean allowShare = true;
    private static MivorioActivity.SettingMatcher settingMatcher = new MivorioActivity.SettingMatcher();

    private Uri exportToPictures(int photoIndex, boolean forWallpaper) {

        String localPath = this.getPhotoPath(photoIndex);
        String localFileName = "";
        File dstFile = null;
        // getPhotoPath returns an empty string for a blank array entry, and that skips the export
        // entirely.
        if (localPath != "") {
            Uri uri = Uri.parse(localPath);
            Uri newUri = null;
            if (uri != null) {
                // The last segment is the asset's file name, so for ".../sea.jpg" the extension
                // taken from the final dot is ".jpg".
                localFileName = uri.getLastPathSegment();
                String extension = localFileName.substring(localFileName.lastIndexOf("."));
                String destFilename;
                String baseName = "image";
                String defaultExtension = ".jpg";

                // Wallpaper copies use the base name "wallpaper", so repeated exports become
                // wallpaper.jpg, wallpaper1.jpg and so on; other exports keep the asset's own file
                // name as the base.
                if (forWallpaper) {
                    // get filename and extension
                    if (localFileName == null || "".equals(localFileName)) {
                        baseName = "wallpaper";
                        extension = defaultExtension;
                    } else {
                        extension = localFileName.substring(localFileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else {
                    // get filename and extension
                    if (localFileName == null || "".equals(localFileName)) {
                        baseName = "image";
                        extension = defaultExtension;
                    } else {
                        extension = localFileName.substring(localFileName.lastIndexOf("."));
                        baseName = localFileName;
                    }
                }
                // get output directory
                File targetDir = null;
                // From API 8 the public Pictures directory comes from Environment; on older
                // releases the same folder is built by hand under the external storage root. Both
                // paths end in the same subfolder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper");
                }
                // The folder is created on first use so that the FileOutputStream in copyAsset can
                // open the destination file.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                String targetDirPath = targetDir.getAbsolutePath();

                if (targetDirPath != null) {
                    destFilename = uniqueFileUrl(targetDirPath, baseName, extension);
                } else {
                    destFilename = null;
                }
                if (destFilename != null) {
                    newUri = Uri.parse(destFilename);
                    if (newUri != null) {
                        dstFile = new File(newUri.getPath());
                    }
                }
                if (dstFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK. For other assets it throws, and the catch below reports that.
                        copyAsset(getResources().getAssets().openFd(localPath), dstFile);

                        // Asks the media scanner to index the new copy, so it can appear in the
                        // MediaStore that setAsWallpaper queries by file path.
                        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(scan);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return newUri;
            }
        }
        return null;
    }


    private static String uniqueFileUrl(String targetDirPath, final String baseName, final String extension) {
        String fileName = baseName + extension;
        File tmpFile = new File(targetDirPath, fileName);
        int count = 0;

        while (tmpFile.exists()) {
            count++;
            fileName = baseName + count + extension;
            tmpFile = new File(targetDirPath, fileName);
        }
        return "file://" + targetDirPath + File.separator + fileName;
    }

    /**
     * Streams the asset's bytes into dstFile through buffered streams. Any read or write error is
     * printed and rethrown to the caller, and the finally block closes whichever streams were
     * opened.
     */
    private static void copyAsset(AssetFileDescriptor assetDescriptor, File dstFile) throws IOException {
        java.io.InputStream in = null;
        java.io.OutputStream out = null;

        try {
            in = new BufferedInputStream(assetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the asset; only len bytes are written because the last
            // chunk is usually shorter than the 8192-byte buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * The receiver is an inner class that needs this instance, and the field is final, so it is
     * built here rather than in onCreate.
     */
    public Gallery202426() {
        wallpaperReceiver = new WallpaperReceiver();
    }

    /**
     * Looks up the full-size file name at photoIndex in Gallery202426_photo_files and prefixes the
     * gallery asset folder, or returns "" for a blank entry. The grid position comes from the
     * adapter, which reads Gallery202426_photo_index_files, so entries at the same position in the
     * two arrays are treated as the same photo. photoIndex must be a valid index into the array.
     */
    private String getPhotoPath(int photoIndex) {
        String path = "";
        Resources res = getResources();
        String[] files = res.getStringArray(R.array.Gallery202426_photo_files);
        if (!"".equals(files[photoIndex])) {
            path = "Gallery202426/gallery_884313_623844_202426/" + files[photoIndex];
        }
        return path;
    }

    /**
     * Has two paths. On API 9 and later, or when WallpaperUtils.supportsSetAs() is true, it
     * exports a copy, turns it into a MediaStore content Uri and offers a "set as" chooser.
     * Otherwise it writes the asset stream straight to WallpaperManager without making a copy.
     */
    private void setAsWallpaper(int photoIndex) {

        if (allowWallpaper) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.supportsSetAs()) {
                if (allowWallpaper) {

                    String path = this.getPhotoPath(photoIndex);
                    Uri dstUri = null;
                    if (path != "") {
                        // allowWallpaper is true on this path, so the copy gets the "wallpaper"
                        // base name.
                        dstUri = exportToPictures(photoIndex, allowWallpaper);
                        File dstPicture = new File(dstUri.getPath());
                        String absoluteDstPath = dstPicture.getAbsolutePath();

                        // Looks for a MediaStore row whose DATA column equals the copy's absolute
                        // path; a match with id 42 gives EXTERNAL_CONTENT_URI/42. With no row but
                        // an existing file, a row is inserted and insert returns its new Uri. With
                        // neither, dstUri stays null and no chooser is shown.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absoluteDstPath},
                                null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            dstUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (dstPicture.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absoluteDstPath);
                            dstUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            dstUri = null;
                        }
                        // The cursor is closed after the id has been read, on both the found and
                        // not-found branches.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (dstUri != null) {
                            // A content Uri with read and write grants lets the chosen app open
                            // the image without its own storage access.
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(dstUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            String setAsTitleFmt = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(attachIntent, setAsTitleFmt);
                            // NEW_TASK lets the chooser start as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                // The chooser itself always starts, so an attach intent that no
                                // app takes is turned away here.
                                if (attachIntent.resolveActivity(getPackageManager()) == null) {
                                    throw new ActivityNotFoundException();
                                }
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException anfex) {
                                // WallpaperUtils' fallback picker is preferred. Without one, the
                                // asset is written directly, and wallpaperPending is raised first
                                // so the WALLPAPER_CHANGED broadcast shows the success toast.
                                if (WallpaperUtils.hasFallbackPicker()) {
                                    WallpaperUtils.openFallbackPicker(Gallery202426.this);
                                } else {
                                    try {
                                        if (path != "") {
                                            wallpaperPending = true;
                                            InputStream imageStream = getResources().getAssets().open(path);
                                            WallpaperManager wm = WallpaperManager.getInstance(Gallery202426.this);
                                            try {
                                                wm.setStream(imageStream);
                                            } finally {
                                                // The asset stream is closed in finally even when
                                                // setStream throws.
                                                imageStream.close();
                                            }
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery202426.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException npex) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // The older-device path skips the export and the MediaStore lookup and sets the
                // wallpaper directly from the asset, using the same pending flag and failure toast
                // as the fallback.
                String path = this.getPhotoPath(photoIndex);
                try {
                    if (path != "") {
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of Gallery202426_photo_index_files, loading each image
     * through AssetBitmapLoader; thumbSize is the column width that onCreate computes.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        int arrayId = R.array.Gallery202426_photo_index_files;
        private int thumbSize;
        String[] photoFiles;
        private PhotoClickListener listener;

        /**
         * Forwards taps to the listener as adapter positions, and registers the long-press menu
         * only when wallpaper or share is allowed.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (allowWallpaper || allowShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square thumbSize-by-thumbSize params make each thumbnail fill exactly one
                    // grid column.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(final View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is
                    // pending; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The group id carries the action (1 for wallpaper, 3 for share) and the item id
                // carries the position; onContextItemSelected decodes them the same way.
                int selPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowWallpaper) {
                    menu.add(1, selPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (allowShare) {
                    menu.add(3, selPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;

        private AssetBitmapLoader imageCache = null;

        Resources resources;

        public GalleryAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = AssetBitmapLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) holder;
            if (pvh != null) {
                if (pvh.thumbnail != null) {
                    String filename = photoFiles[position];
                    String fullFilename = "Gallery202426/gallery_884313_623844_202426/" + filename;

                    // The tag records which asset this possibly recycled view now expects. It is
                    // cleared only when the loader returns a cached drawable at once; otherwise it
                    // stays set while the task is pending.
                    ImageLoadTask task = new ImageLoadTask(pvh.thumbnail, fullFilename);
                    pvh.thumbnail.setTag(fullFilename);
                    BitmapDrawable drawable = imageCache.load(fullFilename, task);
                    if (drawable != null) {
                        pvh.thumbnail.setImageDrawable(drawable);
                        pvh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The count comes from the thumbnail array, so that array decides how many cells the
            // grid shows.
            return photoFiles.length;
        }
    }

    @Override
    protected final boolean matchesNoneSetting() {
        // Delegates to the shared static matcher with the key "none".
        return settingMatcher.matches(this, "none");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    /**
     * Supplies the layout whose recycler and contentAdLayout views onCreate looks up by id.
     */
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index"; //$NON-NLS-1$
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery202426_activity_title);
    }

    @Override
    public final void refreshAds() {
        // After the base refresh, the banner is shown again in this activity's own ad container.
        super.refreshAds();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the wallpaper receiver, loads appId if needed and runs setupActivity before
        // looking up views; the grid is built only when the recycler view exists.
        super.onCreate(savedInstanceState);

        String receiveWallpaperIntent = "android.intent.action.WALLPAPER_CHANGED";
        IntentFilter filter = new IntentFilter(receiveWallpaperIntent);
        registerReceiver(wallpaperReceiver, filter);

        if (appId == -1) {
            appId = AppConfig.getAppId(this);
        }

        setupActivity();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            @SuppressWarnings("deprecation") int displayWidth = display.getWidth();
            @SuppressWarnings("deprecation") int displayHeight = display.getHeight();
            // The column width starts at a third of the shorter side. For example, on 1920x1080:
            // min(640, 360) = 360; 1920/360 = 5, but 5 < 5.33, so the count rounds up to 6. On
            // 1080x1920: min(360, 640) = 360 and the count is exactly 3.
            columnWidth = Math.min(displayWidth / 3, displayHeight / 3);
            columnCount = displayWidth / columnWidth;
            if (columnCount < (double) displayWidth / columnWidth) {
                ++columnCount;
            }

            // Dividing the width evenly by the rounded-up count shrinks the columns to fit the
            // screen, for example 1920/6 = 320.
            columnWidth = displayWidth / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // choose a list or grid layout manager
            LinearLayoutManager layoutManager = null;

            // layoutType is 1 by default, so the grid manager with columnCount spans is used.
            switch (layoutType) {
                case 0: //list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: //grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.layoutManager = layoutManager;

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // The 4.0F spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, adLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Decodes the position from the item id and the action from the group id set in
     * onCreateContextMenu; NO_POSITION or an unknown group falls through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selectPosition = item.getItemId();
        if (selectPosition != RecyclerView.NO_POSITION) {
            boolean isHandled = true;
            Intent shareIntent;
            switch (item.getGroupId()) {
                case 1: // wallpaper
                    if(allowWallpaper) {
                        // The code and position are stored before any request, because a
                        // permission request returns asynchronously through
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedPosition = selectPosition;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog is shown first; OK issues the
                            // request with permissionRequestCode, and Cancel does nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String explanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickHandler = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery202426.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            }
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder dlg = new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, clickHandler)
                                        .setNegativeButton(android.R.string.cancel, clickHandler);
                                dlg.create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With the permission already held, the wallpaper flow runs at once
                            // for this position.
                            setAsWallpaper(selectPosition);
                        }
                    }
                    break;
                // Group 2 is accepted and reported as handled but does nothing.
                case 2:
                    break;
                case 3: // share
                    if(allowShare) {
                        shareIntent = null;
                        if (allowShare) {
                            // Shares as image/jpeg, with the stream given as a content Uri on the
                            // app's FileAssetProvider authority followed by the asset path; a
                            // chooser wraps the send intent.
                            shareIntent = new Intent(Intent.ACTION_SEND);

                            shareIntent.setType("image/jpeg");
                            String path = this.getPhotoPath(selectPosition);
                            if (path != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app884313.provider.FileAssetProvider/"+path));
                                // Display the chooser dialog
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // A blank array entry leaves shareIntent null, so nothing is
                                // started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    isHandled = super.onContextItemSelected(item);
                    break;
            }

            return isHandled;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Only request code 2 is handled here: if permission is granted, the wallpaper is set for
     * selectedPosition. A denial, or empty results from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the wallpaper
                    setAsWallpaper(selectedPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public final void openPhoto(int position) {
        // open the selected photo in the content activity
        Intent intent = null;
        try {
            Class photoContentClass = Class.forName("com.mivorio.dev623844.app884313.Gallery202426_Content");
            intent = new Intent(this, photoContentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position );
            Navigator.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Being an inner class, it reads and clears the activity's wallpaperPending flag. Any
     * WALLPAPER_CHANGED broadcast that arrives while the flag is set produces the success toast,
     * once.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        public WallpaperReceiver() { }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
