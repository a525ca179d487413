/*
 * Decodes image streams into bitmaps no bigger than a given box. A bounds-only pass picks a
 * power-of-two sample size, and the real decode then uses it. The static maxWidth and maxHeight
 * hold an app-wide box, and hasMaxSize is true only when both are above 0.
 */
package com.mivorio.dev623844.app884313;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps within a size limit. The limit is unset (0) until AssetBitmapLoader sets it.
 */
public final class BitmapUtils {
    static int maxWidth;
    static int maxHeight;

    static boolean hasMaxSize() {
        return maxWidth > 0 && maxHeight > 0;
    }

    static int getMaxWidth() {
        return maxWidth;
    }

    static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Decodes the stream, halving the size until the bitmap fits within maxWidth by maxHeight. A
     * limit of 0 or less leaves the size as it is. Returns null when the data is no image.
     */
    static Bitmap decodeStream(InputStream in, int maxWidth, int maxHeight) throws IOException {
        // The stream is read into memory once because it is decoded twice and an InputStream can't
        // be rewound.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled. For data that is no
        // image they stay -1, so the loop below never runs.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            // Doubles the sample until both scaled sides fit. For example, 160 x 120 in a 50 x 100
            // box goes 1, 2, 4 and gives 40 x 30. A side equal to the limit already fits.
            while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
