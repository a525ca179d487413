/*
 * Callback for an asynchronous thumbnail load. It matches each result to its ImageView by
 * comparing the file name it was made with against the view's tag.
 */
package com.mivorio.dev623844.app884313;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded thumbnail on its view, unless the view has been recycled for another file since
 * the load began: the view's tag names the file it waits for.
 */
public final class ImageLoadTask implements AssetBitmapLoader.LoadCallback {
    private final ImageView view;
    private final String fileName;

    public ImageLoadTask(ImageView view, String fileName) {
        this.view = view;
        this.fileName = fileName;
    }

    @Override
    public void onLoaded(BitmapDrawable bitmap) {
        if (fileName.equals(view.getTag())) {
            view.setImageDrawable(bitmap);
            // Clearing the tag marks the view as no longer waiting, so another result for the same
            // file is ignored.
            view.setTag(null);
        }
    }
}
