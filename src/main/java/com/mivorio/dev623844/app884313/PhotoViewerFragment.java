/*
 * Builds one detail page from its arguments Bundle. newInstance stores path, title, caption and
 * caption visibility there, and onCreateView reads them back to fill the layout and start the
 * photo load. The arguments survive recreation and the loader field does not, so page state lives
 * in the Bundle, and setCaptionVisible writes into it as well as into any live view. captionArea
 * is held only while the view exists.
 */
package com.mivorio.dev623844.app884313;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, and a caption area with its title and caption. A long
 * press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * The activity's loader; a fragment that Android recreates makes its own.
     */
    private AssetBitmapLoader loader;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, AssetBitmapLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.caption_area);
        // Follows the stored setting, so a page made after a toggle, or restored, starts in the
        // right state.
        captionArea.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        final ImageView photo = view.findViewById(R.id.photo);
        // The long-press menu is built through the fragment's onCreateContextMenu, which by
        // default hands it to the activity.
        registerForContextMenu(photo);
        if (loader == null) {
            loader = AssetBitmapLoader.create(getActivity());
        }
        // load may return a drawable at once, which is put on the view below; the callback sets a
        // drawable that arrives later.
        BitmapDrawable drawable = loader.load(args.getString(ARG_ASSET_PATH), new AssetBitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable bitmap) {
                photo.setImageDrawable(bitmap);
            }
        });
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference dropped, setCaptionVisible on a page without a view only updates the
        // arguments.
        captionArea = null;
    }

    /**
     * Shows or hides the caption area, fading it when animate is set. The setting is kept in the
     * arguments, so a view made later, or after recreation, follows it.
     */
    public void setCaptionVisible(boolean show, boolean animate) {
        // Written first, so the setting holds even when there is no view to change.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, show);
        if (captionArea != null) {
            if (animate) {
                // Showing fades alpha from 0 to 1, hiding from 1 to 0; only a page with a live
                // view animates.
                AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                captionArea.startAnimation(fade);
            }
            captionArea.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
