/*
 * Glide model loader that turns an APK file path into that archive's app icon. The fetcher parses
 * the archive with PackageManager and points its ApplicationInfo at the file so the icon can be
 * read from it. It returns null when the file is not a readable package, and the path doubles as
 * the cache id.
 */
package com.telnovel.vcleaner.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

public class ApplicationInfoLoader implements ModelLoader<String, Drawable> {
    private final Context context;

    public ApplicationInfoLoader(Context context) {
        this.context = context;
    }


    @Override
    public DataFetcher<Drawable> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<Drawable>() {
            @Override
            public Drawable loadData(Priority priority) {
                Drawable drawable = null;
                String path = model;
                final PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
                if (packageInfo != null) {
                    final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // Both source paths are set to the file before loadIcon so it loads resources
                    // from this APK.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    drawable = applicationInfo.loadIcon(context.getPackageManager());
                }
                return drawable;
            }

            @Override
            public void cleanup() {

            }

            @Override
            public String getId() {
                return model;
            }

            @Override
            public void cancel() {

            }
        };
    }
}
