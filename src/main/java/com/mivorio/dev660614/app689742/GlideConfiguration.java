package com.mivorio.dev660614.app689742;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(final GlideBuilder builder) {
        // Decodes images as ARGB_8888, four bytes per pixel, for full colour.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
