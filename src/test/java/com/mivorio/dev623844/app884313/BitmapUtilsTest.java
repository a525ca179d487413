/*
 * Checks decodeStream's downsampling on the 160 x 120 sea.jpg asset, with native graphics so the
 * decoded sizes are real.
 */
package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    private static Bitmap decode(int maxWidth, int maxHeight) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(GalleryChecks.PHOTO_DIR + "sea.jpg")) {
            return BitmapUtils.decodeStream(in, maxWidth, maxHeight);
        }
    }

    @Test
    public void decodeHalvesThePhotoUntilItFits() throws Exception {
        Bitmap bitmap = decode(50, 100);
        // 160 x 120 halves twice to fit 50 wide.
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    @Test
    public void noLimitOrARoomyOneKeepsTheSize() throws Exception {
        // A 0 by 0 box means no limit, so sample 1 keeps all 160 pixels.
        assertEquals(160, decode(0, 0).getWidth());
        // A box exactly the photo's size keeps sample 1, since decoding halves only while a side
        // is larger than the limit.
        assertEquals(160, decode(160, 120).getWidth());
    }
}
