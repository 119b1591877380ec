package com.telnovel.vcleaner.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    /**
     * The icon is already a Drawable when ApplicationInfoLoader hands it over, so it is passed on
     * as it is.
     */
    private static final ResourceDecoder<Drawable, Drawable> DRAWABLE_DECODER = new ResourceDecoder<Drawable, Drawable>() {
        @Override
        public Resource<Drawable> decode(Drawable source, int width, int height) {
            return new SimpleResource<>(source);
        }

        @Override
        public String getId() {
            return "GlideUtils.apkIcon";
        }
    };

    /**
     * Shows the icon inside the APK file at apkPath, read off the main thread by
     * ApplicationInfoLoader. defaultRes is shown while it loads, when the file has no readable
     * icon, and at once when there is no path.
     */
    public static void loadApkIcon(String apkPath, int defaultRes, ImageView imageView) {
        if (TextUtils.isEmpty(apkPath)) {
            Glide.clear(imageView);
            imageView.setImageResource(defaultRes);
            return;
        }
        Context context = imageView.getContext();
        Glide.with(context)
                .using(new ApplicationInfoLoader(context), Drawable.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(DRAWABLE_DECODER)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defaultRes)
                .error(defaultRes)
                .load(apkPath)
                .into(imageView);
    }
}
