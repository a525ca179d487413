/*
 * Checks under Robolectric, with native graphics, that Glide's configuration reaches decoding: it
 * loads a JPEG from the app's assets photo folder into a 40 by 30 target, waits for the callback
 * to hand over the bitmap, and asserts the bitmap's pixel config is ARGB_8888.
 */
package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {
    @Test
    public void glideFindsTheModuleAndDecodesPhotosAsArgb8888() throws Exception {
        // The callback stores the bitmap here and the wait below polls it, so the reference is the
        // only state the two share.
        final AtomicReference<Bitmap> loaded = new AtomicReference<>();
        // Builds the Glide singleton first, which is the point where Glide 3 reads configuration
        // modules, before any request is made.
        Glide.get(RuntimeEnvironment.getApplication());
        Glide.with(RuntimeEnvironment.getApplication())
                .load("file:///android_asset/" + GalleryChecks.PHOTO_DIR + "sea.jpg")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(40, 30) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        loaded.set(resource);
                    }
                });
        // Blocks until the target has received a bitmap, so the assertion below never reads a
        // null.
        GalleryChecks.idleUntil(() -> loaded.get() != null);
        // Glide 3 decodes a JPEG as RGB_565 unless a module asks for ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, loaded.get().getConfig());
    }
}
