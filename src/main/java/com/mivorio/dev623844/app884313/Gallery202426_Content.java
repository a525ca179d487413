/*
 * Shows a swipeable pager of photos kept in the app's assets and lets the user toggle captions,
 * share a photo or set it as wallpaper. The photo_files, photo_titles and photo_captions string
 * arrays supply each page, and PhotoPagerAdapter builds one PhotoViewerFragment per position from
 * them. The shared flag captionsVisible is pushed into fragments on scroll, on selection and from
 * the options menu, and it survives recreation under the "CaptionState" key. Setting a wallpaper
 * first goes through a storage permission request. setWallpaperFromPhoto then copies the asset to
 * public storage with exportPhotoToStorage, registers it in MediaStore and opens a "set as"
 * chooser, falling back to WallpaperManager. The wallpaperPending flag links a direct set to the
 * WALLPAPER_CHANGED receiver, which shows the success toast.
 */
package com.mivorio.dev623844.app884313;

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
import android.view.MenuInflater;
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

public class Gallery202426_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity asks the same gate; shouldShowInterstitial passes
     * it the tag "none".
     */
    private static MivorioActivity.InterstitialGate adGate = new MivorioActivity.InterstitialGate();
    int selectedIndex = -1;
    PhotoPagerAdapter adapter;
    /**
     * Nothing in this class changes it, so onCreate always reads "index_position" from the
     * launching intent.
     */
    private boolean restoreIndexFromExtras = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reads wallpaperPending to decide
     * whether to report success.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    PhotoViewPager pager;
    /**
     * Computed once per instance; when false the wallpaper menu entries are removed and the
     * wallpaper actions do nothing.
     */
    private boolean wallpaperEnabled = !DeviceChecks.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAllowed = true;
    /**
     * Set true just before WallpaperManager.setStream. It goes back to false on IOException or
     * when the receiver handles WALLPAPER_CHANGED, so the success toast appears only after a
     * direct set by this activity.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAllowed; onCreate and onRestoreInstanceState overwrite it from the saved
     * "CaptionState" when there is one.
     */
    private boolean captionsVisible = this.captionsAllowed;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult matches it against the literal 2.
     */
    private int storageRequestCode;
    /**
     * Created in onCreate and handed by getItem to every fragment, so it must exist before the
     * pager asks for pages.
     */
    private AssetBitmapLoader imageLoader = null;

    private Uri exportPhotoToStorage(int position, boolean forWallpaper) {
        String assetPath = getPhotoPath(position);
        Uri fileUri = null;
        File imageFile = null;

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = "image";
                String extension = ".jpg";
                String assetName = assetUri.getLastPathSegment();
                // The extension runs from the last '.' of the asset name; for example, "lake.png"
                // gives ".png". The branches below then choose the base name.
                extension = assetName.substring(assetName.lastIndexOf("."));

                // Wallpaper copies use the base name "wallpaper". uniqueFilePath never reuses a
                // name, so repeated sets produce wallpaper.png, wallpaper1.png and so on.
                if (forWallpaper) {
                    if (assetName != null && !"".equals(assetName)) {
                        fileName = "wallpaper";
                        extension = assetName.substring(assetName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (assetName != null && !"".equals(assetName)) {
                    fileName = assetName;
                    extension = assetName.substring(assetName.lastIndexOf("."));
                } else {
                    fileName = "image";
                    extension = ".jpg";
                }

                File photoDirectory;
                // From API 8 the public Pictures directory comes from the platform; before that
                // the same path is built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
                } else {
                    photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Nature Wallpaper");
                }
                // Creates the folder and any missing parents the first time a photo is exported.
                if (!photoDirectory.exists()) {
                    photoDirectory.mkdirs();
                }
                assetName = photoDirectory.getAbsolutePath();
                if (assetName != null) {
                    assetName = uniqueFilePath(assetName, fileName, extension);
                }
                if (assetName != null) {
                    fileUri = Uri.parse(assetName);
                    if (fileUri != null) {
                        imageFile = new File(fileUri.getPath());
                    }
                }
                if (imageFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws IOException, no copy is made and the user is told.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), imageFile);
                        // Scanning is asynchronous, so the MediaStore row may not exist yet when
                        // setWallpaperFromPhoto queries for it; that method then inserts the row
                        // itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }


    /*
     * Returns a "file://" path to an unused file under "directoryPath" named "baseName + index + extension"
     *   (where "index" is appended to make the name unique, and is empty for the first file; e.g. "file.txt", "file1.txt", ... )
     * @param directoryPath the directory to look under for a unique name
     * @param baseName the base name to look for (e.g. "file")
     * @param extension the extension for matching files, including the '.' (e.g. ".txt")
     */
    private static String uniqueFilePath(final String directoryPath, final String baseName, final String extension) {
        // Find a non-existent file with the same base name
        String fileName = baseName + extension;
        File testFile = new File(directoryPath, fileName);
        int i = 0;
        while (testFile.exists()) {
            i++;
            fileName = baseName + i + extension;
            testFile = new File(directoryPath, fileName);
        }
        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Pushes caption visibility to the fragment at index and ignores indexes outside 0..count-1,
     * such as position+1 on the last page. instantiateItem returns the fragment the adapter
     * already holds, or builds one through getItem, and records it in fragmentRefs either way.
     */
    private void setFragmentCaptions(int index, boolean show, boolean animate) {
        if (index >= 0 && index < this.adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(show, animate);
            }
        }
    }


    /*
     * Copies the contents of the given AssetFileDescriptor into a given file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
        // Streams the asset in 8192-byte chunks until read returns -1. Any IOException is logged
        // and rethrown, so exportPhotoToStorage shows its failure toast.
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            int read;
            // For example, a 20000-byte asset is written as 8192, 8192 and 3616 bytes.
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Returns a chooser wrapping ACTION_SEND with the photo as EXTRA_STREAM, or null when sharing
     * is off or the index has no photo. The stream is a content URI under the app's provider
     * authority with the asset path appended, not a copied file.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;

        if (shareEnabled) {
            intent = null;
            if (shareEnabled) {
                String assetPath;
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                assetPath = getPhotoPath(index);

                if (assetPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app884313.provider.FileAssetProvider/" + assetPath));
                } else {
                    intent = null;
                }
            }
            if (intent != null) {
                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Maps a pager index to an asset-relative path; for example, entry "a.jpg" gives
     * "Gallery202426/gallery_884313_623844_202426/a.jpg". It returns "" for an out-of-range index
     * or an empty entry, and every caller here tests for "" before using the path.
     */
    private String getPhotoPath(int index) {

        String[] photoFiles = getResources().getStringArray(R.array.Gallery202426_photo_files);

        if(index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            return "Gallery202426" + "/" + "gallery_884313_623844_202426" + "/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * The chooser branch runs on API 9+ or when WallpaperUtils.supportsSetAs() is true. It exports
     * the photo, finds or inserts its MediaStore row and offers ACTION_ATTACH_DATA through a
     * chooser. If no app takes that intent, it opens WallpaperUtils' fallback picker when there is
     * one, or else streams the asset into WallpaperManager.
     */
    private void setWallpaperFromPhoto(int index) {
        if (wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.supportsSetAs()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(index);
                    if (assetPath != "") {
                        // wallpaperEnabled is true at this point, so the exported copy gets the
                        // "wallpaper" base name.
                        Uri localPhotoUri = exportPhotoToStorage(index, wallpaperEnabled);
                        File photoFile = new File(localPhotoUri.getPath());
                        String imagePath = photoFile.getAbsolutePath();
                        ContentResolver cr = this.getContentResolver();
                        // Matches on the DATA column (file path), so a file already known to
                        // MediaStore reuses its existing row.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {imagePath}, null);
                        Uri attachUri = null;

                        // First, check for photo already in MediaStore
                        if (cursor != null && cursor.moveToFirst()) {
                            // The row URI is the collection URI plus "/" plus the id; for example,
                            // id 42 gives .../images/media/42.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri photoBaseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            attachUri = Uri.withAppendedPath(photoBaseUri, String.valueOf(id));
                        } else if (photoFile.exists()) {                // If photo isn't already in MediaStore, add it
                            // Inserts a row holding only the file path. If insert returns null,
                            // attachUri stays null and no chooser opens.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            attachUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (attachUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(attachUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grants let whichever app the user picks read and write the
                            // MediaStore row it is given.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent,  this.getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                // The chooser itself always starts, so an attach intent that no
                                // app takes is turned away here.
                                if (((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).resolveActivity(getPackageManager()) == null) {
                                    throw new ActivityNotFoundException();
                                }
                                this.startActivity(intent);
                            } catch(ActivityNotFoundException e) {
                                if (WallpaperUtils.hasFallbackPicker()) {
                                    WallpaperUtils.openFallbackPicker(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream, so the WALLPAPER_CHANGED
                                                // broadcast it triggers produces the success toast;
                                                // it is reset to false if reading the asset fails.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetPath);
                                                try {
                                                    // This path streams the original asset, not the
                                                    // exported copy.
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else { // Older devices: set the wallpaper directly
                // This path needs no copy and no MediaStore row; the asset stream goes straight to
                // WallpaperManager.
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /*
     * Requests STORAGE permissions, then requests action
     */
    private void requestStoragePermissionAndSet() {
        // Both wallpaper menu entries go through here. With permission already granted, the
        // current page is set at once. Otherwise onRequestPermissionsResult sets whichever page is
        // current when the user answers.
        final String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // Set the request code (used to trigger follow-on action after permissions change)
        storageRequestCode = 2;

        // Check to see if we have write permission granted
        if (ContextCompat.checkSelfPermission(this, storagePermission) != PackageManager.PERMISSION_GRANTED) {
            // If not, do we need to show a rationale for permission request?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermission)) {
                // If so, show a dialog that gives the rationale, and prompts the user to grant permission
                String rationale = this.getString(R.string.file_save_permission_request);

                // Cancel shares this listener but matches no case, so it only closes the dialog
                // and no permission is requested.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int clickedButton) {
                        switch (clickedButton) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The answer comes back to onRequestPermissionsResult with request
                                // code 2.
                                ActivityCompat.requestPermissions(Gallery202426_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                                break;
                        }
                    }
                };

                AlertDialog alertDialog;

                alertDialog = new AlertDialog.Builder(this)
                        .setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create();

                alertDialog.show();
            } else {
                //No explanation needed, request permission to write
                ActivityCompat.requestPermissions(this, new String[]{storagePermission}, storageRequestCode);
            }
        } else {
            // Otherwise, write permission is already granted, do action
            setWallpaperFromPhoto(pager.getCurrentItem());
        }

    }

    /**
     * Acts only on code 2 and only when the first result is granted; a denial does nothing, and
     * other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case (2): {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromPhoto(pager.getCurrentItem());
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a drag both visible pages, position and position+1, are updated without
        // animation, so the page sliding in already matches the caption state.
        setFragmentCaptions(position, this.captionsVisible, false);
        setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int page) {
        pager.pageState = null;
        setFragmentCaptions(page, this.captionsVisible, false);
    }

    /**
     * Handles WALLPAPER_CHANGED. The chooser and fallback-picker paths leave wallpaperPending
     * false, so only a direct WallpaperManager set produces this toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        /**
         * Method called when a BroadcastReceiver receives an Intent broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to a weak reference to the fragment last instantiated there, letting the
         * captions toggle reach off-screen pages without keeping destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference makes the captions loop skip this position; the map entry
            // itself remains with an empty referent.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> positionRef = fragmentRefs.get(position);
            if (positionRef != null) {
                positionRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the number of photo_files entries. getItem indexes the title and
            // caption arrays at the same position, so those arrays need at least as many entries.
            return getResources().getStringArray(R.array.Gallery202426_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            // This root must match the prefix built in getPhotoPath, because share and wallpaper
            // locate the same asset through that method.
            String assetRoot = "Gallery202426" + "/" + "gallery_884313_623844_202426" + "/";

            Resources res = getResources();
            if(res != null) {
                String photoFiles[] = res.getStringArray(R.array.Gallery202426_photo_files);
                String photoTitles[] = res.getStringArray(R.array.Gallery202426_photo_titles);
                String photoCaptions[] = res.getStringArray(R.array.Gallery202426_photo_captions);

                if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Each new fragment takes the current captionsVisible, so pages built after a
                    // toggle already match it.
                    return PhotoViewerFragment.newInstance(assetRoot + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
                }
            }

            // Reached only when resources or one of the three arrays is null.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns either the fragment already held for this position or a new one from
            // getItem; either way the map then refers to that fragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> positionRef = fragmentRefs.get(position);
                if (positionRef != null) {
                    positionRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery202426_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        return adGate.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        int theme = super.getThemeResId();

        // Swaps each "Unpinned" detail theme for its "Pinned" counterpart; any other theme is
        // returned unchanged.
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return theme;
        }
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // Banner ad
        AdBanner.setup(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context-menu group ids match onCreateContextMenu: 1 is wallpaper and 3 is share.
        // Group 2 is consumed with no action.
        int currentIndex = this.pager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1: // Set WALLPAPER
                    if (wallpaperEnabled) {
                        requestStoragePermissionAndSet();
                    }
                    return true;
                case 2:
                    return true;
                case 3: // Share
                    if (shareEnabled) {
                        Intent sendIntent = createShareIntent(currentIndex);
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.setupActivity();

        if (savedState != null) {
            // Defaults to true when the bundle lacks the key. This runs before the adapter exists,
            // so the first fragments get the restored value.
            this.captionsVisible = savedState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsAllowed;
        }
        this.imageLoader = AssetBitmapLoader.create(this);

        // Registered before any wallpaper can be set from this activity, and paired with
        // unregisterReceiver in onDestroy.
        IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);

        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; for example, density 2.0 gives 32
        // px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndexFromExtras) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                // Jumps without a smooth scroll; ViewPager clamps an index outside 0..count-1 to
                // the nearest page.
                pager.setCurrentItem(index, false);
            }
        }
        // Banner ad
        AdBanner.setup(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // These group ids, 1 and 3, are what onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code rather than from the menu resource, and shown in the action bar when
            // there is room.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.captions: {
                // The current page animates the change and other cached pages switch without
                // animation. Pages not yet built read captionsVisible in getItem.
                this.captionsVisible = !this.captionsVisible;

                int currentIndex = this.pager.getCurrentItem();
                setFragmentCaptions(currentIndex, this.captionsVisible, true);
                // Visits every position but updates only those whose weak reference still holds a
                // fragment.
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> fragmentRef = this.adapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSet();
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, and runs before the superclass restores
            // the views.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate and in onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
