package com.mivorio.dev623844.app884313;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Asks Glide to prefer 32-bit ARGB_8888 decoding, which uses four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
